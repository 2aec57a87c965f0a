// Stand-in for ILOG JViews' IlvDataInterval (a closed range of doubles); no JViews release is served.
package ilog.views.chart;

public class IlvDataInterval {
    public double min;
    public double max;

    /** An empty interval: it holds no value. */
    public IlvDataInterval() {
        this(0, -1);
    }

    public IlvDataInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public IlvDataInterval(IlvDataInterval other) {
        this(other.min, other.max);
    }

    public double getMin() { return min; }
    public double getMax() { return max; }
    public double getLength() { return max - min; }
    public boolean isEmpty() { return min > max; }

    public boolean isInside(double v) {
        return v >= min && v <= max;
    }

    public boolean intersects(IlvDataInterval other) {
        return !isEmpty() && !other.isEmpty() && other.min <= max && other.max >= min;
    }

    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
