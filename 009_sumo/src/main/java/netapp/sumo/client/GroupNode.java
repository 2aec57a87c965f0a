/*
 * Expands a group node into one ApplianceNode for each member, fetching the members from the DFM
 * first.
 */
package netapp.sumo.client;

import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;

public class GroupNode extends Node {

    public GroupNode (Group group) {
        super(group);
    }

    void fill(DefaultTreeModel model) throws NaException {
        Group group = (Group)getDFMObject();
        // The DFM is taken from the parent, so a GroupNode must hang directly under a DFMNode.
        DFM dfm = (DFM)((DFMNode)getParent()).getDFMObject();
        
        // Members are fetched again on every expansion before they are read.
        group.fetchMembers(dfm);

        TreeSet applianceSet = group.getMembers();

        Iterator appliances = applianceSet.iterator();
        while (appliances.hasNext()) {
            Appliance appliance = (Appliance)appliances.next();
            model.insertNodeInto(new ApplianceNode(appliance), this, 0);
        }        
    }
}
