// Stand-in for ILOG JViews' IlvChartFlowObject (a chart placed in a print flow); no JViews release is served.
package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.util.print.IlvFlow;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Takes widthPercent by heightPercent of the page's printable area; the chart is scaled to fit, never beyond maxScale. */
public class IlvChartFlowObject implements IlvFlow.FlowObject {
    private final IlvChart chart;
    private final int widthPercent;
    private final int heightPercent;
    private final float maxScale;

    public IlvChartFlowObject(IlvChart chart, IlvFlow flow, int widthPercent, int heightPercent,
                              float maxScale) {
        this.chart = chart;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        this.maxScale = maxScale;
    }

    public double getHeight(double pageWidth, double pageHeight) {
        return pageHeight * heightPercent / 100;
    }

    public double getWidth(double pageWidth) {
        return pageWidth * widthPercent / 100;
    }

    public void print(Graphics2D g, Rectangle2D box) {
        Dimension size = chart.getSize();
        if (size.width <= 0 || size.height <= 0) {
            size = chart.getPreferredSize();
            chart.setSize(size);
        }
        chart.doLayout();
        double scale = Math.min(maxScale, Math.min(box.getWidth() / size.width,
                                                   box.getHeight() / size.height));
        Graphics2D cg = (Graphics2D) g.create();
        cg.translate(box.getX(), box.getY());
        cg.scale(scale, scale);
        chart.printAll(cg);
        cg.dispose();
    }
}
