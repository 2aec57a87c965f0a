package netapp.sumo.test;

import netapp.sumo.dfm.DFM;
import netapp.sumo.security.Credentials;

/**
 * Test Class
 */
public class Test
{
	static boolean _testLatest = false;
	static DFM _dfm;

	/**
	 * Run a test: execute it on given hosts, printing results to System.out
	 */
	static void test(SumoTest sumoTest)
	{
		sumoTest.test(_dfm);
	}

	/**
	 * We assume some tests are "well-known", so only run them against older releases 
	 */
	static void performTests()
	{
		if (! _testLatest)
		{
			test(new AboutTest());
			test(new GetGroupsTest());
			test(new GetFilersTest());
			test(new CounterGroupCreate());
			test(new ViewCreate());
		}
		// SDKTest always runs, even with -latest.
		test(new SDKTest());
	}

	/**
	 * Test response to the filer library entry points.
	 * 
	 * @param argv See usage message for arguments.
	 */
	public static void main(String[] argv)
	{
		// filter out flags
		for (int i = 0; i < argv.length; i++)
		{
			// The flag can appear at any position, but argv[0..2] are still read as positional
			// arguments, so the flag must come after them.
			if (argv[i].equals("-latest"))
				_testLatest = true;
		}

		try
		{
			_dfm = new DFM(argv[0], new Credentials(argv[1], argv[2]));
			_dfm.setTransportHTTP();
			performTests();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Fewer than three arguments end up here.
			System.out.println("usage: {dfm} {user} {password} [-latest]");
		}
		catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}

		// The process exits explicitly.
		System.exit(0);
	}
}
