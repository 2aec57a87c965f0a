/*
 * Checks that the SDK carries &, < and > intact. testEncoding adds a child element and reads it
 * back locally, and testRoundTripEncoding sends the same text to the DFM as a host name; both
 * checks record into one Result.
 */
package netapp.sumo.test;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;
import netapp.sumo.util.Result;

/**
 * Class to test ONTAP SDK features necessary for Sumo.
 */
class SDKTest
	extends SumoTest
{
	@Override
	String getDescription()
	{
		return "test manage ONTAP sdk";
	}
	
	void testEncoding(Result result)
	{
		NaElement in = new NaElement("klink-automated-test");
		in.childAddString("child", "&<>");
		String out = in.childGetString("child");
		if (!out.equals("&<>"))
		{
			result.setFailed();
			result.append("value in (&<>) did not match value out (" + out + ")");
		}
	}

	void testRoundTripEncoding(DFM dfm, Result result)
	{
		NaElement in = new NaElement("host-get-attributes");
		in.childAddString("host-name-or-id", "&<>");
		try
		{
			// Any reply that is not an NaException passes; the reply's content is not examined.
			dfm.getResult(in);
		}
		catch (NaException e)
		{
			result.setFailed();
			result.append(e.toString());
		}
	}

	@Override
	Result execute(DFM dfm)
	{
		Result result = new Result(true);
		testEncoding(result);
		testRoundTripEncoding(dfm, result);
		return result;
	}
}
