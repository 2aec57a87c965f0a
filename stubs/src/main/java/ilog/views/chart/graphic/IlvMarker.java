// Stand-in for ILOG JViews' IlvMarker (a mark drawn at a point); no JViews release is served.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics;

public interface IlvMarker {
    /** Draws the mark centred on (x, y), size pixels from the centre to its edge. */
    void draw(Graphics g, int x, int y, int size, IlvStyle style);
}
