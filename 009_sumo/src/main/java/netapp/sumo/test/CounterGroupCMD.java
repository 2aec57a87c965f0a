/*
 * Runs a counter group through create, rename and destroy against a DFM, checking each step with a
 * query by name. Each step returns the Result at its first failure, so a group created before a
 * later failure is left in place. When checking that a name is gone, an NaException mentioning "no
 * such counter group" counts the same as an empty result.
 */
package netapp.sumo.test;

import java.util.Date;

import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.util.Result;

class CounterGroupCMD
	extends CounterGroupTest
{
	@Override
	String getDescription()
	{
		return "counter group create/modify/delete";
	}	

	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		Date date = new Date();
		// Date.toString adds a timestamp to the second, so repeated runs use fresh names.
		String nameOne = "klink-CounterGroupCMD-one-" + date;
		String nameTwo = "klink-CounterGroupCMD-two-" + date;

		// create
		CounterGroup counterGroup = dummyCounterGroup(nameOne);
		try
		{
			counterGroup.create(dfm);
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while creating " + nameOne + ": ");
			result.append(e.toString());
			return result;
		}

		// verify create
		try
		{
			// Exactly one match is required; zero matches and duplicates both fail.
			if (CounterGroup.getCounterGroups(dfm, nameOne).size() != 1)
				throw new Exception("counter group " + nameOne + " not found following create");
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while verifying create " + nameOne + ": ");
			result.append(e.toString());
			return result;
		}

		// modify
		try
		{
			counterGroup.setName(nameTwo);
			// The object already carries nameTwo, so modify is told the old name to find the
			// stored group.
			counterGroup.modify(dfm, nameOne);
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while modifying " + nameOne + ": ");
			result.append(e.toString());
			return result;
		}

		// verify modify, looking for old name
		try
		{
			try
			{
				if (CounterGroup.getCounterGroups(dfm, nameOne).size() != 0)
					throw new Exception("counter group " + nameOne + " still in database following name change (modify)");
			}
			catch (NaException e)
			{
				// Other NaExceptions are rethrown as plain Exceptions so the outer catch reports
				// them.
				if (e.getMessage().indexOf("no such counter group") == -1)
					throw new Exception(e.getMessage());
			}
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while verifying modify looking for " + nameTwo + ": ");
			result.append(e.toString());
			return result;
		}

		// destroy
		try
		{
			counterGroup.destroy(dfm);
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while destroying " + nameTwo + ": ");
			result.append(e.toString());
			return result;
		}

		// verify destroy, looking for current name
		try
		{
			try
			{
				if (CounterGroup.getCounterGroups(dfm, nameTwo).size() != 0)
					throw new Exception("counter group " + nameTwo + " still in database following destroy");
			}
			catch (NaException e)
			{
				if (e.getMessage().indexOf("no such counter group") == -1)
					throw new Exception(e.getMessage());
			}
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while verifying destroy " + nameTwo + ": ");
			result.append(e.toString());
			return result;
		}

		return result;
	}

	public static void main(String[] argv)
	{
		new CounterGroupCMD().doMain(argv);
	}
}
