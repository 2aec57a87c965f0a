// Stand-in for ILOG JViews' IlvScatterChartRenderer (data sets drawn as a marker per point); no JViews release is served.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvMarker;

import java.awt.Graphics2D;

public class IlvScatterChartRenderer extends IlvCompositeChartRenderer {
    private final IlvMarker marker;
    private final int size;

    public IlvScatterChartRenderer(IlvMarker marker, int size) {
        super(1);
        this.marker = marker;
        this.size = size;
    }

    protected void draw(Graphics2D g, int[] x, int[] y, int n, IlvStyle style, int baseline) {
        for (int i = 0; i < n; i++)
            marker.draw(g, x[i], y[i], size, style);
    }
}
