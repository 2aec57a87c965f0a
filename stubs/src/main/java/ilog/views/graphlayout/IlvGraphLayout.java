// Stand-in for ILOG JViews' IlvGraphLayout: a layout attached to a grapher.
package ilog.views.graphlayout;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;

public abstract class IlvGraphLayout {
    private IlvGrapher grapher;

    public void attach(IlvGrapher grapher) {
        this.grapher = grapher;
    }

    public IlvGrapher getGrapher() {
        return grapher;
    }

    /**
     * Lays out the attached grapher, after each nested grapher in it when traverse is set. This
     * stand-in always lays out, so force changes nothing.
     */
    public void performLayout(boolean force, boolean redraw, boolean traverse) throws IlvGraphLayoutException {
        if (grapher == null) throw new IlvGraphLayoutException("no grapher attached");
        layout(grapher, traverse);
        if (redraw) grapher.reDraw();
    }

    private void layout(IlvGrapher g, boolean traverse) {
        if (traverse) {
            for (IlvGraphic n : g.getNodes()) {
                if (n instanceof IlvGrapher) layout((IlvGrapher) n, true);
            }
        }
        layout(g);
    }

    /** Lays out the nodes or links of this grapher alone. */
    protected abstract void layout(IlvGrapher g);
}
