package netapp.sumo.filer;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.manage.NaServer;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.filer.perf.InstanceMonitor;
import netapp.sumo.security.AuthenticationException;
import netapp.sumo.security.Credentials;

/**
The interface to a filer, supporting Zephyr XML API
*/
public class Filer extends Appliance 
{
  /** the standard unencrypted HTTP port */
  public final static int DEFAULT_HTTP_PORT  = 80;

  /** the standard encrypted HTTP port */
  public final static int DEFAULT_HTTPS_PORT = 443;

  /**
     Constructs a filer.  The transport type defaults to HTTP at port 80 (Filer.DEFAULT_HTTP_PORT)
     @param hostname the hostname
  */
  public Filer(String hostname)
  {
    // Every constructor must call setDefaultZephyr, so a new filer always starts as server type 1
    // over HTTP on port 80.
    super(hostname);
    setDefaultZephyr();
  }

  /**
     Constructs a filer.  The transport type defaults to HTTP at port 80 (Filer.DEFAULT_HTTP_PORT)
     @param hostname the hostname
     @param credentials the security credentials
  */
  public Filer(String hostname, Credentials credentials)
  {
    super(hostname, credentials);
    setDefaultZephyr();
  }

  /**
   * Sets the transport last, so the default port of 80 takes effect.
   */
  void setDefaultZephyr()
  {
    // server type 1
    setServerType(NaServer.SERVER_TYPE_FILER);
    // Picking a transport also resets the port, so a custom port must be set after this call.
    setTransportHTTP();
  }

  /**
     Set the transport to HTTP
  */
  public void setTransportHTTP()
  {
    // transport type 1 is HTTP
    setTransportType(NaServer.TRANSPORT_TYPE_HTTP);
    // The system property filer.http.port, if set, replaces the standard port
    setPort(Integer.getInteger("filer.http.port", Filer.DEFAULT_HTTP_PORT));
  }

  /**
     Set the transport to HTTPS
  */
  public void setTransportHTTPS()
  {
    // transport type 2 is HTTPS
    setTransportType(NaServer.TRANSPORT_TYPE_HTTPS);
    setPort(Filer.DEFAULT_HTTPS_PORT);
  }

  /**
   * Makes a system-get-info request and throws away the result; it serves only as a reachability
   * and authentication check.
   */
  public void refresh() throws AuthenticationException, NaException
  {
    getResult(new NaElement("system-get-info"));
  }

  
  public static void main(String[] args)
  {
    try
    {
      Filer filer = new Filer(args[0], new Credentials(args[1]));
      // The monitor starts its own thread in its constructor, so main returns while the polling
      // keeps going.
      new InstanceMonitor(filer, "NFS", "NFS", "nfs_v3_total");
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      System.out.println("usage: Filer {filer} {passwd}");
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }
}
