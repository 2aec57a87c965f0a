/*
 * Builds the application's main frame: a menu bar and toolbar from one shared command object, a
 * split pane with a group tree on the left and a desktop of internal sub-windows on the right, and
 * a status bar at the bottom. Sub-windows come from a chosen performance file, an imported XML
 * file, a clicked tree node or a copy of the selected window. SwingWorker instances build them,
 * and addToWorkArea then places each one and gives it a close listener and a Window-menu item. The
 * _openWindows table, keyed by those menu items, is the shared record of open sub-windows that
 * closing, resizing and the navigation toggles walk. The frame's size is read from the application
 * settings at start and written back on every resize.
 */
package netapp.sumo.gui;

import ilog.views.IlvUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import info.clearthought.layout.TableLayout;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.Privileges;
import netapp.sumo.gui.border.BoxBorder;
import netapp.sumo.gui.border.CustomBorder;
import netapp.sumo.gui.tree.LazyTreeListener;
import netapp.sumo.gui.tree.ObjectTreeNode;

/**
 * Registers itself as its own ComponentListener so that resizing the frame rewrites the saved size
 * settings.
 */
public class MainWin extends SumoFrame implements ComponentListener
{
    //~ Static fields/initializers ---------------------------------------------

    public String KEY_GUI_PERF_SIZE_WIDTH  = "gui.perf.size.width";
    /**
     * Together with the width key above, names the settings pair that getSizeSetting reads and
     * setSizeSetting writes; both values are stored as decimal strings.
     */
    public String KEY_GUI_PERF_SIZE_HEIGHT = "gui.perf.size.height";

    /**
     * Static so that the command methods and other GUI code can reach the choosers; setLookAndFeel
     * assigns both, each filtered to one file extension.
     */
    public static JFileChooser xmlFileChooser;
    public static JFileChooser binaryFileChooser;
    /**
     * Created with no parent at class load; the constructor attaches it to the frame before adding
     * it to the content pane.
     */
    public static StatusBar    statusBar = new StatusBar(null);

    //~ Instance fields --------------------------------------------------------

    private GroupBrowserPanel _groupBrowserPanel;

    //~ Methods ----------------------------------------------------------------

    public static JPopupMenu createPopupMenu(int[] commandIds)
    {
        // Uses the static command object that the MainWin constructor creates, so it depends on a
        // MainWin having been built first.
        return _menuCommands.createPopupMenu(commandIds);
    }

    /*
     * Menubar
     */
    private final int   MENU_DEFAULT_COMMANDS = MenuCommands.HELP_CONTENTS | MenuCommands.HELP_ABOUT | MenuCommands.FILE_OPEN_PERF_FILE | MenuCommands.FILE_IMPORT | MenuCommands.FILE_EXIT | MenuCommands.VIEW_TOOLBAR | MenuCommands.VIEW_HIDE_NAVIGATION | MenuCommands.VIEW_SHOW_NAVIGATION | MenuCommands.VIEW_LOG_FILE;
    /**
     * Window-related commands, combined into a bit mask like the default set above; addToWorkArea
     * enables them, and the frame listener disables them once no sub-window is left open.
     */
    private final int   MENU_WINDOW_COMMANDS  = MenuCommands.FILE_NEW_WINDOW | MenuCommands.FILE_CLOSE_WINDOW | MenuCommands.WINDOW_CASCADE | MenuCommands.WINDOW_TILE_HORZ | MenuCommands.WINDOW_TILE_VERT;
    /**
     * Static so that the static createPopupMenu can reach it; each MainWin constructor replaces
     * it.
     */
    private static SumoMenuCommands _menuCommands;

