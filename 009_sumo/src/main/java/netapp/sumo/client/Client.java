/*
 * Builds the main Sumo window: a lazily filled tree of DFM groups, appliances and performance
 * data, and a menu bar whose items open performance views, open the about box or exit. The frame
 * restores its size and position from stored settings at startup. It writes them back on every
 * move or resize. The tree model is kept in a static field so TreeListener can refill expanded
 * nodes through it. That field is set when tree() runs during construction, so it holds the model
 * of the most recently built Client.
 */
package netapp.sumo.client;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;

/**
 * The client-side entry point of Sumo.
 *
 * Provide all the client functionality, which is a GUI at the
 * moment.
 */
public class Client extends SumoFrame  implements ActionListener, ComponentListener {

	/*
	 * The tree model for our DFM tree
	 */
    static DefaultTreeModel _model;

	/*
	 * The DFM singleton
	 */
    static DFM _dfm = DFM.getDefault();
    
	/*
	 * Menu item names
	 */
    static final String FILE="File", EXIT="Exit", EDIT ="Edit", VIEW="View",
            GRAPH1="Graph1", GRAPH2="Graph2", GRAPH3="Graph3", GRAPH4="Graph4",
            HELP="Help", ABOUT="About";

	/*
	 * Default dimensions for this frame
	 */
    static final int DEFAULT_WIDTH = 200;
    static final int DEFAULT_HEIGHT = 100;

	/*
	 * Persistent storage settings
	 */
    static final String KEY_CLIENT_SIZE_WIDTH = "client.size.width";
    static final String KEY_CLIENT_SIZE_HEIGHT = "client.size.height";
    static final String KEY_CLIENT_LOCATION_X = "client.location.x";
    static final String KEY_CLIENT_LOCATION_Y = "client.location.y";

	/*
	 * Constructor, get our settings and jump into the main window
	 */
    public Client () throws NaException {
        // Settings are read before the menu and tree are built. When they cannot be parsed, the
        // frame falls back to 200 by 100 at 0,0.
        setSize(getSizeSetting());
        setLocation(getLocationSetting());
        setJMenuBar(jmb());
        getContentPane().add(tree());
        // From here on, componentMoved and componentResized write every move and resize back to
        // settings.
        addComponentListener(this);
        Sumo.logInfo("showing the GUI");
        show();
    }

	/*
	 * Set the frame title
	 */
    String getFrameTitle() {
        return "Sumo";
    }

	/*
	 * Create the main DFM tree component, this is initially empty
	 */
    JTree tree() throws NaException {
        DFMNode root = new DFMNode(_dfm);
        // Stored statically because TreeListener reaches the model through Client._model, not
        // through the tree.
        _model = new DefaultTreeModel(root);
        JTree tree = new JTree(_model);
        // TreeListener fills in a node's children just before that node expands.
        tree.addTreeWillExpandListener(new TreeListener());
        return tree;
    }

