/*
 * User log event at error priority for a connect that failed because the client had no free local
 * TCP ports. The constructor hands the caught exception to UserLogEvent so its stack trace is
 * stored. The two overrides replace the base class's "(None specified)" text with a fixed
 * explanation and remedy.
 */
package netapp.sumo.event.io;

import netapp.sumo.event.UserLogEvent;

public class AddressInUseEvent extends UserLogEvent
{
  public AddressInUseEvent(Exception ioe)
  {
    // The string is the event's short spec; the full explanation comes from getDescription.
    super(PRI_ERROR, "Address already in use: connect", ioe);
  }

  public String getDescription()
  {
    return("Client ran out of TCP ports. We have seen this happen when dfm server and client are run on same Windows machine (certain versions). We have also seen this happen when client tries to open large number of real time views.\nIt may happen because of following reasons:\n Dfm client trying to open large number of connections to the server.\n TCP connections from port 5000 above error out on certain versions of Windows.\n It takes four minutes for a connection to be released in TCP/IP on certain version of Windows. ");
  }


  public String getCorrectiveAction()
  {
    return("Try to avoid running dfm server and client on the same windows machine. In case, you decide to run dfm server and client on same windows machine, try  to tweak windows registry to enable port connections above 5000 and reduce connection release period from 4 minutes. See Microsoft Knowledge Base article 196271 for more information.\nAlso, try to avoid opening large number of real time views on a Dfm client. ");
  }

}
