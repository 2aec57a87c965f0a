/*
 * Represents one DFM performance counter group: its sample rate and buffer, timing and space
 * figures, status flags, optional group or appliance scope and a sorted set of data sources.
 * Instances come from counter-group XML through the NaElement constructor and go back out through
 * toNaElement, which the create and modify requests embed. copy makes a duplicate by the same
 * round trip. The static getCounterGroups and getData methods and the calls create, modify, start,
 * stop and destroy each send one request through DFM and throw NaException with the server's
 * reason when the result status fails.
 */
package netapp.sumo.dfm.perf;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.dfm.DFM;
import netapp.sumo.security.AuthenticationException;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrProducer;

public class CounterGroup extends NamedComparator implements ZephyrProducer {

  /**
   * These defaults hold only until the NaElement constructor or a setter replaces them; the
   * constructor always overwrites both from the element.
   */
  public static final int DEFAULT_SAMPLE_RATE = 60;
  public static final int DEFAULT_SAMPLE_BUFFER = 432000;

  // Fields
  long _sampleBuffer = DEFAULT_SAMPLE_BUFFER;
  long _sampleRate = DEFAULT_SAMPLE_RATE;
  /**
   * Ordered by a bare DataSource used as the comparator, so adding a source that compares equal to
   * one already present leaves the set unchanged.
   */
  TreeSet _dataSources = new TreeSet(new DataSource());
  long _endTime;
  boolean _isDefault;
  long _startTime;
  long _spaceConsumed;
  boolean _isStopped;
  /**
   * Stays false unless the element or setIsRealTime sets it; toNaElement writes real-time only
   * when it is true.
   */
  boolean _isRealTime = false;
  String _groupNameOrId;
  String _applianceNameOrId;

  CounterGroup () {
  }

  public CounterGroup (String name) {
    super(name);
  }

  /**
   * Expects sample-rate, sample-buffer, space-consumed, start-time and end-time children that
   * parse as longs, or Long.parseLong throws NumberFormatException. It also expects a data-sources
   * child. is-default is optional and stays false when missing, and Boolean.valueOf maps a missing
   * is-stopped or real-time to false.
   */
  public CounterGroup (NaElement e) {
    this(e.childGetString("counter-group-name"));
    _groupNameOrId = e.childGetString("group-name-or-id");
    _applianceNameOrId = e.childGetString("appliance-name-or-id");
    _sampleRate = Long.parseLong(e.childGetString("sample-rate"));
    _sampleBuffer = Long.parseLong(e.childGetString("sample-buffer"));
    String xIsDefault = e.childGetString("is-default");
    if (xIsDefault != null) {
      _isDefault = Boolean.valueOf(xIsDefault).booleanValue();
    }
    _spaceConsumed = Long.parseLong(e.childGetString("space-consumed"));
    _startTime = Long.parseLong(e.childGetString("start-time"));
    _endTime = Long.parseLong(e.childGetString("end-time"));
    _isStopped = Boolean.valueOf(e.childGetString("is-stopped")).booleanValue();
    try {
        _isRealTime = Boolean.valueOf(e.childGetString("real-time")).booleanValue();
    } catch (NullPointerException npe) {
      // ignored, default value set
    }
    NaElement xDataSources = e.childGet("data-sources");
    // Each child of data-sources becomes a DataSource and goes through addDataSource, so the set's
    // ordering and duplicate rule apply.
    Enumeration eDataSources = xDataSources.childrenGet().elements();
    while (eDataSources.hasMoreElements()) {
      NaElement xDataSource = (NaElement)eDataSources.nextElement();
      DataSource ds = new DataSource(xDataSource);
      addDataSource(ds);
    }
  }

  /**
   * Serializes and reparses: toNaElement wraps the fields in counter-group, so its
   * perf-counter-group child is exactly what the constructor reads. toNaElement never writes
   * is-stopped, so the copy's stopped flag comes from a missing field rather than from this group.
   * The copy holds DataSource objects rebuilt from XML, not the ones held here.
   */
  public CounterGroup copy () {
    NaElement ousterhoutsTheWay =
      (toNaElement().childGet("perf-counter-group"));
    return new CounterGroup(ousterhoutsTheWay);
  }

  public void setGroupNameOrId (String groupNameOrId) {
    _groupNameOrId = groupNameOrId;
  }

  public String getGroupNameOrId () {
    return _groupNameOrId;
  }

  public void setApplianceNameOrId (String applianceNameOrId) {
    _applianceNameOrId = applianceNameOrId;
  }

