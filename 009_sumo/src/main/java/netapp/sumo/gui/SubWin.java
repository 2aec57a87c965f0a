package netapp.sumo.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import info.clearthought.layout.TableLayout;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewQuery;
import netapp.sumo.gui.border.BoxBorder;
import netapp.sumo.gui.border.CustomBorder;
import netapp.sumo.gui.tree.LazyTreeListener;
import netapp.sumo.gui.tree.LazyTreeNode;
import netapp.sumo.gui.tree.ObjectTreeNode;
import netapp.sumo.security.AuthenticationException;

/**
 * The SubWin displays performance views.  The left panel displays all of the 
 * performance views that are associated with an Appliance object or associated
 * with a group.  Clicking on a node opens the view.  The right panel displays
 * charts.
 */
public class SubWin extends SumoInternalFrame 
{
	private final String VIEW_PREFIX = "View-";  // default view name
	private final int PANE_SIZE = 5;             // spacing around split pane

	final private int VIEW_TYPE_NODE = 0;
	final private int VIEW_TYPE_USER_DEFINED = 1;
	final private int VIEW_TYPE_OVERALL = 2;
	final private int VIEW_TYPE_SUBSYSTEM = 3;

	// File menu = open, close, delete, properties
	// Edit menu = cut, copy
	final private int PERF_VIEW_COMMANDS = MenuCommands.FILE_OPEN_SELECTED | 
	MenuCommands.FILE_CLOSE_PERF_VIEW |
	MenuCommands.FILE_DELETE | 
	MenuCommands.FILE_PROPERTIES | 
	MenuCommands.EDIT_CUT | 
	MenuCommands.EDIT_COPY;
	
	private SubWin _subWin;                       // this instance
	private SubWinMenuCommands _menuCommands;     // enables and disables commands
	private CursorMode _cursorMode;               // controls wait cursor

	private VisualizationPanel _dummyPanel;       // default panel
	private VisualizationPanel _activePanel;      // panel displaying a view
	private Hashtable _visualPanels;              // one panel for each open view

	private JMenuItem _menuItem;              // item on the Window menu
	private JTree _folderTree;                // performance Views
	private JSplitPane _horzSplitPane;        // separates folder tree and panel
	private int _horzSplitPaneOpenLocation =  // variable used to track divider
	175;

	private UserDefinedNode _userDefinedNode;  // user defined folder

	private Group _group;              // group being browsed
	private Appliance _appliance;      // appliance being browsed
	private File _file;           	   // view read from a file, optional parameter to browse    

	private boolean _initialized;  // true after folder tree has been initialized

	public SubWin(Group group, Appliance appliance) 
	{
		super("");
		
		_initialized = false;

		createBasicObjects();

		// Save the group and appliance in member variables that can be referenced
		// from inner classes.
		_group = group;
		_appliance = appliance;

		// Set the title of the subwindow.
		_subWin.setTitle(getName());

		// Specify the dimensions of the sub-window when first opened. 
		_subWin.setPreferredSize(new Dimension(Constants.CHART_WIDTH + 300, Constants.CHART_HEIGHT + 200));

		createComponents();
	}

	public SubWin(File file) 
	{
		super("");

		_initialized = false;

		createBasicObjects();

		_file = file;

		_subWin.setTitle(getName());

		_subWin.setPreferredSize(new Dimension(Constants.CHART_WIDTH + 100, Constants.CHART_HEIGHT + 150));
	}

	/**
	 * Open a new separate SubWin based on the same file or browsing the same 
	 * appliance or group
	 * @return a new separate SubWin
	 */
	public SubWin duplicate()
	{
		// A file window duplicates by file; otherwise the copy browses the same group and
		// appliance.
		if (_file != null) return new SubWin(_file);
		else return new SubWin(_group, _appliance);
	}

	public void setFocus( boolean focus ) 
	{
		if (focus) 
		{
			// The first focus starts the folder or file load, and later focus events only refresh
			// the menus.
			initializeComponents();
			refreshMenuState(null);
		}

		_activePanel.setFocus(focus);
	}

	public void close() 
	{
		// Zero turns every command off before the panels are closed.
		_menuCommands.displayNewState(0);

		Enumeration enumeration = _visualPanels.elements();
		while (enumeration.hasMoreElements()) 
		{
			VisualizationPanel panel = (VisualizationPanel)enumeration.nextElement();
			panel.close();
		}

		freeObjects();
	}

	/**
	 * Close the SubWin.
	 */
	public void triggerClose() 
	{
		try 
		{
			this.setClosed(true);
		} 
		catch (Exception e) { Sumo.logException(e); }
	}

	/**
	 * Return the title of the window.
	 */
	String getFrameTitle() 
	{
		return getName();
	}

	/**
	 * Return the title of the window.
	 */
	public String getName() 
	{
		// The title comes from the file, then the appliance, then the group. In group mode the
		// group must be non-null.
		if (_file != null) return _file.getName();

		return _appliance == null ? _group.getName() : _appliance.getName();
	}

	public void setMenuItem(JMenuItem menuItem) 
	{
		_menuItem = menuItem;
	}

	public JMenuItem getMenuItem() 
	{
		return _menuItem;
	}

