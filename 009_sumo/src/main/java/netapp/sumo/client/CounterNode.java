/*
 * A tree node for one counter; its fill adds nothing, so expanding it shows no children.
 */
package netapp.sumo.client;

import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.dfm.perf.Counter;

public class CounterNode extends Node {

    public CounterNode (Counter counter) {
        super(counter);
    }

    void fill(DefaultTreeModel model) throws NaException {
    }
    
}
