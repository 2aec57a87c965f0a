// Stand-in for ILOG JViews' IlvDefaultDataSet (a data set held in memory); no JViews release is served.
package ilog.views.chart.data;

import ilog.views.chart.IlvDoublePoints;

public class IlvDefaultDataSet extends IlvDataSet {
    private final IlvDoublePoints points = new IlvDoublePoints();

    public IlvDefaultDataSet(String name) {
        setName(name);
    }

    public synchronized void addData(double x, double y) {
        points.add(x, y);
        fireDataChanged();
    }

    public synchronized int getDataCount() { return points.size(); }
    public synchronized double getXData(int i) { return points.getX(i); }
    public synchronized double getYData(int i) { return points.getY(i); }
}
