package netapp.sumo.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import netapp.sumo.common.NamedComparator;

/**
 * A DefaultMutableTreeNode used to hold individual Sumo objects
 */
public class ObjectTreeNode
	extends DefaultMutableTreeNode
{
	private NamedComparator _nodeObject = null;
	
	/**
	 * Constructs a TreeNode with the passed object. The userObject
	 * of this node is set to the name of the object passed in.
	 */
	public ObjectTreeNode(NamedComparator nodeObject)
	{
		// The name becomes the user object, so the tree displays the name. A null nodeObject fails
		// here.
		super(nodeObject.getName());
		_nodeObject = nodeObject;
	}

	/**
	 * Returns the object passed to the constructor.
	 */
	public NamedComparator getNodeObject()
	{
		return _nodeObject;
	}
	
	/**
	 * Sets this node's object.
	 * Also sets this node's userObject to the object's name.
	 */
	public void setNodeObject(NamedComparator objNew)
	{
		// The user object and the stored object are updated together so that the displayed name
		// matches the held object.
		setUserObject(objNew.getName());
		_nodeObject = objNew;
	}
}
