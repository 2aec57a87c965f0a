/*
 * Models one chart inside a performance view: an ordered list of Line objects, a list of dynamic
 * data sources, an optional Y-axis maximum and a type string. A chart is built either directly or
 * from a chart NaElement, and toNaElement writes the same fields back out. addDataSources needs
 * the parent View to be set first, because it reads the counter group and the group or appliance
 * scope from it. It then asks the DFM server to expand the dynamic sources and appends one Line
 * per returned source to _lines. getLines hands out the live Vector, so callers share the chart's
 * line list.
 */
package netapp.sumo.dfm.perf;

import java.util.Enumeration;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;

public class Chart extends ViewChild {

  public static final String DEFAULT_TYPE = "default";
  public static final String NAME_NC_URLS = "nc_urls";

  /**
   * Ordered list of Line objects; because getLines returns this same Vector, changes made through
   * it change the chart.
   */
  Vector _lines = new Vector();
  /**
   * DataSource entries that addDataSources asks the server to expand into concrete lines; they are
   * kept afterwards, so a second call to addDataSources appends the expanded lines again.
   */
  Vector _dynamicDataSources = new Vector();
  long _maxY = 0;
  /**
   * _maxY alone cannot tell an unset limit from a limit of 0, so this flag decides whether
   * toNaElement writes maximum-y.
   */
  boolean _hasMaximumY = false;
  String _type = DEFAULT_TYPE;

  Chart () {
  }

  public Chart (String name) {
    super(name);
  }
  public Chart (String name, View view) {
    this(name);
    setParentView(view);
  }

  public Chart (NaElement e, View view) {
    this(e.childGetString("chart-name"), view);
    _type = e.childGetString("type");
    // maximum-y is optional; when present it must parse as a long or Long.parseLong throws
    // NumberFormatException, and the flag records that a limit was given.
    String xmaxY = e.childGetString("maximum-y");
    if (xmaxY != null) {
      _maxY = Long.parseLong(xmaxY);
      _hasMaximumY = true;
    }

    Enumeration eDynamicSources;
    NaElement dynamicSources = e.childGet("dynamic-data-sources");
    if (dynamicSources != null) {
      // Each child of perf-dynamic-data-sources is a wrapper, and the DataSource is built from its
      // perf-data-source child.
      NaElement xdds = dynamicSources.childGet("perf-dynamic-data-sources");
      eDynamicSources = xdds.childrenGet().elements();
      while (eDynamicSources.hasMoreElements()) {
        NaElement xDataSource = (NaElement)eDynamicSources.nextElement();
        DataSource dataSource = new DataSource(xDataSource.childGet("perf-data-source"));
        _dynamicDataSources.addElement(dataSource);
      }
    }

    NaElement lines = e.childGet("lines");
    if (lines != null) {
      Enumeration eLines = lines.childrenGet().elements();
      while (eLines.hasMoreElements()) {
        NaElement xLine = (NaElement)eLines.nextElement();
        Line line = new Line(xLine);
        // Lines parsed from XML are tied to the same parent view as the chart.
        line.setParentView(view);
      	addLine(line);
      }
    }
  }

  public void setType (String type) {
    _type = type;
  }

  public String getType () {
    return _type;
  }

  /**
   * Folds the units of every line, then every dynamic source, into one value: the first non-null
   * unit seeds the result and each later one is merged with it through UnitMap.compare. With no
   * lines and no dynamic sources, or when every unit read is null, the result is the empty string
   * rather than null.
   */
  public String getUnits () {
    String units = null;
    Enumeration lines = _lines.elements();
    while (lines.hasMoreElements()) {
      Line line = (Line)lines.nextElement();
      if (units == null) {
        units = line.getUnits();
      } else {
        units = UnitMap.compare(units, line.getUnits());
      }
    }
    Enumeration eDynamicSources = _dynamicDataSources.elements();
    while (eDynamicSources.hasMoreElements()) {
      DataSource dataSource = (DataSource)eDynamicSources.nextElement();
      if (units == null) {
        units = dataSource.getUnits();
      } else {
        units = UnitMap.compare(units, dataSource.getUnits());
      }
    }
    if (units == null) {
      return "";
    }
    return units;
  }

  public long getMaximumY () {
    return _maxY;
  }

  public void setMaximumY (long maximumY) {
    _maxY = maximumY;
    _hasMaximumY = true;
  }

  public boolean hasMaximumY () {
    return _hasMaximumY;
  }

  public void addLine (Line line) {
    _lines.addElement(line);
  }

  public void removeLine (int index) {
    _lines.removeElementAt(index);
  }

  public void deleteLine (Line line) {
    _lines.removeElement(line);
  }

  public Vector getLines () {
    return _lines;
  }

