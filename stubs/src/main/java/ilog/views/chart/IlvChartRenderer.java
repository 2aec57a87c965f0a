// Stand-in for ILOG JViews' IlvChartRenderer (draws a chart's data sets, one style each); no JViews release is served.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

public abstract class IlvChartRenderer {
    private IlvStyle[] styles = new IlvStyle[0];

    public void setStyles(IlvStyle[] styles) {
        this.styles = styles.clone();
    }

    public IlvStyle[] getStyles() {
        return styles.clone();
    }

    /** Whether drawing is clipped to the plot rectangle. */
    public boolean isClipped() {
        return true;
    }

    /** The style of the i-th data set: the one given, else one in the i-th default colour. */
    public IlvStyle getStyle(int i) {
        if (i < styles.length && styles[i] != null)
            return styles[i];
        List<Color> colors = IlvColor.getDefaultColors();
        Color c = colors.get(i % colors.size());
        return new IlvStyle(c, c);
    }

    /** Draws every data set of the chart's data source over the chart's visible x range. */
    public void draw(Graphics2D g, IlvChart chart) {
        IlvDataSource source = chart.getDataSource();
        IlvDataInterval xRange = chart.getXAxis().getVisibleRange();
        IlvDataInterval yRange = chart.getYAxis(0).getVisibleRange();
        int baseline = chart.getDisplayY(Math.max(yRange.min, Math.min(0, yRange.max)));
        for (int i = 0; i < source.getDataSetCount(); i++) {
            IlvDoublePoints p = source.getDataSet(i).getPointsInRange(xRange);
            int n = p.size();
            if (n == 0)
                continue;
            int[] x = new int[n];
            int[] y = new int[n];
            for (int k = 0; k < n; k++) {
                x[k] = chart.getDisplayX(p.getX(k));
                y[k] = chart.getDisplayY(p.getY(k));
            }
            draw(g, x, y, n, getStyle(i), baseline);
        }
    }

    /** Draws one data set, given in display coordinates; baseline is the display y of value 0. */
    protected abstract void draw(Graphics2D g, int[] x, int[] y, int n, IlvStyle style, int baseline);
}
