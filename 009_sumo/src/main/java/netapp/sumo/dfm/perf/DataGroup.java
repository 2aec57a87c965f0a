package netapp.sumo.dfm.perf;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrProducer;

/**
 * A data group defines the data sources for a line.
 *
 */

public class DataGroup implements ZephyrProducer
{
	/**
	 * Method name used when a data group is built without an element to read one from.
	 */
	public static final String DEFAULT_METHOD = "total";

	String _method = DEFAULT_METHOD;
	Vector _dataSources = new Vector();

	DataGroup() {}

	/**
	 * Expects the wrapper element that holds a "perf-data-group" child; each child of
	 * "data-sources" becomes one DataSource, kept in document order.
	 */
	DataGroup(NaElement e)
	{
		// get the sub-element
		e = e.childGet("perf-data-group");

		// retrieve the data
		_method = e.childGetString("data-group-method");

		// get our data sources
		NaElement datae = e.childGet("data-sources");
		for (Enumeration en = datae.childrenGet().elements(); en.hasMoreElements(); )
		{
			NaElement source = (NaElement) en.nextElement();
			addDataSource(new DataSource(source));
		}
	}

	public String getMethod() { return _method; }
	public Vector getDataSources() { return _dataSources; }
	public void addDataSource(DataSource ds) { _dataSources.addElement(ds); }

	/**
	 * Indicates if this data group holds aggregate data sources,
	 * i.e. data sources without an instance name.
	 */
	public boolean containsAggregateDataSource()
	{
		// Returns false for an empty group; the first source with a null instance name settles the
		// answer.
		for (Enumeration en = getDataSources().elements(); en.hasMoreElements(); )
		{
			DataSource source = (DataSource) en.nextElement();
			if (source.getInstanceName() == null) return true;
		}
		return false;
	}

	/**
	 * Returns a string that uniquely identifies the various instances
	 * for the given set of data sources:
	 *
	 *  {applianceName}/{perfObjName}/{instanceName}
	 *
	 * relies on the fact that all data sources share the same
	 * appliance, performance object, and instance. null indicates
	 * that there is at least one DataSource that does not have an
	 * appliance name or performance object name or instance name set.
	 * null also means that there are at least two data sources that
	 * have different appliance/object/instances.
	 */
	public String getObjectInstanceReference()
	{
		// These start as null and take the first source's values, which every later source must
		// then match exactly.
		String an = null;
		String poname = null;
		String instancename = null;

		for (Enumeration en = getDataSources().elements(); en.hasMoreElements(); )
		{
			DataSource source = (DataSource) en.nextElement();

			String source_an = source.getApplianceName();
			// Any source missing appliance, object or instance makes the whole reference null,
			// even if the other sources agree.
			if (source_an == null) return null;
			String source_poname = source.getPerfObjectName();
			if (source_poname == null) return null;
			String source_iname = source.getInstanceName();
			if (source_iname == null) return null;

			if (an == null) {
				an = source_an;
			}
			else
			{
				if (an.compareTo(source_an) != 0) return null;   // inconsistency
			}

			if (poname == null) {
				poname = source_poname;
			}
			else
			{
				 if (poname.compareTo(source_poname) != 0) return null;
			}

			if (instancename == null)
			{
				instancename = source_iname;
			}
			else
			{
				 if (instancename.compareTo(source_iname) != 0) return null;
			}
		}

		// Reached with nulls only when the group has no sources, so an empty group also yields
		// null.
		if (an == null || poname == null || instancename == null) return null;

		// Example: appliance "f1", object "volume", instance "vol0" gives "f1/volume/vol0".
		StringBuffer out = new StringBuffer();
		out.append(an);
		out.append("/");
		out.append(poname);
		out.append("/");
		out.append(instancename);

		return out.toString();
	}

	/**
	 * Indicates if this data group contains a data source that
	 * exactly matches @param datasource
	 */
	public boolean hasDataSource(DataSource datasource)
	{
		Enumeration en = getDataSources().elements();
		for (; en.hasMoreElements(); )
		{
			DataSource mine = (DataSource) en.nextElement();
			// Uses DataSource.equals, which compares appliance, object, counter and instance but
			// ignores group name and labels.
			if (mine.equals(datasource)) return true;
		}
		return false;
	}

	/**
	 * Determines if this DataGroup contains exactly
	 * the same number of data sources as @param datagroup.  In
	 * addition, this method will make sure that every data source in
	 * this DataGroup is contained in @param datagroup.  This will not
	 * consider the order of the data sources, only their contents, so
	 * multiple data sources containing the exact same information
	 * will only be counted once.
	 */
	public boolean hasSameDataSources(DataGroup datagroup)
	{
		Vector mine = getDataSources();
		Vector yours = datagroup.getDataSources();
		// Sizes must match first, since the containment loop alone cannot show that the other
		// group has no extra sources.
		if (mine.size() != yours.size()) return false;

		Enumeration en = mine.elements();
		for (; en.hasMoreElements(); )
		{
			DataSource mySrc = (DataSource) en.nextElement();
			// Duplicates are not counted: {a, a, b} and {a, b, b} have equal sizes and each
			// element of the first is found in the second, so they compare as the same.
			if (!datagroup.hasDataSource(mySrc)) return false;
		}
		return true;
	}

	/**
	 * Unlike hasSameDataSources, order matters here: sources are compared pairwise by position.
	 */
	public boolean equals(DataGroup that)
	{
		if (this == that) return true;

		Vector mine = getDataSources();
		Vector yours = that.getDataSources();
		if (mine.size() != yours.size()) return false;

		Enumeration en1, en2;
		for (en1 = mine.elements(), en2 = yours.elements();
			en1.hasMoreElements() && en2.hasMoreElements(); )
		{
			DataSource thisone = (DataSource) en1.nextElement();
			DataSource thatone = (DataSource) en2.nextElement();

			if (!thisone.equals(thatone)) return false;
		}

		return true;
	}

