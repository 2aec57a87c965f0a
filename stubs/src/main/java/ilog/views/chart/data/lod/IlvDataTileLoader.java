// Stand-in for ILOG JViews' IlvDataTileLoader (fills the tiles a tile controller hands it); no JViews release is served.
package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;

public interface IlvDataTileLoader {
    /** Starts filling the tile; the loader calls tile.loadComplete() when done. */
    void load(IlvDataTile tile) throws Exception;

    /** The tile is no longer needed. */
    void release(IlvDataTile tile);

    IlvDataInterval getXRange();

    IlvDataInterval getYRange();
}
