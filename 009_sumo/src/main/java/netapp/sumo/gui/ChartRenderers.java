package netapp.sumo.gui;

import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.renderer.IlvAreaChartRenderer;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvCompositeChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvScatterChartRenderer;
import ilog.views.chart.renderer.IlvStairChartRenderer;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * ChartRenderers.java
 *
 * Class for creating a chart renderer composite for a specific chart.
 * Also deals with mapping from combobox renderer description to renderer type.
 */

public class ChartRenderers {

    // Constants
    public static final String AREA_STACKED           = "AREA_STACKED";
    public static final String AREA_STACKED_100       = "AREA_STACKED_100";
    public static final String AREA_SUPERIMPOSED      = "AREA_SUPERIMPOSED";
    public static final String BAR_STACKED            = "BAR_STACKED";
    public static final String BAR_STACKED_100        = "BAR_STACKED_100";
    public static final String BAR_SUPERIMPOSED       = "BAR_SUPERIMPOSED";
    public static final String POLYLINE_STACKED       = "POLYLINE_STACKED";
    public static final String POLYLINE_STACKED_100   = "POLYLINE_STACKED_100";
    public static final String POLYLINE_SUPERIMPOSED  = "POLYLINE_SUPERIMPOSED";
    public static final String SCATTER                = "SCATTER";
    public static final String STAIR_SUPERIMPOSED     = "STAIR_SUPERIMPOSED";

    // Static vars
    private static Vector _descriptions = new Vector();
    private static int MODE_STACKED        = 2;
    private static int MODE_SUPERIMPOSED   = 1;

    static {
        // initialize the descriptions vector
        _descriptions.add(new Desc(AREA_SUPERIMPOSED, 
                                   MODE_SUPERIMPOSED, 
                                   false, 
                                   "Area Chart"));
        _descriptions.add(new Desc(BAR_SUPERIMPOSED,
                                   MODE_SUPERIMPOSED, 
                                   false, 
                                   "Bar Chart"));
        _descriptions.add(new Desc(POLYLINE_SUPERIMPOSED, 
                                   MODE_SUPERIMPOSED, 
                                   false, 
                                   "Polyline Chart"));
        _descriptions.add(new Desc(SCATTER,
                                   MODE_SUPERIMPOSED,
                                   false,
                                   "Scatter Chart"));
        _descriptions.add(new Desc(STAIR_SUPERIMPOSED, 
                                   MODE_SUPERIMPOSED, 
                                   false, 
                                   "Stair Chart"));
    }

    /**
     * The one static method that creates the chart renderer composite for a
     * specific chart type.
     * 
     * @param type Type of the renderer - chart renderer constants are defined 
     * in this class.
     */
    public static IlvCompositeChartRenderer createRenderer(String type) {
    
        IlvCompositeChartRenderer renderer = null;
        // An unknown type falls back to the polyline description, but no renderer branch matches
        // it, so the result is null.
        Desc desc = findDescObject(type);
        // None of the stacked types are in the description list, so their mode and 100% flag come
        // from the type itself rather than from the polyline entry they fall back to.
        int mode = (type.indexOf("_STACKED") != -1) ? MODE_STACKED : desc.mode;
        boolean is100 = type.endsWith("_STACKED_100") || desc.is100;
        
        if ((type.equals(AREA_STACKED)) ||
                 (type.equals(AREA_STACKED_100)) ||
                 (type.equals(AREA_SUPERIMPOSED))) {
            IlvAreaChartRenderer ar = new IlvAreaChartRenderer(mode);
            ar.setStacked100Percent(is100);
            renderer = ar;
        } else if ((type.equals(BAR_STACKED)) ||
                  (type.equals(BAR_STACKED_100)) ||
                  (type.equals(BAR_SUPERIMPOSED))) {
            IlvBarChartRenderer bcr = new IlvBarChartRenderer(mode);
            bcr.setStacked100Percent(is100);
            renderer = bcr;
        } else if ((type.equals(POLYLINE_STACKED)) ||
                  (type.equals(POLYLINE_STACKED_100)) ||
                  (type.equals(POLYLINE_SUPERIMPOSED))) {
            IlvPolylineChartRenderer pcr = new IlvPolylineChartRenderer(mode);
            pcr.setStacked100Percent(is100);
            renderer = pcr;
        } else if (type.equals(SCATTER)) {
            // The scatter renderer takes no mode from the description; it uses square markers of
            // size 2 and always clips.
            renderer = new IlvScatterChartRenderer(IlvMarkerFactory.getSquareMarker(), 2) {
                public boolean isClipped() {
                    return true;
                }
            };
        } else if (type.equals(STAIR_SUPERIMPOSED)) {
            // The stair branch never sets a 100-percent flag.
            renderer = new IlvStairChartRenderer(desc.mode);
        }
        return renderer;
    }

