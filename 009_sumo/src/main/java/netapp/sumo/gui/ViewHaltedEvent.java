/*
 * Log event for when the background thread feeding one line of a performance view halts on an
 * error. Its message and details name the line and carry the exception's message, and fixed texts
 * list likely causes and the corrective action.
 */
package netapp.sumo.gui;

import netapp.manage.NaException;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.event.UserLogEvent;

class ViewHaltedEvent extends UserLogEvent {

    public ViewHaltedEvent(NaException x, Line line) {
        // Both messages call line.getName() and the details read x.getMessage(), so line and x
        // must be non-null; the 5 is passed unchanged to UserLogEvent.
        super(5, "Performance view graphing halted for line: " + 
            line.getName(), x);
        // The details put the exception message and the line name on separate lines.
        setDetails("Reasion: " + x.getMessage() + "\n" + 
            "Line name: " + line.getName());
    }

    public String getDescription() {
        return "Normally, a background thread runs on behalf of each " +
            "line in a Performance View.  When a thread encounters a fatal " +
            "error, the thread stops.  This means no more data will display " +
            "for that line in the view.\n\nPossible causes include\n" +
            "  1) The referred-to object was deleted or re-named\n" +
            "  2) The server cannot be contacted\n" +
            "  3) User credentials changed\n";

    }

    public String getCorrectiveAction() {
        return "Open the Performance View again after addressing the " +
            "underlying problem.";
    }
}
