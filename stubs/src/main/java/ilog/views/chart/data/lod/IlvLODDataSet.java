// Stand-in for ILOG JViews' IlvLODDataSet (a data set whose points come tile by tile from a tile controller); no JViews release is served.
package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.util.ArrayList;
import java.util.List;

/** A chart asking for a range gets the points of its loaded tiles; tiles still loading are listed apart. */
public class IlvLODDataSet extends IlvDataSet {
    private final IlvDataTileController controller;
    private IlvStyle loadingStyle;
    private boolean showLoading;
    private String loadingText = "";

    public IlvLODDataSet(IlvDataTileController controller) {
        this.controller = controller;
        controller.addLoadedListener(new Runnable() {
            public void run() {
                fireDataChanged();
            }
        });
    }

    public IlvDataTileController getController() { return controller; }

    public void setLoadingStyle(IlvStyle style) { loadingStyle = style; }
    public IlvStyle getLoadingStyle() { return loadingStyle; }
    public void showLoading(boolean show) { showLoading = show; }
    public boolean isShowingLoading() { return showLoading; }
    public void setLoadingText(String text) { loadingText = text; }
    public String getLoadingText() { return loadingText; }

    public IlvDoublePoints getPointsInRange(IlvDataInterval range) {
        return points(controller.getTiles(range));
    }

    /** The ranges of the tiles the range needs that are not loaded yet. */
    public List<IlvDataInterval> getLoadingRanges(IlvDataInterval range) {
        List<IlvDataInterval> loading = new ArrayList<>();
        for (IlvDataTile tile : controller.getTiles(range))
            if (!tile.isLoaded())
                loading.add(tile.getRange());
        return loading;
    }

    public int getDataCount() { return held().size(); }
    public double getXData(int i) { return held().getX(i); }
    public double getYData(int i) { return held().getY(i); }

    private IlvDoublePoints held() {
        return points(controller.getTiles());
    }

    private static IlvDoublePoints points(List<IlvDataTile> tiles) {
        IlvDoublePoints points = new IlvDoublePoints();
        for (IlvDataTile tile : tiles) {
            IlvDoublePoints data = tile.isLoaded() ? tile.getData() : null;
            if (data != null)
                points.add(data);
        }
        return points;
    }
}
