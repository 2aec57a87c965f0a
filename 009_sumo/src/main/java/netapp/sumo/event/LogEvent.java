package netapp.sumo.event;

import netapp.sumo.Sumo;

//--------------------------------------------------------------------------
/**
 * This class represents a log event.
 */
public class LogEvent extends PriorityEvent
{
    /** the comparator criteria for sorting by message */
    public final static int SORT_METHOD_MESSAGE = 200;
      
    private String _message;

    /** Protected constructor. For derived use only */
    protected LogEvent()
        { ; }

    /** 
     * @param priority  The priority of this event
     * @param message   The summary message for this event
     */
    public LogEvent(int priority, String message)
    {
        // Priority is set by the superclass; the message-only constructor leaves priority to the
        // no-argument superclass constructor.
        super(priority);
        _message = message;
    }
    /** 
     * @param message   The summary message for this event
     */
    public LogEvent(String message)
        { _message = message; }
    /** 
     * Return the event id 
     * @return      the event id
     */
    public String getID()
        { return Sumo.getShortProductName(); }
    /** 
     * Return the message associated with this log event
     * @return      the message
     */
    public String getMessage()
        { return _message; }

    /**
     *  Return a string representation of this LogEvent
     *  @return      a string rerpesentation of the event
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(getDate());
        buf.append(" [");
        // Format is date [id:priority]: message.
        buf.append(getID());
        buf.append(":");
        buf.append(getPriorityString());
        buf.append("]: ");
        buf.append(getMessage());
        return buf.toString();
    }

    /**
     * Set the comparator based on the given column index. 
     * @param index  the index of the column representing the desired comparator
     */
    public void setSortMethod(int index)
    {
        // Message sorting is handled here. Every other index goes to the superclass, which decides
        // whether it is valid.
        switch (index)
        {
            // message
            case SORT_METHOD_MESSAGE:
                _sortMethod = index;
                break;
            default:
                super.setSortMethod(index);
                break;
        }
    }
    /** Used by compare to help with different sort methods. */
    protected int compareAbsolute(Event e1, Event e2)
    {
        // Both events must be LogEvents, or the casts throw ClassCastException.
        LogEvent n1 = (LogEvent)e1;
        LogEvent n2 = (LogEvent)e2;
        String str1, str2;
        switch (_sortMethod)
        {
            // message
            case SORT_METHOD_MESSAGE:
            {
                str1 = n1.getMessage();
                str2 = n2.getMessage();
                int result = str1.compareTo(str2);
                if (result != 0)
                    return result;
                // Equal messages fall back to hashCode so a TreeSet keeps distinct events that
                // share the same text.
                return e1.hashCode() - e2.hashCode();
            }
            default:
                return super.compareAbsolute(e1, e2);
        }
    }
}
