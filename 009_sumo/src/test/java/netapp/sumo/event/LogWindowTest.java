/*
 * Fills a LogWindow past its limit, checks that the oldest event is dropped, then checks that
 * clicks on the Event column header sort its messages ascending and then descending.
 */
package netapp.sumo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class LogWindowTest {
    @Test
    public void keepsTheNewestEventsAndSortsTheWayItsHeaderShows() throws Exception {
        LogWindow window = new LogWindow();
        window.addEvent(new UserLogEvent(5, "oldest"));
        Thread.sleep(1100);
        // One event plus MAX_EVENTS more overflows the window by exactly one, so "oldest" must be
        // gone and MAX_EVENTS rows left.
        for (int i = 0; i < LogWindow.MAX_EVENTS; i++)
            window.addEvent(new UserLogEvent(4, String.format("event %03d", i)));
        assertFalse(messages(window).contains("oldest"));
        assertEquals(LogWindow.MAX_EVENTS, messages(window).size());

        // A click on the Event column sorts by it, ascending as its up arrow shows; a second flips it.
        JTableHeader header = window._table.getTableHeader();
        Rectangle column = header.getHeaderRect(LogWindowTableModel.COLUMN_MESSAGE);
        MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
                                          column.x + 1, column.y + 1, 1, false);
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(click));
        // The messages are zero-padded, so string order matches number order. The descending check
        // expects "event 199" first, the last of MAX_EVENTS events counted from 0, which holds
        // only for a limit of 200.
        assertEquals("event 000", messages(window).get(0));
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(click));
        assertEquals("event 199", messages(window).get(0));
        window.dispose();
    }

    private static List<String> messages(LogWindow window) {
        List<String> messages = new ArrayList<>();
        for (int row = 0; row < window._data.getRowCount(); row++)
            messages.add((String) window._data.getValueAt(row, LogWindowTableModel.COLUMN_MESSAGE));
        return messages;
    }
}
