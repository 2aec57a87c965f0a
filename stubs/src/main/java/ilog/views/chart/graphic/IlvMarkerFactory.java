// Stand-in for ILOG JViews' IlvMarkerFactory (the marks a scatter renderer can draw); no JViews release is served.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics;
import java.awt.Rectangle;

public class IlvMarkerFactory {
    public static IlvMarker getSquareMarker() {
        return new IlvMarker() {
            public void draw(Graphics g, int x, int y, int size, IlvStyle style) {
                Rectangle square = new Rectangle(x - size, y - size, 2 * size, 2 * size);
                style.fill(g, square);
                style.draw(g, square);
            }
        };
    }
}
