package netapp.sumo.dfm.perf;

import java.util.Comparator;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrProducer;

/**
 * DataSource is 'Probably the smallest data container in the universe'
 *
 * DataSources are combined into DataGroups in order to define the data
 * sources being used by a line.  These data sources *can* straddle
 * multiple groups or appliances, but the DataGroup *must* have a single
 * {group | appliance} defined within its bearer's heirarchy in order
 * to be fetched successfully.
 *
 */

/**
 * Performance data sources.
 */
public class DataSource implements Comparator, ZephyrProducer
{
	String _applianceName;
	String _groupName;
	String _perfObjectName;
	String _counterName;
	String _instanceName;
	String _labels;

	DataSource() {}

	/**
	 * Private Constructor
	 */
	private DataSource(PerfObject po, Counter c, Instance i, String labels)
	{
		setPerfObjectName(po.getName());
		setCounterName(c.getName());
		setInstanceName(i.getName());
		setLabels(labels);
	}

	/**
	 * Constructor used when building DataSource for appliance
	 */
	public DataSource(Appliance a, PerfObject po, Counter c, Instance i, String labels)
	{
		this(po, c, i, labels);
		setApplianceName(a.getName());
	}

	/**
	 * Constructor used when building DataSource for group
	 */
	public DataSource(Group g, PerfObject po, Counter c, Instance i, String labels)
	{
		this(po, c, i, labels);
		setGroupName(g.getName());
	}

	/**
	 * Constructor used when building DataSource for appliance (no labels)
	 */
	public DataSource(Appliance a, PerfObject po, Counter c, Instance i)
	{
		this(a, po, c, i, null);
	}

	/**
	 * Constructor used when building DataSource for group (no labels)
	 */
	public DataSource(Group g, PerfObject po, Counter c, Instance i)
	{
		this(g, po, c, i, null);
	}

	public DataSource(DataSource ds)
	{
		setApplianceName(ds.getApplianceName());
		setGroupName(ds.getGroupName());
		setPerfObjectName(ds.getPerfObjectName());
		setCounterName(ds.getCounterName());
		setInstanceName(ds.getInstanceName());
		setLabels(ds.getLabels());
	}

	/**
	 * Construct a DataSource from the NaElement
	 */
	public DataSource(NaElement e)
	{
		// Reads the same child names that toNaElement writes, so the two must stay in step.
		setApplianceName(e.childGetString("appliance-name-or-id"));
		setGroupName(e.childGetString("group-name-or-id"));
		setPerfObjectName(e.childGetString("object-name"));
		setCounterName(e.childGetString("counter-name"));
		setInstanceName(e.childGetString("instance-name"));
		setLabels(e.childGetString("label-names"));
	}

	/**
	 * Assuming that isTypeAppliance() or isTypeGroup() isDefined,
	 * return the appliance or group name or id
	 */
	public String getGroupOrApplianceName()
	{
		// The group name wins if both names are set.
		if (isTypeGroup()) return _groupName;
		return _applianceName;
	}

	public String getGroupName() { return _groupName; }
	public void setGroupName(String groupName) { _groupName = groupName; }
	public String getApplianceName() { return _applianceName; }
	public void setApplianceName(String applianceName) { _applianceName = applianceName; }
	public String getPerfObjectName() { return _perfObjectName; }
	public void setPerfObjectName(String perfObjectName) { _perfObjectName = perfObjectName; }
	public String getCounterName() { return _counterName; }
	public void setCounterName(String counterName) { _counterName = counterName; }
	public String getInstanceName() { return _instanceName; }
	public void setInstanceName(String instanceName) { _instanceName = instanceName; }
	public String getLabels() { return _labels; }
	public void setLabels(String labels) { _labels = labels; }
	/**
	 * Units come from the object and counter names alone.
	 */
	public String getUnits() { return UnitMap.getUnit(_perfObjectName, _counterName); }

	/**
	 * Convenience method that gets the data from @param dfm
	 */
	public static DataSet getData(
		DFM dfm,
		CounterGroup counterGroup,
		DataSource dataSource,
		long startTimestamp,
		long endTimestamp)
		throws NaException
	{
		return counterGroup.getData(dfm, dataSource, startTimestamp, endTimestamp);
	}

