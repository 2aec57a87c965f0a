package netapp.sumo.event;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Date;

//--------------------------------------------------------------------------
/**
 * Simple abstract event class.
 */
public abstract class Event extends Exception implements Comparator
{
    /** the comparator criteria for sorting by time */
    public final static int SORT_METHOD_TIME    = 1;
    /** the comparator criteria for sorting by id */
    public final static int SORT_METHOD_ID      = 2;
    
    /**
     * Whole seconds since 1970, not milliseconds, so events created within the same second share a
     * timestamp and rely on the hashCode tie-break when sorted.
     */
    private long _timestamp;

    /** the current method of sorting */
    protected int _sortMethod = SORT_METHOD_TIME;
    private boolean _sortMethodReverse = false;  
    
    /**
     * Creation time is fixed here. For example, 1500 ms after the epoch is stored as 1, and
     * getDate turns it back into 1000 ms.
     */
    protected Event()
        { _timestamp = System.currentTimeMillis() / 1000; }

    /** 
     * Return the event id 
     * @return the event id
     */
    public abstract String getID();
    /** 
     * Return the event timestamp (time of creation) 
     * @return the timestamp in seconds from 1/1/70
     */
    public long getTimeStamp()
        { return _timestamp; }
    /** 
     * Return the event timestamp (time of creation) 
     * @return a Date object representing this event
     */
    public Date getDate()
        { return new Date(_timestamp * 1000); }
    /**
     *  Return a string representation of this Event
     *  @return      a string rerpesentation of the event
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(getDate());
        buf.append(" [");
        buf.append(getID());
        buf.append("]");
        return buf.toString();
    }
    
    public void setSortMethodReverse(boolean reverse)
        { _sortMethodReverse = reverse; }
    /**
     * Set the comparator based on the given column index.
     * @param index  the index of the column representing the desired comparator
     */
    public void setSortMethod(int index)
    {
        // Only time and id are accepted here. Subclasses check their own methods first and pass
        // the rest up, so an unknown value ends in this exception.
        switch (index)
        {
        case SORT_METHOD_TIME:
        case SORT_METHOD_ID:
            _sortMethod = index;
            break;
        default:
            throw new IllegalArgumentException("unknown sort method: " +
                                                index);
        }
    }
    /** 
     * Set the sort method
     * @param sortMethod the new sort method
     * @param reverse    the direction to sort in
     */
    public void setSortMethod(int sortMethod, boolean reverse)
    {
        setSortMethod(sortMethod);
        setSortMethodReverse(reverse);
    }
    /** 
     * Used by compare to help with different sort methods.
     * @param e1 the first argument to compare
     * @param e2 the second argument to compare
     * @return <div>the integer result of compare</div>.
     */
    protected int compareAbsolute(Event e1, Event e2)
    {
        switch (_sortMethod)
        {
            // time (default)
            case SORT_METHOD_TIME:
            {
                long t1 = e1.getTimeStamp();
                long t2 = e2.getTimeStamp();
                long val = t1-t2;
                if (val < 0)
                    return -1;
                 if (val > 0)
                    return 1;
                // When times are equal, hashCode decides, so distinct events do not compare as
                // equal; a TreeSet would otherwise keep only one of them.
                return e1.hashCode() - e2.hashCode();
            }
            case SORT_METHOD_ID:
            {
                String str1 = e1.getID();
                String str2 = e2.getID();
                int result = str1.compareTo(str2);
                if (result != 0)
                    return result;
                return e1.hashCode() - e2.hashCode();
            }
            default:
                throw new IllegalArgumentException("unknown sort method: " +
                                                    _sortMethod);
          }
    }

    /**
     * Get the stack trace of an exception as a String. 
     * @param e the exception to get a stack trace for
     * @return the stack trace as a String
     */
    public static String getStackTraceString(Throwable e)
    {
        //stack trace
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        e.printStackTrace(pw);        
        // PrintWriter buffers its output; without this flush the byte array could be empty or cut
        // short.
        pw.flush();
        // Bytes are decoded with the platform default charset.
        String stackTrace = new String(baos.toByteArray());
        return stackTrace;
    }
    /**
     * Get the stack trace of an exception as a String.
     * @return the stack trace as a String
     */
    public String getStackTraceString()
        { return getStackTraceString(this); }
    /** Set the stack trace */
    public void setStackTrace(Throwable t)
        { setStackTrace(t.getStackTrace()); }

    /**
     * Compare two events by the selected method (time if none selected).
     * @param o1 the first event to compare for sorting
     * @param o2 the second event to compare for sorting
     * @return <div>the comparison value</div>.
     */
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be Events, or a ClassCastException is thrown. Reversal only negates
        // the absolute result.
        Event e1 = (Event)o1;
        Event e2 = (Event)o2;
        
        //swith direction of sort?
        if (_sortMethodReverse)
            return - compareAbsolute(e1,e2);
        return compareAbsolute(e1,e2);
    }
}
