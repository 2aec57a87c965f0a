// Stand-in for ILOG JViews' IlvSelectInteractor: a click in a view selects the object under the mouse.
package ilog.views.interactor;

import ilog.views.IlvManagerView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class IlvSelectInteractor extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
        IlvManagerView view = (IlvManagerView) e.getComponent();
        view.setSelection(view.getObject(e.getPoint()));
    }
}
