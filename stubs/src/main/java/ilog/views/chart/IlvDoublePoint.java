// Stand-in for ILOG JViews' IlvDoublePoint (an x, y pair); no JViews release is served.
package ilog.views.chart;

public class IlvDoublePoint {
    public double x;
    public double y;

    public IlvDoublePoint() {
    }

    public IlvDoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
