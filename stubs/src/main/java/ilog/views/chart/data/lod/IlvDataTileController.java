// Stand-in for ILOG JViews' IlvDataTileController (cuts the x axis into tiles and has a loader fill those in view); no JViews release is served.
package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tile i covers [origin + i * tileSize, origin + (i + 1) * tileSize]. A tile is made when a range
 * first needs it: listeners hear "added" (4), then the loader loads it. Past capacity tiles, the
 * least recently used one is dropped: listeners hear "removed" (1), then the loader releases it.
 */
public class IlvDataTileController {
    private final IlvDataTileLoader loader;
    private final IlvDefaultDataTileCache cache;
    private final double origin;
    private final double tileSize;
    private final int capacity;
    private final TreeMap<Long, IlvDataTile> tiles = new TreeMap<>();
    private final List<DataTileListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> loadedListeners = new CopyOnWriteArrayList<>();

    public IlvDataTileController(IlvDataTileLoader loader, IlvDefaultDataTileCache cache,
                                 double origin, double tileSize, int capacity) {
        this.loader = loader;
        this.cache = cache;
        this.origin = origin;
        this.tileSize = tileSize;
        this.capacity = capacity;
    }

    public IlvDataTileLoader getLoader() { return loader; }

    public void addDataTileListener(DataTileListener l) { listeners.add(l); }

    void addLoadedListener(Runnable r) { loadedListeners.add(r); }

    /** The tiles covering the range, in x order; those not held yet are made and loaded. */
    public List<IlvDataTile> getTiles(IlvDataInterval range) {
        List<IlvDataTile> result = new ArrayList<>();
        List<IlvDataTile> added = new ArrayList<>();
        List<IlvDataTile> removed = new ArrayList<>();
        if (range.isEmpty() || tileSize <= 0)
            return result;
        long first = (long) Math.floor((range.min - origin) / tileSize);
        long last = Math.min((long) Math.floor((range.max - origin) / tileSize), first + capacity - 1);
        synchronized (this) {
            for (long i = first; i <= last; i++) {
                IlvDataTile tile = tiles.get(i);
                if (tile == null) {
                    tile = new IlvDataTile(this, new IlvDataInterval(origin + i * tileSize,
                                                                     origin + (i + 1) * tileSize));
                    tiles.put(i, tile);
                    added.add(tile);
                }
                cache.used(tile);
                result.add(tile);
            }
            while (tiles.size() > capacity) {
                IlvDataTile old = cache.evict(result);
                tiles.values().remove(old);
                removed.add(old);
            }
        }
        for (IlvDataTile tile : removed) {
            fire(tile, DataTileEvent.TILE_REMOVED);
            loader.release(tile);
        }
        for (IlvDataTile tile : added) {
            fire(tile, DataTileEvent.TILE_ADDED);
            try {
                loader.load(tile);
            } catch (Exception e) {
                e.printStackTrace();
                tile.loadComplete();
            }
        }
        return result;
    }

    /** The tiles held now, in x order. */
    public synchronized List<IlvDataTile> getTiles() {
        return new ArrayList<>(tiles.values());
    }

    void tileLoaded(IlvDataTile tile) {
        for (Runnable r : loadedListeners)
            r.run();
    }

    private void fire(IlvDataTile tile, int type) {
        DataTileEvent e = new DataTileEvent(this, tile, type);
        for (DataTileListener l : listeners)
            l.dataTileChanged(e);
    }
}
