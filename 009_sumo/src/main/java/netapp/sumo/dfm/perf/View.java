package netapp.sumo.dfm.perf;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.Privileges;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrProducer;

/**
 * Represents a performance view: a set of charts, each holding lines of performance
 * counter data. <br> <br>
 * Use instance methods to
 * create new views, modify or destroy existing ones, determine which operations are
 * allowed on a view, etc.   A set of view objects can be retrieved from DFM by passing
 * a query object to the static method {@link #getViews(DFM, ViewQuery)}. <br> <br>
 * 
 * This class can also be run from the command line using main() as follows:
 * <pre>
 *   java netapp.sumo.dfm.perf.View {dfm} {login} {password} [-V] [-v {view}] [-g {group}] [-a {appliance}] [-o {perfObj}] [ -i {instance}] [-user] 
 * </pre>
 */
public class View extends NamedComparator implements ZephyrProducer 
{
	/**
	 * Operation codes passed to hasPrivilege and isAllowed; any value outside 0..7 is refused by
	 * both.
	 */
	public static final int OP_CREATE    = 0;
	public static final int OP_DELETE    = 1;
	public static final int OP_MODIFY    = 2;
	public static final int OP_CUT       = 3;
	public static final int OP_COPY      = 4;
	public static final int OP_PASTE     = 5;
	public static final int OP_APPLY     = 6;
	public static final int OP_REALTIME  = 7;

	String           	_counterGroupName;
	TreeSet			 	_charts = new TreeSet(new Chart());
	boolean          	_isDefault = false;	// true if default view 
	boolean          	_isDynamic = false;
	String           	_groupNameOrId;
	String           	_applianceNameOrId;

	/**
	 * @param operation An integer representing a type of operation, such as {@link #OP_CREATE} or {@link #OP_DELETE}.
	 * 
	 * @return true if the user is allowed to perform the indicated operation, false otherwise
	 */
	public static boolean hasPrivilege(int operation) {
		// Unknown operation codes fall through the switch and leave this false, so they are
		// denied.
		boolean result = false;
		boolean havePerfRead =  Privileges.hasPrivilege(Privileges.PRIV_GLOBAL_READ);
		boolean havePerfWrite = Privileges.hasPrivilege(Privileges.PRIV_GLOBAL_WRITE);

		// Delete needs write, create, modify, paste, copy and apply need only read, and cut and
		// realtime need both read and write.
		switch (operation) {
			case OP_DELETE:
				result = havePerfWrite;
				break;

			case OP_CREATE:
			case OP_MODIFY:
			case OP_PASTE:
			case OP_COPY:
			case OP_APPLY:
				result = havePerfRead;
				break;

			case OP_CUT:
				result = havePerfRead && havePerfWrite;
				break;

			case OP_REALTIME:
				result = havePerfRead && havePerfWrite;
				break;

			default:
				break;
		}

		return result;
	}

	View() {}

	/**
	 * @param name The name of the view whose properties are to be set.
	 */
	public View(String name) {
		super(name);
	}

	/**
	 * Construct a view from a "perf-view" element.
	 */
	public View(NaElement v) {
		// The name must come from the element before the other fields, because the superclass
		// keeps the name given to the constructor.
		this(v.childGetString("view-name"));

		_groupNameOrId     = v.childGetString("group-name-or-id");
		_applianceNameOrId = v.childGetString("appliance-name-or-id");
		_counterGroupName  = v.childGetString("counter-group-name");

		// A missing is-default child leaves the view non-default; any text other than "true"
		// (ignoring case) also reads as false.
		String s = v.childGetString("is-default");
		if (s != null)
			_isDefault = Boolean.valueOf(s).booleanValue();

		// Add all the charts.
		for (Enumeration e = v.childGet("charts").childrenGet().elements(); e.hasMoreElements();) {
			// This reuses the parameter variable, so after the loop v is the last chart element
			// and no longer the view element.
			v = (NaElement)e.nextElement();
			addChart(new Chart(v, this));
		}
	}

