/*
 * Lazy tree node for an appliance: fill() asks the current DFM for the appliance's performance
 * objects and adds a PerfViewPerfObjectNode child for each, or only for the one matching a given
 * object name.
 */
package netapp.sumo.gui;

import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.gui.tree.LazyTreeNode;

class PerfViewApplianceNode
	extends LazyTreeNode
{
	/**
	 * When non-null, only the object whose name equals this exactly is added; null admits all of
	 * them.
	 */
	String   _objectName;
	/**
	 * Passed on to each object node it creates.
	 */
	boolean  _displayCounters = true;
	
	PerfViewApplianceNode( Appliance app )
	{
		super( app );
	}
	
	PerfViewApplianceNode( Appliance app, String objectName, boolean displayCounters )
	{
		super( app );
		_objectName      = objectName;
		_displayCounters = displayCounters;
	}
	
	public void fill()
		throws NaException
	{
		Appliance app = (Appliance)getNodeObject();
		DFM dfm       = Sumo.getCurrentDFM();
		TreeSet pos   = PerfObject.getObjects( dfm, app );

		for ( Iterator it = pos.iterator(); it.hasNext(); )
		{
			PerfObject po = (PerfObject)it.next();
			if ( _objectName == null || po.getName().compareTo( _objectName ) == 0 )
				add( new PerfViewPerfObjectNode( po, _displayCounters ) );
		}

		// Set only after all children are added; if getObjects throws, the node stays unfilled.
		setFilled( true );
	}
}
