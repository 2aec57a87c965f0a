/*
 * Holds the log window's events in a TreeSet whose comparator sets the row order, and exposes them
 * to a JTable as four columns. Events arrive through addEvent, which caps the set at
 * LogWindow.MAX_EVENTS. ColumnListener sets _sortCol and _sortAsc, then sortData copies the events
 * into a new set ordered by that column. Each cell read walks the set to the requested position,
 * so a row index is a position in the current order.
 */
package netapp.sumo.event;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import netapp.sumo.Sumo;

class LogWindowTableModel extends AbstractTableModel
{
    static final int NUMBER_OF_COLUMNS  = 4;

    // Column definitions
    static final int COLUMN_PRIORITY    = 0;
    static final int COLUMN_ID          = 1;
    static final int COLUMN_MESSAGE     = 2;
    static final int COLUMN_TIME        = 3;

    /**
     * Indexed by the COLUMN_ constants, which are also the model indices of the window's columns.
     */
    public static final ColumnData cols[] = {
        new ColumnData("Severity",   30, SwingConstants.LEFT),
        new ColumnData("Id",         40, SwingConstants.CENTER),
        new ColumnData("Event",     180, SwingConstants.LEFT),
        new ColumnData("Triggered",  70, SwingConstants.CENTER)
    };

    /**
     * These start as Severity ascending, but _events begins with a default LogEvent comparator
     * that orders by time, so rows follow time order until the first sortData.
     */
    int _sortCol = COLUMN_PRIORITY;
    boolean _sortAsc = true;

    public static String IMAGE_FILE_PREFIX = Sumo.getImageDir() + Sumo.getSeparator() +
            "event" + Sumo.getSeparator();
    public static String IMAGE_UP_FILENAME = IMAGE_FILE_PREFIX + "SortUp.gif";
    public static String IMAGE_DOWN_FILENAME = IMAGE_FILE_PREFIX + "SortDown.gif";
    public static ImageIcon colUpIcon, colDownIcon;

    /* All the events */
    TreeSet _events; 

    LogWindowTableModel()
    {
        // The arrow icons are static, so each new model replaces the ones getColumnIcon returns.
        colUpIcon = new ImageIcon(IMAGE_UP_FILENAME);
        colDownIcon = new ImageIcon(IMAGE_DOWN_FILENAME);
        // A TreeSet does not add an event that its comparator finds equal to one already present.
        _events = new TreeSet(new LogEvent());
    }

    /*
     * Do we need this to be synchronized ?
     */
    synchronized public void addEvent(UserLogEvent ule)
    {
        _events.add(ule) ;
        if (_events.size() > LogWindow.MAX_EVENTS)
        {
            // Trims back to MAX_EVENTS by removing the oldest event (LogEvent orders by time).
            _events.remove(Collections.min(_events, new LogEvent()));
        }
        // Tells the table to reread every row.
        fireTableDataChanged();
    }

    /* Sort Icon */
    public Icon getColumnIcon(int columnIndex)
    {
        if (columnIndex == _sortCol) {
            return (_sortAsc ? colUpIcon : colDownIcon);
        }
        return null;
    }

    /**
     * Builds a comparator for the sort column and sets its reverse flag when the order is
     * descending. Later addEvent calls insert into this new set, so new rows keep the chosen
     * order.
     */
    public void sortData()
    {
        /* Create new Comparator */
        LogEvent comp = new LogEvent();
        switch (_sortCol)
        {
            case COLUMN_PRIORITY:
                comp.setSortMethod(LogEvent.SORT_METHOD_PRIORITY, !_sortAsc);
                break;
            case COLUMN_ID:
                comp.setSortMethod(LogEvent.SORT_METHOD_ID, !_sortAsc);
                break;
            case COLUMN_MESSAGE:
                comp.setSortMethod(LogEvent.SORT_METHOD_MESSAGE, !_sortAsc);
                break;
            case COLUMN_TIME:
                comp.setSortMethod(LogEvent.SORT_METHOD_TIME, !_sortAsc);
                break;
            default:
                throw new IllegalArgumentException("unknown sort column: "+
                                                   _sortCol);
        }
        TreeSet newTS = new TreeSet(comp);
        Iterator iter = _events.iterator();
        while (iter.hasNext())
        {
            newTS.add(iter.next());
        }
        _events = newTS;
    }

    public int getRowCount()
    {
        return _events.size();
    }

    public int getColumnCount()
    {
        return NUMBER_OF_COLUMNS;
    }

    public String getColumnName(int columnIndex)
    {
        return cols[columnIndex]._title;
    }

    /**
     * Walks the iterator row+1 times, so each lookup costs time linear in row, and getValueAt
     * repeats the walk for every cell. A negative row returns null, and a row at or past the size
     * throws NoSuchElementException.
     */
    public UserLogEvent getEvent(int row)
    {
        /* Iterate to row */
        Iterator iter = _events.iterator();
        UserLogEvent event = null;
        for (int k = 0; k <= row; k++)
        {
            event = (UserLogEvent) iter.next();
        }
        return event;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        UserLogEvent event = getEvent(rowIndex);
        switch (columnIndex)
        {
            // Returned as IconData so LogWindowCellRenderer can draw the icon and the label
            // together.
            case COLUMN_PRIORITY: /* Priority */
                return new IconData(LogWindow.getIcon(event.getPriority()),
                        LogWindow.getText(event.getPriority()));
            case COLUMN_ID: /* ID */
                return event.getID();
            case COLUMN_MESSAGE:/* Message */
                return event.getMessage();
            case COLUMN_TIME: /* Time */
                Date date = event.getDate();
                java.text.SimpleDateFormat sdf =
                        new java.text.SimpleDateFormat("MMM dd hh:mm:ss");
                return sdf.format(date);
            default:
                throw new IllegalArgumentException("no handler for column: "+
                                                   columnIndex);
        }
    }

    /**
     * Takes the class of row 0's value, so at least one event must be present; on an empty set
     * getEvent(0) throws.
     */
    public Class getColumnClass(int i)
    {
        return getValueAt(0, i).getClass();
    }
 }
