/*
 * Expands a performance-object instance node into CounterNode children. It finds the perf object,
 * the appliance and the DFM by walking up the tree.
 */
package netapp.sumo.client;

import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;

public class InstanceNode extends Node {

    public InstanceNode (Instance instance) {
        super(instance);
    }

    void fill(DefaultTreeModel model) throws NaException {
        Instance instance = (Instance)getDFMObject();
        // Requires the ancestry PerfObjectNode, ApplianceNode, GroupNode, DFMNode above this node;
        // any other shape throws ClassCastException.
        PerfObjectNode poNode = (PerfObjectNode)getParent();
        PerfObject perfObject = (PerfObject)poNode.getDFMObject();
        ApplianceNode appliancenode= (ApplianceNode)poNode.getParent();
        Appliance appliance = (Appliance)appliancenode.getDFMObject();

        // The instance itself is not passed to the lookup. Counters come from the perf object for
        // this appliance, using the DFM four levels up.
        TreeSet counterSet = perfObject.getCounters(
            (DFM)((DFMNode)((GroupNode)appliancenode.getParent()).getParent()).getDFMObject(),
            appliance);

        Iterator counters = counterSet.iterator();
        while (counters.hasNext()) {
            Counter counter = (Counter)counters.next();
            model.insertNodeInto(new CounterNode(counter), this, 0);
        }        
    }
}
