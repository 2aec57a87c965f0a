package netapp.sumo.dfm.perf;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.dfm.DFM;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.Credentials;

/**
* An object in the Perfomance APIs on the DFM server.
*/
public class PerfObject extends NamedComparator {
    PerfObject() {
    }
    public PerfObject(String name) {
	super(name);
    }
    /**
     * This constructor sets no name from the element, so the object stays unnamed.
     */
    public PerfObject(NaElement data) {
    }
    
    /*
    * Retrieves the list of available performance objects on the given filer.
    * @param dfm the http server on which the performance data is to be
    * gathered
    * @param filer the target whose data is collected
    * @return the list of performance objects
    * @throws NaException
    */
    public static TreeSet getObjects(DFM dfm, Appliance filer) 
    throws NaException {
    	Sumo.logDebug("netapp.sumo.dfm.perf.PerfObject:getObjects() ["+filer.getName()+"]");
	// The comparator is a throwaway PerfObject built with no name; the set orders by name and
	// drops objects whose names compare equal.
	TreeSet perfObjects = new TreeSet(new PerfObject());
	NaElement apiRequest = new NaElement("perf-object-list-info");
	apiRequest.childAddString("appliance-name-or-id",filer.getName());
	NaElement apiResponse = dfm.getResult(apiRequest);
	if(!apiResponse.resultsStatus()) {
	    throw new NaException(apiResponse.resultsReason());
	}
	NaElement objects = apiResponse.childGet("objects");
	// If the reply has no "objects" element, childGet returns null and this line throws
	// NullPointerException.
	Enumeration children = objects.childrenGet().elements();
	while(children.hasMoreElements()) {
	    NaElement objectElem = (NaElement) children.nextElement();
	    String name = objectElem.childGetString("object-name");
	    perfObjects.add(new PerfObject(name));
	}
	return perfObjects;
    }
    
    /*
    * Retrieves the list of counters, belonging to this object, on the given
    * filer.
    * @see netapp.sumo.dfm.perf.Counter
    * @param dfm the http server on which the performance data is to be
    * gathered
    * @param filer the target whose data is collected
    * @return the list of counters
    * @throws NaException
    */
    public TreeSet getCounters(DFM dfm, Appliance filer) 
    throws NaException {
	return Counter.getCounters(dfm,filer,this);
    }
    
    /*
    * Retrieves the list of instances of this object on the given filer.
    * @see netapp.sumo.dfm.perf.Instance
    * @param dfm the http server on which the performance data is to be
    * gathered
    * @param filer the target whose data is collected
    * @return the list of instances
    * @throws NaException
    */
    public TreeSet getInstances(DFM dfm, Appliance filer) 
    throws NaException {
    	Sumo.logDebug("netapp.sumo.dfm.perf.PerfObject:getInstances() ["+filer.getName()+","+getName()+"]");
	// Instances are ordered by the Instance comparator, so a repeated instance name shows up once
	// in the result.
	TreeSet instances = new TreeSet(new Instance());
	NaElement apiRequest = 
	    new NaElement("perf-object-instance-list-iter-start");
	apiRequest.childAddString("appliance-name-or-id",filer.getName());
	apiRequest.childAddString("object-name",getName());
	NaElement apiResponse = dfm.getResult(apiRequest);
	if(!apiResponse.resultsStatus()) {
	    throw new NaException(apiResponse.resultsReason());
	}
	String tag = apiResponse.childGetString("tag");
	String recordCount = apiResponse.childGetString("records");
	// The iteration is ended in the finally block, even when a later step throws.
	try {
	    int records = Integer.parseInt(recordCount);
	    // With zero records iter-next is skipped, but iter-end below still runs so the server-side
	    // tag is released.
	    if(records > 0) {
		apiRequest = new NaElement("perf-object-instance-list-iter-next");
		// fetch all records in a single call
		apiRequest.childAddString("maximum",recordCount);
		apiRequest.childAddString("tag",tag);
		apiResponse = dfm.getResult(apiRequest);
		if(!apiResponse.resultsStatus()) {
		    throw new NaException(apiResponse.resultsReason());
		}
		NaElement inst = apiResponse.childGet("instances");
		Enumeration children = inst.childrenGet().elements();
		while(children.hasMoreElements()) {
		    NaElement instElem = (NaElement) children.nextElement();
		    String name = instElem.childGetString("instance-name");
		    instances.add(new Instance(name));
		}
	    }
	} finally {
	    // Every successful iter-start must be ended with its tag.
	    apiRequest = new NaElement("perf-object-instance-list-iter-end");
	    apiRequest.childAddString("tag",tag);
	    apiResponse = dfm.getResult(apiRequest);
	    if(!apiResponse.resultsStatus()) {
		throw new NaException(apiResponse.resultsReason());
	    }
	}
	return instances;
    }
    public static void main(String[] args) {
	boolean doInstances = false;
	boolean doCounters = false;
	boolean doVerbose = false;
	try {
	    // Flags are read only from the fifth argument on, after server, user, password and filer.
	    for(int i = 3; i < args.length; i++) {
		if(args[i].equals("-i")) doInstances = true;
		if(args[i].equals("-c")) doCounters = true;
		if(args[i].equals("-v")) doVerbose = true;	
	    }
	    DFM dfm = new DFM(args[0], new Credentials(args[1], args[2]));
	    dfm.setTransportHTTP();
	    Filer filer = new Filer(args[3]);
	    Iterator iterPerfObjects = PerfObject.getObjects(dfm,filer).iterator();
	    while(iterPerfObjects.hasNext()) {
		PerfObject perfObject = (PerfObject) iterPerfObjects.next();
		System.out.println(perfObject.getName());
		if(doInstances) {
		    Iterator iterInstances = 
			perfObject.getInstances(dfm,filer).iterator();
		    System.out.println("  Instances:");
		    while(iterInstances.hasNext()) {
			Instance inst = (Instance) iterInstances.next();
			System.out.println("      " + inst.getName());
		    }
		}
		if(doCounters) {
		    Iterator iterCounters = 
			Counter.getCounters(dfm,filer,perfObject).iterator();
		    System.out.println("  Counters:");
		    while(iterCounters.hasNext()) {
			Counter counter = (Counter) iterCounters.next();
												if(doVerbose) {
										    System.out.println("      " + counter.toString());
							    } else {
										    System.out.println("      "
										    + counter.getName()
										    + " ("
										    + counter.getDescription()
										    + ")"
										    + " {"
										    + counter.getUnit()
										    + "}"
										    );
							    }
		    }
	    	}
		}
    } catch(ArrayIndexOutOfBoundsException e) {
    	// Reached when fewer than four positional arguments are given.
    	System.out.println("usage: PerfObject {dfmserver} {user} {password} {filer} [-i] [-c]");
    } catch(Exception e) {
    	System.out.println(e);
    	e.printStackTrace();
    }
	}
}
