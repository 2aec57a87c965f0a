// Stand-in for ILOG JViews' IlvUtil (licence key registration); no JViews release is served.
package ilog.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class IlvUtil {
    private static final List<String> keys = new ArrayList<>();

    /** Records the key; this stand-in holds no valid key, so everything it draws is unlicensed. */
    public static synchronized void registerKey(String key) {
        keys.add(key);
    }

    public static synchronized List<String> getRegisteredKeys() {
        return new ArrayList<>(keys);
    }

    /** Marks a view drawn by the stand-in as unlicensed, in its lower right corner. */
    public static void markUnlicensed(Component c, Graphics g) {
        String text = "unlicensed";
        g.setColor(Color.gray);
        g.drawString(text, c.getWidth() - g.getFontMetrics().stringWidth(text) - 4,
                     c.getHeight() - 4);
    }
}
