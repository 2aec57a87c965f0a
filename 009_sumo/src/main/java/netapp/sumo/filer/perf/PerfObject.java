/*
 * Lists the performance objects a server reports and, for one object, fetches its counters and
 * instances. A PerfObject holds only a name, and every lookup sends that name with the caller's
 * ZephyrServer to the Counter or Instance helpers, so no server state is kept between calls.
 * getObjectNames supplies the names that objects are built from. main walks those names in sorted
 * order and, per name, optionally prints counters and then instances.
 */
package netapp.sumo.filer.perf;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.AuthenticationException;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.Zephyr;
import netapp.sumo.zephyr.ZephyrServer;

/**
 * PerfObject models an appliance-specific subsystem.
 * PerfObject extends NamedComparator so that it can be
 * sorted by name using a TreeSet.
 *
 */
public class PerfObject extends NamedComparator {
    // Object constants
    public static final String OBJECT_CIFS = "CIFS";
    public static final String OBJECT_CPU = "CPU";
    public static final String OBJECT_DISK = "DISK";
    public static final String OBJECT_FCP = "FCP";
    public static final String OBJECT_IFNET = "IFNET";
    public static final String OBJECT_ISCSI = "ISCSI";
    public static final String OBJECT_LUNS = "LUNS";
    public static final String OBJECT_NFS = "NFS";
    public static final String OBJECT_NVRAM = "NVRAM";
    public static final String OBJECT_PERF = "PERF";
    public static final String OBJECT_RA = "RA";
    public static final String OBJECT_RAID = "RAID";
    public static final String OBJECT_RAID_STRIPE_HIST = "RAID_STRIPE_HISTO";
    public static final String OBJECT_SYSTEM = "SYSTEM";
    public static final String OBJECT_TARGET_HBA = "TARGET_HBA";
    public static final String OBJECT_VOLUME = "VOLUME";
    public static final String OBJECT_WAFL = "WAFL";

    /**
     * Package-private; in this code instances are created only in main, from names returned by
     * getObjectNames.
     */
    PerfObject(String name) {
        super(name);
    }

    /**
     * Returns a TreeSet of perf Counters for the PerfObject
     */
    public TreeSet getCounters(ZephyrServer server) 
        throws AuthenticationException, NaException {
        // Delegates to Counter with this object's name, so each call is a fresh server lookup.
        return Counter.getCounters(server, getName());
    
    }

    /**
     * Returns a TreeSet of instance names for the PerfObject
     */
    public TreeSet getInstanceNames(ZephyrServer server)
        throws AuthenticationException, NaException {
        return Instance.getInstanceNames(server, getName());
    }

    /**
     * Returns a Hashtable of Instances for this PerfObject
     */
    public Hashtable getInstances(
        ZephyrServer server,
        String instanceName)
        throws AuthenticationException, NaException {
        // Passes this object's name with the chosen instance name; main reads the result as keys
        // mapped to Instance objects.
        return Instance.getInstances(server, 
                                     getName(), 
                                     instanceName);
    }

    /**
     * Same as the lookup above, but also selects the instance by its uuid.
     */
    public Hashtable getInstances(
        ZephyrServer server,
        String instanceName,
        String uuid)
        throws AuthenticationException, NaException {
        // Passes null in the fourth position, so this overload differs from the two-argument one
        // only by also supplying the uuid.
        return Instance.getInstances(server,
                                     getName(), 
                                     instanceName, 
                                     null,
                                     uuid);
    }
    
    /**
     * Returns a sorted TreeSet of PerfObject names for the filer
     */
    public static TreeSet getObjectNames(ZephyrServer server) 
        throws AuthenticationException, NaException {
        NaElement request = new NaElement("perf-object-list-info");
        NaElement results = server.getResult(request);
        // A failed status yields an empty set rather than an exception, so main just prints
        // nothing for a server that rejects the request.
        if (! results.resultsStatus()) return new TreeSet();
        // Names are taken from the children of the objects element and come back already sorted.
        return Zephyr.getSortedNames(results.childGet("objects"));
    }

    public static void main(String[] argv) {
        boolean doInst = false;
        boolean doCtrs = false;

        // check if instances and/or counters are requested
        for (int i=2 ; i < argv.length; i++) {
            if (argv[i].equals("-i")) doInst = true;
            if (argv[i].equals("-c")) doCtrs = true;
        }
        
        try {
            // With fewer than two arguments, reading argv[0] or argv[1] throws
            // ArrayIndexOutOfBoundsException, which the first catch turns into the usage line.
            Filer filer = new Filer(argv[0], new Credentials(argv[1]));
            for (Object o : getObjectNames(filer)){
                String name = (String) o;
                PerfObject po = new PerfObject(name);
                System.out.println(name);
                
                if (doCtrs) {
                    for (Object c : po.getCounters(filer)){
                        Counter ctr = (Counter) c;
                        System.out.println("    Counter: " + ctr.getName() + " (" +
                                       ctr.getDescription() + ")");
                    }
                }
                
                if (doInst) {
                    for (Object n : po.getInstanceNames(filer)){
                        String instName = (String) n;
                        System.out.println("    Instance Name: " + instName);
                        // Instances are fetched once per instance name, so each name costs one
                        // more request, and the Hashtable enumeration below prints them in no
                        // fixed order.
                        Hashtable instances = po.getInstances(filer, instName);
                        Enumeration keys = instances.keys();
                        while (keys.hasMoreElements()) {
                            String key = (String) keys.nextElement();
                            Instance i = (Instance) instances.get(key);
                            System.out.println("    " + i);
                        }
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("usage: PerfObject {filer} {password} [-i] [-c]");
        }
        catch (Exception ex) {
            // Any other failure, such as an authentication or server error, prints the exception
            // and stack trace and ends the whole run, because the object loop sits inside this
            // single try.
            System.out.println(ex);
            ex.printStackTrace();
        }
    }
}
