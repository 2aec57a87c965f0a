/*
 * Passes when About.getAbout runs against the DFM without throwing; any exception fails the Result
 * and records its text.
 */
package netapp.sumo.test;

import netapp.sumo.dfm.About;
import netapp.sumo.dfm.DFM;
import netapp.sumo.util.Result;

class AboutTest
	extends SumoTest
{
	@Override
	String getDescription()
	{
		return "execute dfm-about API";
	}

	@Override
	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		try
		{
			About.getAbout(dfm);
		}
		catch (Exception e)
		{
			result.setFailed();
			result.append(e.toString());
		}
		return result;
	}
}