  public String getApplianceNameOrId () {
    return _applianceNameOrId;
  }

  public void setSampleBuffer (long sampleBuffer) {
    _sampleBuffer = sampleBuffer;
  }

  public long getSampleBuffer () {
    return _sampleBuffer;
  }

  public void setSampleRate (long sampleRate) {
    _sampleRate = sampleRate;
  }

  public long getSampleRate () {
    return _sampleRate;
  }

  public void setDefault (boolean isDefault) {
    _isDefault = isDefault;
  }

  public boolean isDefault () {
    return _isDefault;
  }

  public boolean isStopped () {
    return _isStopped;
  }

  public void setIsRealTime(boolean isRealTime) {
    _isRealTime = isRealTime;
  }
  public boolean isRealTime() {
    return _isRealTime;
  }

  public long getSpaceConsumed () {
    return _spaceConsumed;
  }

  public long getStartTime () {
    return _startTime;
  }

  public long getEndTime () {
    return _endTime;
  }

  public void addDataSource (DataSource ds) {
    _dataSources.add(ds);
  }

  public void deleteDataSource (DataSource ds) {
    _dataSources.remove(ds);
  }

  /**
   * Returns the live set, so callers that change it change this group.
   */
  public TreeSet getDataSources () {
    return _dataSources;
  }

  /**
   * Builds a perf-counter-group-get-data request for one time range and the sources of dataGroup,
   * nested as data-group, perf-data-group and data-sources. When any source is an aggregate, the
   * request also fixes sample-rate at 60 and asks for average time consolidation. The call goes
   * through getResultLowPriority, and the counter-data string of a successful result becomes the
   * DataSet.
   */
  static DataSet getData (DFM dfm, String counterGroupName, String groupNameOrId, String applianceNameOrId, DataGroup dataGroup, long startTimeStamp, long endTimeStamp) throws NaException {
    NaElement request = new NaElement("perf-counter-group-get-data");
    request.childAddString("counter-group-name", counterGroupName);
    request.childAddString("start-time", Long.toString(startTimeStamp));
    request.childAddString("end-time", Long.toString(endTimeStamp));
    if (groupNameOrId != null) {
      request.childAddString("group-name-or-id", groupNameOrId);
    }
    if (applianceNameOrId != null) {
      request.childAddString("appliance-name-or-id", applianceNameOrId);
    }
    if (dataGroup.containsAggregateDataSource()) {
      request.childAddString("sample-rate", "60");
      request.childAddString("time-consolidation-method", "average");
    }
    NaElement xDataGroup = new NaElement("data-group");
    request.childAdd(xDataGroup);
    NaElement xPerfDataGroup = new NaElement("perf-data-group");
    xDataGroup.childAdd(xPerfDataGroup);
    NaElement xDataSources = new NaElement("data-sources");
    xPerfDataGroup.childAdd(xDataSources);
    Enumeration eDataSources = dataGroup.getDataSources().elements();
    while (eDataSources.hasMoreElements()) {
      DataSource dataSource = (DataSource)eDataSources.nextElement();
      xDataSources.childAdd(dataSource.toNaElement());
    }
    NaElement results = dfm.getResultLowPriority(request);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
    return new DataSet(results.childGetString("counter-data"));
  }

  /**
   * Scopes the request by the view's counter group name and optional group or appliance, and
   * fetches only the sources in the given line's data group.
   */
  static DataSet getData (DFM dfm, View view, Line line, long startTimeStamp, long endTimeStamp) throws NaException {
    return getData(dfm,
                   view.getCounterGroupName(),
                   view.getGroupNameOrId(),
                   view.getApplianceNameOrId(),
                   line.getDataGroup(), startTimeStamp, endTimeStamp);
  }

  /**
   * Wraps a single source in a fresh DataGroup and queries it under this group's own name and
   * scope.
   */
  DataSet getData (DFM dfm, DataSource dataSource, long startTimeStamp, long endTimeStamp) throws NaException {
    DataGroup dataGroup = new DataGroup();
    dataGroup.addDataSource(dataSource);
    return getData(dfm, getName(), getGroupNameOrId(), getApplianceNameOrId(), dataGroup, startTimeStamp, endTimeStamp);
  }

