/*
 * Gives an Event a severity from PRI_DEBUG (1) to PRI_EMERGENCY (8), where a higher number is more
 * severe, and lets events be ordered by that severity. Constructors validate the level. The
 * isAsSevere overloads all reduce to one >= test, and compareAbsolute uses that test when
 * setSortMethod has chosen SORT_METHOD_PRIORITY, deferring to Event otherwise.
 */
package netapp.sumo.event;

public abstract class PriorityEvent extends Event
{
  public final static int PRI_EMERGENCY = 8; // like syslog.  sysadmin needs to wake up immediately.
  public final static int PRI_ALERT     = 7; // like syslog.  sysadmin needs to hit the floor running.
  public final static int PRI_CRITICAL  = 6;	// unlike syslog.  sigificantly affects operation.
  public final static int PRI_ERROR     = 5; // like syslog.  sysadmin needs to look into this soon-ish.
  public final static int PRI_WARNING   = 4; // like syslog.  something sysadmin needs to know about.
  public final static int PRI_NOTICE    = 3; // like syslog.
  public final static int PRI_INFO      = 2; // like syslog.
  public final static int PRI_DEBUG     = 1; // like syslog.

  // sort methods

  public final static int SORT_METHOD_PRIORITY   = 100;

  /**
   * Accepts only 1 through 8; for example 0 or 9 throws IllegalArgumentException, so no
   * constructed event holds a level outside the named range.
   */
  private static void checkPriority(int priority)
  {
    if (priority > PRI_EMERGENCY || priority < PRI_DEBUG)
    {
      throw new IllegalArgumentException("unknown priority: " + priority);
    }
  }

  int _priority;
  int _sortMethod = SORT_METHOD_TIME;

  public PriorityEvent(int priority)
  {
    super();
    checkPriority(priority);
    _priority = priority;
  }

  public PriorityEvent()
  {
    this(PRI_DEBUG);
  }

  public int getPriority()
  {
    return _priority;
  }

  /**
   * Levels 1 to 5 map to lower-case names and 6 to 8 to upper-case names; any other int, which
   * this static form can be handed directly, yields "???".
   */
  public static String getPriorityString(int priority)
  {
    switch(priority)
    {
      case PRI_DEBUG:
      return "debug";

      case PRI_INFO:
      return "info";

      case PRI_NOTICE:
      return "notice";

      case PRI_WARNING:
      return "warning";

      case PRI_ERROR:
      return "error";

      case PRI_CRITICAL:
      return "CRITICAL";

      case PRI_ALERT:
      return "ALERT";

      case PRI_EMERGENCY:
      return "EMERGENCY";

    }

    return "???";
  }

  public String getPriorityString()
  {
    return getPriorityString(_priority);
  }

  /**
   * Ties count as severe, so isAsSevere(5, 5) is true; telling equal from greater needs two calls
   * in opposite directions.
   */
  public static boolean isAsSevere(int priority1, int priority2)
  {
    return (priority1 >= priority2);
  }

  public static boolean isAsSevere(PriorityEvent pe1, PriorityEvent pe2)
  {
    return isAsSevere(pe1._priority, pe2._priority);
  }

  public boolean isAsSevere(int otherPriority)
  {
    return isAsSevere(_priority, otherPriority);
  }

  public boolean isAsSevere(PriorityEvent other)
  {
    return isAsSevere(_priority, other._priority);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getDate());
    sb.append(" [");
    sb.append(getID());
    sb.append(":");
    sb.append(getPriorityString());
    sb.append("]");
    return sb.toString();
  }

  /**
   * Only SORT_METHOD_PRIORITY is recorded in this class; every other value goes to Event's
   * setSortMethod.
   */
  public void setSortMethod(int sortMethod)
  {
    switch(sortMethod)
    {
      case SORT_METHOD_PRIORITY:
      _sortMethod = sortMethod;
      break;

      default:
      super.setSortMethod(sortMethod);
    }
  }

  /**
   * Both arguments must be PriorityEvents or the casts throw ClassCastException. Under priority
   * sorting, levels 6 and 4 give (true, false) and return 1, while 4 and 6 give (false, true) and
   * return -1.
   */
  protected int compareAbsolute(Event e1, Event e2)
  {
    PriorityEvent pe1 = (PriorityEvent) e1;
    PriorityEvent pe2 = (PriorityEvent) e2;

    switch(_sortMethod)
    {
      case SORT_METHOD_PRIORITY:
      boolean first_as_severe_as_second = pe1.isAsSevere(pe2);
      boolean second_as_severe_as_first = pe2.isAsSevere(pe1);

      if (first_as_severe_as_second && !second_as_severe_as_first) return  1; // e1 > e2
      if (!first_as_severe_as_second && second_as_severe_as_first) return -1; // e1 < e2

      // Equal levels make both tests true, so the order falls back to the difference of the two
      // hash codes.
      return pe1.hashCode() - pe2.hashCode();

      default:
      return super.compareAbsolute(e1, e2);
    }
  }
  

}
