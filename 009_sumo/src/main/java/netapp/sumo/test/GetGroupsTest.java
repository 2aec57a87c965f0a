/*
 * Fails when the group query throws or returns no groups; otherwise it passes without checking
 * what the groups contain.
 */
package netapp.sumo.test;

import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.util.Result;

/**
 * Retrieve the DFM groups configured for the specified DFM host.
 */
class GetGroupsTest
	extends SumoTest
{
	@Override
	String getDescription()
	{
		return "get the DFM groups";
	}
		
	@Override
	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		try
		{
			if (Group.getGroups(dfm).size() < 1)
			{
				result.setFailed();		
				result.append("did not retrieve any groups");
			}
		}
		catch (Exception e)
		{
			result.setFailed();		
			result.append(e.toString());
		}
		return result;
	}
}
