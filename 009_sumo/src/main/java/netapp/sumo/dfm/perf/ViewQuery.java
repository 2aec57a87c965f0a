package netapp.sumo.dfm.perf;

import netapp.manage.NaElement;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.Group;

/**
 * A container class used to keep track of view-specific queries.
 */
public class ViewQuery {
	/**
	 * Null fields are left out of the request; an all-null query with the flag false matches all
	 * views.
	 */
	View        _view       = null;
	Group       _group      = null;
	Appliance   _appliance  = null;
	PerfObject  _perfObject = null;
	Instance    _instance   = null;
	/**
	 * Never sent to the server; getViews reads this flag and filters out default views itself.
	 */
	boolean     _getUserDefined = false;

	/**
	 * @return A view query that will match all views.
	 */
	public ViewQuery() {}

	/**
	 * @return A view query that will match the specified view.
	 */
	public ViewQuery(View view) {
		_view = view;
	}

	/**
	 * @return A view query that will match views for the specified group and/or appliance.
	 * If the user does not want to match by Group or Appliance, then null should be
	 * specified.
	 */
	public ViewQuery(boolean getUserDefined, Group group, Appliance appliance) {
		_getUserDefined = getUserDefined;
		// The global group is treated as no group filter, so it is not sent as group-name-or-id.
		if (group != null && !group.isGlobal()) {
			_group = group;
		}
		_appliance = appliance;
	}

	/**
	 * @return A view query that will match views for the specified appliance.
	 */
	public ViewQuery(Appliance appliance) {
		_appliance = appliance;
	}

	/**
	 * @return A view query that will match views for the specified group.
	 */
	public ViewQuery(Group group) {
		_group = group;
	}

	/**
	 * @return A view query that will match views for the specified appliance and object.
	 */
	public ViewQuery(Appliance appliance, PerfObject perfObject) {
		_appliance = appliance;
		_perfObject = perfObject;
	}

	/**
	 * @return A view query that will match views for the specified appliance, object, and instance.
	 */
	public ViewQuery(Appliance appliance, PerfObject perfObject, Instance instance) {
		_appliance = appliance;
		_perfObject = perfObject;
		_instance = instance;
	}

	/**
	 * Add the query parameters to the given perf-view-list-iter-start request.
	 */
	void addParameters(NaElement request) {
		if (_view != null)
			request.childAddString("view-name", _view.getName());
		if (_group != null)
			request.childAddString("group-name-or-id", _group.getName());
		if (_appliance != null)
			request.childAddString("appliance-name-or-id", _appliance.getName());
		if (_perfObject != null)
			request.childAddString("object-name", _perfObject.getName());
		if (_instance != null)
			request.childAddString("instance-name", _instance.getName());
	}

	/**
	 * @return A string representation of this object, showing what views have been selected.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("[ ViewQuery ");
		boolean noParameters = true;
		// noParameters starts true, so the first field added gets no leading comma and each later
		// one does.
		if (_view != null) {
			if (!noParameters)
				b.append(",");
			b.append("View=" + _view.getName());
			noParameters = false;
		}
		if (_group != null) {
			if (!noParameters)
				b.append(",");
			b.append("Group=" + _group.getName()); 
			noParameters = false;
		}
		if (_appliance != null) {
			if (!noParameters)
				b.append(",");
			b.append("Appliance=" + _appliance.getName());
			noParameters = false;
		}
		if (_perfObject != null) {
			if (!noParameters)
				b.append(",");
			b.append("PerfObject=" + _perfObject.getName());
			noParameters = false;
		}
		if (_instance != null) {
			if (!noParameters)
				b.append(",");
			b.append("Instance=" + _instance.getName());
			noParameters = false;
		}
		if (_getUserDefined) {
			if (!noParameters)
				b.append(",");
			b.append("User-Defined");
			noParameters = false;
		}
		if (noParameters)
			b.append("(no parameters)");
		
		b.append(" ]");
		return b.toString();
	}
}
