package netapp.sumo.gui;

import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.Group;
import netapp.sumo.gui.tree.LazyTreeNode;

// Tree node for a DFM group; its children are the group's member
// appliances, loaded on demand.
class MainGroupNode extends LazyTreeNode
{
    MainGroupNode (Group group)
    {
		super(group);
    }

	public void fill()
	throws NaException
    {
        // Clearing first makes a refill replace the old children instead of adding duplicates.
        removeAllChildren();
			
		Group group = (Group)getNodeObject();
		group.fetchMembers(Sumo.getCurrentDFM());
		// The children are added in the order of the member set.
		TreeSet members = group.getMembers();
		for(Iterator it = members.iterator(); it.hasNext();)
		{
			MainApplianceNode node = new MainApplianceNode((Appliance)it.next());
			add(node);
		}

		// Marks the node as filled only after every child has been added; if a fetch throws, the
		// node stays unfilled.
		setFilled(true);
    }
   
} // end class MainGroupNode
