package netapp.sumo.event;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//--------------------------------------------------------------------------
/**
 * File listener. This can be used to listen for events and log those
 *  events to a file.
 */
public class FileListener extends FileOutputStream implements EventListener
{
    /** 
     *Constructor
     *@param name  the name of the file to log to. This file is created if it
     *              does not already exist, otherwise it is overwritten.
     */
    public FileListener(String name)
        throws java.io.FileNotFoundException
        { super(name); }

    /** 
     * Receive and process an event
     * @param event     the event to process
     */
    public void receiveEvent(Event event)
    {
        try
        {
            // Each event becomes one CRLF-terminated line, flushed at once. Bytes use the platform
            // default charset, and write errors are ignored.
            write(event.toString().getBytes());
            write('\r');
            write('\n');
            flush();
        }
        catch (IOException e)
            { ; }
    }
}
