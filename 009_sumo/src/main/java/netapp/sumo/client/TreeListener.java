/*
 * Refills a tree node from the DFM each time it is about to expand.
 */
package netapp.sumo.client;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

import netapp.manage.NaException;
import netapp.sumo.Sumo;

public class TreeListener implements TreeWillExpandListener {
    static int n = 1;

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    public void treeWillExpand(TreeExpansionEvent event) {
        Node node = (Node)event.getPath().getLastPathComponent();
        try {
            // Old children are cleared so repeated expansions do not duplicate them. If fill
            // throws, the error is logged and reload is skipped.
            node.removeAllChildren();
            node.fill(Client._model);
            Client._model.reload(node);
        } catch (NaException e) {
            Sumo.logError(e.toString());
        }
    }
}
