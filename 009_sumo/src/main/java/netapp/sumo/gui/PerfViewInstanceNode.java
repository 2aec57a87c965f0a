/*
 * Lists an instance's counters as tree children on demand: fill walks up to the parent perf object
 * node and the appliance node above it, asks the current DFM for that pair's counters, and adds
 * one counter node each.
 */
package netapp.sumo.gui;

import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.gui.tree.LazyTreeNode;
import netapp.sumo.gui.tree.ObjectTreeNode;

/**
 *	View Instance Node
 */
class PerfViewInstanceNode extends LazyTreeNode {

	/**
	 * Stays false unless the two-argument constructor sets it, so such nodes can expand.
	 */
	boolean _isLeaf = false;

	/**
	 * Constructor.
	 */
	PerfViewInstanceNode(Instance i) {
		super(i);
	}

	/**
	 * Constructor.
	 */
	PerfViewInstanceNode(Instance i, boolean isLeaf) {
		super(i);
		
		_isLeaf = isLeaf;
	}

	public boolean isLeaf() {
		return _isLeaf;
	}

	/**
	 * Loads the counter children on demand.
	 */
	public void fill() throws NaException {
		// Expects the parent node to be a perf object node and the grandparent to hold an
		// Appliance; otherwise these casts throw ClassCastException.
		PerfViewPerfObjectNode perfObjectNode = (PerfViewPerfObjectNode)getParent();
		PerfObject perfObj = (PerfObject)perfObjectNode.getNodeObject();
		ObjectTreeNode applianceNode = (ObjectTreeNode)perfObjectNode.getParent();
		Appliance appliance = (Appliance)applianceNode.getNodeObject();

		TreeSet counters = perfObj.getCounters(Sumo.getCurrentDFM(), appliance);
		
		for (Iterator i = counters.iterator(); i.hasNext(); ) {
			Counter counter = (Counter)i.next();

			add(new PerfViewCounterNode(counter));
		}

		// Set only after every counter child is added.
		setFilled(true);
	}
}
