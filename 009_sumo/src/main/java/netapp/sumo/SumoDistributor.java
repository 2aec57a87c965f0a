/*
 * Keeps a set of event listeners and delivers each event to every one of them. Adds, removals and
 * deliveries all lock the set, so they do not interleave across threads. A listener whose
 * receiveEvent throws is dropped, and a notice is logged through Sumo.
 */
package netapp.sumo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import netapp.sumo.event.Event;
import netapp.sumo.event.EventDistributor;
import netapp.sumo.event.EventListener;
import netapp.sumo.event.LogEvent;

public class SumoDistributor implements EventDistributor
{
    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, and delivery
     * order is unspecified.
     */
    private HashSet _listeners = new HashSet();

    public void fireEvent( Event e )
    {
	synchronized ( _listeners )
	{
	    // iterate over a copy so failing listeners can be removed safely
	    Iterator iter = new ArrayList( _listeners ).iterator();
	    while ( iter.hasNext() )
	    {
		EventListener el = (EventListener) iter.next();

		try 
		{
		    el.receiveEvent( e );
		} 
		catch (Throwable t) 
		{
		    // The failing listener is removed before the notice is logged. The nested fireEvent
		    // runs in this same thread under the same re-entrant lock, so the notice does not go
		    // to the removed listener.
		    removeListener( el );
		    Sumo.log( new LogEvent("removed listener: " + t.getMessage()) );
		}
	    }
	}
    }

    public void addListener( EventListener listener )
    {
	synchronized ( _listeners )
	{
	    try 
	    {
		_listeners.add(listener);
	    } 
	    catch ( Throwable t ) 
	    {
		Sumo.log( new LogEvent("could not add listener: " + t.getMessage()) );
	    }
	}
    }

    public void removeListener( EventListener listener )
    {
	synchronized ( _listeners )
	{
	    try 
	    {
		_listeners.remove(listener);
	    } 
	    catch ( Throwable t ) 
	    {
		Sumo.log( new LogEvent("could not remove listener: " + t.getMessage()) );
	    }
	}
    }
}
