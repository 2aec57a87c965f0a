// Stand-in for ILOG JViews' IlvDataTile (the points of one x range, filled by a tile loader); no JViews release is served.
package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;

public class IlvDataTile {
    private final IlvDataTileController controller;
    private final IlvDataInterval range;
    private IlvDoublePoints data;
    private boolean loaded;

    IlvDataTile(IlvDataTileController controller, IlvDataInterval range) {
        this.controller = controller;
        this.range = range;
    }

    public IlvDataInterval getRange() {
        return new IlvDataInterval(range);
    }

    /** Keeps a copy of the points (null drops them); the caller may dispose its own. */
    public synchronized void setData(IlvDoublePoints points) {
        if (points == null) {
            data = null;
            return;
        }
        data = new IlvDoublePoints();
        data.add(points);
    }

    /** A copy of the tile's points, or null if it has none. */
    public synchronized IlvDoublePoints getData() {
        if (data == null)
            return null;
        IlvDoublePoints copy = new IlvDoublePoints();
        copy.add(data);
        return copy;
    }

    /** Called by the loader when it has done with the tile; the chart then draws it. */
    public void loadComplete() {
        synchronized (this) {
            loaded = true;
        }
        controller.tileLoaded(this);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }
}
