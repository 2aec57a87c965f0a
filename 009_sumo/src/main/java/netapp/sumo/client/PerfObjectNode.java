/*
 * Expands a performance-object node into one InstanceNode for each instance that the DFM lists for
 * this object on the parent appliance.
 */
package netapp.sumo.client;

import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;

public class PerfObjectNode extends Node {
    public PerfObjectNode (PerfObject perfObject) {
        super(perfObject);
    }
    
    void fill(DefaultTreeModel model) throws NaException {
        PerfObject perfObject = (PerfObject)getDFMObject();
        ApplianceNode appliancenode= (ApplianceNode)getParent();
        Appliance appliance = (Appliance)appliancenode.getDFMObject();

        // The DFM sits three levels up, so this node must be under an ApplianceNode, then a
        // GroupNode, then a DFMNode.
        TreeSet instanceSet = perfObject.getInstances(
            (DFM)((DFMNode)((GroupNode)appliancenode.getParent()).getParent()).getDFMObject(),
            appliance);

        Iterator instances = instanceSet.iterator();
        while (instances.hasNext()) {
            Instance instance = (Instance)instances.next();

            // Inserting at index 0 reverses the set's order.
            model.insertNodeInto(new InstanceNode(instance), this, 0);
        }
    }
}