	/**
	 * Constructor to create a view with the specified properties.
	 * @param name The name of the view
	 * @param counterGroupName The name of the counter group
	 */
	public View(String name, String counterGroupName) {
		super(name);
		_counterGroupName     = counterGroupName;
	}

	/**
	 * Return an exact copy of this object, but save the copy as an
	 * intermediate XML document so that modifications to the copy
	 * will not affect this one. 
	 */
	public View copy() {
		// The copy goes through toNaElement, so it carries only what that method writes;
		// _isDynamic is not written and comes back false.
		return new View(toNaElement().childGet("perf-view"));
	}

	/**
	 * Does the user have permission to perform the specified operation?
	 */
	public boolean isAllowed(int operation) {

		// First, make sure the user even has permission to perform the operation at all,
		// then determine operations that should not be permitted on the default view.

		if (!hasPrivilege(operation))
			return false;

		switch (operation) {

			// The default view may not be copied, cut, deleted or modified, even by a user with
			// full privileges.
			case OP_COPY:
			case OP_CUT:
			case OP_DELETE:
			case OP_MODIFY:
				return isDefault() ? false : true;
				
			case OP_REALTIME:
				// Among default views, only the one named "Basic" permits realtime; a user-defined
				// view always does once privileges allow.
				if (isDefault() && getName().compareTo("Basic") != 0)
					return false;
				return true;
			
			default:
				return true;
		}
	}

	/**
	 * Return the total number of lines in all charts of this view.
	 */
	public int getNumLines() {
		int numLines = 0;
		// A view with no charts gives 0.
		for (Iterator i = _charts.iterator(); i.hasNext();) {
			numLines = numLines + ((Chart)i.next()).getLines().size();
		}
		
		return numLines;
	}

	/**
	 * Return the total number of charts defined for this view.
	 */
	public int getNumCharts() {
		return _charts.size();
	}

	/** 
	 * Set the group name or ID associated with this view.
	 */
	public void setGroupNameOrId(String groupNameOrId) {
		_groupNameOrId = groupNameOrId;
	}
	
	/** 
	 * Retrieve the group name or ID associated with this view.
	 */
	public String getGroupNameOrId() {
		return _groupNameOrId;
	}

	/** 
	 * Set the appliance name or ID associated with this view.
	 */
	public void setApplianceNameOrId(String applianceNameOrId) {
		_applianceNameOrId = applianceNameOrId;
	}
	
	/** 
	 * Retrieve the DFM appliance name or ID associated with this view.
	 */
	public String getApplianceNameOrId() {
		return _applianceNameOrId;
	}
	
	/**
	 * Set the name of the counter group associated with this view.
	 * @param counterGroupName The counter group name or ID.
	 */
	public void setCounterGroupName(String counterGroupName) {
		_counterGroupName = counterGroupName;
	}

	/**
	 * @return The counter group name or ID associated with this view.
	 */
	public String getCounterGroupName( ) {
		return _counterGroupName;
	}

	/**
	 * Add the given chart to this view.
	 * This is created separately using the {@link Chart} class.
	 */
	public void addChart (Chart chart) {
		// The set is ordered by the Chart comparator, so a chart that compares equal to one
		// already present is not added.
		_charts.add(chart);
	}

	/**
	 * Delete this chart.
	 */
	public void deleteChart (Chart chart) {
		_charts.remove(chart);
	}

	/**
	 * Delete the first chart with the given name from this view.
	 */
	public void deleteChart (String chartName) {
		Chart chart;
		// Only the first chart whose name matches is removed; the loop breaks before the iterator
		// sees the change to the set.
		for (Iterator i = _charts.iterator(); i.hasNext();) {
			chart = (Chart)i.next();
			if (chartName.equals(chart.getName())) {
				deleteChart(chart);
				break;
			}
		}
	}

