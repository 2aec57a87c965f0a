/*
 * Maps performance counters, keyed as "object:counter", to short unit codes, and turns those codes
 * into readable unit text for callers in this package. A single private table is filled when the
 * class loads, and every lookup goes through getUnit, which joins the two names, looks the key up
 * and passes the raw code to getUserFriendlyString. Unknown keys and unknown codes are both logged
 * through flagUnknown and yield an empty string rather than an exception. The main entry point
 * asks a DFM server for every object and counter on a filer and prints only the pairs the table
 * lacks, optionally as put() lines in the same form as the constructor's.
 */
package netapp.sumo.dfm.perf;

import java.util.Hashtable;
import java.util.Iterator;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.Credentials;

/**
 * Only the static instance below is ever built, because the constructor is private.
 */
class UnitMap extends Hashtable {
    /**
     * Each key is the object name, a colon, then the counter name. Each value is a raw code that
     * getUserFriendlyString must recognise, or the lookup logs it as unknown.
     */
    private UnitMap() {
	put("cifs:cifs_latency","millisec");           
	put("cifs:cifs_latency_base","none");      
	put("cifs:cifs_op_count","none");          
	put("cifs:cifs_op_pct","percent");            
	put("cifs:cifs_ops","per_sec");               
	put("disk:base_for_disk_busy","none");   
	put("disk:cp_read_blocks","per_sec");    
	put("disk:cp_read_chain","none");        
	put("disk:cp_read_latency","microsec");      
	put("disk:cp_reads","per_sec");               
	put("disk:disk_busy","percent");              
	put("disk:guaranteed_reads","per_sec");     
	put("disk:guaranteed_writes","per_sec");    
	put("disk:guarenteed_read_blocks","per_sec");
	put("disk:guarenteed_read_chain","none");    
	put("disk:guarenteed_read_latency","microsec");
	put("disk:guarenteed_write_blocks","per_sec");
	put("disk:guarenteed_write_chain","none");   
	put("disk:guarenteed_write_latency","microsec");
	put("disk:total_transfers","per_sec");        
	put("disk:user_read_blocks","per_sec");     
	put("disk:user_read_chain","none");          
	put("disk:user_read_latency","microsec");    
	put("disk:user_reads","per_sec");             
	put("disk:user_write_blocks","per_sec");    
	put("disk:user_write_chain","none");         
	put("disk:user_write_latency","microsec");   
	put("disk:user_writes","per_sec");            
	put("fcp:fcp_ops","per_sec");                 
	put("fcp:fcp_read_data","b_per_sec");      
	put("fcp:fcp_read_latency","millisec");     
	put("fcp:fcp_read_ops","per_sec");           
	put("fcp:fcp_write_data","b_per_sec");     
	put("fcp:fcp_write_latency","millisec");    
	put("fcp:fcp_write_ops","per_sec");          
	put("ifnet:collisions","per_sec");            
	put("ifnet:recv_data","b_per_sec");        
	put("ifnet:recv_drop_packets","per_sec");    
	put("ifnet:recv_errors","per_sec");          
	put("ifnet:recv_mcasts","per_sec");          
	put("ifnet:recv_packets","per_sec");         
	put("ifnet:send_data","b_per_sec");        
	put("ifnet:send_errors","per_sec");          
	put("ifnet:send_mcasts","per_sec");          
	put("ifnet:send_packets","per_sec");         
	put("iscsi:iscsi_ops","per_sec");             
	put("iscsi:iscsi_read_data","b_per_sec");  
	put("iscsi:iscsi_read_latency","millisec"); 
	put("iscsi:iscsi_read_ops","per_sec");       
	put("iscsi:iscsi_write_data","b_per_sec"); 
	put("iscsi:iscsi_write_latency","millisec");
	put("iscsi:iscsi_write_ops","per_sec");      
	put("lun:avg_latency","millisec");           
	put("lun:other_ops","per_sec");               
	put("lun:queue_full","per_sec");              
	put("lun:read_data","b_per_sec");           
	put("lun:read_ops","per_sec");                
	put("lun:total_ops","per_sec");               
	put("lun:write_data","b_per_sec");          
	put("lun:write_ops","per_sec");          
	put("nfsv3:nfsv3_op_count","none");
	put("nfsv3:nfsv3_op_latency","millisec");
	put("nfsv3:nfsv3_op_latency_base","none");
	put("nfsv3:nfsv3_op_percent","percent");
	put("nfsv3:nfsv3_ops","per_sec");
	put("nfsv3:nfsv3_read_latency","millisec");
	put("nfsv3:nfsv3_read_ops","per_sec");    
	put("nfsv3:nfsv3_read_size_histo","none");
	put("nfsv3:nfsv3_write_latency","millisec");
	put("nfsv3:nfsv3_write_ops","per_sec");   
	put("nfsv3:nfsv3_write_size_histo","none");
	put("processor:domain_busy","percent");   
	put("processor:hard_switches","per_sec");     
	put("processor:processor_busy","percent");
	put("processor:processor_elapsed_time","none");
	put("processor:sk_switches","per_sec");       
	put("system:avg_processor_busy","percent"); 
	put("system:cifs_ops","per_sec");            
	put("system:cpu_busy","percent");             
	put("system:cpu_elapsed_time","none");
	put("system:dafs_ops","per_sec");             
	put("system:disk_data_read","kb_per_sec");  
	put("system:disk_data_written","kb_per_sec");
	put("system:fcp_ops","per_sec");              
	put("system:http_ops","per_sec");             
	put("system:iscsi_ops","per_sec");            
	put("system:nc_urls","per_sec");              
	put("system:net_data_recv","kb_per_sec");  
	put("system:net_data_sent","kb_per_sec");  
	put("system:nfs_ops","per_sec");           
	put("system:num_processors","none");       
	put("system:streaming_pkts","per_sec");    
	put("system:total_processor_busy","percent");
	put("target:other_ops","per_sec");            
	put("target:queue_full","per_sec");           
	put("target:read_data","b_per_sec");       
	put("target:read_ops","per_sec");             
	put("target:write_data","b_per_sec");      
	put("target:write_ops","per_sec");            
	put("volume:avg_latency","millisec");        
	put("volume:cifs_other_latency","millisec"); 
	put("volume:cifs_other_ops","per_sec");      
	put("volume:cifs_read_data","b_per_sec");   
	put("volume:cifs_read_latency","millisec");  
	put("volume:cifs_read_ops","per_sec");       
	put("volume:cifs_write_data","b_per_sec");  
	put("volume:cifs_write_latency","millisec"); 
	put("volume:cifs_write_ops","per_sec");      
	put("volume:internal_msgs","per_sec");        
	put("volume:nfs_other_latency","millisec");  
	put("volume:nfs_other_ops","per_sec");       
	put("volume:nfs_read_data","b_per_sec");    
	put("volume:nfs_read_latency","millisec");   
	put("volume:nfs_read_ops","per_sec");        
	put("volume:nfs_write_data","b_per_sec");   
	put("volume:nfs_write_latency","millisec");  
	put("volume:nfs_write_ops","per_sec");       
	put("volume:other_latency","millisec");      
	put("volume:other_ops","per_sec");            
	put("volume:read_blocks","per_sec");          
	put("volume:read_data","b_per_sec");        
	put("volume:read_latency","millisec");       
	put("volume:read_ops","per_sec");            
	put("volume:san_other_latency","millisec");  
	put("volume:san_other_ops","per_sec");       
	put("volume:san_read_data","b_per_sec");    
	put("volume:san_read_latency","millisec");   
	put("volume:san_read_ops","per_sec");        
	put("volume:san_write_data","b_per_sec");   
	put("volume:san_write_latency","millisec");  
	put("volume:san_write_ops","per_sec");       
	put("volume:total_ops","per_sec");            
	put("volume:write_blocks","per_sec");         
	put("volume:write_data","b_per_sec");       
	put("volume:write_latency","millisec");      
	put("volume:write_ops","per_sec");           
	put("lun:partner_data","b_per_sec");
	put("lun:partner_ops","per_sec");
	put("partner:partner_ops","per_sec");
	put("partner:partner_read_data","b_per_sec");
	put("partner:partner_write_data","b_per_sec");
	put("system:partner_ops","per_sec");
	put("volume:wv_fsid","none");
	put("volume:wv_fsinfo_blks_blks_rsrv_holes","none");
	put("volume:wv_fsinfo_blks_blks_rsrv_holes_cifs","none");
	put("volume:wv_fsinfo_blks_blks_rsrv_overwrite","none");
	put("volume:wv_fsinfo_blks_overwrite_slider_pct","percent");
	put("volume:wv_fsinfo_blks_reserve","none");
	put("volume:wv_fsinfo_blks_rsrv_absents","none");
	put("volume:wv_fsinfo_blks_snap_reserve_pct","percent");
	put("volume:wv_fsinfo_blks_total","none");
	put("volume:wv_fsinfo_blks_used","none");
	put("volume:wv_fsinfo_blks_used_by_plane0","none");
	put("volume:wv_fsinfo_fs_version","none");
	put("volume:wv_fsinfo_inos_reserve","none");
	put("volume:wv_fsinfo_inos_total","none");
	put("volume:wv_fsinfo_inos_used","none");
	put("volume:wv_volinfo_fs_flags","none");
	put("volume:wv_volinfo_fs_options","none");
	put("volume:wvbd_active_frees","none");
	put("volume:wvbd_active_frees_y","none");
	put("volume:wvbd_owner_changed_y","none");
	put("volume:wvbd_whole_frees","none");
	put("volume:wvbd_whole_frees_o","none");
	put("volume:wvblk_delalloc","none");
	put("volume:wvblk_past_eof","none");
	put("volume:wvblk_rsrv_absents","none");
	put("volume:wvblk_rsrv_delalloc","none");
	put("volume:wvblk_rsrv_holes","none");
	put("volume:wvblk_rsrv_holes_cifs","none");
	put("volume:wvblk_rsrv_overwrite","none");
	put("volume:wvblk_saved_fsinfo_inos_reserve","none");
	put("volume:wvblk_saved_fsinfo_inos_total","none");
	put("volume:wvblk_saved_fsinfo_inos_used","none");
	put("volume:wvblk_snap_reserve","none");
    }
    /**
     * Built once at class load. It is read only through getUnitRaw, and nothing after construction
     * adds to it.
     */
    private static UnitMap _unitHash = new UnitMap();
    /**
     * Reports a problem through the Sumo exception log instead of throwing, so the lookups above
     * can still return an empty string to their caller.
     */
    static void flagUnknown(String value) {
        Sumo.logException(new IllegalArgumentException(value));	
    }
    /**
     * A null code gives an empty string without logging. Any code not in this chain is logged and
     * also gives an empty string.
     */
    static String getUserFriendlyString(String unitRaw) {
        if(unitRaw == null) return "";
    	if("b_per_sec".equals(unitRaw))
	    return "bytes per second";
    	if("kb_per_sec".equals(unitRaw))
	    return "kilobytes per second";
    	if("microsec".equals(unitRaw))
	    return "microseconds";
    	if("millisec".equals(unitRaw))
	    return "milliseconds";
    	// "none" marks counters without a unit, such as counts and histograms, so the empty string
    	// is the intended result here and nothing is logged.
    	if("none".equals(unitRaw))
	    return "";
    	if("per_sec".equals(unitRaw))
	    return "per second";
    	if("percent".equals(unitRaw))
	    return "percent";
	// Reached only for a code missing from every branch above, for example a value added to the
	// table without a matching branch.
	flagUnknown("performance units: " + unitRaw);
	return "";
    }
    /**
     * Convenience overload that pulls the two names from the objects and delegates to the string
     * version.
     */
    static String getUnit(PerfObject object, Counter counter) {
	return getUnit(object.getName(),counter.getName());
    }
    private static String getUnitRaw(String objectName, String counterName) {
        // For example, ("volume", "read_latency") builds the key "volume:read_latency", which
        // returns "millisec". A missing key returns null, which getUnit and printCounters treat as
        // undefined.
        final String key = objectName + ":" + counterName;
        return (String) _unitHash.get(key);
    }
    /**
     * Returns the units for a counter based on the object and counter names.
     * If the object or counter name is null, or the data was not found
     * in the database then an empty string is returned.
     */
    static String getUnit(String objectName, String counterName) {
	// Checked first so the key is never built from a null name, which would otherwise produce a
	// key such as "null:x".
	if(objectName == null || counterName == null) return "";
        String unitRaw = getUnitRaw(objectName,counterName);
        // Worked case: ("cifs", "cifs_ops") maps to "per_sec", which becomes "per second". An
        // unknown pair such as ("disk", "foo") is logged with both names and falls through to the
        // empty return.
        if(unitRaw != null)
            return getUserFriendlyString(unitRaw);
        else
            flagUnknown("the (object:counter) combination is unknown: (" + objectName + ":" + counterName + ")");
        return "";
    }
    /**
     * Prints the object/counter/unit tuple either as a Java put() statement
     * or as a plain colon-separated line.
     */
    static void printTuple(PerfObject object, Counter counter, boolean useCode) {
	// The code form prints a tab-indented put("object:counter","unit"); line, the same shape as
	// the constructor entries, so missing pairs can be added to the table from this output.
	if(useCode) {
	    System.out.print("\t\t");
	    System.out.print("put(\"");
	    System.out.print(object.getName());
	    System.out.print(":");
	    System.out.print(counter.getName());
	    System.out.print("\",\"");
	    System.out.print(counter.getUnit());
	    System.out.print("\");");
	    System.out.println();
	} else {
	    // The plain form prints object:counter:unit on one line, for example
	    // volume:read_ops:<unit>, where the last part is whatever Counter.getUnit returns.
	    System.out.print(object.getName());
	    System.out.print(":");
	    System.out.print(counter.getName());
	    System.out.print(":");
	    System.out.print(counter.getUnit());
	    System.out.println();
	}
    }
    /**
     * Issues one object-list request, then one counter-list request per object, so the number of
     * server calls grows with the number of objects. Any NaException from the server stops the
     * whole listing.
     */
    static void printCounters(
	DFM dfm, Filer filer, boolean useCode, boolean useInstances
    ) throws NaException {
	Iterator perfObjectsIter = PerfObject.getObjects(dfm,filer).iterator();
	while(perfObjectsIter.hasNext()) {
	    PerfObject object = (PerfObject) perfObjectsIter.next();
	    Iterator counterIter = Counter.getCounters(dfm,filer,object).iterator();
	    while(counterIter.hasNext()) {
		Counter counter = (Counter) counterIter.next();
		// The raw table is checked instead of calling getUnit, so defined pairs are skipped
		// silently and undefined ones are not logged as unknown.
		final boolean isDefined = 
		    getUnitRaw(object.getName(),counter.getName()) != null;
		// Only counters missing from the table are printed, which makes the output a list of gaps
		// in the map.
		if(isDefined) continue;
		printTuple(object,counter,useCode);
	    }
	}
    }
    /**
     * Returns the string representation of s1 or s2. If s1 and s2 are the 
     * same then it returns that string. If s1 and s2 mismatch then it returns
     * an empty string ("").
     */
    static String compare(String s1, String s2) {
	// A null on either side counts as a mismatch. For example, compare("per_sec","per_sec")
	// returns "per_sec", while compare("per_sec","percent") and compare(null,"x") both return "".
	if(s1 == null || s2 == null) return "";
	if(s1.equals(s2)) return s1;
	return "";
    }
    public static void main(String[] args) {
	boolean useCode = false;
	boolean useInstances = false;
	// Flags are matched anywhere in the argument list, while the first four arguments are always
	// read as server, user, password and filer.
	for(int i = 0; i < args.length; i++) {
	    if(args[i].equals("-i")) useInstances = true;
	    if(args[i].equals("-j")) useCode = true;	    
	}
	try {
	    // The DFM connection is switched to HTTP transport before any request is sent, and the
	    // filer is identified only by its name in args[3].
	    DFM dfm = new DFM(args[0], new Credentials(args[1], args[2]));
	    dfm.setTransportHTTP();
	    Filer filer = new Filer(args[3]);
	    printCounters(dfm,filer,useCode,useInstances);
	} catch(ArrayIndexOutOfBoundsException e) {
	    System.out.println("usage: Units {dfmserver} {user} {password} {filer}");
	} catch(Exception e) {
	    System.out.println(e);
	    e.printStackTrace();
	}
    }
}
