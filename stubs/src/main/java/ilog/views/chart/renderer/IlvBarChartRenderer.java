// Stand-in for ILOG JViews' IlvBarChartRenderer (data sets drawn as bars from 0); no JViews release is served.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Bars are 80% of the mean distance between points wide. */
public class IlvBarChartRenderer extends IlvCompositeChartRenderer {
    public IlvBarChartRenderer(int mode) {
        super(mode);
    }

    protected void draw(Graphics2D g, int[] x, int[] y, int n, IlvStyle style, int baseline) {
        int width = n > 1 ? Math.max(1, (x[n - 1] - x[0]) * 4 / (5 * (n - 1))) : 8;
        for (int i = 0; i < n; i++) {
            Rectangle bar = new Rectangle(x[i] - width / 2, Math.min(y[i], baseline),
                                          width, Math.abs(y[i] - baseline));
            style.fill(g, bar);
            style.draw(g, bar);
        }
    }
}
