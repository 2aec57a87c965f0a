package netapp.sumo.gui;

import netapp.manage.NaException;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.gui.tree.LazyTreeNode;

/**
 *	View label node
 */
class PerfViewLabelNode extends LazyTreeNode {

	/**
	 * Constructor.
	 */
	PerfViewLabelNode(String label) {
		// The label is wrapped in a NamedComparator, presumably so label nodes use the same
		// comparison as other named node objects.
		super(new NamedComparator(label));
	}


	/**
	 *	Always return true for leaf
	 */
	public boolean isLeaf() {
		return true;
	}

	/**
	 * A label node has no children to load, so fill does nothing.
	 */
	public void fill() throws NaException {
	}
}
