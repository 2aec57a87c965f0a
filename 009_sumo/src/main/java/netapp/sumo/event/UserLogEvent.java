package netapp.sumo.event;

/** Extend this class to create events destined for the user logs */
public class UserLogEvent extends LogEvent
{

  /**
   * Returned by the description and corrective-action methods when a subclass does not override
   * them.
   */
  public final static String NOT_SPECIFIED = "(None specified)";

  String _details = null;

  protected UserLogEvent()
  {
    super();
  }

  protected UserLogEvent(int priority, String spec)
  {
    super(priority, spec);
  }

  protected UserLogEvent(int priority, String spec, Throwable throwable)
  {
    super(priority, spec);
    setStackTrace(throwable);
  }

  /** A description of what occurred.  The default is (None specified), but <b>all</b> bona-fide errors should override this method and provide a detailed description of the circumstances under which the event arose.  
      @return the description
  */
  public String getDescription()
  {
    return(NOT_SPECIFIED);
  }

  /** A description of what should be done about this error.  The default is (None specified), but <b>all</b> bona-fide errors should override this method and provide a detailed description of a recommended course of action.  
      @return the description
  */
  public String getCorrectiveAction()
  {
    return(NOT_SPECIFIED);
  }
  

  public void setDetails(String details)
  {
    _details = details;
  }
  
  /**
   * Details go first, then a blank line, then the stack trace text; when no details were set only
   * the stack trace text is returned.
   */
  public String getDetails()
  {
    StringBuffer sb = new StringBuffer();

    // Without details the separating blank line is left out as well.
    if (_details != null)
    {
      sb.append(_details);
      sb.append("\n");
      sb.append("\n");
    }

    sb.append(getStackTraceString());
    return(sb.toString());
  }
}
