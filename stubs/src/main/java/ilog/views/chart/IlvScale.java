// Stand-in for ILOG JViews' IlvScale (the steps and labels along a chart axis); no JViews release is served.
package ilog.views.chart;

import ilog.views.chart.util.IlvDoubleArray;

import java.text.DecimalFormat;

/** Without a steps definition, the visible range is cut at round steps (1, 2, 2.5 or 5 times ten to a power), about 4 of them. */
public class IlvScale {
    private static final int MAX_STEPS = 1000;

    private final IlvChart chart;
    private final boolean xScale;
    private IlvStepsDefinition stepsDefinition;
    private boolean visible = true;

    IlvScale(IlvChart chart, boolean xScale) {
        this.chart = chart;
        this.xScale = xScale;
    }

    public IlvAxis getAxis() {
        return xScale ? chart.getXAxis() : chart.getYAxis(0);
    }

    public void setStepsDefinition(IlvStepsDefinition steps) { stepsDefinition = steps; }
    public IlvStepsDefinition getStepsDefinition() { return stepsDefinition; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }

    /** The step values inside the visible range. */
    public IlvDoubleArray getStepValues() {
        IlvDataInterval range = getAxis().getVisibleRange();
        IlvDoubleArray values = new IlvDoubleArray(16);
        if (range.isEmpty())
            return values;
        if (stepsDefinition == null) {
            double step = roundStep(range.getLength() / 4);
            for (double v = Math.ceil(range.min / step) * step; v <= range.max; v += step)
                values.add(v);
            return values;
        }
        stepsDefinition.update();
        double v = stepsDefinition.previousStep(range.min);
        for (int i = 0; i < MAX_STEPS && v <= range.max; i++) {
            if (v >= range.min)
                values.add(v);
            double next = stepsDefinition.incrementStep(v);
            if (next <= v)
                break;
            v = next;
        }
        return values;
    }

    private static double roundStep(double length) {
        if (!(length > 0))
            return 1;
        double unit = Math.pow(10, Math.floor(Math.log10(length)));
        for (double m : new double[] {1, 2, 2.5, 5})
            if (m * unit >= length)
                return m * unit;
        return 10 * unit;
    }

    public String computeLabel(double value) {
        if (stepsDefinition != null)
            return stepsDefinition.computeLabel(value);
        return new DecimalFormat("#,##0.##").format(value);
    }
}
