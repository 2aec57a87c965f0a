/*
 * Lazy tree node for a Counter: a counter with labels is a branch whose fill() adds one
 * PerfViewLabelNode per label, while one without labels is a leaf that fills with no children.
 */
package netapp.sumo.gui;

import java.util.Enumeration;

import netapp.manage.NaException;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.gui.tree.LazyTreeNode;

class PerfViewCounterNode extends LazyTreeNode
{
	PerfViewCounterNode( Counter counter )
	{
		super( counter );
	}

	/**
	 * PerfViewAddDlg relies on this to refuse a labeled counter selected directly instead of one
	 * of its labels.
	 */
	public boolean isLeaf()
	{
		Counter counter = (Counter)getNodeObject();
		return !counter.hasLabels();
	}
	
	public void fill()
		throws NaException
	{
		Counter counter = (Counter)getNodeObject();
		if ( !counter.hasLabels() )
		{
			setFilled( true );
			return;
		}

		Enumeration labs = counter.getLabels().elements();
		while ( labs.hasMoreElements() )
		{
			String label = (String)labs.nextElement();
			add( new PerfViewLabelNode( label ) );
		}

		setFilled( true );
	}
}
