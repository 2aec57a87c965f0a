package netapp.sumo.event;

//--------------------------------------------------------------------------
/**
 * Interface that distributors of events must implement.
 */
public interface EventDistributor
{
    /** 
     * Add an EventListener to this EventDistributor
     * @param listener  the listener to add
     */
    public void addListener(EventListener listener);
    /** 
     * Remove an EventListener to this EventDistributor
     * @param listener  the listener to remove
     */
    public void removeListener(EventListener listener);
    /**
     * Fire an event to all registered listeners
     * @param event     the event to fire to all listeners
     */
    public void fireEvent(Event event);
}