  public boolean hasDynamicDataSources () {
    if (_dynamicDataSources.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns at once when there are no dynamic sources, so no server call is made. Otherwise it
   * needs getParentView() to be non-null and sends perf-counter-group-get-dynamic-data-sources
   * scoped by the view's counter group and optional group or appliance. A failed status becomes an
   * NaException with the server's reason, and no lines are added.
   */
  public void addDataSources (DFM dfm) throws NaException {
    if (_dynamicDataSources.size() == 0) {
      return;
    }
    View view = getParentView();
    String groupNameOrId = view.getGroupNameOrId();
    String applianceNameOrId = view.getApplianceNameOrId();
    NaElement request = new NaElement("perf-counter-group-get-dynamic-data-sources");
    request.childAddString("counter-group-name", view.getCounterGroupName());
    if (groupNameOrId != null) {
      request.childAddString("group-name-or-id", groupNameOrId);
    }
    if (applianceNameOrId != null) {
      request.childAddString("appliance-name-or-id", applianceNameOrId);
    }
    // Each dynamic source in this request also carries the view's group and appliance scope,
    // unlike toNaElement, which passes null for both.
    dynamicDataSourcesToNaElements(request, groupNameOrId, applianceNameOrId);
    NaElement results = dfm.getResult(request);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
    NaElement xDataSources = results.childGet("data-sources");
    String name = "";
    Enumeration eDataSources = xDataSources.childrenGet().elements();
    while (eDataSources.hasMoreElements()) {
      NaElement xDataSource = (NaElement)eDataSources.nextElement();
      DataSource dataSource = new DataSource(xDataSource);
      // Every expanded source gets its own Line named with the empty string and tied to the view;
      // three returned sources, for example, add three single-source lines after any existing
      // ones.
      Line line = new Line(name, view);
      line.addDataSource(dataSource);
      addLine(line);
    }
  }

  /**
   * Produces a perf-chart element with chart-name and type always, maximum-y only when set, then a
   * dynamic-data-sources block that is present even when empty, and a lines block holding each
   * line's element in list order.
   */
  public NaElement toNaElement () {
    NaElement element = new NaElement("perf-chart");
    element.childAddString("chart-name", getName());
    element.childAddString("type", getType());
    if (hasMaximumY()) {
      element.childAddString("maximum-y", Long.toString(getMaximumY()));
    }

    // Add Dynamic Data Sources
    dynamicDataSourcesToNaElements(element, null, null);
    // Add Lines
    NaElement lines = new NaElement("lines");
    element.childAdd(lines);
    Enumeration eLines = getLines().elements();
    while (eLines.hasMoreElements()) {
      Line line = (Line)eLines.nextElement();
      lines.childAdd(line.toNaElement());
    }

    return element;
  }

  public String toString () {
    StringBuffer sb = new StringBuffer();
    sb.append("[ ");
    sb.append("Chart Name = "+getName());
    Enumeration eDynamicSources = _dynamicDataSources.elements();
    while (eDynamicSources.hasMoreElements()) {
      DataSource dataSource = (DataSource)eDynamicSources.nextElement();
      sb.append(",");
      sb.append(dataSource);
    }
    Enumeration lines = getLines().elements();
    boolean first = true;
    // The comma before the lines is written once here, and the first flag suppresses it on the
    // first pass of the loop. A chart named cpu with lines A and B and no dynamic sources prints
    // as [ Chart Name = cpu,A,B ].
    if (lines.hasMoreElements()) {
      sb.append(",");
    }
    while (lines.hasMoreElements()) {
      Line line = (Line)lines.nextElement();
      if (first) {
        first = false;
      } else {
        sb.append(",");
      }
      sb.append(line.toString());
    }
    sb.append(" ]");
    return sb.toString();
  }

  public boolean hasLine (Line testLine) {
    Enumeration lines = getLines().elements();
    while (lines.hasMoreElements()) {
      Line line = (Line)lines.nextElement();
      if (line.equals(testLine)) {
	return true;
      }
    }
    return false;
  }

  /**
   * Order-insensitive: the sizes must match and every line here must be found in the other chart
   * through Line.equals. Only membership is checked, so with duplicates the lists [A, A] and [A,
   * B] count as the same lines.
   */
  public boolean hasSameLines (Chart chart) {
    Vector lines1 = getLines();
    Vector lines2 = chart.getLines();
    if (lines1.size() != lines2.size()) {
      return false;
    }
    Enumeration xLines = lines1.elements();
    while (xLines.hasMoreElements()) {
      Line line = (Line)xLines.nextElement();
      if (!chart.hasLine(line)) {
	return false;
      }
    }
    return true;
  }

  // Comparator functions
  public int compare (Object o1, Object o2) {
    // When the inherited comparison ties, the difference of the two hash codes orders the charts,
    // so distinct Chart objects that tie there can still sort apart in a sorted set.
    int compare = super.compare(o1, o2);
    if (compare != 0) {
      return compare;
    }
    Chart chart1 = (Chart)o1;
    Chart chart2 = (Chart)o2;
    return chart1.hashCode() - chart2.hashCode();
  }

  /**
   * Appends dynamic-data-sources, holding perf-dynamic-data-sources, to element and wraps each
   * source's element in its own data-source node. Non-null group and appliance arguments are added
   * inside every source element.
   */
  private void dynamicDataSourcesToNaElements (NaElement element, String groupNameOrId, String applianceNameOrId) {
    NaElement dynamicSources = new NaElement("dynamic-data-sources");
    element.childAdd(dynamicSources);
    NaElement xDynamicSources = new NaElement("perf-dynamic-data-sources");
    dynamicSources.childAdd(xDynamicSources);
    Enumeration eDynamicSources = _dynamicDataSources.elements();
    while (eDynamicSources.hasMoreElements()) {
      DataSource ds = (DataSource)eDynamicSources.nextElement();
      NaElement xDs = new NaElement("data-source");
      NaElement xDataSource = ds.toNaElement();
      if (groupNameOrId != null) {
        xDataSource.childAddString("group-name-or-id", groupNameOrId);
      }
      if (applianceNameOrId != null) {
        xDataSource.childAddString("appliance-name-or-id", applianceNameOrId);
      }
      xDs.childAdd(xDataSource);
      xDynamicSources.childAdd(xDs);
    }
  }

}
