/*
 * Models one plotted line: a color, a type, and a DataGroup holding the data sources the line
 * draws. A line is built from names or parsed from a "perf-line" NaElement, and toNaElement writes
 * the same child names back out. getData does not fetch anything itself; it passes the data group
 * to CounterGroup together with the counter group, group and appliance named by the parent view.
 * getUnits merges the units of every data source through UnitMap.compare.
 */
package netapp.sumo.dfm.perf;

import java.util.Enumeration;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;

/**
 * A line is a type of view child
 * displaying the data of its data group.
 *
 */

/**
 * Line Class
 */
public class Line extends ViewChild
{
	public static final String DEFAULT_COLOR = "default";
	public static final String DEFAULT_TYPE = "default";

	String _color = DEFAULT_COLOR;
    String _type  = DEFAULT_TYPE;
	DataGroup _dataGroup = new DataGroup();

	Line() {}

	public Line(String name)
	{
		super(name);
	}

	public Line(String name, View parentView)
	{
		this(name);
		setParentView(parentView);
	}

	public Line(String name, DataGroup dg)
	{
		this(name);
		_dataGroup = dg;
	}

	public Line(NaElement e)
	{
		setName(e.childGetString("line-name"));
		_color = e.childGetString("color");
		if (_color == null) _color = DEFAULT_COLOR;
        // Unlike color, a missing type is not replaced by DEFAULT_TYPE and stays null; toString
        // skips a null or empty type.
        _type = e.childGetString("type");

		NaElement subelement = e.childGet("data-group");
		// The DataGroup constructor looks for its own "perf-data-group" child inside this
		// "data-group" element.
		_dataGroup = new DataGroup(subelement);
	}

	public void setColor(String color) { _color = color; }
	public String getColor() { return _color; }
	public void setType(String type) { _type = type; }
	public String getType() { return _type; }

    /**
     * Returns the units of the data group's data sources,
     * reconciled through UnitMap.compare().
     */
	public String getUnits()
	{
		String units = null;
		for (Enumeration en = _dataGroup.getDataSources().elements(); en.hasMoreElements(); )
		{
			DataSource ds = (DataSource) en.nextElement();
			if (units == null)
			{
				units = ds.getUnits();
			}
			else
			{
				units = UnitMap.compare(units, ds.getUnits());
			}
		}
		// This call runs even with a single source or none, so every result passes through
		// UnitMap.compare; with no sources, units is still null when it gets here.
		units = UnitMap.compare(units, units);
		return units;
	}

	public DataGroup getDataGroup() { return _dataGroup; }
	public void setDataGroup(DataGroup group) { _dataGroup = group; }

	/** Add a DataSource to the line */
	public void addDataSource(DataSource source) { _dataGroup.addDataSource(source); }

	/** Get the data of the line's data group, using the parent view's settings */
	public DataSet getData(DFM dfm, long startTimestamp, long endTimestamp) throws NaException
	{
		// A parent view must be set, through the (name, View) constructor or setParentView,
		// because all the lookup parameters come from it.
		View parent = getParentView();
		return CounterGroup.getData(
			dfm,
			parent.getCounterGroupName(),
			parent.getGroupNameOrId(),
			parent.getApplianceNameOrId(),
			_dataGroup,
			startTimestamp,
			endTimestamp);
	}

	/** Return the NaElement */
	public NaElement toNaElement()
	{
		NaElement element = new NaElement("perf-line");
		if (getName() != null) element.childAddString("line-name", getName());
		element.childAddString("color", getColor());
        element.childAddString("type", getType());
		element.childAdd(getDataGroup().toNaElement());
		return element;
	}

	/**
	 * Return the data group in a descriptive form - member data format
	 */
	public String getFullName()
	{
		// With sources present, this is the user-friendly form, which for two or more sources is
		// just "[multiple sources]".
		if (_dataGroup.getDataSources().size() == 0) return getName();
		return _dataGroup.toString(true);
	}

	public boolean equals(Line that)
	{
		if (this == that) return true;

		// Data sources are compared in order, then names; color and type play no part in equality.
		if (! _dataGroup.equals(that.getDataGroup())) return false;
		if (_name.compareTo(that.getName()) != 0)     return false;
		return true;
	}

	/** a little descriptive string */
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("[ ");
		out.append("Line ");
		out.append("name=" + getName());
		out.append(",");
		out.append("color=" + getColor());
		out.append(",");

        if (getType() != null && getType().length() > 0)
        {
            out.append("type=" + getType());
            out.append(",");
        }

		if (getParentView() != null)
		{
			out.append("parent=" + getParentView().getName());
			out.append(",");
		}
		out.append(getDataGroup().toString());
		out.append(" ]");
		return out.toString();
	}
}
