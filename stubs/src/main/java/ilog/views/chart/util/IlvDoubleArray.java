// Stand-in for ILOG JViews' IlvDoubleArray (a growable array of doubles); no JViews release is served.
package ilog.views.chart.util;

import java.util.Arrays;

public class IlvDoubleArray {
    private double[] values;
    private int size;

    public IlvDoubleArray(int capacity) {
        values = new double[Math.max(capacity, 1)];
    }

    public void add(double v) {
        if (size == values.length)
            values = Arrays.copyOf(values, size * 2);
        values[size++] = v;
    }

    public double get(int i) { return values[i]; }
    public int size() { return size; }
}
