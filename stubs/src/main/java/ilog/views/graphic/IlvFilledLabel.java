// Stand-in for ILOG JViews' IlvFilledLabel: a label in a filled, outlined box.
package ilog.views.graphic;

import ilog.views.IlvPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class IlvFilledLabel extends IlvLabel {
    private Color background = Color.white;

    public IlvFilledLabel(IlvPoint point, String label) {
        super(point, label);
    }

    public void setBackground(Color c) {
        background = c;
    }

    public Color getBackground() {
        return background;
    }

    public void draw(Graphics2D g) {
        Rectangle2D r = boundingBox();
        g.setColor(background);
        g.fill(r);
        g.setColor(getForeground());
        g.setStroke(new BasicStroke(1));
        g.draw(r);
        super.draw(g);
    }
}
