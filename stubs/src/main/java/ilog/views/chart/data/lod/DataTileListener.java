// Stand-in for ILOG JViews' DataTileListener (hears tiles added to and removed from a controller); no JViews release is served.
package ilog.views.chart.data.lod;

public interface DataTileListener {
    void dataTileChanged(DataTileEvent event);
}
