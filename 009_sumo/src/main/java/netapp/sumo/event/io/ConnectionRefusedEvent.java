/*
 * Error-priority user log event for a server refusing a client's connection; it keeps the caught
 * exception's stack trace and supplies fixed cause and remedy text in place of "(None specified)".
 */
package netapp.sumo.event.io;

import netapp.sumo.event.UserLogEvent;

public class ConnectionRefusedEvent extends UserLogEvent
{
  public ConnectionRefusedEvent(Exception ioe)
  {
    super(PRI_ERROR, "Connection refused by server", ioe);
  }

  public String getDescription()
  {
    return("The server refused a connection request from the client. This typically means that the server did not have a TCP listener on the port requested by the client.");
  }

  public String getCorrectiveAction()
  {
    return("Restart the server process on the server host, or change the client configuration so that it makes requests on the correct port number.");
  }
}