	public void deleteDataSource(DataSource ds) { _dataSources.removeElement(ds); }

	/**
	 * Replaces each data source of this DataGroup that is not on one appliance
	 * with one copy per appliance name in the given set, with the group name cleared.
	 * @param groupToApplianceNameSet Contains the appliance names
	 *    to expand to.
	 */
	void expandGroups(HashSet groupToApplianceNameSet)
	{
		// Each source not on one appliance becomes one entry per appliance, in the set's
		// iteration order; an empty set leaves only the sources on one appliance.
		Vector newDataSources = new Vector();
		Enumeration en = getDataSources().elements();
		for (; en.hasMoreElements(); )
		{
			DataSource dataSource = (DataSource) en.nextElement();
			if (dataSource.isTypeAppliance())
			{
				newDataSources.addElement(dataSource);
				continue;
			}

			// setup to add data sources for each appliance in the group
			for (Iterator it = groupToApplianceNameSet.iterator(); it.hasNext(); )
			{
				String applianceName = (String) it.next();

				// copy it because we're going to modify it
				DataSource newDataSource = new DataSource(dataSource);
				// The group name must be cleared, because getGroupOrApplianceName prefers the
				// group name and would hide the new appliance name.
				newDataSource.setGroupName(null);
				newDataSource.setApplianceName(applianceName);

				newDataSources.addElement(newDataSource);
			}
		}

		// replace their data sources
		_dataSources = newDataSources;
	}

	/**
	 * Generates the protocol-level Zephyr representation for this
	 * data group.
	 */
	public NaElement toNaElement()
	{
		// The outer "data-group" wrapper matches what the NaElement constructor expects and
		// unwraps.
		NaElement element = new NaElement("data-group");
		NaElement dgele = new NaElement("perf-data-group");
		element.childAdd(dgele);

		dgele.childAddString("data-group-method", getMethod());
		NaElement dataSources = new NaElement("data-sources");
		dgele.childAdd(dataSources);

		for (Iterator it = getDataSources().iterator(); it.hasNext(); )
		{
			DataSource ds = (DataSource) it.next();
			dataSources.childAdd(ds.toNaElement());
		}
		return element;
	}

	/**
	 * Returns a nice simple string describing the data group.
	 * NOTE: this is an implementation detail - it may be changed without warning!
	 * Assumes that all data sources contain the same performance object info
	 */
	String toUserFriendlyString()
	{
		StringBuffer out = new StringBuffer();
		// An empty group gives an empty string; more than one source gives a fixed placeholder
		// instead of details.
		if (_dataSources.size() < 1) return out.toString();
		if (_dataSources.size() == 1)
		{
			DataSource src = (DataSource) _dataSources.elementAt(0);
			// Example of the result: "cpu:busy (filer1:system:inst)", or "(Global)" when no group
			// or appliance is set.
			out.append(src.getCounterName());

			// line-specific annotation
			String label = src.getLabels();
			if (label != null) out.append(":" + label);

			out.append(" ");

			// appliance part
			out.append("(");
			String appliance = src.getGroupOrApplianceName();   // groupname overrides applianceName
			if (appliance != null) {
				// The group or appliance value may be an ID; it is shown as a name when Group can
				// resolve it.
				String name = Group.getNameFromID(appliance);
				if (name != null) appliance = name;
			}
			if (appliance == null) appliance = "Global";
			out.append(appliance);

			// object part
			String perfobjname = src.getPerfObjectName();
			if (perfobjname != null) out.append(":" + perfobjname);

			// instance part
			String instance = src.getInstanceName();
			if (instance != null) out.append(":" + instance);

			out.append(")");
		}
		else
		{
			out.append("[multiple sources]");
		}
		return out.toString();
	}

	/**
	 * Returns either a user friendly string (if userFriendly is set)
	 * or a full-dump of all contained information.
	 */
	public String toString(boolean userFriendly)
	{
		if (userFriendly) return toUserFriendlyString();
		return toString();
	}

	/**
	 * Returns a readable string that displays all of the data group's members.
	 */
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("[ ");
		out.append("Data Group ");
		out.append("method = " + _method);
		out.append(",");

		Enumeration en = _dataSources.elements();
		if (en.hasMoreElements())
		{
			while (en.hasMoreElements())
			{
				DataSource ds = (DataSource) en.nextElement();
				out.append(ds.toString());
			}
		}
		else
		{
			out.append("(no data sources)");
		}
		out.append(" ]");
		return out.toString();
	}

	public static void main(String args[])
	{
		try
		{
			// Arguments are the DFM server, login and password; fewer than three leads to the
			// usage message.
			DFM dfm = new DFM(args[0], new Credentials(args[1], args[2]));
			dfm.setTransportHTTP();

			System.out.println("fetching global views");
			TreeSet views = View.getViews(dfm);
			System.out.println("getting first view");
			// Takes the first line of the first chart of the first view, so this needs at least
			// one of each to exist.
			View view = (View) views.first();
			System.out.println("getting first chart in view");
			Chart chart = (Chart) view.getCharts().first();
			System.out.println("getting first line in chart");
			Line line = (Line) chart.getLines().firstElement();

			System.out.println("the line is:");
			System.out.println(line.toString());

			System.out.println("fetching all the line's data");
			DataSet data = line.getData(dfm, 0, 0);
			System.out.println("the data is:");
			System.out.println(data);
		}
		catch (ArrayIndexOutOfBoundsException x)
		{
			System.out.println("usage: DataGroup {dfm} {login} {password}");
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}
}
