// Stand-in for ILOG JViews' IlvColorUtil (colour names and alpha); no JViews release is served.
package ilog.views.util;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class IlvColorUtil {
    private static final Map<String, Color> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("blue", Color.blue);
        NAMES.put("red", Color.red);
        NAMES.put("green", new Color(0, 160, 0));
        NAMES.put("orange", Color.orange);
        NAMES.put("magenta", Color.magenta);
        NAMES.put("cyan", Color.cyan);
        NAMES.put("purple", new Color(128, 0, 128));
        NAMES.put("brown", new Color(139, 69, 19));
        NAMES.put("navy", new Color(0, 0, 128));
        NAMES.put("olive", new Color(128, 128, 0));
        NAMES.put("pink", Color.pink);
        NAMES.put("gray", Color.gray);
        NAMES.put("black", Color.black);
        NAMES.put("yellow", Color.yellow);
        NAMES.put("white", Color.white);
    }

    /** The colour's name if it has one, else "#rrggbb". */
    public static String toString(Color color) {
        for (Map.Entry<String, Color> e : NAMES.entrySet())
            if (e.getValue().getRGB() == color.getRGB())
                return e.getKey();
        return String.format("#%06x", color.getRGB() & 0xffffff);
    }

    /** Reads a name (any case) or a number ("#rrggbb", "0xrrggbb"); anything else is rejected. */
    public static Color toColor(String value) {
        Color c = NAMES.get(value.trim().toLowerCase(Locale.ROOT));
        if (c != null)
            return c;
        try {
            return Color.decode(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a colour: " + value);
        }
    }

    public static Color setAlpha(Color color, float alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255));
    }
}
