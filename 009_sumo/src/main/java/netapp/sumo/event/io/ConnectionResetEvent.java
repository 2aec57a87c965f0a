/*
 * Error-priority user log event for a server closing a connection mid-request; it stores the
 * exception's stack trace and supplies fixed explanation text.
 */
package netapp.sumo.event.io;

import netapp.sumo.event.UserLogEvent;

public class ConnectionResetEvent extends UserLogEvent
{
  public ConnectionResetEvent(Exception ioe)
  {
    super(PRI_ERROR, "Connection with server reset", ioe);
  }


  public String getDescription()
  {
    return("A connection from the client to the server reset.  This means the server closed the connection during the request.\n");
  }

  public String getCorrectiveAction()
  {
    return("Make sure that the server is up and running.");
  }
}
