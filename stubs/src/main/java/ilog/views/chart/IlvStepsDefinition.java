// Stand-in for ILOG JViews' IlvStepsDefinition (where a scale puts its steps and what it writes there); no JViews release is served.
package ilog.views.chart;

public abstract class IlvStepsDefinition {
    /** Called by the scale before it computes its steps. */
    public void update() {
    }

    /** The first step at or below the value. */
    public abstract double previousStep(double value);

    /** The step after the given one. */
    public abstract double incrementStep(double value);

    public abstract String computeLabel(double value);
}