  /**
   Get counter group(s) from the DFM server.  If no counter group name is provided, get all
   counter groups.

   @return The list of matching counter groups
   @exception AuthenticationException Authentication credentials were rejected by the DFM server
   @exception NaException A DFM error has occurred.
   */
  public static TreeSet getCounterGroups (DFM dfm) throws AuthenticationException, NaException {
    return getCounterGroups(dfm, null, null, null, true);
  }
  public static TreeSet getCounterGroups (DFM dfm, String cgName) throws AuthenticationException, NaException {
    return getCounterGroups(dfm, cgName, null, null, true);
  }
  public static TreeSet getCounterGroups (DFM dfm, View view, boolean metaDataOnly)
  throws AuthenticationException, NaException {
    return getCounterGroups(dfm, view.getCounterGroupName(), 
                            view.getGroupNameOrId(), view.getApplianceNameOrId(),
                            metaDataOnly);
  }
  /**
   * The group and appliance scope is sent only together with a counter group name; with a null
   * name both are ignored and every counter group is listed. meta-data-only is sent as TRUE when
   * requested, and the two overloads without a flag pass true. Results are sorted by a bare
   * CounterGroup comparator, so groups it ranks equal keep one entry.
   */
  public static TreeSet getCounterGroups (DFM dfm, String counterGroupName, String groupNameOrId, String applianceNameOrId, boolean metaDataOnly)
  throws AuthenticationException, NaException {
    Sumo.logDebug(new StringBuffer().append("netapp.sumo.dfm.perf.CounterGroup:getCounterGroups() [").append(counterGroupName).append("]").toString());
    TreeSet counterGroups = new TreeSet(new CounterGroup());
    NaElement request = new NaElement("perf-counter-group-list-info");
    if (metaDataOnly) {
      request.childAddString("meta-data-only", "TRUE");
    }
    if (counterGroupName != null) {
      request.childAddString("counter-group-name", counterGroupName);
      if (groupNameOrId != null) {
        request.childAddString("group-name-or-id", groupNameOrId);
      }
      if (applianceNameOrId != null) {
        request.childAddString("appliance-name-or-id", applianceNameOrId);
      }
    }
    NaElement results = dfm.getResult(request);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
    NaElement xCounterGroups = results.childGet("counter-groups");
    Enumeration eCounterGroups = xCounterGroups.childrenGet().elements();
    while (eCounterGroups.hasMoreElements()) {
      NaElement xCounterGroup = (NaElement)eCounterGroups.nextElement();
      CounterGroup cg = new CounterGroup(xCounterGroup);
      counterGroups.add(cg);
    }
    return counterGroups;
  }

  /**
   * Converts a CounterGroup into a DFM XML-style NaElement
   */
  public NaElement toNaElement () {
    // The outer counter-group node wraps perf-counter-group, which holds the name, scope, sample
    // settings, is-default, space and time values, real-time only when true, and each data
    // source's element in set order. is-stopped is not written.
    NaElement element = new NaElement("counter-group");
    NaElement pcg = new NaElement("perf-counter-group");
    element.childAdd(pcg);
    pcg.childAddString("counter-group-name", getName());
    addGroupOrAppliance(pcg);
    pcg.childAddString("sample-rate", Long.toString(_sampleRate));
    pcg.childAddString("sample-buffer", Long.toString(_sampleBuffer));
    pcg.childAddString("is-default", Boolean.toString(_isDefault));
    pcg.childAddString("space-consumed", Long.toString(_spaceConsumed));
    pcg.childAddString("start-time", Long.toString(_startTime));
    pcg.childAddString("end-time", Long.toString(_endTime));
    if (_isRealTime)
        pcg.childAddString("real-time", "true");
    NaElement dataSources = new NaElement("data-sources");
    pcg.childAdd(dataSources);
    Iterator dss = _dataSources.iterator();
    while (dss.hasNext()) {
      DataSource ds = (DataSource)dss.next();
      dataSources.childAdd(ds.toNaElement());
    }
    return element;
  }

  /**
   * Sends the full toNaElement output, so every field, the data sources included, defines the new
   * group on the server.
   */
  public void create (DFM dfm) throws NaException {
    NaElement createGroup = new NaElement("perf-counter-group-create");
    createGroup.childAdd(this.toNaElement());
    NaElement results = dfm.getResult(createGroup);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
  }

  /**
   * The name argument goes at the top level to pick the server-side group to change, separately
   * from the counter-group-name inside the embedded element, which comes from getName(). Both
   * levels carry the stored scope.
   */
  public void modify (DFM dfm, String name) throws NaException {
    NaElement modifyGroup = new NaElement("perf-counter-group-modify");
    modifyGroup.childAddString("counter-group-name", name);
    addGroupOrAppliance(modifyGroup);
    modifyGroup.childAdd(this.toNaElement());
    NaElement results = dfm.getResult(modifyGroup);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
  }

