// Stand-in for ILOG JViews' IlvStairChartRenderer (data sets drawn as steps: each value held until the next point); no JViews release is served.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics2D;

public class IlvStairChartRenderer extends IlvCompositeChartRenderer {
    public IlvStairChartRenderer(int mode) {
        super(mode);
    }

    protected void draw(Graphics2D g, int[] x, int[] y, int n, IlvStyle style, int baseline) {
        int[] sx = new int[2 * n - 1];
        int[] sy = new int[2 * n - 1];
        for (int i = 0; i < n; i++) {
            sx[2 * i] = x[i];
            sy[2 * i] = y[i];
            if (i + 1 < n) {
                sx[2 * i + 1] = x[i + 1];
                sy[2 * i + 1] = y[i];
            }
        }
        style.drawPolyline(g, sx, sy, sx.length);
    }
}
