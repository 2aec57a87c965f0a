/*
 * Fills a tree node for one performance object with child nodes, one per instance of that object
 * on an appliance. The appliance comes from the parent node, the instances are fetched from the
 * current DFM, and the node is marked filled afterwards. The _displayCounters flag is passed on,
 * negated, to each instance node.
 */
package netapp.sumo.gui;

import java.util.Iterator;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.gui.tree.LazyTreeNode;
import netapp.sumo.gui.tree.ObjectTreeNode;

class PerfViewPerfObjectNode 
	extends LazyTreeNode 
{
	boolean _displayCounters = true;
	/**
	 * Constructor creating and initializing a <code>PerfViewPerfObjectNode</code>.
	 * 
	 * @param perfObject	  the performance object
	 */
	PerfViewPerfObjectNode(PerfObject perfObject){
		super(perfObject);
	}
	PerfViewPerfObjectNode(PerfObject perfObject, boolean displayCounters) {
		super(perfObject);
		_displayCounters = displayCounters;
	}

	/* (non-Javadoc)
	 * @see netapp.sumo.gui.tree.LazyTreeNode#fill()
	 */
	public void fill() throws NaException 
	{
		// the appliance is held by the parent node
		ObjectTreeNode parent = (ObjectTreeNode) getParent();
		// The parent must be an ObjectTreeNode holding an Appliance, or these casts throw
		// ClassCastException.
		Appliance appliance = (Appliance) parent.getNodeObject();
		
		PerfObject perfObject = (PerfObject) getNodeObject();
		for(Iterator i = perfObject.getInstances(Sumo.getCurrentDFM(),appliance).iterator(); i.hasNext(); ) {
			Instance instance = (Instance) i.next();
			// Each instance node gets the opposite of _displayCounters.
			add(new PerfViewInstanceNode(instance, !_displayCounters));
		}             
		// Reached only after every instance is added; an NaException from the fetch propagates
		// first and leaves the node unfilled.
		setFilled(true);
	}	
}
