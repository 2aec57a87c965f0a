package netapp.sumo.event;

//--------------------------------------------------------------------------
/**
 * Interface that listeners of events must implement.
 */
public interface EventListener
{
    /** 
     * Accept and process an event. This event must be immediately processesd
     *  and returned to the caller!
     * @param event     the event to process
     */
    public void receiveEvent(Event event);
}
