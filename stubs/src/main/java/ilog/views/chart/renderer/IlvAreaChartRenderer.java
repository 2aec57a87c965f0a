// Stand-in for ILOG JViews' IlvAreaChartRenderer (data sets drawn as areas filled down to 0); no JViews release is served.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics2D;
import java.awt.Polygon;

public class IlvAreaChartRenderer extends IlvCompositeChartRenderer {
    public IlvAreaChartRenderer(int mode) {
        super(mode);
    }

    protected void draw(Graphics2D g, int[] x, int[] y, int n, IlvStyle style, int baseline) {
        Polygon area = new Polygon();
        area.addPoint(x[0], baseline);
        for (int i = 0; i < n; i++)
            area.addPoint(x[i], y[i]);
        area.addPoint(x[n - 1], baseline);
        style.fill(g, area);
        style.drawPolyline(g, x, y, n);
    }
}
