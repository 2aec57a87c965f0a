// Stand-in for ILOG JViews' IlvDataSet (a named series of x, y points that tells listeners when it changes); no JViews release is served.
package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class IlvDataSet {
    private String name;
    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public abstract int getDataCount();
    public abstract double getXData(int i);
    public abstract double getYData(int i);

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
        fireDataChanged();
    }

    /** The points a chart draws for the x range (x ascending): those inside, and the nearest outside. */
    public IlvDoublePoints getPointsInRange(IlvDataInterval range) {
        IlvDoublePoints points = new IlvDoublePoints();
        int n = getDataCount(), first = 0, last = n - 1;
        for (int i = 0; i < n; i++)
            if (getXData(i) < range.min)
                first = i;
        for (int i = n - 1; i >= 0; i--)
            if (getXData(i) > range.max)
                last = i;
        for (int i = first; i <= last; i++)
            points.add(getXData(i), getYData(i));
        return points;
    }

    public void addChangeListener(ChangeListener l) { listeners.add(l); }
    public void removeChangeListener(ChangeListener l) { listeners.remove(l); }

    protected void fireDataChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners)
            l.stateChanged(e);
    }
}
