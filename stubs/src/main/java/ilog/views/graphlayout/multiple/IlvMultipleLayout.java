// Stand-in for ILOG JViews' IlvMultipleLayout: runs up to three layouts one after the other.
package ilog.views.graphlayout.multiple;

import ilog.views.IlvGrapher;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;

public class IlvMultipleLayout extends IlvGraphLayout {
    private final IlvGraphLayout[] layouts;

    public IlvMultipleLayout(IlvGraphLayout first, IlvGraphLayout second, IlvGraphLayout third) {
        layouts = new IlvGraphLayout[] {first, second, third};
    }

    public void attach(IlvGrapher grapher) {
        super.attach(grapher);
        for (IlvGraphLayout l : layouts) {
            if (l != null) l.attach(grapher);
        }
    }

    /** Each layout runs over the whole grapher (and its nested ones) before the next starts. */
    public void performLayout(boolean force, boolean redraw, boolean traverse) throws IlvGraphLayoutException {
        if (getGrapher() == null) throw new IlvGraphLayoutException("no grapher attached");
        for (IlvGraphLayout l : layouts) {
            if (l != null) l.performLayout(force, false, traverse);
        }
        if (redraw) getGrapher().reDraw();
    }

    protected void layout(IlvGrapher g) {
    }
}
