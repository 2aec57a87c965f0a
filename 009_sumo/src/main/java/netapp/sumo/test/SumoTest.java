/*
 * Base for the command-line tests. doMain builds a DFM from host, user and password arguments,
 * switches it to HTTP and calls test, which prints the class name with the Result of execute.
 */
package netapp.sumo.test;

import netapp.sumo.dfm.DFM;
import netapp.sumo.security.Credentials;
import netapp.sumo.util.Result;

abstract class SumoTest
{
	String getName()
	{
		return getClass().toString();
	}
	
	// implemented by test sub-classes
	abstract String getDescription();
	abstract Result execute(DFM dfm);

	void test(DFM dfm)
	{
		// If execute throws, this Result built with false is printed along with the exception
		// text.
		Result result = new Result(false);
		try
		{			
			result = execute(dfm);
		}
		catch (Exception e)
		{
			result.append(e.toString());
		}
		System.out.println(getName() + " " + result);
	}

	void doMain(String[] argv)
	{
		try
		{
			DFM dfm = new DFM(argv[0], new Credentials(argv[1], argv[2]));
			dfm.setTransportHTTP();
			
			test(dfm);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			System.out.println("usage: {dfm} {user} {password}");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
}
