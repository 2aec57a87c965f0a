package netapp.sumo.gui;

import ilog.views.chart.IlvColor;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Helper class that contains a list of color names as well as a toColor convert function.
 */

public class Colors {
    // Static vars
    private static String[] _defaultColorNames;
    public static final String AUTO_COLOR_NAME = "auto";

    public static String[] getDefaultColorNames(){
        // The names are built once and cached; the same array is returned to every caller, so
        // writing into it affects them all.
        if (_defaultColorNames == null) {
            List l = IlvColor.getDefaultColors();
            _defaultColorNames = new String[l.size()];
            int count = 0;
            for (Object o : l){
                Color c = (Color) o;
                String name = IlvColorUtil.toString(c);
                _defaultColorNames[count++] = name;
            }
        }

        return _defaultColorNames;
    }

    /**
     * Converts a string that describes a color
     * into an java.awt.Color object and returns it.
     */
    public static Color toColor(String value){
        return IlvColorUtil.toColor(value);
    }

    /**
     * Returns a combo box containing all the preset colors.
     */
    public static JComboBox getComboBox() {
        JComboBox box = new JComboBox(getDefaultColorNames());
        // "auto" is put at index 0 and shifts the preset colors down by one.
        box.insertItemAt(Colors.AUTO_COLOR_NAME, 0);
        box.setRenderer(new ColorCellRenderer());
        return box;
    }
}
