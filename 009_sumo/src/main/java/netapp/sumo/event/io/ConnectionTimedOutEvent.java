/*
 * Error-priority user log event for a client connect attempt that timed out; it stores the
 * exception's stack trace and overrides the description and corrective action with fixed text
 * listing likely causes.
 */
package netapp.sumo.event.io;

import netapp.sumo.event.UserLogEvent;

public class ConnectionTimedOutEvent extends UserLogEvent
{
  public ConnectionTimedOutEvent(Exception ioe)
  {
    super(PRI_ERROR, "Connection with server timed out", ioe);
  }

  public String getDescription()
  {
    return("An attempt by the client to connect to the server timed out.  This typically means one of \n1) The server machine is down (or rebooting)\n2) The server name/IP address does not map to a live host\n3) The server is too busy to service requests\n");
  }

  public String getCorrectiveAction()
  {
    return("Make sure that the name/IP address specified for the server is correct, and that the server is available for requests.");
  } 
}
