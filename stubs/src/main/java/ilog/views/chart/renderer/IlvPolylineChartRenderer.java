// Stand-in for ILOG JViews' IlvPolylineChartRenderer (data sets drawn as lines); no JViews release is served.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics2D;

public class IlvPolylineChartRenderer extends IlvCompositeChartRenderer {
    public IlvPolylineChartRenderer(int mode) {
        super(mode);
    }

    protected void draw(Graphics2D g, int[] x, int[] y, int n, IlvStyle style, int baseline) {
        style.drawPolyline(g, x, y, n);
    }
}
