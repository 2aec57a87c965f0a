/*
 * Fetches all groups, then each group's members, and passes if nothing throws.
 */
package netapp.sumo.test;

import java.util.TreeSet;

import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.util.Result;

/**
 * Class to test retrieving the DFM groups and their members.
 */
class GetFilersTest
	extends SumoTest
{
	@Override
	String getDescription()
	{
		return "get groups and (recursively) retrieve their members";
	}
	
	@Override
	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		try
		{
			// Assumes getGroups returns a TreeSet; any other type throws ClassCastException, which
			// fails the test.
			TreeSet<Group> groups = (TreeSet<Group>) Group.getGroups(dfm);
			
			for (Group group : groups)
			{
				group.fetchMembers(dfm);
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
