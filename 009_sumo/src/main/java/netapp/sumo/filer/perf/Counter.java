/*
 * Describes one performance counter of an object on a filer: its name plus base counter,
 * description, properties, type, unit and labels, all read from an NaElement. getCounters sends a
 * perf-object-counter-list-info request for one object and builds a Counter from each child of the
 * reply's counters element. It collects them in a TreeSet ordered by a bare Counter acting as the
 * NamedComparator. main prints every counter of an object named on the command line.
 */
package netapp.sumo.filer.perf;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.AuthenticationException;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrServer;

public class Counter extends NamedComparator
{
  String _baseCounter;
  String _desc;
  String[] _labels;
  String _properties;
  String _type;
  String _unit;

  // Well-known counter names
  public static final String NFS_V3_TOTAL = "nfs_v3_total";
  public static final String NFS_V3_OPS_PCNT = "nfs_v3_ops_pcnt";
  
  /**
   * Nameless instance, used by getCounters only as the TreeSet's comparator.
   */
  Counter()
  {
    super();
  }

  public Counter(String name)
  {
    super(name);
  }
  
  public Counter(NaElement e)
  { 
    this(e.childGetString("name"));
    _baseCounter = e.childGetString("base-counter");
    _desc = e.childGetString("desc");
    _properties = e.childGetString("properties");
    _type = e.childGetString("type");
    _unit = e.childGetString("unit");
    setLabels(e.childGet("labels"));
  }

  // Turns an NaElement for <labels> into an array in _labels,
  // parsing the comma-separated value from within <label-info>
  private void setLabels(NaElement labels)
  {
    // A missing labels child leaves _labels null, which getLabelsString and toString both handle.
    if (labels == null) return;
    
    String info = labels.childGetString("label-info");
    // Splits on commas and drops empty pieces, so "a,,b" yields {"a", "b"}.
    StringTokenizer st = new StringTokenizer(info, ",");
    Vector labelVector = new Vector();
    while (st.hasMoreTokens())
    {
      labelVector.addElement(st.nextToken());
    }
    _labels = (String[]) labelVector.toArray(new String[0]);
  }
  

  public String getBaseCounter()
  {
    return _baseCounter;
  }
  
  public String getDescription()
  {
    return _desc;
  }

  public String[] getLabels()
  {
    return _labels;
  }

  /**
   * Joins labels with " , " inside brackets, so {"a","b"} gives "[ a , b ]"; null or no labels
   * give "[  ]".
   */
  public String getLabelsString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[ ");
    if (_labels != null)
    {
      for (int i = 0; i < _labels.length; i++)
      {
        sb.append(_labels[i]);
        if (i < _labels.length - 1) sb.append(" , ");
      }
    }
    sb.append(" ]");
    return sb.toString();
  }
  
  
  public String getProperties()
  {
    return _properties;
  }

  public String getType()
  {
    return _type;
  }

  public String getUnit()
  {
    return _unit;
  }  

  /**
   * Returns an empty set instead of throwing when the reply reports failure. A counter that the
   * comparator considers equal to one already present is not added, so the set can hold fewer
   * entries than the reply.
   */
  static TreeSet getCounters(ZephyrServer server, String objectName) throws AuthenticationException, NaException
  {
    TreeSet countersList = new TreeSet(new Counter());
    
    NaElement request = new NaElement("perf-object-counter-list-info");
    request.childAddString("objectname", objectName);
    
    NaElement response = server.getResult(request);
    if (!response.resultsStatus())
    {
      return countersList;
    }
    
    NaElement countersElem = response.childGet("counters");
    Enumeration counters = countersElem.childrenGet().elements();
    while (counters.hasMoreElements())
    {
      NaElement counterElem = (NaElement) counters.nextElement();
      Counter c = new Counter(counterElem);
      countersList.add(c);
    }

    return countersList;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[ ");
    sb.append("name=" + _name);
    sb.append(",");
    sb.append("baseCounter=" + _baseCounter);
    sb.append(",");
    sb.append("desc=" + _desc);
    sb.append(",");
    sb.append("labels=");
    // Unlike getLabelsString, each label is followed by a comma, so {"a","b"} prints as (a,b,),
    // and null prints as null.
    if (_labels != null)
    {
      sb.append("(");
      for (int i = 0; i < _labels.length; i++)
      {
        sb.append(_labels[i]);
        sb.append(",");
      }
      sb.append(")");
    }
    else
    {
      sb.append(_labels);
    }
    sb.append(",");
    sb.append("properties=" + _properties);
    sb.append(",");
    sb.append("type=" + _type);
    sb.append(",");
    sb.append("unit=" + _unit);
    sb.append(" ]");
    return sb.toString();
  }
  
  
  
  
  /**
   * Expects filer, password and object name; fewer arguments raise ArrayIndexOutOfBoundsException,
   * which prints the usage line.
   */
  public static void main(String[] args)
  {
    try
    {
      Filer filer = new Filer(args[0], new Credentials(args[1]));
      TreeSet counters = Counter.getCounters(filer, args[2]);
      
      Iterator counterIter = counters.iterator();
      while (counterIter.hasNext())
      {
        Counter counter = (Counter) counterIter.next();
        
        System.out.println("  " + counter.getName());
        System.out.println("    Desc:   " + counter.getDescription());
        System.out.println("    Base:   " + counter.getBaseCounter());
        System.out.println("    Prop:   " + counter.getProperties());
        System.out.println("    Unit:   " + counter.getUnit());
        System.out.println("    Type:   " + counter.getType());
        System.out.println("    Labels: " + counter.getLabelsString());
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      System.out.println("usage: Counter {filer} {passwd} {objectname}");
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }
}