	public void showNavigation(boolean show) 
	{
		if (_horzSplitPane == null) return;

		int currentLocation = _horzSplitPane.getDividerLocation();

		// The open width is remembered only while the pane is open, so closing twice does not
		// store the closed position.
		if (currentLocation > Constants.NAVIGATION_CLOSED_LOCATION) 
		{
			_horzSplitPaneOpenLocation = currentLocation;
		}

		if (show == false) 
		{
			_horzSplitPane.setDividerLocation(Constants.NAVIGATION_CLOSED_LOCATION);
		} 
		else 
		{
			_horzSplitPane.setDividerLocation(_horzSplitPaneOpenLocation);
		}
	}

	/**
	 * Construct the basic window objects that are created when the window is first 
	 * opened.  These objects are needed to display the wait cursor.
	 */
	private void createBasicObjects() 
	{
		// Holds this instance for the inner classes and workers, which need the frame itself.
		_subWin = this;

		_menuCommands = new SubWinMenuCommands();

		_cursorMode = new CursorMode(_subWin);

		// The placeholder panel has no view. It keeps _activePanel non-null until close() and
		// stands for "nothing open".
		_dummyPanel = new VisualizationPanel((View)null, _cursorMode);
		_activePanel = _dummyPanel;
		_visualPanels = new Hashtable();
	}

	private void freeObjects() 
	{
		_menuCommands = null;
		_cursorMode = null;
		_dummyPanel = null;
		_activePanel = null;
		_visualPanels.clear();
		_visualPanels = null;

		if (_horzSplitPane != null) _horzSplitPane.setRightComponent(null);
	}

