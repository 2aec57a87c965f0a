/*
 * Expands an appliance's tree node into one PerfObjectNode for each performance object that the
 * DFM reports for that appliance.
 */
package netapp.sumo.client;

import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.PerfObject;

public class ApplianceNode extends Node {
    public ApplianceNode (Appliance appliance) {
        super(appliance);
    }

    void fill(DefaultTreeModel model) throws NaException {
        Appliance appliance = (Appliance)getDFMObject();

        // The DFM is found two levels up, so this node must sit under a GroupNode that sits under
        // a DFMNode, or the casts fail. Inserting each child at index 0 lists the objects in
        // reverse of the set's order.
        TreeSet perfObjectSet = PerfObject.getObjects(
            (DFM)((DFMNode)((GroupNode)getParent()).getParent()).getDFMObject(),
            appliance);

        Iterator perfObjects = perfObjectSet.iterator();
        while (perfObjects.hasNext()) {
            PerfObject perfObject = (PerfObject)perfObjects.next();
            model.insertNodeInto(new PerfObjectNode(perfObject), this, 0);
        }
    }
}
