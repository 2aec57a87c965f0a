package netapp.sumo.event;

import netapp.sumo.Sumo;

/**
 * The console log listener.
 */
public class ConsoleLogListener extends SimpleListener
{
    /** 
     * Receive and take action on events. This method will take action on 
     *  events that are at or above the current debug level.
     * @param event the event to process
     * @see          SimpleListener
     */
    public void receiveEvent(Event event)
    {
        if (!(event instanceof LogEvent))
            return;
        // Log events below the current debug level are dropped; the rest are passed to
        // SimpleListener.
        if (!((LogEvent)event).isAsSevere(Sumo.getDebugLevel()))
            return;
        super.receiveEvent(event);
        return;
    }
}
