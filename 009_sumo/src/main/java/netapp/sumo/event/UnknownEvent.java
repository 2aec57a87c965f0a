/*
 * Error-priority user log event for failures with no more specific type; the Throwable form runs
 * the default constructor, then stores the stack trace.
 */
package netapp.sumo.event;

public class UnknownEvent extends UserLogEvent
{
  public UnknownEvent()
  {
    super(PRI_ERROR, "Unknown error");
  }

  public UnknownEvent(Throwable t)
  {
    this();
    setStackTrace(t);
  }

  public String getDescription()
  {
    return("An error of unknown origin occurred.  Please report the detalis of this error to Network Appliance Customer Support.\n");
  }
}
