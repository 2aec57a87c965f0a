package netapp.sumo.dfm.perf;

import netapp.sumo.common.NamedComparator;

/**
 * Holds static info about a performance monitoring instance.
 *
 */

/**
 * Performance monitoring instance
 */
public class Instance extends NamedComparator
{
	/**
	 * A no-argument constructor; the name stays unset.
	 */
	Instance() {}
	public Instance(String name)
	{
		super(name);
	}
}