	/*
	 * Retrieve the current size settings from persistent 
	 * storage or return a default size of 200 by 100.
	 */
    Dimension getSizeSetting() {
        try {
            String sw = Sumo.getSetting(KEY_CLIENT_SIZE_WIDTH);
            String sh = Sumo.getSetting(KEY_CLIENT_SIZE_HEIGHT);
            // A stored value such as "abc" makes parseInt throw NumberFormatException, which the
            // second catch logs before the default is returned. A NullPointerException yields the
            // same default with no warning.
            int w = Integer.parseInt(sw);
            int h = Integer.parseInt(sh);
            return new Dimension(w, h);
        } catch (NullPointerException e) {
        } catch (Exception e) {
            Sumo.logWarning("getting window size: " + e.toString());
        }
        return new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

	/*
	 * Save the current size settings to persistent storage
	 */
    void setSizeSetting(Dimension size) {
        // Widths and heights are stored as decimal strings, the form getSizeSetting parses back.
        Sumo.setSetting(KEY_CLIENT_SIZE_WIDTH, Integer.toString(size.width));
        Sumo.setSetting(KEY_CLIENT_SIZE_HEIGHT, Integer.toString(size.height));
    }

	/*
	 * Retrieve the current location settings from persistent 
	 * storage or return a default location of 0, 0.
	 */
    Point getLocationSetting() {
        try {
            String x = Sumo.getSetting(KEY_CLIENT_LOCATION_X);
            String y = Sumo.getSetting(KEY_CLIENT_LOCATION_Y);
            int ix = Integer.parseInt(x);
            int iy = Integer.parseInt(y);
            return new Point(ix, iy);
        } catch (NullPointerException e) {
        } catch (Exception e) {
            Sumo.logWarning("getting window location: " + e.toString());
        }
        return new Point(0, 0);
    }

	/*
	 * Save the current location settings to persistent storage
	 */
    void setLocationSetting(Point location) {
        Sumo.setSetting(KEY_CLIENT_LOCATION_X, Integer.toString(location.x));
        Sumo.setSetting(KEY_CLIENT_LOCATION_Y, Integer.toString(location.y));
    }

	/*
	 * Create the menu bar
	 */
    JMenuBar jmb() {
        // Edit is added with no items. Only Exit, the four Graph items and About get this frame as
        // their listener.
        JMenuBar jmb = new JMenuBar();

        JMenuItem exitItem = new JMenuItem (EXIT);
        exitItem.addActionListener(this);

        JMenu file = new JMenu(FILE);
        file.add(exitItem);
        jmb.add(file);

        JMenu edit = new JMenu("Edit");
        jmb.add(edit);

        JMenuItem graph1Item = new JMenuItem (GRAPH1);
        graph1Item.addActionListener(this);
        
        JMenuItem graph2Item = new JMenuItem (GRAPH2);
        graph2Item.addActionListener(this);
        
        JMenuItem graph3Item = new JMenuItem (GRAPH3);
        graph3Item.addActionListener(this);
        
        JMenuItem graph4Item = new JMenuItem (GRAPH4);
        graph4Item.addActionListener(this);
        
        JMenu view = new JMenu(VIEW);
        view.add(graph1Item);
        view.add(graph2Item);
        view.add(graph3Item);
        view.add(graph4Item);
        jmb.add(view);

        JMenuItem aboutItem = new JMenuItem (ABOUT);
        aboutItem.addActionListener(this);
        
        JMenu help = new JMenu(HELP);
        help.add(aboutItem);
        jmb.add(help);

        return jmb;
    }

	/*
	 * Clean up
	 */
    public void windowClosing(WindowEvent we) {
        // Closing the main window calls Sumo.gracefullyExit, the same call the Exit menu item
        // makes.
        Sumo.gracefullyExit();
    }

	/*
     * ActionListener interface
	 */
    public void actionPerformed(ActionEvent ae) {
        // The checks are independent ifs on the action command, which is the menu item's text.
        // Each Graph item opens a new ClientView and passes its number, 1 to 4. Exit hides the
        // frame before calling gracefullyExit.
        if (EXIT.equals(ae.getActionCommand())) {
            hide();
            Sumo.gracefullyExit();
        }
        if (GRAPH1.equals(ae.getActionCommand())) {
            Sumo.logDebug("launching a client view");
            new ClientView(this, 1);
        }
        if (GRAPH2.equals(ae.getActionCommand())) {
            Sumo.logDebug("launching a client view");
            new ClientView(this, 2);
        }
        if (GRAPH3.equals(ae.getActionCommand())) {
            Sumo.logDebug("launching a client view");
            new ClientView(this, 3);
        }
        if (GRAPH4.equals(ae.getActionCommand())) {
            Sumo.logDebug("launching a client view");
            new ClientView(this, 4);
        }
        if (ABOUT.equals(ae.getActionCommand())) {
            Sumo.logDebug("launching about box");
            new AboutFrame(Sumo.getSumo());
        }
    }

	/*
	 * ComponentListener interface
	 */
    public void componentHidden(ComponentEvent e) {}
    /**
     * Each move event writes both coordinates to settings.
     */
    public void componentMoved(ComponentEvent e) {
        setLocationSetting(getLocation());
    }
    public void componentResized(ComponentEvent e) {
        // Each resize event writes both dimensions, so the next Client opens at this size.
        setSizeSetting(getSize());
    }
    public void componentShown(ComponentEvent e) {}

}
