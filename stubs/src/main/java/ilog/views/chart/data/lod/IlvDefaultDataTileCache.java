// Stand-in for ILOG JViews' IlvDefaultDataTileCache (picks the tile a full controller gives up: the least recently used); no JViews release is served.
package ilog.views.chart.data.lod;

import java.util.Collection;
import java.util.LinkedHashSet;

public class IlvDefaultDataTileCache {
    private final LinkedHashSet<IlvDataTile> order = new LinkedHashSet<>();

    void used(IlvDataTile tile) {
        order.remove(tile);
        order.add(tile);
    }

    /** Takes the least recently used tile that is not in use, or null. */
    IlvDataTile evict(Collection<IlvDataTile> inUse) {
        for (IlvDataTile tile : order) {
            if (!inUse.contains(tile)) {
                order.remove(tile);
                return tile;
            }
        }
        return null;
    }
}
