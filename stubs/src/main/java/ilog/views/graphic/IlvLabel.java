// Stand-in for ILOG JViews' IlvLabel: a line of text centred on a point.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class IlvLabel extends IlvGraphic {
    static final int MARGIN = 4;
    /**
     * This stub fixes the font at plain 12-point Dialog, while JViews' IlvLabel lets the font be
     * set.
     */
    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
    private static final FontMetrics METRICS =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);
    private final IlvPoint center;
    private final String label;

    public IlvLabel(IlvPoint point, String label) {
        center = new IlvPoint(point.x, point.y);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public Rectangle2D boundingBox() {
        double w = METRICS.stringWidth(label) + 2 * MARGIN, h = METRICS.getHeight() + MARGIN;
        return new Rectangle2D.Double(center.x - w / 2, center.y - h / 2, w, h);
    }

    public void translate(double dx, double dy) {
        center.setLocation(center.x + dx, center.y + dy);
    }

    public void draw(Graphics2D g) {
        Rectangle2D r = boundingBox();
        g.setColor(getForeground());
        g.setFont(FONT);
        g.drawString(label, (float) r.getX() + MARGIN, (float) r.getY() + MARGIN / 2 + METRICS.getAscent());
    }
}
