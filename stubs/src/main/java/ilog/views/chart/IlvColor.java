// Stand-in for ILOG JViews' IlvColor (the default colour palette and colour shades); no JViews release is served.
package ilog.views.chart;

import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class IlvColor {
    private static final String[] DEFAULTS = { "blue", "red", "green", "orange", "magenta", "cyan",
        "purple", "brown", "navy", "olive", "pink", "gray", "black" };

    /** The colours given to data sets in turn. */
    public static List<Color> getDefaultColors() {
        List<Color> colors = new ArrayList<>();
        for (String name : DEFAULTS)
            colors.add(IlvColorUtil.toColor(name));
        return colors;
    }

    public static Color darker(Color c) {
        Color d = c.darker();
        return new Color(d.getRed(), d.getGreen(), d.getBlue(), c.getAlpha());
    }

    public static Color setBrightness(Color c, float brightness) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        Color b = Color.getHSBColor(hsb[0], hsb[1], brightness);
        return new Color(b.getRed(), b.getGreen(), b.getBlue(), c.getAlpha());
    }
}