	/**
	 * Retrieve the charts associated with this view.
	 * The charts are retrieved as a tree set which is sorted with respect to the chart's natural ordering methods.
	 * @return The tree set of charts.
	 */
	public TreeSet getCharts() {
		return _charts;
	}
	
	/**
	 * Return the chart with the given index from this view.
	 * This uses the natural ordering of the charts.
	 * @param index  The index of the chart within the view.
	 */
	public Chart getChart(int index) {
		Chart chart;

		// Valid indices are 0 to size-1 in comparator order, e.g. 0..2 for three charts.
		if (index < 0 || index >= _charts.size()) {
			throw new NoSuchElementException("view " + getName() + " has only " + _charts.size() + " charts");
		}
		
		// Iterate through the ordered charts until we reach the indicated chart.
		Iterator i = _charts.iterator();
		// The first chart is taken before the loop, so index 0 makes no further steps and index 2
		// steps twice.
		chart = (Chart)i.next();
		for (int position = 0; position < index; position++) {
			chart = (Chart)i.next();
		}
		
		return chart;
	}

	/**
	 * Is this the default view for the counter group?  If so, it cannot be deleted,
	 * modified, cut or copied.
	 */
	public boolean isDefault() { 
		return _isDefault;
	}

	/**
	 * @return true if any of this view's charts has dynamic data sources. 
	 */
	public boolean hasDynamicDataSources() {
		Chart chart;
		for (Iterator i = _charts.iterator(); i.hasNext();) {
			chart = (Chart)i.next();
			if (chart.hasDynamicDataSources())
				return true;
		}
		return false;
	}

	/**
	 * Add the data sources of every chart in this view.
	 * 
	 * @param dfm The DFM server to query.
	 */
	public void addDataSources(DFM dfm) throws NaException {

		// Each chart adds the data sources of its own lines.
		for (Iterator i = _charts.iterator(); i.hasNext();) {
			((Chart)i.next()).addDataSources(dfm);
		}
	}

	/**
	 * @return true if this view and the given view have identical lines in the same order, false otherwise
	 */
	public boolean hasSameLines(View view) {
		TreeSet thisCharts = getCharts();
		TreeSet thatCharts = view.getCharts();

		// Charts are paired in their sorted order, so views of equal size are compared chart by
		// chart.
		if (thisCharts.size() != thatCharts.size()) 
			return false;

		Iterator i = thisCharts.iterator();
		Iterator j = thatCharts.iterator();
		for (; i.hasNext(); ) {
			if (!((Chart)i.next()).hasSameLines((Chart)j.next()))
				return false;
		}
		return true;
	}

	/**
	 * Find the object instance reference shared by all lines of this view.
	 * @return The shared reference, or null if any line has none or the lines differ.
	 */
	public String getObjectInstanceReference() {
		Chart chart;
		String dataGroupRef;
		String seriesRef;
		Line line;

		seriesRef = null;
		// Returns null as soon as any line has no reference or differs from the first one seen; a
		// view with no lines also returns null.
		for (Iterator c = _charts.iterator(); c.hasNext();) {
			chart = (Chart)c.next();
			Vector v = chart.getLines();
			for (int i = 0; i < v.size(); i++) {
				line = (Line)v.elementAt(i);
				dataGroupRef = line.getDataGroup().getObjectInstanceReference();
				if (dataGroupRef == null)
					return null;
				else if (seriesRef == null) 
					seriesRef = dataGroupRef;
				else if (seriesRef.compareTo(dataGroupRef) != 0)
					return null;
			}
		}

		return seriesRef;
	}

	/**
	 * Retrieve all the views on the DFM server.
	 *
	 * @param dfm the host which collects performance data for some set of appliances
	 * @return A tree set containing view objects.
	 */
	public static TreeSet getViews(DFM dfm) throws NaException {
		return getViews(dfm, new ViewQuery());
	}

