/*
 * Holds the metadata of one performance counter, namely its description, base counter, type, unit,
 * properties and labels, as read from a DFM counter element. getCounters sends one
 * perf-object-counter-list-info request for a perf object on an appliance. It turns each returned
 * counter element into a Counter and collects them in a TreeSet sorted by a bare Counter used as
 * the comparator.
 */
package netapp.sumo.dfm.perf;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.dfm.DFM;

public class Counter extends NamedComparator {

  String _baseCounter;
  String _desc;
  /**
   * Label names in the order they appear in the comma-separated label-names string; empty when the
   * element has no labels child.
   */
  Vector _labels = new Vector();
  String _properties;
  String _type;
  String _unit;

  Counter () {
  }
  Counter (String name, String desc) {
    super(name);
    _desc = desc;
  }

  public Counter (String name) {
    super(name);
  }

  public Counter (NaElement e) {
    this(e.childGetString("name"));
    _baseCounter = e.childGetString("base-counter");
    _desc = e.childGetString("desc");
    _properties = e.childGetString("properties");
    _type = e.childGetString("type");
    _unit = e.childGetString("unit");
    setLabels(e.childGet("labels"));
  }

  public boolean hasLabels () {
    return _labels.size() > 0;
  }

  /*
   * Returns labels for various counter names.
   */
  public Vector getLabels () {
    return _labels;
  }

  /**
   * Tokenizes label-names on commas, and StringTokenizer skips empty tokens, so a value of a,b,,c
   * yields the labels a, b and c. A non-null labels element needs a perf-label child that has
   * label-names.
   */
  private void setLabels (NaElement labels) {
    if (labels == null) {
      return;
    }
    NaElement perfLabel = labels.childGet("perf-label");
    String labelNames = perfLabel.childGetString("label-names");
    StringTokenizer tokenizer = new StringTokenizer(labelNames, ",");
    while (tokenizer.hasMoreTokens()) {
      String label = tokenizer.nextToken();
      _labels.addElement(label);
    }
  }

  public String getDescription () {
    return _desc;
  }

  public String getUnit () {
    return _unit;
  }

  /**
   * Returns a set of Counter objects for the given appliance and perf object.
   *
   */
  static TreeSet getCounters (DFM dfm, Appliance appliance, PerfObject perfObject) throws NaException {
    Sumo.logDebug(new StringBuffer().append("netapp.sumo.dfm.perf.Counter").append(":getCounters() ").append("[").append(appliance.getName()).append(",").append(perfObject.getName()).append("]").toString());
    // A no-argument Counter serves as the comparator, so counters that it ranks equal collapse
    // into one entry in the set.
    TreeSet counters = new TreeSet(new Counter());
    NaElement xInput = new NaElement("perf-object-counter-list-info");
    xInput.childAddString("object-name", perfObject.getName());
    xInput.childAddString("appliance-name-or-id", appliance.getName());
    NaElement results = dfm.getResult(xInput);
    // A failed status is turned into an NaException with the server's reason before any counter is
    // built, so callers never receive a partial set.
    if (!results.resultsStatus()) {
      throw new NaException(results.resultsReason());
    }
    NaElement xCounters = results.childGet("counters");
    Enumeration eCounters = xCounters.childrenGet().elements();
    while (eCounters.hasMoreElements()) {
      NaElement xCounter = (NaElement)eCounters.nextElement();
      counters.add(new Counter(xCounter));
    }
    return counters;
  }

  public String toString () {
    StringBuffer sb = new StringBuffer();
    sb.append("[ ");
    sb.append("base="+_baseCounter);
    sb.append(",");
    sb.append("type="+_type);
    sb.append(",");
    sb.append("desc="+_desc);
    sb.append(",");
    sb.append("properties="+_properties);
    sb.append(",");
    sb.append("unit="+_unit);
    sb.append(",");
    sb.append("labels=");
    Enumeration labels = _labels.elements();
    String label;
    while (labels.hasMoreElements()) {
      label = (String)labels.nextElement();
      sb.append(label);
      // The comma is added only when another label follows, so labels a and b print as a,b with no
      // trailing separator.
      if (labels.hasMoreElements()){
	 sb.append(",");
      }
    }
    sb.append(" ]");
    return sb.toString();
  }

}
