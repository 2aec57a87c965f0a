// Stand-in for ILOG JViews' IlvJScrollManagerView: a scroll pane around a manager view.
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class IlvJScrollManagerView extends JScrollPane {
    public IlvJScrollManagerView(IlvManagerView view) {
        super(view);
        // the view redraws its "unlicensed" mark in the visible corner, so scrolling repaints all
        getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    }
}