  /**
   * Identifies the group only by getName() and the stored group or appliance scope; no other field
   * is sent.
   */
  public void start (DFM dfm) throws NaException {
    NaElement requestStart = new NaElement("perf-counter-group-start");
    requestStart.childAddString("counter-group-name", getName());
    addGroupOrAppliance(requestStart);
    NaElement results = dfm.getResult(requestStart);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
  }

  public void stop (DFM dfm) throws NaException {
    NaElement requestStop = new NaElement("perf-counter-group-stop");
    requestStop.childAddString("counter-group-name", getName());
    addGroupOrAppliance(requestStop);
    NaElement results = dfm.getResult(requestStop);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
  }

  /**
   * Same request shape as start and stop: the group is identified by name and stored scope only.
   */
  public void destroy (DFM dfm) throws NaException {
    NaElement requestDestroy = new NaElement("perf-counter-group-destroy");
    requestDestroy.childAddString("counter-group-name", getName());
    addGroupOrAppliance(requestDestroy);
    NaElement results = dfm.getResult(requestDestroy);
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
  }

  /**
   * Collects the appliance names of appliance-type sources only, and the HashSet keeps each name
   * once even when several sources point at the same appliance.
   */
  HashSet getAppliancesInGroup () {
    HashSet appliances = new HashSet();
    Iterator dss = _dataSources.iterator();
    while (dss.hasNext()) {
      DataSource ds = (DataSource)dss.next();
      if (ds.isTypeAppliance()) {
        appliances.add(ds.getApplianceName());
      }
    }
    return appliances;
  }

  public String toString () {
    StringBuffer sb = new StringBuffer();
    sb.append("[ ");
    sb.append("Counter Group Name = "+getName());
    sb.append(",");
    sb.append("IsStopped  = "+isStopped());
    sb.append(",");
    sb.append("IsRealTime = "+isRealTime());
    sb.append(",");
    sb.append("Sample Rate = "+getSampleRate());
    sb.append(",");
    sb.append("Sample Buffer = "+getSampleBuffer());
    sb.append(",");
    sb.append("Is Default = "+isDefault());
    sb.append(",");
    sb.append("Space Consumed = "+getSpaceConsumed());
    sb.append(",");
    sb.append("Start Time = "+getStartTime());
    sb.append(",");
    sb.append("End Time = "+getEndTime());
    Iterator dss = _dataSources.iterator();
    while (dss.hasNext()) {
      DataSource ds = (DataSource)dss.next();
      sb.append(",");
      sb.append(ds);
    }
    sb.append(" ]");
    return sb.toString();
  }


  /**
   * Each scope field is added only when it is non-null, so a group with neither set sends neither
   * element.
   */
  private void addGroupOrAppliance (NaElement e) {
    if (_groupNameOrId != null) {
      e.childAddString("group-name-or-id", _groupNameOrId);
    }
    if (_applianceNameOrId != null) {
      e.childAddString("appliance-name-or-id", _applianceNameOrId);
    }
  }

  // testing
  public static void main (String[] args) {
    // Arguments are server, user and password, then an optional counter group name, and -v in any
    // position switches output from names to full toString lines.
    boolean printNames = true;
    for (int i= 0; i < args.length; i++) {
       if (args[i].equals("-v")) {
        printNames = false;
      }
    }
    try {
      // With fewer than three arguments, the args lookups throw ArrayIndexOutOfBoundsException,
      // which the first catch turns into the usage text.
      DFM dfm = new DFM(args[0], new Credentials(args[1], args[2]));
      dfm.setTransportHTTP();
      TreeSet counterGroups;
      // A fourth argument of -v is taken as the flag, not as a name, so all groups are listed.
      if (args.length > 3 && !args[3].equals("-v")) {
        counterGroups = CounterGroup.getCounterGroups(dfm, args[3]);
      } else {
        counterGroups = CounterGroup.getCounterGroups(dfm);
      }
      Iterator cgs = counterGroups.iterator();
      while (cgs.hasNext()) {
        CounterGroup cg = (CounterGroup)cgs.next();
	if (!printNames) {
	  System.out.println(cg.toString());
	} else {
	  System.out.println(cg.getName());
	}
      }
    } catch (java.lang.ArrayIndexOutOfBoundsException e) {
      System.out.println("usage: CounterGroup {dfm-server} {user) {password} [{counter-group-name}] [-v]");
      System.out.println("(use dots in place of spaces for CG names)");
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }


}
