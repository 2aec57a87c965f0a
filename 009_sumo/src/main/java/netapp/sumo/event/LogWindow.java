/*
 * Shows user log events in a sortable, single-selection table inside a SumoFrame, and receives
 * them as an EventListener. receiveEvent keeps only UserLogEvent and hands each one to the
 * LogWindowTableModel, which stores and orders the rows. A header click goes through
 * ColumnListener, which updates the model's sort column and direction, refreshes the header arrows
 * and asks the model to re-sort. A double-click on a row opens a LogDescWindow for that event. The
 * static getIcon and getText map a priority to a cached icon and a label; the constructor creates
 * the static icon cache that getIcon relies on.
 */
package netapp.sumo.event;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import netapp.sumo.Sumo;
import netapp.sumo.gui.SumoFrame;

//--------------------------------------------------------------------------
/**
 * Normal log window
 */
public class LogWindow extends SumoFrame
    implements EventListener
{
    /** The maximum number of events to show */
    final static int MAX_EVENTS     = 200;
    /**
     * Initial frame size in pixels, applied at the end of the constructor.
     */
    final static int WIDTH          = 700;
    final static int HEIGHT         = 200;

    /**
     * Image file names that getIcon looks up under the image directory's event folder; several
     * priorities share one file.
     */
    final static String ICON_NORMAL     = "IcnNormal.gif";
    final static String ICON_INFO       = "IcnInfo.gif";
    final static String ICON_WARNING    = "IcnWarning.gif";
    final static String ICON_MINOR      = "IcnMinor.gif";
    final static String ICON_MAJOR      = "IcnMajor.gif";
    final static String ICON_CRITICAL   = "IcnCritical.gif";
    /**
     * Severity labels returned by getText, grouped by priority the same way as the icon files.
     */
    final static String TEXT_NORMAL     = "Normal";
    final static String TEXT_INFO       = "Info";
    final static String TEXT_WARNING    = "Warning";
    final static String TEXT_MINOR      = "Minor";
    final static String TEXT_MAJOR      = "Major";
    final static String TEXT_CRITICAL   = "Critical";

    /*
     * Icon hash. We cache these for performance
     * and memory.
     */
    static Hashtable _iconHash;

    /*
     * The log entries
     */
    LogWindowTableModel _data;

    /*
     * The JTable
     */
    JTable _table;

    /** 
     * Creates an empty LogWindow.
     */
    public LogWindow()
    {
        /* Set table header focus cyan border to black */
        UIManager.put("Table.focusHighlightBorder", new LineBorder(Color.black, 0));

        /* Icon hash*/
        _iconHash = new Hashtable();

        // Data -- create the table model now
        _data = new LogWindowTableModel();

        // Columns are added by hand below, so automatic column creation is turned off before the
        // model is set; otherwise setModel would also build default columns.
        _table = new JTable();
        _table.setAutoCreateColumnsFromModel(false);
        _table.setModel(_data);
        _table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _table.getSelectionModel().addListSelectionListener(new ListSelListener());
        _table.addMouseListener(new TableMouseListener());

        // Each column k takes its width and alignment from cols[k] and gets its own renderer, so
        // one column's alignment does not affect another. Model index k ties the column to the
        // model's COLUMN_ constants even after the user reorders columns.
        for (int k = 0; k < _data.getColumnCount(); k++) {
            DefaultTableCellRenderer renderer = new LogWindowCellRenderer();
            renderer.setHorizontalAlignment(_data.cols[k]._alignment);
            TableColumn column = new TableColumn(k, _data.cols[k]._width, renderer, null);
            column.setHeaderRenderer(createDefaultRenderer());
            _table.addColumn(column);
        }

        /* Register Header Listener */
        JTableHeader header = _table.getTableHeader();
        // Because reordering is allowed, a column's on-screen position and its model index can
        // differ; ColumnListener converts between them.
        header.setUpdateTableInRealTime(true);
        header.addMouseListener(new ColumnListener());
        header.setReorderingAllowed(true);

        // The viewport takes the table's background so the empty area below the last row matches
        // the rows.
        JScrollPane ps = new JScrollPane();
        ps.getViewport().setBackground(_table.getBackground());
        ps.getViewport().add(_table);
        getContentPane().add(ps);

        setSize(WIDTH, HEIGHT);
    }
    /**
     * Get the frame title for this object.
     * @return      the frame title.
     */
    protected String getFrameTitle()
        { return "Error Log"; }
    
    /** 
     * Add a UserLogEvent to the list of shown log entries.
     * @param userLogEvent the userLogEvent to add
     */
    public void addEvent(UserLogEvent userLogEvent)
    {
        // The model caps the row count at MAX_EVENTS and notifies the table itself.
        _data.addEvent(userLogEvent);
    }

    /*
     * Create the icon, or return the cached copy.
     */
    static public ImageIcon getIcon(int priority)
    {
        // Maps a priority to an icon file. For example, PRI_ERROR gives ICON_MINOR, and PRI_INFO
        // and PRI_NOTICE both give ICON_INFO; any unlisted priority throws
        // IllegalArgumentException.
        String fileName;
        switch (priority)
        {
            case PriorityEvent.PRI_DEBUG:
                fileName = ICON_NORMAL;
                break;
            case PriorityEvent.PRI_INFO:
            case PriorityEvent.PRI_NOTICE:
                fileName = ICON_INFO;
                break;
            case PriorityEvent.PRI_WARNING:
                fileName = ICON_WARNING;
                break;
            case PriorityEvent.PRI_ERROR:
                fileName = ICON_MINOR;
                break;
            case PriorityEvent.PRI_CRITICAL:
            case PriorityEvent.PRI_ALERT:
                fileName = ICON_MAJOR;
                break;
            case PriorityEvent.PRI_EMERGENCY:
                fileName = ICON_CRITICAL;
                break;
            default:
                throw new IllegalArgumentException("unknown priority: " + priority);
        }
        // The cache is keyed by file name, so priorities that share a file also share one
        // ImageIcon. The cache is the static table built in the constructor, so a LogWindow must
        // exist before the first call, and each new LogWindow starts a fresh cache.
        ImageIcon icon = (ImageIcon)_iconHash.get(fileName);
        if (icon != null) return icon;

        String fullFileName = Sumo.getImageDir() + Sumo.getSeparator() + "event" +
                Sumo.getSeparator() + fileName;
        Image image = Toolkit.getDefaultToolkit().createImage(fullFileName);
        icon = new ImageIcon(image);
        _iconHash.put(fileName, icon);
        return icon;
    }

    /* Create the text */
    static public String getText(int priority)
    {
        // Uses the same grouping as getIcon, so a priority's icon and label agree; for example,
        // PRI_CRITICAL and PRI_ALERT both give "Major".
        String text;
        switch (priority)
        {
            case PriorityEvent.PRI_DEBUG:
                text = TEXT_NORMAL;
                break;
            case PriorityEvent.PRI_INFO:
            case PriorityEvent.PRI_NOTICE:
                text = TEXT_INFO;
                break;
            case PriorityEvent.PRI_WARNING:
                text = TEXT_WARNING;
                break;
            case PriorityEvent.PRI_ERROR:
                text = TEXT_MINOR;
                break;
            case PriorityEvent.PRI_CRITICAL:
            case PriorityEvent.PRI_ALERT:
                text = TEXT_MAJOR;
                break;
            case PriorityEvent.PRI_EMERGENCY:
                text = TEXT_CRITICAL;
                break;
            default:
                throw new IllegalArgumentException("unknown priority: " + priority);
        }
        return text;
    }

    class ColumnListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            TableColumnModel colModel = _table.getColumnModel();
            // The click's x position picks a view column, which is translated to its model index
            // so sorting follows the data column whatever the on-screen order.
            int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
            int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();

            if (modelIndex < 0)
                return;
            // A click on the current sort column flips the direction, and a click on another
            // column makes it the sort column with the direction unchanged. Example: with Severity
            // ascending, a click on Severity gives descending, and a following click on Event
            // sorts by Event, still descending.
            if (_data._sortCol == modelIndex)
                _data._sortAsc = !_data._sortAsc;
            else
                _data._sortCol = modelIndex;

            // Only the sort column's header gets an arrow; getColumnIcon returns null for the
            // others, which clears any earlier arrow. The JLabel cast holds because
            // createDefaultRenderer supplies every header renderer.
            for (int i = 0 ; i < _data.getColumnCount() ; i++)
            {
                TableColumn column = colModel.getColumn(i);
                int columnIndex = column.getModelIndex();
                ((JLabel)column.getHeaderRenderer()).setIcon(_data.getColumnIcon(columnIndex));
            }
            _table.getTableHeader().repaint();

            // The model rebuilds its ordered set, and a TableModelEvent built from the model alone
            // tells the table that every row may have changed.
            _data.sortData();
            _table.tableChanged(new TableModelEvent(_data));
            _table.repaint();
        }
    }

    class ListSelListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
        }
    }

    class TableMouseListener extends MouseAdapter
    {

        /**
         *  Event handling of double clicking on a log file. All this
         *  method does is call up a LogDescWindow and shows it.
         */
        public void mouseClicked(MouseEvent e)
        {
            // Only double clicks open a dialog; single clicks just select a row.
            if (e.getClickCount() == 2) 
            {
                Point pt = e.getPoint();
                int row = _table.rowAtPoint(pt);
                // a double click outside of any row has no event to show
                if (row < 0)
                    return;
                // The LogDescWindow is modal, so show() blocks until it is closed; with a null
                // parent it is centred on the screen.
                UserLogEvent ule = _data.getEvent(row);
                (new LogDescWindow(null, ule)).show();
            }
        }
    }

    /**
     * Hides the window instead of disposing it, so the table and its events remain for the next
     * time it is shown.
     */
    public void windowClosing(WindowEvent e)
    {
        setVisible(false);
        return;
    }

    /**
     * Receive and take action on events.  We are only interested in
     *  user log events, so we drop the others. Everything else that comes
     *  here, throw into the table.
     * @param event     the event to process
     */
    public void receiveEvent(Event event)
    {
        if (!(event instanceof UserLogEvent))
            return;
        // Each accepted event goes through addEvent, so the row cap applies to it.
        addEvent((UserLogEvent)event);
        return;
    }

    // ---------------------------------------------------------------------
    private static void sleep()
    {
        // Pauses one second for the demo and ignores any interruption.
        try
            { Thread.sleep(1000); }
        catch(Exception e)
            { ; }   
    }
    /**
     * The demo adds three events per pass for MAX_EVENTS passes, 600 in all, and the model keeps
     * only MAX_EVENTS of them. Setting wait to true spaces the events one second apart so their
     * timestamps differ.
     */
    public static void main(String args[])
    {
        LogWindow window    = new LogWindow();
        // add sample events
        boolean wait        = false;
        for (int k=0; k < MAX_EVENTS; k++)   
        {
            // add some sample events
            window._data.addEvent(new UserLogEvent(PriorityEvent.PRI_CRITICAL, "Critical message alert"));
            if (wait)
                sleep();
            window._data.addEvent(new UserLogEvent(PriorityEvent.PRI_DEBUG, "Everything normal"));
            if (wait)
                sleep();
            window._data.addEvent(new UserLogEvent(PriorityEvent.PRI_WARNING, "Watch out"));
            if (wait)
                sleep();
        }
        window.setVisible(true);
        window.setSize(600, HEIGHT);
    }

    /**
     * Builds a header renderer that copies the header's colours and font on each call, shows the
     * value's text (an empty string for null) and uses the look-and-feel header border. As a
     * DefaultTableCellRenderer it is a JLabel, which ColumnListener relies on when setting the
     * sort icon.
     */
    protected TableCellRenderer createDefaultRenderer()
    {
        DefaultTableCellRenderer label = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                if (table != null)
                {
                    JTableHeader header = table.getTableHeader();
                    if (header != null)
                    {
                        setForeground(header.getForeground());
                        setBackground(header.getBackground());
                        setFont(header.getFont());
                    }
                }

                if (value == null)
                    setText("");
                else
                    setText(value.toString());

                setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                return this;
            }
        };
        label.setHorizontalAlignment(label.CENTER);
        return label;
    }
}
