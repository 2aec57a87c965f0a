// Stand-in for ILOG JViews' IlvGraphic: an object a grapher holds and draws.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class IlvGraphic {
    IlvGrapher bag;
    private Color foreground = Color.black;
    private String toolTipText;

    /** The grapher this object was added to as a node, or null. */
    public IlvGrapher getGraphicBag() {
        return bag;
    }

    public void setForeground(Color c) {
        foreground = c;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public boolean contains(Point2D p) {
        return boundingBox().contains(p);
    }

    public abstract Rectangle2D boundingBox();

    public abstract void translate(double dx, double dy);

    public abstract void draw(Graphics2D g);
}
