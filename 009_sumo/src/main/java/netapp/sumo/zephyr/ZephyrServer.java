/*
 * Wraps an NaServer connection named after the host and forwards transport, port, server type and
 * credential settings to it. Requests go through getResult, which times each call and can log the
 * request, the reply and the elapsed time. Only the name constructor creates the NaServer, so a
 * subclass using the protected no-argument constructor must set _naServer before calling any other
 * method here.
 */
package netapp.sumo.zephyr;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.manage.NaServer;
import netapp.sumo.Sumo;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.security.Credentials;

public class ZephyrServer extends NamedComparator{

  protected ZephyrServer(){
    super();
  }

  public ZephyrServer(String name){
    super(name);
    _naServer = new NaServer(name, 1, 0);
  }

  public ZephyrServer(String name, Credentials cred){
    // Runs the name constructor first so _naServer exists before setCredentials passes the user
    // name and password to it.
    this(name);
    setCredentials(cred);
  }

  NaServer _naServer;

  public void setServerType(int server_type){
    _naServer.setServerType(server_type);
  }

  public void setTransportType(int type){
    _naServer.setTransportType(type);
  }

  /**
   * Accepts HTTP or HTTPS in any letter case; any other string, including null, throws
   * IllegalArgumentException and leaves the transport unchanged.
   */
  public void setTransportType(String type){
    if("HTTP".equalsIgnoreCase(type)){
      _naServer.setTransportType(NaServer.TRANSPORT_TYPE_HTTP);
    }else if("HTTPS".equalsIgnoreCase(type)){
      _naServer.setTransportType(NaServer.TRANSPORT_TYPE_HTTPS);
    }else{
      throw new IllegalArgumentException("unsupported transport type: " + type);
    }
  }

  public int getTransportType(){
    return _naServer.getTransportType();
  }

  public String getTransportTypeString(){
    int t = _naServer.getTransportType();
    switch(t){
    case NaServer.TRANSPORT_TYPE_HTTP:
      return "HTTP";
    case NaServer.TRANSPORT_TYPE_HTTPS:
      return "HTTPS";
    default:
      return "???";
    }
  }
  
  public void setPort(int port){
    _naServer.setPort(port);
  }
  
  public int getPort(){
    return _naServer.getPort();
  }

  Credentials _credentials;

  public void setCredentials(Credentials cred){
    _credentials = cred;
    _naServer.setAdminUser(cred.getUsername(), cred.getPassword());
  }

  public Credentials getCredentials(){
    return _credentials;
  }

  //convenience method
  public NaElement getResult(NaElement el) throws NaException{
    if(Sumo.logXML()){
      Sumo.logDebug(el.toString());
    }
    NaElement result;
    long sys_time_a = System.currentTimeMillis();
    result = _naServer.invokeElem(el);
    long sys_time_b = System.currentTimeMillis();
    long total_time = sys_time_b - sys_time_a;
    if(Sumo.logAPITime()){
      Sumo.logInfo("API time: " + total_time + " ms");
    }
    if(Sumo.logXML()){
      Sumo.logDebug(result.toString());
    }
    // An NaException from invokeElem passes straight up and skips the timing and reply logging; a
    // reply is returned whether or not its status shows success, leaving that check to callers
    // such as ThrottledZephyrServer.
    return result;
  }
  
  
  public String toString(){
    StringBuffer buff = new StringBuffer();
    buff.append(_naServer.toString());
    return buff.toString();
  }
}
