/*
 * A base tree node that wraps a named DFM-side object and shows its name. Subclasses load children
 * lazily through fill.
 */
package netapp.sumo.client;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.common.NamedComparator;

public class Node extends DefaultMutableTreeNode {

    public Node (String string) {
        super(string);
    }
    
    public Node (NamedComparator comparator) {
        this(comparator.getName());
        _dfmObject = comparator;
    }

    /**
     * Always reports non-leaf, so every node gets an expand handle before its children are loaded.
     */
    public boolean isLeaf() {
        return false;
    }

    NamedComparator getDFMObject() {
        return _dfmObject;
    }

    NamedComparator _dfmObject;

    void fill(DefaultTreeModel model) throws NaException {
        Sumo.logInfo("default node fill");
    }
}