	/**
	 * Retrieve the views selected by the given query.
	 * If the query contains no parameters, this retrieves all the views on the DFM server.  
	 * If any parameters are specified, only the views that match them are returned.
	 *
	 * @param dfm the DFM server used for this query
	 * @param query Specifies parameters to match on.
	 * @return A tree set containing view objects.
	 */
	public static TreeSet getViews(DFM dfm, ViewQuery query) throws NaException {
		Sumo.logDebug("netapp.sumo.dfm.perf.PerfObject:getViews() (start)");

		// Create the return value.
		TreeSet views = new TreeSet(new View());

		// Invoke the perf-view-list-iter-start request
		NaElement request  = new NaElement("perf-view-list-iter-start");
		query.addParameters(request);

		NaElement response = dfm.getResult(request);
		if (!response.resultsStatus()) {
			throw new NaException(response.resultsReason());
		}
		// The tag names this server-side iteration and must be sent with both the next and end
		// requests.
		String tag        = response.childGetString("tag");
		String numRecords = response.childGetString("records");

		// Invoke the iteration-next request
		if (Integer.parseInt(numRecords) > 0) {
			request  = new NaElement("perf-view-list-iter-next");
			request.childAddString("maximum", numRecords);
			request.childAddString("tag", tag);

			response = dfm.getResult(request);
			if (!response.resultsStatus()) {

				throw new NaException(response.resultsReason());
			}
			for (Enumeration e = response.childGet("views").childrenGet().elements(); e.hasMoreElements();) {
				NaElement viewXML = (NaElement)e.nextElement();
				View view = new View(viewXML);
				
				// If the query asked for only user-defined views, skip default views.
				if (query._getUserDefined) {
					if (!view.isDefault()) {
						views.add(view);
					}
				}
				else {
					views.add(view);
				}
			}
		}

		// Invoke the iteration-end request
		request  = new NaElement("perf-view-list-iter-end");
		request.childAddString("tag", tag);
		response = dfm.getResult(request);
		if (!response.resultsStatus()) {
			throw new NaException(response.resultsReason());
		}
		return views;
	}

	/**
	 * Return the ZephyrProducer representation of this netapp.sumo.dfm.perf.View.
	 */
	public NaElement toNaElement() {
		// The perf-view element is wrapped in an outer view element; callers that need the view
		// itself must take the perf-view child, as copy() does.
		NaElement zephyred = new NaElement("view");
		NaElement perfView = new NaElement("perf-view");
		zephyred.childAdd(perfView);

		// View name and selectors.
		perfView.childAddString("view-name", getName());
		addGroupOrAppliance(perfView);
		perfView.childAddString("counter-group-name", getCounterGroupName());
		// Written as the text "true" or "false", which the element constructor reads back with
		// Boolean.valueOf.
		perfView.childAddString("is-default", "" + isDefault());
		
		// Add the charts.
		NaElement charts = new NaElement("charts");
		perfView.childAdd(charts);
		for (Iterator j = getCharts().iterator(); j.hasNext();) {
			charts.childAdd(((Chart)j.next()).toNaElement());
		}
		
		return zephyred;
	}
	
	/**
	 * Return the ID of this view's DFM group, taken from the first data source
	 * of the first line of the first chart.
	 */
	private String getGroupID() throws NaException {
		DataSource dataSource;

		// Only the first data source of the first line of the first chart is checked; a view with
		// no charts, no lines or a non-group source throws.
		Iterator i = _charts.iterator();
		if (i.hasNext()) {
			Enumeration e = ((Chart)i.next()).getLines().elements();
			if (e.hasMoreElements()) {
				Enumeration j = ((Line)e.nextElement()).getDataGroup().getDataSources().elements();
				if (j.hasMoreElements()) {
					dataSource = (DataSource)j.nextElement();
					if (dataSource.isTypeGroup()) {
						return dataSource.getGroupName();
					}
				}
			}
		}
		
		throw new NaException("expected performance data source to contain a DFM group, but it did not");
	}

