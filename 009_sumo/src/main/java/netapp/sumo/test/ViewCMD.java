/*
 * Runs a view through create, rename and destroy against a DFM, then removes the counter group the
 * view was built on. The group name has no timestamp, so a group left by an earlier run is
 * accepted, while the view names carry one. Each step returns at its first failure, leaving any
 * created view or group behind. A query error counts as "not found" only when its message equals
 * "no such view" exactly.
 */
package netapp.sumo.test;

import java.util.Date;

import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewQuery;
import netapp.sumo.util.Result;

class ViewCMD
	extends ViewTest
{
	@Override
	String getDescription()
	{
		return "view create/modify/delete";
	}	
	
	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		Date date = new Date();
		String groupName = "klink-ViewCMD-cgroup";
		String nameOne = "klink-ViewCMD-view-one-" + date;
		String nameTwo = "klink-ViewCMD-view-two-" + date;				
		// Built locally; the group exists on the DFM only after the create below.
		CounterGroup counterGroup = CounterGroupTest.dummyCounterGroup(groupName);
		View view = dummyView(nameOne, counterGroup);
		
		try
		{
			try { counterGroup.create(dfm); } // preexisting counter need not matter
			catch (NaException e)
			{
				if (e.getMessage().indexOf("already exists") == -1) // it is ok if the counter group already exists
					throw e;
			}
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append("while creating " + groupName + ": ");
			result.append(e.toString());
			return result;
		}
		// create
		try { view.create(dfm); }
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
			// Queries with a View holding just the name; any non-empty answer passes, so
			// duplicates are not rejected.
			if (View.getViews(dfm, new ViewQuery(new View(nameOne))).size() == 0)
				throw new Exception("query returned zero records");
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
			view.setName(nameTwo);
			// The view object now holds nameTwo, so modify is given nameOne to locate the stored
			// view.
			view.modify(dfm, nameOne);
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
				if (View.getViews(dfm, new ViewQuery(new View(nameOne))).size() != 0)
					throw new Exception("still in database");
			}
			catch (NaException e)
			{
				// Any other NaException text is rethrown as a plain Exception and fails this step.
				if (! e.getMessage().equals("no such view"))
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
		try {view.destroy(dfm); }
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
				if (View.getViews(dfm, new ViewQuery(new View(nameTwo))).size() != 0)
					throw new Exception("still in database");
			}
			catch (NaException e)
			{
				if (! e.getMessage().equals("no such view"))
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

		// destroy the counter group
		try { counterGroup.destroy(dfm); } // leave no trace
		catch (Exception e)
		{
			result.setFailed();
			result.append("while destroying " + groupName + ": ");
			result.append(e.toString());
			return result;
		}
		
		return result;
	}

	public static void main(String[] argv)
	{
		new ViewCMD().doMain(argv);
	}
}
