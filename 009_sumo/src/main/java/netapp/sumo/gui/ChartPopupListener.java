package netapp.sumo.gui;

/**
 * ChartPopupListener.java
 *
 * Interface to be implemented by the chart object.
 * A chart must implement setChartRenderer so that its renderer can be switched.
 */

public interface ChartPopupListener {
    /**
     * Set the chart renderer to use.
     *
     * @param type type constant found in {@link ChartRenderers} of the renderer to set.
     * @see ChartRenderers
     */
    void setChartRenderer(String type);
}