	private void createComponents() 
	{
		JComponent component = createFoldersPanel();
		_horzSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, component, _activePanel);
		_horzSplitPane.setOneTouchExpandable(true);
		_horzSplitPane.setDividerLocation(_horzSplitPaneOpenLocation);
		_horzSplitPane.setDividerSize(4);
		_horzSplitPane.setBorder(BorderFactory.createEmptyBorder(PANE_SIZE, PANE_SIZE, PANE_SIZE, PANE_SIZE));
		getContentPane().add(_horzSplitPane);
	}

	private JPanel createFoldersPanel() 
	{
		JPanel panel = new JPanel();

		// one filled column; a preferred-size title row and a filled tree row
		double[][] rows = {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL}};
		panel.setLayout(new TableLayout(rows));
		panel.setBorder(new BoxBorder(2));

		JLabel title = new JLabel(Constants.PERFORMANCE_VIEWS);
		CompoundBorder border = new CompoundBorder(new CustomBorder(1,1,2,0), BorderFactory.createEmptyBorder(3, 5, 3, 3));
		title.setBorder(border);
		panel.add(title, "0,0");

		_folderTree = new JTree((DefaultTreeModel)null);

		_folderTree.setRootVisible(false);
		_folderTree.setShowsRootHandles(true);

		// limit selection to one node
		DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel();
		treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_folderTree.setSelectionModel(treeSelectionModel);

		PopupMouseAdapter mouseAdapter = new PopupMouseAdapter() 
		{
			public void mouseClickedPopup(MouseEvent e)
			{
				TreePath treePath = getPath(e);
				if (treePath != null) 
				{
					_folderTree.setSelectionPath(treePath);
					refreshMenuState(e);
				}
			}

			public void mouseClickedNormal(MouseEvent e)
			{
				openView();
			}

			/**
			 * @param e
			 * @return path of the node under the mouse, or null
			 */
			private TreePath getPath(MouseEvent e) 
			{
				// The path is returned only when the point is on a row, so clicks on empty space
				// select nothing.
				int row = _folderTree.getRowForLocation(e.getX(), e.getY());
				TreePath treePath = _folderTree.getPathForLocation(e.getX(), e.getY());
				if (row != -1) return treePath;

				return null;
			}
		};

		_folderTree.addMouseListener(mouseAdapter);

		JScrollPane scrollPane = new JScrollPane(_folderTree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		panel.add(scrollPane, "0,1");

		// Disable cut, copy, and paste operations that may be performed on the 
		// folder tree.  
		InputMap map = _folderTree.getInputMap();
		// Mapping these keys to "none" blocks the JTree default cut, copy and paste actions on
		// nodes.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK), "none");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), "none");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), "none");

		return panel;
	}

	public void refreshMenuState(MouseEvent e) 
	{
		// Turn on the New Performance View, Paste, and Apply menu items 
		// whenever the user has the appropriate privileges.
		int commands = 0;
		// New views belong to a server folder, so they are never offered in file mode.
		if (_file == null && View.hasPrivilege(View.OP_CREATE)) 
			commands |= MenuCommands.FILE_NEW_PERF_VIEW;
		if (Clipboard.isEmpty() == false && View.hasPrivilege(View.OP_PASTE)) 
			commands |= MenuCommands.EDIT_PASTE;
		if (Clipboard.isEmpty() == false && View.hasPrivilege(View.OP_APPLY)) 
		{
			View view = (View)Clipboard.getContents().getObject();
			// Apply is offered only when the clipboard view refers to an object instance, which
			// applyView needs.
			if (view.getObjectInstanceReference() != null) commands |= MenuCommands.EDIT_APPLY;
		}

		// If a node that can be acted upon is not selected
		// ignore any of the menu items related to a Tree node.
		TreeNode selectedNode = getSelectedNode();
		if (selectedNode == null) 
		{
			_menuCommands.displayNewState(commands);
			return;
		}

		// Turn on the Open, Close, Delete, Properties, Cut, and Copy menu items 
		// if the user has privileges and a node has been selected.
		View view = getSelectedView();
		if (selectedNode instanceof PerformanceViewNode) 
		{
			commands |= PERF_VIEW_COMMANDS;

			// enable/disable open and close commands
			if (view == _activePanel.getView()) 
			{
				commands &= ~MenuCommands.FILE_OPEN_SELECTED;
			} 
			else 
			{
				commands &= ~MenuCommands.FILE_CLOSE_PERF_VIEW;
			}

			// disable menu items that the user does not have privileges for
			if (view.isAllowed(View.OP_DELETE) == false) 
				commands &= ~MenuCommands.FILE_DELETE;
			if (view.isAllowed(View.OP_CUT) == false) 
				commands &= ~MenuCommands.EDIT_CUT;
			if (view.isAllowed(View.OP_COPY)  == false) 
				commands &= ~MenuCommands.EDIT_COPY;
		}

		// refresh the menu state
		_menuCommands.displayNewState(commands);

		// If the selected view is not the one displayed in the right panel
		// then reset the right panel and title bar.
		if (view != _activePanel.getView()) showView(null);

		// pop up menu based on node type
		if (e != null && e.isPopupTrigger()) 
		{
			if (selectedNode instanceof PerformanceViewNode) 
			{
				showPerfViewPopupMenu(e);
			} 
			else 
			{
				new PopupMenu(e, selectedNode).show();
			}
		}
	}

	private class PopupMenu 
	{
		MouseEvent _event;
		Object _node;

		public PopupMenu(MouseEvent event, Object node) 
		{
			_event = event;
			_node = node;
		}

		public void show() 
		{
			int[] commands;

			// Only instance and user-defined folders have popups; other folders show none.
			if (_node instanceof SubsystemInstanceNode) 
			{
				commands = new int[1];
				commands[0] = MenuCommands.EDIT_APPLY;
			} 
			else if (_node instanceof UserDefinedNode) 
			{
				commands = new int[3];
				commands[0] = MenuCommands.FILE_NEW_PERF_VIEW;
				commands[1] = MenuCommands.EDIT_PASTE;
				commands[2] = MenuCommands.EDIT_APPLY;
			}
			else 
				return;

			MainWin.createPopupMenu(commands).show(_event.getComponent(), _event.getX(), _event.getY());
		}
	}

	private DefaultMutableTreeNode createBrowserTree() 
	{
		// Browsing an appliance takes priority over a group. One of the two must be non-null.
		NamedComparator node = _appliance != null ? 
				(NamedComparator)_appliance : (NamedComparator)_group;
				DefaultMutableTreeNode treeNode = new ObjectTreeNode(node);
				_userDefinedNode = new UserDefinedNode(node);

				treeNode.add(_userDefinedNode);
				treeNode.add(new OverallPerformanceNode(node));
				// Subsystem folders exist only when browsing an appliance.
				if (_appliance != null) 
				{
					SubsystemNode subsystemNode = new SubsystemNode(_appliance);
					treeNode.add(subsystemNode);
				}

				return treeNode;
	}

	/**
	 * Initialize the folder tree from the server, or open the view from the
	 * file, the first time this is called.
	 */
	private synchronized void initializeComponents() 
	{
		if (_initialized == false) 
		{
			// The model is null until the background worker installs it. In file mode no tree is
			// ever built, so _folderTree stays null and the file branch is taken instead.
			if (_folderTree != null && _folderTree.getModel() == null) 
			{
				initializeComponentsFromServer();
			} 
			else if (_file != null && getContentPane().getComponentCount() == 0) 
			{
				openViewFromFile(_file);
			}

			// This is set before the server worker finishes. Later focus events therefore do not
			// start a second load while the first is in flight.
			_initialized = true;
		}
	}

	private void initializeComponentsFromServer() 
	{
		SwingWorker worker = new SwingWorker(_cursorMode) 
		{
			/**
			 * Creates the treeModel from the server on a different thread.
			 */
			public Object construct() 
			{
				// Runs off the GUI thread. It builds only the top folders; their children are
				// fetched later by each node's fill() when it is expanded.
				return new DefaultTreeModel(createBrowserTree());
			}

			/**
			 * This method is called during the GUI update thread.
			 */
			public void finished() 
			{
				DefaultTreeModel treeModel = (DefaultTreeModel)get();
				_folderTree.setModel(treeModel);
				// The lazy-expansion listener is bound to this model, so it must be added after
				// setModel.
				_folderTree.addTreeWillExpandListener(new LazyTreeListener(treeModel, _cursorMode));
				_folderTree.repaint();
			}
		};

		worker.start();
	}

	/**
	 * A background thread gets the default view name that does not already exist,
	 * creates a View in memory, and passes it to the Performance View dialog
	 * for further definition and creation.
	 */
	private void createView() 
	{
		SwingWorker worker = new SwingWorker(_cursorMode) 
		{
			/**
			 * Get the default name for a new view
			 */
			public Object construct() 
			{
				return generateViewName(VIEW_PREFIX, true);
			}

			/**
			 * This method is called during the Swing GUI thread.
			 */
			public void finished() 
			{
				View view = new View((String)get());

				// Only non-global groups tie a new view to the group; global and appliance views
				// carry no group.
				if (_appliance == null && !_group.isGlobal()) 
				{
					view.setGroupNameOrId(_group.getName());
				}

				Frame parent = (Frame)getTopLevelAncestor();
				PerfViewMainDlg dlg = new PerfViewMainDlg(parent, Constants.PERFORMANCE_VIEW, _group, _appliance, view);
				dlg.show();  // modal

				// A view is added only when the dialog was not cancelled and the view has at least
				// one chart.
				if (dlg.isCancel == false && view.getCharts().size() > 0) 
				{
					// Add the new view to the user defined folder.
					addUserDefinedView(view, true);
				}
			}
		};

		worker.start();
	}

	/**
	 * Read the stored view from a disk file and open it.
	 * @param file
	 */
	private void openViewFromFile(File file) 
	{
		// load the view from the file
		try 
		{
			_activePanel = new VisualizationPanel(file, _cursorMode);
		} 
		catch (Exception e) 
		{
			Utility.showExceptionDialog(_subWin, e);
			return;
		}

		// A file window has one panel under a fixed key; tree windows key their panels by View.
		_visualPanels.put("default", _activePanel);
		getContentPane().add(_activePanel);
		refreshMenuState(null);
	}

	private void openView() 
	{
		View view = getSelectedView();  
		if (view != null) 
		{
			showView(view);
		}

		refreshMenuState(null);
	}

	private View getSelectedView() 
	{
		TreePath treePath = _folderTree.getSelectionPath();
		if (treePath == null) return null;

		Object lastPathComponent = treePath.getLastPathComponent();
		if (!(lastPathComponent instanceof PerformanceViewNode)) 
		{
			return null;
		}

		PerformanceViewNode viewNode = (PerformanceViewNode)lastPathComponent;
		return (View)viewNode.getUserObject();
	}

	/**
	 * @param view is opened on the right side of the screen
	 */
	private void showView(View view) 
	{
		// a dummy panel is already displayed
		if (view == null && _activePanel == _dummyPanel) return;

		// disable focus on old panel
		_activePanel.setFocus(false);

		if (view == null) 
		{
			_activePanel = _dummyPanel;
		} 
		else 
		{
			// find the visualization panel, or create a new one
			if (_visualPanels.containsKey(view)) 
			{
				_activePanel = (VisualizationPanel)_visualPanels.get(view);
			} 
			else 
			{
				_activePanel = createVisualizationPanel(view);
			}
		}

		// enable focus on new panel and restore title bar
		_activePanel.setFocus(true);

		// Swaps the shown panel. Cached panels in _visualPanels keep their state while they are
		// hidden.
		_horzSplitPane.setRightComponent(_activePanel);
		_subWin.setTitle(_subWin.getName());  // use the name of the SubWin! 
	}

	private void closeView() 
	{
		closeView(_activePanel.getView());
	}

	private void closeView(View view) 
	{
		// Moves the display to the dummy panel before the view's panel is closed, so a closed
		// panel is never left showing.
		if (view == _activePanel.getView()) showView(null);

		VisualizationPanel panel = (VisualizationPanel)_visualPanels.get(view);
		if (panel != null) 
		{
			panel.close();
			_visualPanels.remove(view);
		}

		refreshMenuState(null);
	}

	/**
	 * This method is called when the Properties menu item is selected.
	 */
	private void modifyView() 
	{
		Frame parent = (Frame)getTopLevelAncestor();

		View view = getSelectedView();
		if (view == null) return;
		PerformanceViewNode treeNode = (PerformanceViewNode)getSelectedNode();
		// The dialog edits a copy, so cancelling leaves the stored view and its open panel
		// unchanged.
		View newView = view.copy();   // copy view so original is not modified

		PerfViewMainDlg dlg = new PerfViewMainDlg(parent, Constants.PERFORMANCE_VIEW, _group, _appliance, newView);
		dlg.show();  // modal

		if (dlg.isCancel == false) 
		{
			// The button was not cancel so replace existing tree node
			// with a new tree node based on the modified view.
			treeNode.removeFromParent();
			addUserDefinedView(newView, false);

			// If the view that was modified is open, close it and
			// re-open it using the newView.
			if (view == _activePanel.getView()) 
			{
				// An open panel still shows the old view object, so it is closed and reopened for
				// the new one.
				closeView(view);
				showView(newView);
			}
		}
	}

	/**
	 * Delete the selected view from the user folder after confirmation.
	 */
	private void deleteView() 
	{
		// Only an explicit Yes goes on; No or closing the question cancels the delete.
		if (JOptionPane.showConfirmDialog(this, Constants.CONFIRM_DELETE_MSG, Constants.CONFIRM_DELETE_TITLE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

		View view = getSelectedView();
		if (view == null) return;

		deleteView(view);
	}

	private void deleteView(View view) 
	{
		// delete from user folder
		Enumeration enumeration = _userDefinedNode.children();
		while (enumeration.hasMoreElements()) 
		{
			PerformanceViewNode viewNode = (PerformanceViewNode)enumeration.nextElement();
			// Matches the node by object identity, not by name. Only the first match is removed.
			if (view == viewNode.getUserObject()) 
			{
				TreeNode parentNode = viewNode.getParent();
				viewNode.removeFromParent();
				updateNode(parentNode);
				break;
			}
		}

		// close the view window and remove it from DFM
		closeView(view);

		try 
		{
			// remove view from DFM
			DFM dfm = Sumo.getCurrentDFM();
			CounterGroup counterGroup = 
				(CounterGroup)CounterGroup.getCounterGroups(dfm, view, true).iterator().next();
			// only the first counter group is used
			view.destroy(dfm);
			counterGroup.destroy(dfm);
		} 
		catch (NaException e) 
		{ 
			JOptionPane.showMessageDialog(_subWin, Constants.VIEW_DELETE_FAILED + e.getMessage(), Constants.TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
			Sumo.logError(e);
		} 
		catch (AuthenticationException ae) 
		{
			JOptionPane.showMessageDialog(_subWin, Constants.VIEW_DELETE_FAILED + ae.getMessage(), Constants.TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
			Sumo.logError(ae);

		}
	}

	private void cutView() 
	{
		View view = getSelectedView();
		if (view == null) return;
		Clipboard.setContents(new ClipboardObject(MenuCommands.EDIT_CUT, view));
		refreshMenuState(null);
	}

	/**
	 * The View in the Clipboard is pasted into the user view folder.
	 * The CounterGroup of the view is copied as well, and the copy gets a
	 * unique name.<br><br>
	 * 
	 * If the Clipboard is cut, and the paste is successful, the original
	 * object must also be deleted.  If the Clipboard is copied a new view
	 * is created from the original but the original itself is not modified.
	 */
	private void pasteView() 
	{
		SwingWorker worker = new SwingWorker(_cursorMode) 
		{
			// Save the ClipboardObject here, since the contents of the clipboard may 
			// be changed while the operation is still in progress.
			ClipboardObject clipObject = Clipboard.getContents();  
			View view = (View)clipObject.getObject();

			public Object construct() 
			{
				try 
				{
					DFM dfm = Sumo.getCurrentDFM();
					CounterGroup counterGroup =
						(CounterGroup)CounterGroup.getCounterGroups(dfm, view, true).iterator().next();
					// only the first counter group is used
					String name = generateViewName(view.getName(), false);
					CounterGroup newCounterGroup = counterGroup.copy();
					newCounterGroup.setName(name);
					View newView = view.copy();
					newView.setName(name);
					newView.setCounterGroupName(name);

					// Set the group name, for a group specific view, and set the
					// appliance name and id.
					newCounterGroup.setGroupNameOrId(null);
					newCounterGroup.setApplianceNameOrId(null);
					newView.setGroupNameOrId(null);
					newView.setApplianceNameOrId(null);

					if (_appliance != null) 
					{
						newCounterGroup.setApplianceNameOrId(_appliance.getName());
						newView.setApplianceNameOrId(_appliance.getName());
					} 
					else if (_group != null && !_group.isGlobal()) 
					{
						// Set the group name only for group views.
						newCounterGroup.setGroupNameOrId(_group.getName());
						newView.setGroupNameOrId(_group.getName());
					}

					// The counter group is created before the view that names it through
					// setCounterGroupName.
					newCounterGroup.create(dfm);
					newView.create(dfm);
					return newView;
				} 
				catch (Exception e) 
				{
					// The message is shown by finished, on the event thread.
					Sumo.logError(e);
					return e;
				}
			}

			public void finished() 
			{
				if (get() instanceof Exception) 
				{
					JOptionPane.showMessageDialog(_subWin, Constants.APPLY_ERROR + ((Exception)get()).getMessage(), 
							Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
					return;
				}
				View newView = (View)get();
				if (newView == null) return;
				addUserDefinedView(newView, true);

				// if cut, remove the original view
				if (clipObject.getCommand() == MenuCommands.EDIT_CUT) 
				{
					deleteView(view);
				}
			}
		};

		worker.start();
	}

	private void copyView() 
	{
		View view = getSelectedView();
		if (view == null) return;
		Clipboard.setContents(new ClipboardObject(MenuCommands.EDIT_COPY, view));
		refreshMenuState(null);
	}

	private void applyView() 
	{
		final View view = (View)Clipboard.getContents().getObject();

		// the object name lies between the first and the last '/'
		String objectInstanceReference = view.getObjectInstanceReference(); 
		if (objectInstanceReference == null) 
		{
			Sumo.logError("applyView: object instance reference is null");
			return;
		}

		// Takes the text between the first and the last '/'. For example, "a/vol0/b" gives "vol0".
		// It needs at least two slashes to produce a non-empty name.
		final String objectName = objectInstanceReference.substring(objectInstanceReference.indexOf('/') + 1, objectInstanceReference.lastIndexOf('/'));
		SwingWorker worker = new SwingWorker(_cursorMode) 
		{
			/**
			 * Get the default name for a new view
			 */
			public Object construct() 
			{
				return generateViewName(view.getName(), false);
			}

			/**
			 * This method is called during the Swing GUI thread.
			 */
			public void finished() 
			{
				String newViewName = (String)get();
				Frame parent = (Frame)getTopLevelAncestor();

				PerfViewApplyDlg dlg = new PerfViewApplyDlg(
						parent, 
						_group, 
						_appliance, 
						view, 
						newViewName,
						objectName);
				dlg.show();  // modal
				View result = dlg.getResult();
				if (result != null) addUserDefinedView(result, true);
			}
		};

		worker.start();
	}

	private void showPerfViewPopupMenu(final MouseEvent e) 
	{
		// The array is filled in order, and its size must match the number of entries.
		int[] commands = new int[11];
		int i = 0;
		commands[i++] = MenuCommands.FILE_OPEN_SELECTED;
		commands[i++] = MenuCommands.FILE_CLOSE_PERF_VIEW;
		commands[i++] = MenuCommands.FILE_SAVE;
		commands[i++] = MenuCommands.FILE_SAVE_AS;
		commands[i++] = MenuCommands.FILE_DELETE;
		commands[i++] = MenuCommands.FILE_PROPERTIES;
		commands[i++] = MenuCommands.FILE_PRINT_PREVIEW;
		commands[i++] = MenuCommands.FILE_PRINT;
		commands[i++] = MenuCommands.FILE_EXPORT;
		commands[i++] = MenuCommands.EDIT_CUT;
		commands[i++] = MenuCommands.EDIT_COPY;

		MainWin.createPopupMenu(commands).show(e.getComponent(), e.getX(), e.getY());
	}

	private Vector getFolderViews(int type, ObjectTreeNode node) 
	{
		// create query to get the views
		ViewQuery query = null;
		// A generic node request is turned into a concrete type from the node's class. Anything
		// that is not a user-defined or overall node is treated as a subsystem node.
		if (type == VIEW_TYPE_NODE) 
		{
			if (node instanceof UserDefinedNode) 
			{
				type = VIEW_TYPE_USER_DEFINED;
			} 
			else if (node instanceof OverallPerformanceNode) 
			{
				type = VIEW_TYPE_OVERALL;
			} 
			else 
			{
				type = VIEW_TYPE_SUBSYSTEM;
			}
		}

		switch (type) 
		{
		case VIEW_TYPE_USER_DEFINED:
			query = new ViewQuery(true, _group, _appliance);
			break;

		case VIEW_TYPE_OVERALL:
			query = new ViewQuery(false, _group, _appliance);
			break;

		case VIEW_TYPE_SUBSYSTEM:
		{
			NamedComparator object = (NamedComparator)node.getNodeObject();
			if (node instanceof SubsystemNode) 
			{
				// no views for the subsystem folder itself
				query = null;
			} 
			else if (object instanceof PerfObject) 
			{
				// get all views on the object for the Appliance
				PerfObject perfObject = (PerfObject)node.getNodeObject();
				query = new ViewQuery(_appliance, perfObject);
			} 
			else if (object instanceof Instance) 
			{
				// get all views on the instance for the Appliance
				Instance instance = (Instance)node.getNodeObject();
				// An instance node's parent is always its performance object node, so the parent
				// supplies the object for the query.
				PerfObject perfObject = (PerfObject)((ObjectTreeNode)node.getParent()).getNodeObject();
				query = new ViewQuery(_appliance, perfObject, instance);
			}

			break;
		}
		} // end switch

		// get the views
		Vector views = new Vector();
		TreeSet viewSet = null;

		try 
		{
			if (query != null) 
			{
				viewSet = View.getViews(Sumo.getCurrentDFM(), query);
			}

		} 
		catch (NaException ne) 
		{
			DFM.logNaException(ne);
		}

		// A failed query is logged and gives an empty list, so folders show no views rather than
		// an error.
		if (query == null || viewSet == null) return views;

		// prune views based on type and node
		for (Iterator i = viewSet.iterator(); i.hasNext();) 
		{
			View view = (View)i.next();
			// Default views go to subsystem folders and non-default views go to the user folder.
			// The named GUI views below override both flags.
			boolean add = view.isDefault();
			boolean userDefined = !view.isDefault();
			boolean overall = false;

			// Do not display temporary realtime views in the views dialog.
			String viewName = view.getName();
			// Temporary real-time views are never listed in any folder.
			if (viewName.startsWith(VisualizationPanel.REALTIME_VIEW_PREFIX)) continue;

			// move the default GUI views from the user view list to the
			// overall performance list
			if (viewName.equals("Basic")
					|| viewName.equals("Response Time")
					|| viewName.equals("Top LUNs")
					|| viewName.equals("Top Volumes"))
			{
				overall = true;
				add = false;
				userDefined = false;
			}

			// Do not allow the Top CPUs or Top Network Interfaces views to be displayed when
			// browsing an appliance. 
			if (viewName.equals("Top CPUs") || viewName.equals("Top Network Interfaces"))
			{
				// Inside an appliance these two views are hidden completely; inside a group they
				// go to the overall folder.
				if (_appliance != null) 
				{
					continue;
				} 
				else 
				{
					overall = true;
					add = false;
					userDefined = false;
				}
			}

			// Each view lands in at most one folder type, chosen by the flags set above.
			if ((add && type == VIEW_TYPE_SUBSYSTEM) || 
					(overall && type == VIEW_TYPE_OVERALL) || 
					(userDefined && type == VIEW_TYPE_USER_DEFINED)) 
			{
				views.add(view);
			}
		}

		return views;
	}

	private void addUserDefinedView(View view, boolean showNotice) 
	{
		// The node is appended unsorted, and the model is told so the tree redraws the folder.
		_userDefinedNode.add(new PerformanceViewNode(view));
		updateNode(_userDefinedNode);

		if (showNotice) 
		{
			JOptionPane.showMessageDialog(_subWin, "The performance view \"" +
					view.getName() + "\" was added to the " + 
					Constants.FOLDER_USER_DEFINED + " folder.", "New " + 
					Constants.PERFORMANCE_VIEW + " Added", 
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Inform JTree that the structure of a node has changed, and that the tree
	 * needs to be refreshed below that node.
	 * @param parent
	 */
	private void updateNode(TreeNode parent) 
	{
		DefaultTreeModel model = (DefaultTreeModel)_folderTree.getModel();
		model.nodeStructureChanged(parent);
	}

	/**
	 * Get the tree node object that is selected.
	 * @return the selected tree node or null
	 */
	private TreeNode getSelectedNode() 
	{
		if (_folderTree == null) return null;

		TreePath treePath = _folderTree.getSelectionPath();
		if (treePath == null) return null;

		return (TreeNode)treePath.getLastPathComponent();
	}

	/**
	 * Return a unique view name that is based on a template and an integer number.
	 * If <code> createWithAppend </code> is true then the generated name is the
	 * template followed by a number.<br><br>
	 * 
	 * If <code> createWithAppend </code> is false, then a trailing " (number)"
	 * is removed from the template, and the template is used if it is unique;
	 * otherwise the generated name is "template (number)".  An example
	 * of this is when views are pasted using copy.
	 * 
	 * @param template is used to create the name
	 * @param createWithAppend is true if the view is created, and false if it
	 * is copied.
	 * @return a unique view name
	 */
	private String generateViewName(String template, boolean createWithAppend) 
	{
		// View and counter group names are unique on the server, so the names are checked against
		// all its views, also those that other windows list.
		Vector views = new Vector();
		try { views.addAll(View.getViews(Sumo.getCurrentDFM())); }
		catch (NaException ne) { DFM.logNaException(ne); }
		int count = 1;
		String newName = "";

		// Initialize the newName according to the method by which the new view
		// name is being created.  If the view is being created then append a
		// number to the template.  Otherwise, strip any (number) suffix from the
		// template and append a (number) each time a new view name is tried.
		if (createWithAppend) 
		{
			// The create path always appends a number, even on the first try. With the prefix
			// "View-" the names tried are "View-1", "View-2" and so on, until one is free.
			newName = template + count++;
		} 
		else 
		{
			// Strips one trailing " (number)" so copies of copies do not nest suffixes. For
			// example, "Disk (3)" becomes "Disk", and the retries below then try "Disk (2)", "Disk
			// (3)" and so on.
			template = template.replaceAll("\\s\\([0-9]+\\)$", "");
			newName = template;
			// The bare template takes the place of number 1, so the first suffixed retry is "
			// (2)", never " (1)".
			count++;
		}

		// make sure the view name is unique
		while (true) 
		{
			int j = 0;
			int nViews = views.size();
			while (j < nViews && ((View)views.elementAt(j)).getName().compareTo(newName) != 0) j++;
			if (j == nViews) break;

			if (createWithAppend) 
			{
				newName = template + count++;
			} 
			else 
			{
				newName = template + " (" + count++ + ")";
			}
		}

		return newName;
	}

	private VisualizationPanel createVisualizationPanel(View view) 
	{
		// Create the JPanel
		VisualizationPanel panel = new VisualizationPanel(view, _cursorMode);

		_visualPanels.put(view, panel);

		return panel;
	}

	/**
	 * This class contains all of the commands that *can* be enabled or
	 * disabled.  Most commands must be enabled or disabled at various times
	 * depending on the state of the user selection.
	 */
	private class SubWinMenuCommands extends MenuCommands
	{
		public int getSupportedMenuItems() 
		{
			return FILE_NEW_PERF_VIEW    |
			FILE_OPEN_SELECTED    |
			FILE_CLOSE_PERF_VIEW  |
			FILE_DELETE           |
			FILE_PROPERTIES       |
			EDIT_CUT              |
			EDIT_COPY             |
			EDIT_PASTE            |
			EDIT_APPLY;
		}

		public void fileNewPerfView() 
		{ 
			createView();        
		}

		public void fileProperties() 
		{ 
			modifyView();
		}

		public void fileOpenSelected() 
		{
			openView();
		}

		public void fileClosePerfView() 
		{
			closeView();
		}

		public void fileDelete() 
		{
			deleteView();
		}

		public void editCut() 
		{
			cutView();
		}

		public void editCopy() 
		{
			copyView();
		}

		public void editPaste() 
		{
			pasteView();
		}

		public void editApply() 
		{
			applyView();
		}
	}

	/**
	 * User Defined folder for performance views.
	 */
	private class UserDefinedNode extends LazyTreeNode 
	{
		NamedComparator _object;

		UserDefinedNode(NamedComparator object) 
		{
			// The node shows the folder label but reports the browsed appliance or group as its
			// object.
			super(new NamedComparator(Constants.FOLDER_USER_DEFINED));
			_object = object;
		}

		public NamedComparator getNodeObject() 
		{
			return _object;
		}

		/**
		 * Populate the tree node with children as necessary. 
		 */
		public void fill() throws NaException 
		{
			// This folder is refilled from scratch, so old nodes are dropped first. Without that,
			// a refill would list views twice.
			removeAllChildren();

			// get the views
			Vector views = getFolderViews(VIEW_TYPE_USER_DEFINED, null);

			Enumeration enumeration = views.elements();
			while (enumeration.hasMoreElements()) 
			{
				View view = (View)enumeration.nextElement();
				add(new PerformanceViewNode(view));
			}

			setFilled(true);
		}
	}

	/**
	 * Node for overall performance views.
	 */
	private class OverallPerformanceNode extends LazyTreeNode 
	{
		NamedComparator _object;

		OverallPerformanceNode(NamedComparator object) 
		{
			// The overall folder is filled once, with no clearing; it relies on the filled flag to
			// avoid a second fill.
			super(new NamedComparator("Overall Performance"));
			_object = object;
		}

		public NamedComparator getNodeObject() 
		{
			return _object;
		}

		public void fill() throws NaException 
		{
			// get the views
			Vector views = getFolderViews(VIEW_TYPE_OVERALL, null);

			Enumeration enumeration = views.elements();
			while (enumeration.hasMoreElements()) 
			{
				View view = (View)enumeration.nextElement();
				add(new PerformanceViewNode(view));
			}

			setFilled(true);
		}
	}

	/**
	 * Node for subsystem performance views.
	 */
	private class SubsystemNode extends LazyTreeNode 
	{
		Appliance _appliance;

		SubsystemNode(Appliance appliance) 
		{
			super(new NamedComparator("Subsystems"));
			_appliance = appliance;
		}

		public NamedComparator getNodeObject() 
		{
			return _appliance;
		}

		public void fill() throws NaException 
		{
			TreeSet objectSet = PerfObject.getObjects(Sumo.getCurrentDFM(), _appliance);

			Iterator iterator = objectSet.iterator();
			while (iterator.hasNext()) 
			{
				PerfObject object = (PerfObject)iterator.next();
				add(new SubsystemObjectNode(object));
			}

			setFilled(true);
		}
	}

	/**
	 * Node for subsystem object performance views.
	 */
	private class SubsystemObjectNode extends LazyTreeNode 
	{
		public SubsystemObjectNode(PerfObject object) 
		{
			super(object);
		}

		public void fill() throws NaException 
		{
			PerfObject object = (PerfObject)getNodeObject();

			Vector views = getFolderViews(VIEW_TYPE_NODE, this);              // get views
			// The parent is the subsystem folder, whose node object is the appliance.
			Appliance appliance = (Appliance)((ObjectTreeNode)getParent()).getNodeObject();

			// If there is only one instance and its name matches that of the performance object
			// then only views for the performance object are listed in the navigation panel and
			// views for the individual instance are not listed.
			TreeSet instances = object.getInstances(Sumo.getCurrentDFM(), appliance); // get Instances
			boolean displayInstances = true;

			// One instance with the same name as its object means the object and the instance are
			// the same thing. Only the object's views are listed then, with no instance child.
			if (instances.size() == 1) 
			{
				Instance instance = (Instance)instances.first();   // only element
				if (object.getName().compareTo(instance.getName()) == 0) 
				{
					displayInstances = false;
				}
			}

			// display instance name if object has one instance and do not display views
			if (displayInstances == false || instances.size() != 1) 
			{
				Enumeration enumeration = views.elements();
				while (enumeration.hasMoreElements()) 
				{
					View view = (View)enumeration.nextElement();
					add(new PerformanceViewNode(view));
				}
			}

			// add instances and childen
			if (displayInstances) 
			{
				for (Iterator i = instances.iterator(); i.hasNext();) 
				{
					Instance instance = (Instance)i.next();
					add(new SubsystemInstanceNode(instance));
				}
			}

			setFilled(true);
		}
	}

	/**
	 * Node for subsystem instance views
	 */
	private class SubsystemInstanceNode extends LazyTreeNode 
	{
		SubsystemInstanceNode(Instance object) 
		{
			super(object);
		}

		public void fill() throws NaException 
		{
			Vector views = getFolderViews(VIEW_TYPE_NODE, this);
			Enumeration enumeration = views.elements();
			while (enumeration.hasMoreElements()) 
			{
				View view = (View)enumeration.nextElement();
				add(new PerformanceViewNode(view));
			}

			setFilled(true);
		}
	}

	/**
	 * Performance view node.
	 */
	private class PerformanceViewNode extends DefaultMutableTreeNode 
	{
		public PerformanceViewNode(View userObject) 
		{
			super(userObject);
		}

		public String toString() 
		{
			// JTree draws each node using toString, so the label is the view name.
			return ((View)getUserObject()).getName();
		}
	}
}
