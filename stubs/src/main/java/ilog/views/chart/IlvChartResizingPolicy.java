// Stand-in for ILOG JViews' IlvChartResizingPolicy (picks a chart's visible x range when its plot is resized); no JViews release is served.
package ilog.views.chart;

import java.awt.Rectangle;

public interface IlvChartResizingPolicy {
    /** The x range to show after the plot went from oldBounds to newBounds; null keeps it. */
    IlvDataInterval computeVisibleRange(IlvChart chart, IlvAxis xAxis, Rectangle oldBounds,
                                        Rectangle newBounds);
}
