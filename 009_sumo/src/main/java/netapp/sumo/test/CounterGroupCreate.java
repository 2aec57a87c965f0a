/*
 * Creates one counter group with a fixed name and a single cpu data source on a fixed appliance,
 * and passes unless an exception is thrown. Nothing here destroys the group, so reruns depend on
 * how create treats a name that already exists.
 */
package netapp.sumo.test;

import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.util.Result;

/**
 * Class to create counter groups
 */
class CounterGroupCreate
	extends SumoTest
{
	static final String COUNTER_GROUP_NAME = "klink-test-cg01";
	
	@Override
	String getDescription()
	{
		return "create counter groups";
	}
	
	@Override
	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		try
		{
			CounterGroup cg = new CounterGroup(COUNTER_GROUP_NAME);
			cg.addDataSource(new DataSource(
				new Appliance("filer-a.example"), new PerfObject("cpu"), new Counter("cpu_real"), new Instance("cpu0")));
			cg.create(dfm);
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append(e.toString());
		}
		return result;
	}
}