	/**
	 * Expand the group data sources of this view's lines to the appliances
	 * that are both in this view's DFM group and in the given counter group.
	 * @param dfm A DFM appliance reporting statistics on the given counter group.
	 * @param cg The counter group whose appliances are considered.
	 * @throws NaException On any SDK invocation error.
	 */
	public void expandGroups(DFM dfm, CounterGroup cg) throws NaException {
		String groupID;
		Group appliances;
		HashSet myApps;

		// Determine the DFM group for this view; fall back to the global group
		// if none can be found.
		try {
			// Any NaException here, from the lookup or from resolving the group name, makes the
			// global group the fallback.
			groupID = getGroupID();
			appliances = new Group(Group.getNameFromID(groupID));
			appliances.setType(Group.TYPE_HOSTS);
		}
		catch (NaException ne) {
			appliances = Group.getGlobal();
		}
				
		// Expand as much as has to be expanded.
		appliances.fetchMembers(dfm);
		myApps = appliances.getMemberIDs();
		// After this, myApps holds only appliances that are both members of the group and in the
		// counter group.
		myApps.retainAll(cg.getAppliancesInGroup());
		
		// Remove the nc_urls chart from the view
		Chart chart;
		Vector<Line> list;
		// The nc_urls chart is removed before the lines are expanded, so its lines are never
		// expanded.
		this.deleteChart(Chart.NAME_NC_URLS);

		// Cycle through the charts.
		for (Iterator chartIt = _charts.iterator(); chartIt.hasNext();) {
			chart = (Chart)chartIt.next();
				
			// For each chart, fetch its list of lines.
			list = chart.getLines();
			for (Enumeration en = list.elements(); en.hasMoreElements();) {
				((Line)en.nextElement()).getDataGroup().expandGroups(myApps);
			}
		}
	}

	/**
	 * Create the view with the properties of this object.
	 * @param dfm A DFM or DFM group used for this creation.
	 */
	public void create(DFM dfm) throws NaException {

		// Create and add the view.
		NaElement request = new NaElement("perf-view-create");
		request.childAdd(toNaElement());
		NaElement response = dfm.getResult(request);
		if (!response.resultsStatus()) {

			throw new NaException(response.resultsReason());
		}
	}

	/**
	 * Modify the properties of the view with the given name, 
	 * replacing the current view with a set of properties described by this object.
	 * @param dfm A DFM or DFM group currently containing this view.
	 * @param name The name of the view whose properties are to be set.
	 * @throws NaException On an SDK invocation error.  If the view does not exist its properties cannot be modified.
	 */
	public void modify(DFM dfm, String name) throws NaException {
		NaElement request = new NaElement("perf-view-modify");
		request.childAddString("view-name", name);
		// The group and appliance are written on the request itself, while the view name here
		// identifies the existing view, which may differ from getName().
		addGroupOrAppliance(request);
		request.childAdd(toNaElement());
		NaElement response = dfm.getResult(request);
		if (!response.resultsStatus())
				throw new NaException(response.resultsReason());
	}

	/**
	 * Delete this view.
	 */
	public void destroy(DFM dfm) throws NaException {
		NaElement request = new NaElement("perf-view-destroy");
		request.childAddString("view-name", this.getName());
		addGroupOrAppliance(request);
		NaElement response = dfm.getResult(request);
		if (!response.resultsStatus())
				throw new NaException(response.resultsReason());
	}

	/**
	 * @return a String representing the properties of this object (not a
	 * deep view, doesn't descend into the object's children; for that functionality call 
	 * {@link #toString(boolean) toString(true)}).
	 */
	public String toString () {
		return toString(false);
	}

