// Stand-in for ILOG JViews' IlvCompositeChartRenderer (a renderer for all data sets of a chart in one mode); no JViews release is served.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

/** The mode (1 superimposed, 2 stacked) and the 100% flag are kept; every mode draws superimposed. */
public abstract class IlvCompositeChartRenderer extends IlvChartRenderer {
    private final int mode;
    private boolean stacked100Percent;

    protected IlvCompositeChartRenderer(int mode) {
        this.mode = mode;
    }

    public int getMode() { return mode; }

    public void setStacked100Percent(boolean b) { stacked100Percent = b; }

    public boolean isStacked100Percent() { return stacked100Percent; }
}
