// Stand-in for ILOG JViews' IlvGrid (lines across a chart's plot at the steps of an axis); no JViews release is served.
package ilog.views.chart;

import ilog.views.chart.util.IlvDoubleArray;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

public class IlvGrid {
    private Paint majorPaint;
    private IlvChart chart;
    private IlvScale scale;

    public IlvGrid(Paint majorPaint) {
        this.majorPaint = majorPaint;
    }

    void attach(IlvChart chart, IlvScale scale) {
        this.chart = chart;
        this.scale = scale;
    }

    public IlvChart getChart() { return chart; }
    public IlvAxis getAxis() { return scale.getAxis(); }
    public void setMajorPaint(Paint paint) { majorPaint = paint; }
    public Paint getMajorPaint() { return majorPaint; }

    /** Draws a line at each step of the axis' scale. */
    public void draw(Graphics g) {
        draw(g, scale.getStepValues(), true);
    }

    /** Draws a line across the plot at each value; minor lines in a lighter paint. */
    public void draw(Graphics g, IlvDoubleArray values, boolean major) {
        Graphics2D g2 = (Graphics2D) g;
        Paint saved = g2.getPaint();
        g2.setPaint(major ? majorPaint : Color.lightGray);
        Rectangle r = chart.getChartArea().getDrawRect();
        boolean x = getAxis() == chart.getXAxis();
        for (int i = 0; i < values.size(); i++) {
            if (x) {
                int px = chart.getDisplayX(values.get(i));
                g2.drawLine(px, r.y, px, r.y + r.height);
            } else {
                int py = chart.getDisplayY(values.get(i));
                g2.drawLine(r.x, py, r.x + r.width, py);
            }
        }
        g2.setPaint(saved);
    }
}
