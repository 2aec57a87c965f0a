// Stand-in for ILOG JViews' IlvDataSource (the data sets a chart shows); no JViews release is served.
package ilog.views.chart.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listeners hear of every change of its data sets. */
public abstract class IlvDataSource {
    protected final List<IlvDataSet> dataSets = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final ChangeListener forward = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            for (ChangeListener l : listeners)
                l.stateChanged(e);
        }
    };

    public int getDataSetCount() { return dataSets.size(); }
    public IlvDataSet getDataSet(int i) { return dataSets.get(i); }

    protected void add(IlvDataSet set) {
        dataSets.add(set);
        set.addChangeListener(forward);
        forward.stateChanged(new ChangeEvent(this));
    }

    public void addChangeListener(ChangeListener l) { listeners.add(l); }
    public void removeChangeListener(ChangeListener l) { listeners.remove(l); }
}
