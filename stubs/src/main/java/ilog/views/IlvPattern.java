// Stand-in for ILOG JViews' IlvPattern (a two-colour hatch paint); no JViews release is served.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** Hatching in an 8-pixel cell; the type picks the lines: horizontal, vertical, / or \ (type mod 4). */
public class IlvPattern extends TexturePaint {

    public IlvPattern(int type, Color foreground, Color background) {
        super(cell(type, foreground, background), new Rectangle(0, 0, 8, 8));
    }

    private static BufferedImage cell(int type, Color fg, Color bg) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, 8, 8);
        g.setColor(fg);
        switch (type % 4) {
            case 0: g.drawLine(0, 0, 7, 0); break;
            case 1: g.drawLine(0, 0, 0, 7); break;
            case 2: g.drawLine(0, 7, 7, 0); break;
            default: g.drawLine(0, 0, 7, 7); break;
        }
        g.dispose();
        return image;
    }
}