	/**
	 * @param deep a boolean representing whether to recurse down into the object's children
	 * @return a String representing the properties of this object
	 */
	public String toString (boolean deep) {
		StringBuffer b = new StringBuffer(); 
		b.append("[ ");

		b.append("View Name=" + getName());
		b.append(",");
		b.append("Counter Group=" + _counterGroupName);
		b.append(",");
		b.append("Default=" + _isDefault);
		b.append(",");
		b.append("Dynamic=" + _isDynamic);
		b.append(",");

		b.append("Charts=");
		if (deep) {
			int i = 1;
			// The counter i is incremented but never read.
			for (Iterator s = getCharts().iterator(); s.hasNext(); i++) {
				Chart chart = (Chart)s.next();
				b.append(chart.toString());
			}
		}
		else
			b.append("[...]");

		b.append(" ]");
		return b.toString();
	}

	/**
	 * Add this view's group name or ID and appliance name or ID, whichever are not null.
	 * @param request The NaElement to which this information will be added.
	 */
	private void addGroupOrAppliance(NaElement request) {
		// A null field is left out of the request rather than sent empty.
		if (_groupNameOrId != null)
			request.childAddString("group-name-or-id", _groupNameOrId);
		if (_applianceNameOrId != null)
			request.childAddString("appliance-name-or-id", _applianceNameOrId);
	}

	/**
	 * Print the query and the views it retrieves.
	 * @param verbose determines whether to show all the view's contents in the output display.
	 * @param dfm A DFM or DFM group under test.
	 * @param query The query used to retrieve the relevant views.
	 */
	private static void doView(DFM dfm, ViewQuery query, boolean verbose) {
		try {
			System.out.println(query);
			for (Iterator i = getViews(dfm, query).iterator(); i.hasNext();) {
				System.out.println(((View)i.next()).toString(verbose));
			}
		}
		catch (NaException e) {
			System.out.println(e);
		}
	}
	
	/**
	 * @param args  Expecting {dfm} {login} {password} [-V] [-v {view}] [-g {group}] [-a {appliance}] [ -o {perfObj}] [-i {instance}] [-user]
	 */
	public static void main(String[] args) {
		DFM       dfm = null;
		boolean   verbose = false;
		String    group = null;
		String    view  = null;
		String    appliance = null;
		String    object = null;
		String    instance = null;
		boolean   userDefined = false;
		
		try {
			// get the DFM to communicate with
			dfm = new DFM(
					args[0], 
					new Credentials(args[1], args[2]));
			dfm.setTransportHTTP();
			
			// make the query
			for (int i = 0; i < args.length; i++) {
				// Flags are matched anywhere in args, so the first three positional values are
				// scanned too; a flag given last with no value raises
				// ArrayIndexOutOfBoundsException, which prints the usage line.
				if ("-V".equals(args[i])) {
					verbose = true;
				}
				if ("-g".equals(args[i])) {
					group = args[++i];
				}
				if ("-a".equals(args[i])) {
					appliance = args[++i];
				}
				if ("-v".equals(args[i])) {
					view = args[++i];
				}
				if ("-o".equals(args[i])) {
					object = args[++i];
				}
				if ("-i".equals(args[i])) {
					instance = args[++i];
				}
				if ("-user".equals(args[i])) {
					userDefined = true;
				}
			}
			
			ViewQuery query = null;
			// Only one query form is used; -user wins, then -v, then -g, then -a, with -o and -i
			// used only together with -a.
			if (userDefined)
				query = new ViewQuery(true, new Group(group), new Appliance(appliance));
			else if (view != null)
				query = new ViewQuery(new View(view));
			else if (group != null)
				query = new ViewQuery(new Group(group));
			else if (appliance != null) {
				if (object != null) {
					if (instance != null) {
						query = new ViewQuery(new Appliance(appliance), new PerfObject(object), new Instance(instance));
					} else {
						query = new ViewQuery(new Appliance(appliance), new PerfObject(object));
					}
				} else {
					query = new ViewQuery(new Appliance(appliance));
				}
			} else
				query = new ViewQuery();
			
			// execute the query
			doView(dfm, query, verbose);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("usage: View {dfm} {login} {password} [-V] [-v {view}] [-g {group}] [-a {appliance}] [-o {perfObj}] [-i {instance}] [-user]");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