    // Implementation of the Sumo main window
    public MainWin()
    {
	super();
	licenseIlog(); // license 3rd party component
	// Set before any component below is created, so the menus, toolbar and panels are built under
	// the cross-platform look and feel.
	setLookAndFeel();

	/*
	 * Menus
	 */
	_menuCommands = new SumoMenuCommands();
	// Publishes this command object through MenuCommands before the menu bar and toolbar are built
	// from it.
	MenuCommands.setMainMenuCommands(_menuCommands);

	setJMenuBar(_menuCommands.createMenuBar());
	// Only the default commands are enabled at start; the window commands wait for the first
	// sub-window.
	_menuCommands.enableMenuItems(MENU_DEFAULT_COMMANDS);

	/*
	 * Toolbar
	 */
	_toolBar = _menuCommands.createToolBar();
	getContentPane().add(_toolBar, BorderLayout.NORTH);

	/*
	 * Components
	 */
	getContentPane().add(createComponents());

	/*
	 * Status bar
	 */
	statusBar.setParent(this);
	getContentPane().add(statusBar, BorderLayout.SOUTH);
	statusBar.setStatusIsOk(true);

	// Refresh reloads the group tree from the server, so it is enabled only when a DFM connection
	// exists.
	if (isOnlineMode())
	    _menuCommands.enableMenuItems(MenuCommands.VIEW_REFRESH);

	// On closing the frame, every open sub-window is asked to close through the same path as its
	// own close button before the application exits.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent event)
		{
		    // try to close all the subwins
		    Enumeration enumeration
			= _openWindows.elements();

		    while (enumeration.hasMoreElements())
		    {
			SubWin subWin
			    = (SubWin)enumeration.nextElement();
			
			subWin.triggerClose();
		    }
		    Sumo.gracefullyExit();
		}
	    });
	addComponentListener(this);

	/*
	 * Frame position and size
	 */
	Dimension screen = getToolkit().getScreenSize();
	// The default size is three quarters of the screen in each direction, for example 1440 x 810
	// on a 1920 x 1080 screen.
	int width  = 3 * (screen.width/ 4);
	int height = 3 * (screen.height / 4);

	// A saved size takes precedence; the default is used only when the saved pair is missing or
	// cannot be parsed.
	Dimension size = getSizeSetting(width, height);
	setSize(size);
	int screenAreaWestX = 0;
	// Centred by the size in use, the saved one or the default.
	int x = screenAreaWestX + (screen.width - size.width) / 2;
	int y = (screen.height - size.height) / 2;
	// With a 1920 x 1080 screen and the default 1440 x 810 size, the frame lands at (240, 135); a
	// saved size larger than the screen gives negative coordinates.
	setLocation(x, y);

	setVisible(true);
	// The baseline for proportional rescaling in the work-area resize listener, which divides by
	// it. It is taken after setVisible so that the desktop already has a laid-out size.
	_currentWorkAreaSize = _workArea.getSize();

	// Runs after the frame is visible, so the dialog appears over the shown main window.
	checkPrivileges();
    }

    /**
     * Builds a slash-separated list of the missing global privileges, for example "write/delete"
     * when only read is granted, and shows one information dialog if the list is not empty.
     * Nothing here disables any operation.
     */
    private void checkPrivileges()
    {
	// check privileges
	String missing = "";
	
	if (!Privileges.hasPrivilege(Privileges.PRIV_GLOBAL_READ))
	    missing += "read";
	
	if (!Privileges.hasPrivilege(Privileges.PRIV_GLOBAL_WRITE))
	{
	    // A separator is added only when an earlier privilege is already listed, so the text never
	    // starts with a slash.
	    if (missing.compareTo("") != 0)
		missing += "/";
	    missing += "write";
	}
	
	if (!Privileges.hasPrivilege(Privileges.PRIV_GLOBAL_DELETE))
	{
	    if (missing.compareTo("") != 0)
		missing += "/";
	    missing += "delete";
	}
	
	if (missing.compareTo("") != 0)
	{
	    JOptionPane.showMessageDialog(this,
		"You do not have global " + missing + " privileges.\n" +
		"Not all operations are available.",
		"Privileges",
		JOptionPane.INFORMATION_MESSAGE);
	}
    }

    /**
     * Online mode means a current DFM connection exists; offline, the group tree stays empty and
     * refresh is not offered.
     */
    static boolean isOnlineMode()
    {
	return (Sumo.getCurrentDFM() != null);
    }

    /**
     * Establishes the application-wide look and feel.
     */
    private void setLookAndFeel()
    {
	// If the look and feel cannot be set, the error is only logged and the default look stays.
	try
	{
	    UIManager.setLookAndFeel(
		UIManager.getCrossPlatformLookAndFeelClassName());
	}
	catch (Exception e)
	{
	    Sumo.logError("Unable to set system look and feel: " + e);
	}

	xmlFileChooser =
	    createFileChooser(MenuCommands.FILE_TYPE_XML, MenuCommands.FILE_LABEL_XML);
	binaryFileChooser =
	    createFileChooser(MenuCommands.FILE_TYPE_NPV,
			      MenuCommands.FILE_LABEL_NPV);

	// Utility.setLookAndFeel runs between the two rounds of chooser creation; the second round
	// replaces the first choosers with ones built after it, and any exception it throws is
	// ignored.
	Utility.setLookAndFeel();

	try
	{
	    xmlFileChooser =
		createFileChooser(MenuCommands.FILE_TYPE_XML,
				  MenuCommands.FILE_LABEL_XML);
	    binaryFileChooser =
		createFileChooser(MenuCommands.FILE_TYPE_NPV,
				  MenuCommands.FILE_LABEL_NPV);
	}
	catch (Exception e) {}
    }

    private JFileChooser createFileChooser(String ext, String desc)
    {
	JFileChooser chooser = new JFileChooser();
	// A null directory makes JFileChooser start in the user's default directory.
	chooser.setCurrentDirectory(null);
	chooser.setFileFilter(new SimpleFileFilter(ext, desc));
	return chooser;
    }

    protected String getFrameTitle()
    {
	return Constants.APP_TITLE;
    }

    /**
     * Returns the saved size only when both settings parse as integers; otherwise both dimensions
     * fall back to the given defaults. For example, width "1024" with height "abc" yields the
     * defaults. A missing setting makes parseInt throw NumberFormatException and is not logged;
     * other failures are logged as warnings.
     */
    Dimension getSizeSetting(int dw, int dh)
    {
	try
	{
	    String sWidth = Sumo.getSetting(KEY_GUI_PERF_SIZE_WIDTH);
	    String sHeight = Sumo.getSetting(KEY_GUI_PERF_SIZE_HEIGHT);

	    int width = Integer.parseInt(sWidth);
	    int height = Integer.parseInt(sHeight);

	    return new Dimension(width, height);
	}
	catch (NullPointerException ignore)
	{
	}
	catch (NumberFormatException ignore)
	{
	}
	catch (Exception e)
	{
	    Sumo.logWarning("getting window size: " + e.toString());
	}

	return new Dimension(dw, dh);
    }

    /**
     * Writes both dimensions as decimal strings, in the form getSizeSetting parses back.
     */
    void setSizeSetting(Dimension size)
    {
	Sumo.setSetting(KEY_GUI_PERF_SIZE_WIDTH,
			Integer.toString(size.width));
	Sumo.setSetting(KEY_GUI_PERF_SIZE_HEIGHT,
			Integer.toString(size.height));
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e)
    {
	// Called on each resize event, so the stored size always follows the frame's latest size.
	setSizeSetting(getSize());
    }

    public void componentShown(ComponentEvent e)
    {
    }

    private void licenseIlog()
    {
	String licence = "YOUR_JVIEWS_LICENSE_KEY";
        IlvUtil.registerKey(licence);
    }

    /*
     * Splitpane
     */
    private JSplitPane   _splitPane;
    /**
     * Divider position in pixels that showing the navigation restores; the hide and show commands
     * update it whenever the divider is open wider than the closed position.
     */
    private int          _splitPaneOpenLocation = 175;

    /*
     * Toolbar
     */
    private JToolBar _toolBar;

    /*
     * MenuCommands
     */
    private CursorMode    _cursorMode = new CursorMode(this);

    /*
     * Recovery of user settings
     */

    private File          _xmlFile;
    private File          _binaryFile;

    /**
     * Creates the split pane holding the group browser and the work area.
     * 
     * @return javax.swing.JSplitPane
     */
    private JSplitPane createComponents()
    {
	_groupBrowserPanel = new GroupBrowserPanel();
	_workArea = new JDesktopPane();
	/*
	 * The Background panel
	 */
	_workArea.setBackground(Color.WHITE);

	_workArea.setBorder(new BoxBorder(2));
	// A popup click on the empty desktop offers the three window-arrangement commands.
	PopupMouseAdapter workAreaPopup = new PopupMouseAdapter()
        {
            public void mouseClickedPopup(MouseEvent event)
            {
                int[] commands =
                {
                    MenuCommands.WINDOW_CASCADE,
                    MenuCommands.WINDOW_TILE_HORZ,
                    MenuCommands.WINDOW_TILE_VERT,
                };

                JPopupMenu popupMenu = createPopupMenu(commands);
                popupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        };
	_workArea.addMouseListener(workAreaPopup);

	// scales the open subwindows along with the work area
	ComponentListener workAreaResizeListener
	    = new ComponentListener()
	    {
		public void componentHidden(ComponentEvent e)
		{
		}
		public void componentMoved(ComponentEvent e)
		{
		}
		public void componentResized(ComponentEvent e)
		{
		    // Each sub-window's position and size are scaled by the ratio of the new to the
		    // previous work-area size. For example, going from 800 x 600 to 1000 x 750 moves a 400
		    // x 300 window at (100, 60) to (125, 75) and makes it 500 x 375. Float results are
		    // truncated to int.
		    Dimension newSize = _workArea.getSize();
		    
		    Enumeration enumeration = _openWindows.elements();
		    while (enumeration.hasMoreElements())
		    {
			SubWin subWin = (SubWin)enumeration.nextElement();
			Rectangle rect = subWin.getBounds();
			float x
			    = (float)rect.x / _currentWorkAreaSize.width
			    * newSize.width;
			float y
			    = (float)rect.y / _currentWorkAreaSize.height
			    * newSize.height;
			float width
			    = (float)rect.width / _currentWorkAreaSize.width
			    * newSize.width;
			float height
			    = (float)rect.height / _currentWorkAreaSize.height
			    * newSize.height;
			Rectangle newRect
			    = new Rectangle((int)x,
					    (int)y,
					    (int)width,
					    (int)height);
			subWin.setBounds(newRect);
		    }
		    
		    // The baseline moves to the new size, so the next resize scales relative to this size
		    // rather than the original one.
		    _currentWorkAreaSize = newSize;
		}
		public void componentShown(ComponentEvent e)
		{
		}
	    };
	_workArea.addComponentListener(workAreaResizeListener);
	
	_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				    _groupBrowserPanel,
				    _workArea);
	_splitPane.setOneTouchExpandable(true);
	_splitPane.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 5));
	// Opens with the navigation panel shown at the remembered width.
	_splitPane.setDividerLocation(_splitPaneOpenLocation);
	_splitPane.setDividerSize(4);
	return _splitPane;
    }

    private Dimension _currentWorkAreaSize;

    /*
     * Workarea
     */
    private JDesktopPane _workArea;

    /**
     * Maps each Window-menu item to its sub-window. JMenuItem keeps Object's identity equals, so
     * two windows with the same name still get separate entries.
     */
    private Hashtable _openWindows = new Hashtable();

    private void addToWorkArea(SubWin subWin)
    {
	// Cascades new windows in 30-pixel steps that wrap every ten frames, so the offset ranges from
	// 0 to 270; for example, with three frames already open it is 90.
	int offset = (_workArea.getAllFrames().length % 10)
	    * 30;
	
	Dimension preferredSize = subWin.getPreferredSize();
	
	int width  = preferredSize.width;
	int height = preferredSize.height;
	
	Dimension desktopSize = _workArea.getSize();
	
	// The preferred size is shrunk so the window ends inside the desktop. For example, a desktop
	// 800 wide with a preferred width of 750 and an offset of 90 gives a width of 710.
	if ((width + offset) > desktopSize.width)
	{
	    width = desktopSize.width - offset;
	}
	if ((height + offset) > desktopSize.height)
	{
	    height = desktopSize.height - offset;
	}
	
	subWin.setBounds(offset, offset, width, height);
	
	// This listener later undoes everything registered here when the frame closes.
	subWin.addInternalFrameListener(new FrameListener(subWin));
	
	subWin.setVisible(true);
	_workArea.add(subWin);

	try
	{
	    subWin.setSelected(true);
	}
	catch (PropertyVetoException e)
	{
	    Sumo.logError("Unable to select the frame: " + e);
	}
	
	// add a window menu item that activates the frame
	String newFrameName = subWin.getName();
	// The menu item carries the frame's name. Its action looks the frame up in _openWindows
	// through the event source, so one listener body works for every item.
	JMenuItem menuItem = new JMenuItem(newFrameName);
	ActionListener actionListener = new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    JMenuItem mi = (JMenuItem)event.getSource();
		    SubWin w = (SubWin)_openWindows.get(mi);
		    try
		    {
			w.setSelected(true);
		    }
		    catch (PropertyVetoException e) {}
		}
	    };
	
	menuItem.addActionListener(actionListener);

	subWin.setMenuItem(menuItem);
	// The sub-window also keeps its menu item, which the closed handler uses as the key to remove
	// both entries.
	_openWindows.put(menuItem, subWin);
	_menuCommands.addWindowMenuItem(menuItem);
	_menuCommands.enableMenuItems(MENU_WINDOW_COMMANDS);
    }

    /**
     * Activation gives the sub-window focus, and closing delegates to its own close. Once the
     * frame is closed, the handler removes the menu item, this listener, the desktop entry and the
     * table entry that addToWorkArea added.
     */
    private class FrameListener extends InternalFrameAdapter
    {
	private SubWin _subWin;

	public FrameListener(SubWin subWin)
	{
	    super();
	    _subWin = subWin;
	}
        
	public void internalFrameActivated(InternalFrameEvent event)
	{
	    _subWin.setFocus(true);
	}

	public void internalFrameClosing(InternalFrameEvent event)
	{
	    _subWin.close();
	}

	public void internalFrameClosed(InternalFrameEvent event)
	{
	    JMenuItem menuItem = _subWin.getMenuItem();
	    _menuCommands.removeWindowMenuItem(menuItem);
	    
	    _subWin.removeInternalFrameListener(this);
	    _workArea.remove(_subWin);
	    
	    _openWindows.remove(menuItem);
	    
	    // When the last window is gone, the arrange and close commands are disabled again.
	    if (_openWindows.isEmpty())
		_menuCommands.disableMenuItems(MENU_WINDOW_COMMANDS);
	}
    }
    
    class SumoMenuCommands extends MenuCommands
    {
	private SumoMenuCommands()
	{
	}
	public int getSupportedMenuItems()
	{
	    // Declares the full set of commands this frame handles: the default ones plus the window
	    // ones.
	    return MENU_DEFAULT_COMMANDS | MENU_WINDOW_COMMANDS;
	}
	public void fileOpenPerfFile()
	{
	    binaryFileChooser.setDialogTitle(Constants.FILE_OPEN);
	    
	    // When a previous file is known, the dialog opens with it preselected.
	    if (_binaryFile != null)
	    {
		binaryFileChooser.setSelectedFile(_binaryFile);
	    }
	    
	    // and open window with user selected file
	    if (binaryFileChooser.showOpenDialog(MainWin.this)
		== JFileChooser.APPROVE_OPTION)
	    {
		// The sub-window is built in construct and handed to addToWorkArea in finished, with the
		// cursor mode passed to the worker.
		SwingWorker swingWorker = new SwingWorker(_cursorMode)
		    {
			public Object construct()
                        {
			    // The selected file is read when construct runs, not when the dialog closes.
			    return new SubWin(binaryFileChooser.getSelectedFile());
                        }
                        
			public void finished()
                        {
                            SubWin subWin = (SubWin)get();
                            addToWorkArea(subWin);
                        }
		    };
		swingWorker.start();
	    }
	}
	public void fileImport()
	{
	    xmlFileChooser.setDialogTitle(Constants.FILE_IMPORT);
	    
	    // navigate to the last file you selected
	    if (_xmlFile != null)
	    {
		xmlFileChooser.setSelectedFile(_xmlFile);
	    }

	    // and open window with user selected file
	    if (xmlFileChooser.showOpenDialog(MainWin.this) 
		== JFileChooser.APPROVE_OPTION)
	    {
		// Same flow as opening a performance file, but with no CursorMode passed to the worker.
		SwingWorker swingWorker = new SwingWorker(null)
		    {
			public Object construct()
                        {
			    return new SubWin(xmlFileChooser.getSelectedFile());
                        }
                        
			public void finished()
                        {
                            SubWin subWin = (SubWin)get();
                            addToWorkArea(subWin);
                        }
		    };
		swingWorker.start();
	    }
	}
	public void fileExit()
	{
	    Sumo.gracefullyExit();
	}
	public void fileNewWindow()
	{
	    SubWin activeSubWin
		= (SubWin)_workArea.getSelectedFrame();
	    // Frames can be open with none selected; then there is nothing to duplicate.
	    if (activeSubWin == null)
		return;
	    // The copy goes through addToWorkArea like any new window, so it gets its own offset,
	    // listener and menu item.
	    SubWin newSubWin = activeSubWin.duplicate();
	    addToWorkArea(newSubWin);
	}
	public void fileCloseWindow()
	{
	    SubWin activeSubWin
		= (SubWin)_workArea.getSelectedFrame();
	    // triggerClose follows the same close path as the frame's own close control, so the
	    // cleanup in FrameListener still runs.
	    if (activeSubWin != null)
		activeSubWin.triggerClose();
	}
	public void viewToolBar(boolean indicator)
	{
	    _toolBar.setVisible(indicator);
	}
	public void viewHideNavigation()
	{
	    int curLocation = _splitPane.getDividerLocation();
	    // A divider wider than the closed position is remembered first, so that showing the
	    // navigation later returns it to where the user left it, for example 220 after a drag.
	    if (curLocation > Constants.NAVIGATION_CLOSED_LOCATION)
		_splitPaneOpenLocation = curLocation;
	    
	    _splitPane.setDividerLocation(Constants.NAVIGATION_CLOSED_LOCATION);
	    
	    Enumeration enumeration = _openWindows.elements();
	    while (enumeration.hasMoreElements())
	    {
		SubWin subWin = (SubWin)enumeration.nextElement();
		
		// Each open sub-window also hides its own navigation part.
		subWin.showNavigation(false);
	    }
	}
	public void viewShowNavigation()
	{
	    int curLocation = _splitPane.getDividerLocation();
	    // If the user dragged the divider open by hand, that position becomes the remembered one
	    // before it is restored.
	    if (curLocation > Constants.NAVIGATION_CLOSED_LOCATION)
		_splitPaneOpenLocation = curLocation;
	    
	    _splitPane.setDividerLocation(_splitPaneOpenLocation);
	    
	    Enumeration enumeration = _openWindows.elements();
	    while (enumeration.hasMoreElements())
	    {
		SubWin subWin = (SubWin)enumeration.nextElement();		
		
		subWin.showNavigation(true);
	    }
	}
	public void viewLogFile()
	{
	    statusBar.launchLogReader();
	}
	public void viewRefresh()
	{
	    _groupBrowserPanel.refreshTree();
	}
	public void windowCascade()
	{
	    DesktopUtils.cascadeAll(_workArea);
	}
	public void windowTileHorz()
	{
	    DesktopUtils.tileHorizontal(_workArea);
	}
	public void windowTileVert()
	{
	    DesktopUtils.tileVertical(_workArea);
	}
	public void helpContents()
	{
	    // The help page URL is built from the help directory and the platform separator as a file
	    // URL.
	    String urlStr = "file://"
		+ Sumo.getHelpDir()
		+ Sumo.getSeparator()
		+ "DataFabric(tm)_Manager_Client_Help.htm";
	    Utility.displayUrl(urlStr);
	}
	public void helpAbout()
	{
	    new AboutFrame(Sumo.getSumo());
	}
    }

    /*
     * Browser side
     */       
    /**
     * Browser panel on the left side
     */
    class GroupBrowserPanel extends JPanel
    {
	/**
	 * Starts with no model; getGroupsFromServer installs the model when its worker finishes.
	 */
	JTree _groupTree;
	
	public GroupBrowserPanel()
	{
	    super();
	    
	    // One column filling the width and two rows: the title at its preferred height and the
	    // tree taking the remaining height.
	    double[][] size =
	    {
		{ TableLayout.FILL },
		{ TableLayout.PREFERRED, TableLayout.FILL }
	    };
	    setLayout(new TableLayout(size));
	    setBorder(new BoxBorder(2));
	    
	    /*
	     * Title
	     */
	    JLabel title = new JLabel("Groups");
	    title.setBorder(new CompoundBorder(new CustomBorder(1, 1, 2, 0), BorderFactory.createEmptyBorder(3,5,3,3) ));
	    add(title, "0,0");
	    /* 
	     * Browser tree
	     */
	    
	    _groupTree = new JTree((DefaultTreeModel)null);
	    // The DFM root node is hidden, so its groups show as top-level entries with their own
	    // expand handles.
	    _groupTree.setRootVisible(false);
	    _groupTree.setShowsRootHandles(true);
	    _groupTree.setCellRenderer(new GroupTreeCellRenderer());
	    
	    DefaultTreeSelectionModel tsm = new DefaultTreeSelectionModel();
	    tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    _groupTree.setSelectionModel(tsm);
	    
	    /* Set mouse event handler
	     */
	    PopupMouseAdapter groupTreePopup = new PopupMouseAdapter()
                {
                    // A popup click does nothing here; only a normal click opens a window.
                    public void mouseClickedPopup(MouseEvent event)
                    {
                    }
                    public void mouseClickedNormal(MouseEvent event)
                    {
                        TreePath path = getPath(event);
                        if (path != null)
                            itemSelected(path, event);
                    }
                    private TreePath getPath(MouseEvent event)
                    {
                        int closestRow = _groupTree.getRowForLocation(event.getX(), event.getY());
                        TreePath path = _groupTree.getPathForLocation(event.getX(), event.getY());
                        
                        // A row of -1 means the click fell outside every row, so no path is
                        // returned.
                        if (closestRow == -1)
                            return null;
                        return path;            
                    }
                };
	    _groupTree.addMouseListener(groupTreePopup);
	    JScrollPane treeScrollPane = new JScrollPane(_groupTree);
	    treeScrollPane.setBorder(BorderFactory.createEmptyBorder());
	    
	    add(treeScrollPane, "0,1");
	    // Loading starts as soon as the panel is built; until it finishes, the tree shows no
	    // model.
	    getGroupsFromServer();
	}
	
	private void itemSelected(TreePath path, MouseEvent event)
	{
	    Object[] nodes = path.getPath();
	    Group group;
	    Appliance appliance;
	    
	    // A path of length 2, the hidden DFM root plus a group, opens a view of the whole group
	    // with no appliance. A longer path, for example [DFM, GroupA, filer1], is taken as an
	    // appliance whose parent node holds the group.
	    if (path.getPathCount() == 2)
	    {
		ObjectTreeNode tn = (ObjectTreeNode)nodes[nodes.length-1];
		group = (Group)tn.getNodeObject();
		appliance = null;
	    }
	    else
	    {
		ObjectTreeNode tn = (ObjectTreeNode)nodes[nodes.length-1];
		appliance = (Appliance)tn.getNodeObject();
		
		// Clicking an appliance that cannot supply performance data opens nothing.
		if (appliance.isPerfCapable() == false)
		    return;
		
		ObjectTreeNode tn2 = (ObjectTreeNode)tn.getParent();
		group = (Group)tn2.getNodeObject();
	    }
	    
	    SwingWorker swingWorker = new SwingWorker(_cursorMode)
		{
		    public Object construct()
		    {
			// appliance is null for a group view.
			return new SubWin(group, appliance);
		    }

		    public void finished()
		    {
			SubWin subWin = (SubWin)get();
			addToWorkArea(subWin);
		    }
		};
	    swingWorker.start();
	}

	public void refreshTree()
	{
	    // Builds a new root in the worker. Errors are logged, and a null root, as when offline or
	    // after a failure, leaves the current tree untouched.
	    SwingWorker swingWorker = new SwingWorker(_cursorMode)
		{
		    public Object construct()
		    {
			ObjectTreeNode root = null;
			try
			{
			    root = createDfmGroupTreeModel();
			}
			catch (NaException e)
			{
			    DFM.logNaException(e);
			}
			catch (Exception e)
			{
			    Sumo.logException(e);
			}
			
			return root;
		    }

		    public void finished()
		    {
			ObjectTreeNode root = (ObjectTreeNode)get();

			if (root == null)
			    return;

			// get the tree
			DefaultTreeModel treeModel
			    = ((DefaultTreeModel)_groupTree.getModel());

			// Collects, for every expanded path, the node one level below the root, so a group and
			// a subgroup expanded under it both add the same group node. The collected nodes come
			// from the old tree, and Utility.expandTree is given them after the new root is set.
			Vector expandedUserObjects = new Vector();
			// get the 'expand' status of the old tree nodes
			Enumeration enumeration
			    = _groupTree.getExpandedDescendants
			    (new TreePath(treeModel.getRoot()));
			
			while (enumeration.hasMoreElements())
			{
			    TreePath treePath
				= (TreePath)enumeration.nextElement();
			    
			    // The root node itself is skipped, since it is never shown.
			    if (treePath.getPathCount() == 1)
			    { // root, don't save this
				continue;
			    }
			    MainGroupNode node
				= (MainGroupNode)treePath.getPathComponent(1);
			    
			    expandedUserObjects.add(node);
			}

			// set the new tree model
			treeModel.setRoot(root);

			// set the new object tree 'expand' status
			Utility.expandTree(_groupTree, expandedUserObjects);
		    }
		};
	    swingWorker.start();
	}

	private void getGroupsFromServer()
	{
	    // The first load builds a whole new model. Offline, the root is null and the model is
	    // empty.
	    SwingWorker swingWorker = new SwingWorker(_cursorMode)
		{
		    public Object construct()
		    {
			DefaultTreeModel treeModel = null;
			try
			{
			    treeModel = new DefaultTreeModel(
				createDfmGroupTreeModel());
			}
			catch (NaException e)
			{
			    DFM.logNaException(e);
			}
			catch (Exception e)
			{
			    Sumo.logException(e);
			}
			
			return treeModel;
		    }

		    public void finished()
		    {
			DefaultTreeModel treeModel
			    = (DefaultTreeModel)get();

			// set the new model
			_groupTree.setModel(treeModel);
			// The lazy-expansion listener is attached only here. refreshTree later replaces the
			// root inside this same model rather than the model itself, so the listener stays tied
			// to the live model.
			_groupTree.addTreeWillExpandListener
			    (new LazyTreeListener(treeModel,
						  _cursorMode));
			_groupTree.repaint();
		    }
		};
	    swingWorker.start();
	}

	/**
	 * Wraps the current DFM in the root node and adds one MainGroupNode per group, in the
	 * iteration order of the TreeSet the DFM returns. Returns null when offline.
	 */
	private ObjectTreeNode createDfmGroupTreeModel()
	    throws NaException
	{
	    if (!isOnlineMode())
	    {
		return null;
	    }
	    // create the dfm node
	    DFM dfm = Sumo.getCurrentDFM();
	    ObjectTreeNode dfmTreeNode = new ObjectTreeNode(dfm);
	    
	    // get the groups on the dfm
	    TreeSet dfmGroups = dfm.getGroups();
	    for (Iterator i = dfmGroups.iterator(); i.hasNext(); )
            {
		Group g = (Group) i.next();
                dfmTreeNode.add(new MainGroupNode(g));
            }
	    
	    // give the node to the tree root
	    return dfmTreeNode;
	}
    }
}