    /**
     * The one static method that creates a style for the chart.
     * 
     * @param type Type of the renderer - chart renderer constants are defined
     * in this class.
     * @param color Color
     * @return IlvStyle
     */
    public static IlvStyle getStyle(String type, Color color) {
        // Polylines keep full opacity. Filled types get 70 percent alpha so overlapping series
        // stay visible.
        if ((type.equals(POLYLINE_STACKED)) ||
                (type.equals(POLYLINE_STACKED_100)) ||
                (type.equals(POLYLINE_SUPERIMPOSED))) {
            return new IlvStyle(color, IlvColor.darker(color));
        }
        else {
            Color transparent = IlvColorUtil.setAlpha(color, 0.7f);
            return new IlvStyle(transparent, IlvColor.darker(transparent));
        }
    }

    /**
     * The one static method that creates the pop-up menu for charts.
     * 
     * @param listener Caller implements the ChartPopupListener interface.
     */
    public static JPopupMenu createPopupMenu(ChartPopupListener listener) {
        // A new menu is built on each call; every item tells the listener to switch to its own
        // type.
        JPopupMenu menu = new JPopupMenu();

         // Add items
         for (int i=0; i < _descriptions.size(); i++){
           Desc desc = (Desc) _descriptions.elementAt(i);
           JMenuItem item = new JMenuItem(desc.label);
           item.addActionListener(new RendererActionListener(listener, desc.type));
           menu.add(item);
         }

        return menu;
    }

    /**
     * Static method for returning an array of chart type strings.
     * 
     * @return String[]
     */
    public static String[] getDescriptions() {
        // Labels come out in the order they were registered in the static block.
        String descriptions[] = new String[_descriptions.size()];

        // Load descriptions from vector into array
        for (int i=0; i < _descriptions.size(); i++) {
            Desc desc = (Desc) _descriptions.elementAt(i);
            descriptions[i] = desc.label;
        }
        return descriptions;
    }

    /**
     * Static method for finding the string type associated with the label which was
     * given in the Desc obj - this usually comes from a combo box in the GUI.
     * 
     * @param label
     * @return String type
     */
    public static String findType(String label) {
        for (int i=0; i < _descriptions.size(); i++){
          Desc desc = (Desc) _descriptions.elementAt(i);
          if (desc.label.equals(label))
            return desc.type;
        }
        // An unknown label returns an empty string, not null.
        return "";
    }

    /**
     * Static method for finding the string description associated with the type
     * that was given.
     *
     * @param type
     * @return String label
     */
    public static String findDescription(String type) {
        for (int i=0; i < _descriptions.size(); i++) {
          Desc desc = (Desc) _descriptions.elementAt(i);
          if (desc.type.equals(type)) return desc.label;
        }
        // An unknown type gives the polyline label. If the polyline entry were ever removed, this
        // would recurse without end.
        return findDescription(POLYLINE_SUPERIMPOSED);
    }

    private static Desc findDescObject(String type) {
        for (int i=0; i < _descriptions.size(); i++) {
          Desc desc = (Desc) _descriptions.elementAt(i);
          if (desc.type.equals(type)) return desc;
        }
        // This has the same fallback to polyline and the same endless recursion if that entry is
        // missing.
        return findDescObject(POLYLINE_SUPERIMPOSED);
    }

}
