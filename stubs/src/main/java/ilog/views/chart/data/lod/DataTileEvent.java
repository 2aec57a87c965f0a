// Stand-in for ILOG JViews' DataTileEvent (a tile added to or removed from a controller); no JViews release is served.
package ilog.views.chart.data.lod;

import java.util.EventObject;

public class DataTileEvent extends EventObject {
    public static final int TILE_REMOVED = 1;
    public static final int TILE_ADDED = 4;

    private final IlvDataTile tile;
    private final int type;

    public DataTileEvent(IlvDataTileController source, IlvDataTile tile, int type) {
        super(source);
        this.tile = tile;
        this.type = type;
    }

    public IlvDataTile getTile() { return tile; }

    /** TILE_ADDED (4) or TILE_REMOVED (1). */
    public int getType() { return type; }
}
