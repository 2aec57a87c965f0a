/*
 * The tree root for a DFM; on expansion it adds one GroupNode for each group the DFM returns.
 */
package netapp.sumo.client;

import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;

public class DFMNode extends Node {
    public DFMNode (DFM dfm) {
        super(dfm);
    }

    void fill(DefaultTreeModel model) throws NaException {
        DFM dfm = (DFM)getDFMObject();

        TreeSet groupSet = dfm.getGroups();
        
        Iterator groups = groupSet.iterator();
        while (groups.hasNext()) {
            Group group = (Group)groups.next();
            // Inserting each child at index 0 leaves the children in reverse of the set's
            // iteration order.
            model.insertNodeInto(new GroupNode(group), this, 0);
        }
    }
        
}
