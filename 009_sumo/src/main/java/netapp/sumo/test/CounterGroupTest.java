/*
 * Base for counter group tests. It supplies dummyCounterGroup, which builds an unsaved group
 * holding one system cpu_busy data source; callers create and destroy that group themselves, as
 * ViewCMD does.
 */
package netapp.sumo.test;

import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;

abstract class CounterGroupTest
	extends SumoTest
{
	/**
	 * @param name name of the counter group
	 * @return dummy counter group
	 */
	static CounterGroup dummyCounterGroup(String name)
	{
		CounterGroup counterGroup = new CounterGroup(name);
		counterGroup.addDataSource(
			new DataSource(
				new Appliance("filer-b.example"),
				new PerfObject("system"),
				new Counter("cpu_busy"),
				new Instance("system")));
		return counterGroup;
	}
}
