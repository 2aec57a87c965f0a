// Stand-in for ILOG JViews' IlvDoublePoints (a growable list of x, y pairs); no JViews release is served.
package ilog.views.chart;

import java.util.Arrays;

public class IlvDoublePoints {
    private double[] xs = new double[16];
    private double[] ys = new double[16];
    private int size;

    public void add(double x, double y) {
        if (size == xs.length) {
            xs = Arrays.copyOf(xs, size * 2);
            ys = Arrays.copyOf(ys, size * 2);
        }
        xs[size] = x;
        ys[size] = y;
        size++;
    }

    public void add(double[] x, double[] y, int count) {
        for (int i = 0; i < count; i++)
            add(x[i], y[i]);
    }

    public void add(IlvDoublePoints points) {
        add(points.xs, points.ys, points.size);
    }

    public int size() { return size; }
    public double getX(int i) { return xs[i]; }
    public double getY(int i) { return ys[i]; }

    /** A copy of the x values, size() long. */
    public double[] getXValues() { return Arrays.copyOf(xs, size); }

    public double[] getYValues() { return Arrays.copyOf(ys, size); }

    /** Drops the points. */
    public void dispose() {
        xs = new double[16];
        ys = new double[16];
        size = 0;
    }
}
