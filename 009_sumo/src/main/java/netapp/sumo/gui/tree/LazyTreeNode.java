package netapp.sumo.gui.tree;

import netapp.manage.NaException;
import netapp.sumo.common.NamedComparator;

/**
 * Specialization of ObjectTreeNode which needs to be lazily filled before it is
 * explored within a TreeWillExpandListener
 * 
 * To be associated with LazyTreeListener
 */
public abstract class LazyTreeNode
	extends ObjectTreeNode
{
	private boolean _isFilled = false;
	
	/**
	 * Constructor
	 */
	public LazyTreeNode(NamedComparator nc)
	{
		super(nc);
	}
		
	public boolean isLeaf()
	{
		// Always reported as a non-leaf so that the expand handle shows before the children are
		// fetched.
		return false;
	}
	
	public boolean isFilled()
	{
		return _isFilled;
	}
	
	public void setFilled(boolean filled)
	{
		_isFilled = filled;		
	}

	/**
	 * Subclasses over-ride this to fetch and add the child nodes of this node,
	 * then mark it as filled with setFilled(true).
	 */
	public abstract void fill() throws NaException;
}