	/**
	 * Convenience method that gets the data from @param dfm
	 */
	public DataSet getData(DFM dfm, CounterGroup counterGroup, long startTimestamp, long endTimestamp) throws NaException
	{
		return getData(dfm, counterGroup, this, startTimestamp, endTimestamp);
	}

	/**
	 * Determine if we should allow this to use appliance name / id or group name / id stuff.
	 */
    public boolean isTypeAppliance() { return _applianceName != null; }
    public boolean isTypeGroup() { return _groupName != null; }

	/**
	 * Zephyr stuff
	 */
	public NaElement toNaElement()
	{
		NaElement e = new NaElement("perf-data-source");
		// Each name is written only when it is set, so a source can carry both an appliance and a
		// group.
		if (isTypeAppliance()) e.childAddString("appliance-name-or-id", _applianceName);
		if (isTypeGroup()) e.childAddString("group-name-or-id", _groupName);
		// Object and counter are written without a null check, unlike instance and labels.
		e.childAddString("object-name", _perfObjectName);
		e.childAddString("counter-name", _counterName);
		if (_instanceName != null) e.childAddString("instance-name", _instanceName);
		if (_labels != null) e.childAddString("label-names", _labels);
		return e;
	}

	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("[ ");
		out.append("Data Source ");
		out.append("(");
		if (isTypeAppliance())
		{
			out.append("appliance=" + _applianceName);
			out.append(",");
		}
		if (isTypeGroup())
		{
			out.append("group=" + _groupName);
			out.append(",");
		}
		out.append("perfObj=" + _perfObjectName);
		out.append(",");
		out.append("instance=" + _instanceName);
		out.append(",");
		out.append("counter=" + _counterName);
		if (_labels != null) out.append("," + _labels);

		out.append(")");
		out.append(" ]");
		return out.toString();
	}

	/**
	 * Determines if the two data sources are exactly the same.
	 */
	public boolean equals(DataSource that)
	{
		if (this == that) return true;
		if (compare(this, that) == 0) return true;
		return false;
	}

	/**
	 * Comparator stuff to uniquely identify a data source.
	 * Returns 0 if a == b, otherwise the comparison result of the first
	 * differing field (appliance, perf object, counter, instance).
	 * It is up to the implementor to make sure that a and b are
	 * both DataSources.
	 */
	public int compare(Object ao, Object bo)
	{
		DataSource a = (DataSource) ao;
		DataSource b = (DataSource) bo;

		int i;
		// a group's source has no appliance, an object's no instance: null comes first
		Comparator c = Comparator.nullsFirst(Comparator.naturalOrder());

		// applianceName
		if ((i=c.compare(a._applianceName, b._applianceName)) != 0) return i;
		if ((i=a._perfObjectName.compareTo(b._perfObjectName)) != 0) return i;
		if ((i=a._counterName.compareTo(b._counterName)) != 0) return i;
		if ((i=c.compare(a._instanceName, b._instanceName)) != 0) return i;

		return 0;
	}

	public static void main(String args[])
	{
		try
		{
			DataSource ds = new DataSource();
			CounterGroup cg = new CounterGroup(args[3]);
			ds.setApplianceName(args[4]);
			ds.setPerfObjectName(args[5]);
			ds.setInstanceName(args[6]);
			ds.setCounterName(args[7]);

			System.out.println("Getting this data source:");
			System.out.println(ds);
			DFM dfm = new DFM(args[0], new Credentials(args[1], args[2]));
			dfm.setTransportHTTP();
			// Fetches the last 600 seconds (ten minutes) of data.
			long timestamp = System.currentTimeMillis() / 1000;
			DataSet data = ds.getData(dfm, cg, timestamp - 600, timestamp);
			System.out.println(data);
		}
		catch (ArrayIndexOutOfBoundsException x)
		{
			System.out.println("usage: DataSource {dfm-server} {user} {password} {cgroup} {filer} {perfObj} {instance} {counter}");
		}
		catch (Exception x)
		{
			System.out.println(x);
			x.printStackTrace();
		}
	}
}
