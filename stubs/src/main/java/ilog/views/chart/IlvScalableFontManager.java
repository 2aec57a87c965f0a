// Stand-in for ILOG JViews' IlvScalableFontManager (one font manager per chart, kept until disposed); no JViews release is served.
package ilog.views.chart;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

/** One manager per chart until it is disposed; fonts are not scaled here. */
public class IlvScalableFontManager {
    private static final Map<Component, IlvScalableFontManager> MANAGERS = new WeakHashMap<>();

    private final Component component;

    private IlvScalableFontManager(Component component) {
        this.component = component;
    }

    public static synchronized IlvScalableFontManager getFontManager(Component component) {
        IlvScalableFontManager m = MANAGERS.get(component);
        if (m == null) {
            m = new IlvScalableFontManager(component);
            MANAGERS.put(component, m);
        }
        return m;
    }

    public void dispose() {
        synchronized (IlvScalableFontManager.class) {
            MANAGERS.remove(component);
        }
    }
}
