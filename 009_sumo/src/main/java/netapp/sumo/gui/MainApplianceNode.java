package netapp.sumo.gui;

import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.gui.tree.LazyTreeNode;

// Leaf tree node wrapping a single Appliance; it has no children to load.
class MainApplianceNode extends LazyTreeNode
{
    MainApplianceNode( Appliance appliance)
    {
	super (appliance);
    }

    /**
     * Always a leaf, so the tree never tries to expand this node.
     */
    public boolean isLeaf()
    {
	return true;
    }

    public void fill()
    throws NaException
    {
    }

} // end class MainApplianceNode
