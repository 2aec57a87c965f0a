/*
 * Holds one counter value sampled from a performance object instance on a filer, together with the
 * reply's timestamp. getInstances builds a perf-object-get-instances request, optionally narrowed
 * to given counters, instances and one instance uuid. It turns each counter in the reply's
 * instance-data into an Instance keyed by counter name, so each entry is a counter reading. The
 * single-name overloads wrap their arguments into Vectors and end at that method. getInstanceNames
 * lists an object's instances, and main combines the two to print values.
 */
package netapp.sumo.filer.perf;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.AuthenticationException;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.Zephyr;
import netapp.sumo.zephyr.ZephyrServer;

public class Instance extends NamedComparator
{
  String _value;
  /**
   * Zero when no timestamp was supplied, as with the one-argument NaElement constructor.
   */
  long _timestamp = 0;

  
  Instance()
  {
    super();
  }

  Instance(String name)
  {
    super(name);
  }
  
  public Instance(NaElement e, long timestamp)
  { 
    this(e.childGetString("name"));
    _value = e.childGetString("value");
    _timestamp = timestamp;
  }

  public Instance(NaElement e)
  {
    this(e, 0);
  }

  public String getValue()
  {
    return _value;
  }

  public long getTimestamp()
  {
    return _timestamp;
  }

  public void setTimestamp(long t)
  {
    _timestamp = t;
  }

  /**
   * Null or empty vectors and a null uuid leave the matching element out of the request, so
   * nothing is narrowed on that axis.
   */
  static Hashtable getInstances(ZephyrServer server, String objectName, Vector instanceNames, Vector counterNames, String uuid) throws AuthenticationException, NaException
  {
      Hashtable retval = new Hashtable();
      
      NaElement request = new NaElement("perf-object-get-instances");
      request.childAddString("objectname", objectName);

      if (counterNames != null && counterNames.size() > 0)
      {
        NaElement counters = new NaElement("counters");
        request.childAdd(counters);
        for (int i = 0; i < counterNames.size(); i++)
        {
          counters.childAddString("name", (String) counterNames.elementAt(i));
        }
      }

      if (instanceNames != null && instanceNames.size() > 0)
      {
        NaElement instances = new NaElement("instances");
        request.childAdd(instances);
        for (int i = 0; i < instanceNames.size(); i++)
        {
          instances.childAddString("name", (String) instanceNames.elementAt(i));
        }
      }

      if (uuid != null)
      {
        NaElement uuids = new NaElement("instance-uuids");
        request.childAdd(uuids);
        uuids.childAddString("instance-uuid", uuid);
      }

      
      NaElement response = server.getResult(request);
      // A failed result gives an empty table instead of an exception, as does a reply with no
      // instance-data.
      if (!response.resultsStatus())
      {
        return retval;
      }

      // One timestamp from the reply is shared by every Instance built from it; Long.parseLong
      // throws NumberFormatException if it is absent or not a number.
      long timestamp = Long.parseLong(response.childGetString("timestamp"));
      
      NaElement instancesElem = response.childGet("instances");
      // Only the instance-data element returned by childGet is read, so the table holds the
      // counters of that one instance.
      NaElement insElem = instancesElem.childGet("instance-data");
      if (insElem == null)
      {
        return retval;
      }
      
      Enumeration instanceList = insElem.childGet("counters").childrenGet().elements();
      while (instanceList.hasMoreElements())
      {
        NaElement ctrElem = (NaElement) instanceList.nextElement();
        Instance i = new Instance(ctrElem, timestamp);
        // Keys are counter names; a repeated name replaces the earlier entry in the Hashtable.
        retval.put(i.getName(), i);
      }
      
    return retval;
  }

  static Hashtable getInstances(ZephyrServer server, String objectName, String instanceName) throws AuthenticationException, NaException
  {
    return getInstances(server, objectName, instanceName, null);
  }
  
  static Hashtable getInstances(ZephyrServer server, String objectName, String instanceName, String counterName) throws AuthenticationException, NaException
  {
    return getInstances(server, objectName, instanceName, counterName, null);
  }

  /**
   * Each non-null name becomes a one-element Vector; null stays null, which the Vector form reads
   * as no filter.
   */
  static Hashtable getInstances(ZephyrServer server, String objectName, String instanceName, String counterName, String uuid) throws AuthenticationException, NaException
  {
    Vector counterNames = null;
    if (counterName != null)
    {
      counterNames = new Vector();
      counterNames.add(counterName);
    }
    
    Vector instanceNames = null;
    if (instanceName != null)
    {
      instanceNames = new Vector();
      instanceNames.add(instanceName);
    }

    return getInstances(server, objectName, instanceNames, counterNames, uuid);
  }
  
  /**
   * Returns an empty TreeSet when the request fails; otherwise the sorted names come from
   * Zephyr.getSortedNames.
   */
  static TreeSet getInstanceNames(ZephyrServer server, String objectName) throws AuthenticationException, NaException
  {
    NaElement request = new NaElement("perf-object-instance-list-info");
    request.childAddString("objectname", objectName);
    
    NaElement response = server.getResult(request);
    if (!response.resultsStatus())
    {
      return new TreeSet();
    }
    
    NaElement instancesElem = response.childGet("instances");
    return Zephyr.getSortedNames(instancesElem);
  }

    
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[ ");
    sb.append("name=" + _name);
    sb.append(",");
    sb.append("value=" + _value);
    sb.append(",");
    sb.append("timestamp=" + _timestamp);
    sb.append(" ]");
    return sb.toString();
  }
  
  public static void main(String[] args)
  {
    String instanceName = null;
    String counterName = null;

    // Flags are searched across every argument, but args[0] to args[2] are read by position, so
    // the filer, password and object name must come first. A trailing -i or -c with no value
    // throws ArrayIndexOutOfBoundsException and prints the usage.
    int i = 0;
    try
    {
      while (i < args.length)
      {
        if (args[i].equals("-i"))
        {
          instanceName = args[++i];
          i++;
          continue;
        }
        if (args[i].equals("-c"))
        {
          counterName = args[++i];
          i++;
          continue;
        }
        i++;
      }


      Filer filer = new Filer(args[0], new Credentials(args[1]));

      TreeSet names;

      // get the list of instances.
      // if instanceName is specified, just output that one
      if (instanceName == null)
      {
        names = Instance.getInstanceNames(filer, args[2]);
      }
      else
      {
        names = new TreeSet();
        names.add(instanceName);
      }

      // loop over the instances, populate, and print
      Iterator nameIter = names.iterator();
      while (nameIter.hasNext())
      {
        String insName = (String) nameIter.next();
        System.out.println(insName);
        
        // counterName may be null, which requests every counter of the instance.
        Hashtable instances = Instance.getInstances(filer, args[2], insName, counterName);
        Enumeration elements = instances.elements();
        while (elements.hasMoreElements())
        {
          Instance ins = (Instance) elements.nextElement();
          System.out.println("    " + ins.getName() + "=" + ins.getValue());
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      System.out.println("usage: Instance {filer} {passwd} {objectname} [-i {instancename}] [-c {countername}]");
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }
}
