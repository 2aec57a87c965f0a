// Stand-in for ILOG JViews' IlvAxis (the data range and visible range of a chart axis); no JViews release is served.
package ilog.views.chart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Ranges change only when set; the data range starts as [0, 1]. The visible range follows the data
 * range until a visible range is set (or auto visible range is turned off).
 */
public class IlvAxis {
    private double dataMin = 0;
    private double dataMax = 1;
    private double visibleMin = 0;
    private double visibleMax = 1;
    private boolean autoVisibleRange = true;
    private boolean autoDataRange = true;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized double getDataMin() { return dataMin; }
    public synchronized double getDataMax() { return dataMax; }

    public void setDataMin(double min) { setDataRange(min, getDataMax()); }
    public void setDataMax(double max) { setDataRange(getDataMin(), max); }

    public void setDataRange(double min, double max) {
        synchronized (this) {
            dataMin = min;
            dataMax = max;
        }
        fireChanged();
    }

    public synchronized IlvDataInterval getDataRange() {
        return new IlvDataInterval(dataMin, dataMax);
    }

    public synchronized IlvDataInterval getVisibleRange() {
        return autoVisibleRange ? getDataRange() : new IlvDataInterval(visibleMin, visibleMax);
    }

    public void setVisibleRange(double min, double max) {
        synchronized (this) {
            visibleMin = min;
            visibleMax = max;
            autoVisibleRange = false;
        }
        fireChanged();
    }

    public void setAutoVisibleRange(boolean auto) {
        synchronized (this) {
            if (!auto && autoVisibleRange) {
                visibleMin = dataMin;
                visibleMax = dataMax;
            }
            autoVisibleRange = auto;
        }
        fireChanged();
    }

    /** Kept only: this stand-in never widens a range to the data by itself. */
    public synchronized void setAutoDataRange(boolean auto) {
        autoDataRange = auto;
    }

    public void addChangeListener(ChangeListener l) { listeners.add(l); }
    public void removeChangeListener(ChangeListener l) { listeners.remove(l); }

    private void fireChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners)
            l.stateChanged(e);
    }
}
