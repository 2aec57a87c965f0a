/*
 * Builds a Swing menu bar, toolbar and popup menus whose items are driven by Action objects, one
 * per command bit, and routes each click to a per-command target MenuCommands instance by calling
 * one of its handler methods. Commands are single-bit int flags, and getIndex turns a flag into a
 * slot of the parallel arrays _actions, _menuItems, _menuItemLabels and _menuCommands.
 * createMenuBar allocates and fills those arrays, so it must run before createToolBar,
 * createPopupMenu or the window-entry methods. On an instance with a built menu bar, enabling a
 * bit turns its Action on and records which instance gets its callbacks, and disabling turns it
 * off and clears that target. A static main instance owns the displayed menus, and other instances
 * push their own enabled set, with themselves as target, onto it through the display methods.
 */
package netapp.sumo.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class MenuCommands {

  /**
   * Sentinel passed as the mnemonic argument to mean no mnemonic; createMenuItem and
   * createCheckBoxMenuItem skip setMnemonic when they see it, so '&' itself cannot be used as a
   * mnemonic.
   */
  private final char NO_MNEMONIC = '&';
  /**
   * Menu item per command slot, filled by createMenuItem; createPopupMenu reads its enabled state
   * and listener, and a null array tells setMenuItemsState that createMenuBar never ran.
   */
  private JMenuItem[] _menuItems;
  /**
   * Target per command slot whose handler the Action calls on click; set to this by createMenuBar,
   * to the given instance on enable and to null on disable.
   */
  private MenuCommands[] _menuCommands;
  /**
   * Action per command slot, shared by the menu item and any toolbar button made from it, so one
   * setEnabled call updates both.
   */
  private Action[] _actions;
  /**
   * Plain label per slot, taken from the Action name, before any verb prefix that a popup adds.
   */
  private String[] _menuItemLabels;
  /**
   * Bit set of commands this instance has enabled, updated even when this instance has no menu bar
   * of its own; the display methods copy it onto the main instance.
   */
  private int _enabledMenuItems = 0;
  /**
   * Window menu, kept so window entries can be appended and removed after createMenuBar.
   */
  private JMenu _menuWindow;
  /**
   * Count of fixed Window menu items, three after createWindowMenu; components past this index are
   * a separator followed by window entries.
   */
  private int _menuWindowItemCount = 0;
  /**
   * Maps each added window JMenuItem to its label as first added, so renumbering rebuilds the
   * prefixed label without stacking prefixes.
   */
  private Hashtable _menuWindowItemLabels;

  /**
   * Instance owning the displayed menu bar; the display methods on any instance forward to it and
   * do nothing while it is null.
   */
  private static MenuCommands _mainMenuCommands;

  // Each command is a single bit flag; its bit position is the index into the per-command arrays.
  static int _value = 1;
  /**
   * _value starts at 1 and each constant shifts before assigning, so the first command is 2 (bit
   * 1) and HELP_ABOUT is 1 << 30; bit 30 is the highest positive int bit, so one more command
   * after HELP_ABOUT would make _value negative.
   */
  static final int FILE_NEW_PERF_VIEW = _value <<= 1;
  static final int FILE_NEW_WINDOW = _value <<= 1;
  static final int FILE_OPEN_SELECTED = _value <<= 1;
  static final int FILE_OPEN_PERF_FILE = _value <<= 1;
  static final int FILE_SAVE = _value <<= 1;
  static final int FILE_SAVE_AS = _value <<= 1;
  static final int FILE_CLOSE = _value <<= 1;
  static final int FILE_CLOSE_WINDOW = _value <<= 1;
  static final int FILE_CLOSE_PERF_VIEW = _value <<= 1;
  static final int FILE_DELETE = _value <<= 1;
  static final int FILE_PROPERTIES = _value <<= 1;
  static final int FILE_PRINT = _value <<= 1;
  static final int FILE_PRINT_PREVIEW = _value <<= 1;
  static final int FILE_IMPORT = _value <<= 1;
  static final int FILE_EXPORT = _value <<= 1;
  static final int FILE_EXIT = _value <<= 1;
  static final int EDIT_CUT = _value <<= 1;
  static final int EDIT_COPY = _value <<= 1;
  static final int EDIT_PASTE = _value <<= 1;
  static final int EDIT_APPLY = _value <<= 1;
  static final int VIEW_TOOLBAR = _value <<= 1;
  static final int VIEW_HIDE_NAVIGATION = _value <<= 1;
  static final int VIEW_SHOW_NAVIGATION = _value <<= 1;
  static final int VIEW_REFRESH = _value <<= 1;
  static final int VIEW_LOG_FILE = _value <<= 1;
  static final int WINDOW_CASCADE = _value <<= 1;
  static final int WINDOW_TILE_HORZ = _value <<= 1;
  static final int WINDOW_TILE_VERT = _value <<= 1;
  static final int HELP_CONTENTS = _value <<= 1;
  static final int HELP_ABOUT = _value <<= 1;
  /**
   * With _value left at 1 << 30, getIndex gives 31, so the arrays get 32 slots; commands use slots
   * 2 through 31, and slots 0 and 1 hold no Action.
   */
  static final int numCommands = getIndex(_value) + 1;

  /**
   * Counts right shifts until zero, which is the bit position plus one: getIndex(2) is 2,
   * getIndex(HELP_ABOUT) is 31 and getIndex(0) is 0. The argument must be non-negative, since >>=
   * keeps the sign bit and a negative value never reaches zero.
   */
  private static int getIndex(int i) {
    int j = i;
    int index = 0;
    while (j != 0) {
      j >>= 1;
      index++;
    }
    return index;
  }

  static final String FILE_LABEL = "File";
  static final String FILE_NEW_LABEL = "New";
  /**
   * Child labels under the New, Open and Close submenus omit the verb because the submenu title
   * supplies it; createPopupMenu adds it back.
   */
  static final String FILE_NEW_PERF_VIEW_LABEL = Constants.PERFORMANCE_VIEW + Constants.ELLIPSIS;
  static final String FILE_NEW_WINDOW_LABEL = Constants.PERFORMANCE_VIEW + " Window";
  static final String FILE_OPEN_LABEL = "Open";
  static final String FILE_OPEN_SELECTED_LABEL = "Selected " + Constants.PERFORMANCE_VIEW;
  static final String PERF_VIEW_FILE = Constants.PERFORMANCE_VIEW + " File";
  static final String FILE_OPEN_PERF_FILE_LABEL = PERF_VIEW_FILE + Constants.ELLIPSIS;
  /**
   * The extension and the file-filter label are both built from the type string, so changing
   * FILE_TYPE_NPV or FILE_TYPE_XML updates both.
   */
  static final String FILE_TYPE_NPV = "npv";
  static final String FILE_EXTENSION_NPV = "." + FILE_TYPE_NPV;
  static final String FILE_LABEL_NPV = "NetApp " + PERF_VIEW_FILE + " (*" + FILE_EXTENSION_NPV + ")";
  static final String FILE_TYPE_XML = "xml";
  static final String FILE_EXTENSION_XML = "." + FILE_TYPE_XML;
  static final String FILE_LABEL_XML = "NetApp " + PERF_VIEW_FILE + " (*" + FILE_EXTENSION_XML + ")";
  static final String FILE_SAVE_LABEL = "Save";
  static final String FILE_SAVE_AS_LABEL = Constants.FILE_SAVE_AS + Constants.ELLIPSIS;
  static final String FILE_CLOSE_LABEL = "Close";
  static final String FILE_CLOSE_WINDOW_LABEL = Constants.PERFORMANCE_VIEW + " Window";
  static final String FILE_CLOSE_PERF_VIEW_LABEL = Constants.PERFORMANCE_VIEW;
  static final String FILE_DELETE_LABEL = "Delete";
  static final String FILE_PROPERTIES_LABEL = "Properties" + Constants.ELLIPSIS;
  static final String FILE_PRINT_LABEL = "Print" + Constants.ELLIPSIS;
  static final String FILE_PRINT_PREVIEW_LABEL = "Print Preview" + Constants.ELLIPSIS;
  static final String FILE_IMPORT_LABEL = Constants.FILE_IMPORT + Constants.ELLIPSIS;
  static final String FILE_EXPORT_LABEL = Constants.FILE_EXPORT + Constants.ELLIPSIS;
  static final String FILE_EXIT_LABEL = "Exit";
  static final String EDIT_LABEL = "Edit";
  static final String EDIT_CUT_LABEL = "Cut " + Constants.PERFORMANCE_VIEW;
  static final String EDIT_COPY_LABEL = "Copy " + Constants.PERFORMANCE_VIEW;
  static final String EDIT_PASTE_LABEL = "Paste " + Constants.PERFORMANCE_VIEW;
  static final String EDIT_APPLY_LABEL = "Apply " + Constants.PERFORMANCE_VIEW;
  static final String VIEW_LABEL = "View";
  static final String VIEW_TOOLBAR_LABEL = "Toolbar";
  static final String VIEW_HIDE_NAVIGATION_LABEL = "Hide Navigation";
  static final String VIEW_SHOW_NAVIGATION_LABEL = "Show Navigation";
  static final String VIEW_LOG_FILE_LABEL = "Log File" + Constants.ELLIPSIS;
  static final String VIEW_REFRESH_LABEL = "Refresh Groups";
  static final String WINDOW_LABEL = "Window";
  static final String WINDOW_CASCADE_LABEL = "Cascade";
  static final String WINDOW_TILE_HORZ_LABEL = "Tile Horizontally";
  static final String WINDOW_TILE_VERT_LABEL = "Tile Vertically";
  static final String HELP_LABEL = "Help";
  static final String HELP_CONTENTS_LABEL = "Contents";
  static final String HELP_ABOUT_LABEL = "About";

  /**
   * Creates an instance with no menus; enable and disable calls before createMenuBar only update
   * the recorded bit set.
   */
  public MenuCommands() {
  }

  /**
   * Command handlers called by the Actions on the slot's target instance; here they do nothing, so
   * a command routed to a plain MenuCommands has no effect.
   */
  public void fileNewPerfView() {
  }

  public void fileNewWindow() {
  }

  public void fileOpenSelected() {
  }

  public void fileOpenPerfFile() {
  }

  public void fileSave() {
  }

  public void fileSaveAs() {
  }

  public void fileCloseWindow() {
  }

  public void fileClosePerfView() {
  }

  public void fileDelete() {
  }

  public void fileProperties() {
  }

  public void filePrint() {
  }

  public void filePrintPreview() {
  }

  public void fileImport() {
  }

  public void fileExport() {
  }

  public void fileExit() {
  }

  public void editCut() {
  }

  public void editCopy() {
  }

  public void editPaste() {
  }

  public void editApply() {
  }

  /**
   * Receives the check-box state after the click, true when the item is now checked.
   */
  public void viewToolBar(boolean toggle) {
  }

  public void viewHideNavigation() {
  }

  public void viewShowNavigation() {
  }

  public void viewLogFile() {
  }

  public void viewRefresh() {
  }

  public void windowCascade() {
  }

  public void windowTileHorz() {
  }

  public void windowTileVert() {
  }

  public void helpContents() {
  }

  public void helpAbout() {
  }

  /**
   * Sets the static main instance shared by all instances; its _menuItems must exist for the
   * display methods to change anything on screen, since setMenuItemsState returns early otherwise.
   */
  public static void setMainMenuCommands(MenuCommands mainMenuCommands) {
    _mainMenuCommands = mainMenuCommands;
  }

 /**
  * Allocates the per-command arrays and builds the five menus in bar order; every Action starts
  * disabled, so nothing is clickable until enableMenuItems runs.
  */
 public JMenuBar createMenuBar() {
    _menuItems = new JMenuItem[numCommands];
    _menuItemLabels = new String[numCommands];
    _menuCommands = new MenuCommands[numCommands];
    _actions = new Action[numCommands];
    _menuWindowItemLabels = new Hashtable();
    // Every slot starts targeting this instance until an enable or disable call replaces it.
    for (int i = 0; i < numCommands; i++) {
      _menuCommands[i] = this;
    }
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(createFileMenu());
    menuBar.add(createEditMenu());
    menuBar.add(createViewMenu());
    menuBar.add(_menuWindow = createWindowMenu());
    menuBar.add(createHelpMenu());
    return menuBar;
  }

  /**
   * Reuses the Actions built by createMenuBar, so buttons share icon, tooltip and enabled state
   * with their menu items; calling it before createMenuBar fails on the null _actions array.
   */
  public JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.add(_actions[getIndex(FILE_NEW_PERF_VIEW)]);
    toolBar.add(_actions[getIndex(FILE_OPEN_SELECTED)]);
    toolBar.add(_actions[getIndex(FILE_SAVE_AS)]);
    toolBar.add(_actions[getIndex(FILE_PRINT)]);
    toolBar.addSeparator();
    toolBar.add(_actions[getIndex(EDIT_CUT)]);
    toolBar.add(_actions[getIndex(EDIT_COPY)]);
    toolBar.add(_actions[getIndex(EDIT_PASTE)]);
    return toolBar;
  }

  /**
   * Every command bit, up to the last one, HELP_ABOUT.
   */
  public int getSupportedMenuItems() {
    // HELP_ABOUT << 1 wraps to Integer.MIN_VALUE and subtracting 1 wraps to Integer.MAX_VALUE
    // (0x7FFFFFFF), so bits 0 through 30 are set; bit 0 maps to slot 1, which has no Action. A new
    // last command must replace HELP_ABOUT here.
    return (HELP_ABOUT << 1) - 1;
  }

  public int getEnabledMenuItems() {
    return _enabledMenuItems;
  }

  public int getDisabledMenuItems() {
    // Supported bits not in the enabled set; for example, with only EDIT_COPY enabled the result
    // is 0x7FFFFFFF with that one bit cleared.
    return getSupportedMenuItems() & ~_enabledMenuItems;
  }

  /**
   * Turns on each Action named in commandBit, which may hold any number of bits, and routes its
   * clicks to menuCommands, then adds the bits to the enabled set; bits not in commandBit keep
   * their state.
   */
  public void enableMenuItems(int commandBit, MenuCommands menuCommands) {
    setMenuItemsState(commandBit, true, menuCommands);
    _enabledMenuItems |= commandBit;
  }

  /**
   * Same as the two-argument form, with this instance as the target.
   */
  public void enableMenuItems(int commandBit) {
    setMenuItemsState(commandBit, true, this);
    _enabledMenuItems |= commandBit;
  }

  /**
   * Turns off each Action in commandBit and clears its target to null, so the slot has no handler
   * until it is enabled again.
   */
  public void disableMenuItems(int commandBit) {
    setMenuItemsState(commandBit, false, null);
    _enabledMenuItems &= ~commandBit;
  }

  /**
   * Mirrors this instance's state onto the main menu without touching this instance's own menus.
   * The disabled and enabled sets are disjoint, so the main instance ends with exactly this
   * instance's enabled bits, each routed to this instance.
   */
  public void displayCurrentState() {
    if (_mainMenuCommands != null) {
      _mainMenuCommands.disableMenuItems(getDisabledMenuItems());
      _mainMenuCommands.enableMenuItems(getEnabledMenuItems(), this);
    }
  }

  /**
   * Replaces this instance's enabled set with exactly commandBit; disabling every supported bit
   * first clears whatever was enabled before. The main instance is then cleared and given this set
   * with this as target. Example: displayNewState(EDIT_COPY | EDIT_PASTE) leaves only Copy and
   * Paste clickable, both calling this instance.
   */
  public void displayNewState(int commandBit) {
    disableMenuItems(getSupportedMenuItems());
    enableMenuItems(commandBit);
    if (_mainMenuCommands != null) {
      _mainMenuCommands.disableMenuItems(getSupportedMenuItems());
      _mainMenuCommands.enableMenuItems(getEnabledMenuItems(), this);
    }
  }

  /**
   * Greys out every command on the main menu but keeps this instance's recorded enabled set, so a
   * later displayCurrentState restores it.
   */
  public void displayDisabledState() {
    if (_mainMenuCommands != null) {
      _mainMenuCommands.disableMenuItems(getSupportedMenuItems());
    }
  }

  /**
   * Appends a window entry after the fixed items, adding a separator first when only the fixed
   * items exist. The label is recorded before renumbering so the stored text has no number prefix.
   * Requires createMenuBar to have run.
   */
  public void addWindowMenuItem(JMenuItem menuItem) {
    if (_menuWindow.getMenuComponentCount() == _menuWindowItemCount) {
      _menuWindow.addSeparator();
    }
    _menuWindow.add(menuItem);
    _menuWindowItemLabels.put(menuItem, menuItem.getLabel());
    updateWindowMnemonics();
  }

  public void removeWindowMenuItem(JMenuItem menuItem) {
    _menuWindow.remove(menuItem);
    // After the removal, a count of fixed items plus one means only the separator is left, so it
    // is removed from index _menuWindowItemCount (3), just after Tile Vertically.
    if (_menuWindow.getMenuComponentCount() == _menuWindowItemCount + 1) {
      _menuWindow.remove(_menuWindowItemCount);
    }
    _menuWindowItemLabels.remove(menuItem);
    updateWindowMnemonics();
  }

  /**
   * Builds a new popup for the given single command bits, in array order. Each entry is a new
   * JMenuItem that is not bound to the Action: it copies the enabled state at this moment, so
   * later enable or disable calls do not change it, and it reuses the menu item's first action
   * listener, which runs the same dispatch. Each bit must be one command that has a menu item, or
   * the slot lookup yields null.
   */
  public JPopupMenu createPopupMenu(int[] commandBitArray) {
    JPopupMenu popupMenu = new JPopupMenu();
    for (int i = 0; i < commandBitArray.length; i++) {
      int commandBit = commandBitArray[i];
      int index = getIndex(commandBit);
      JMenuItem menuItem = _menuItems[index];
      ActionListener[] actionListeners = menuItem.getActionListeners();
      String label = _menuItemLabels[index];
      // Submenu children get their submenu verb back; for example, FILE_CLOSE_WINDOW's stored
      // label becomes "Close " followed by that label.
      if (commandBit == FILE_NEW_PERF_VIEW || commandBit == FILE_NEW_WINDOW) {
        label = new String("New " + label);
      } else if (commandBit == FILE_OPEN_SELECTED) {
        label = new String("Open " + label);
      } else if (commandBit == FILE_CLOSE_WINDOW || commandBit == FILE_CLOSE_PERF_VIEW) {
        label = new String("Close " + label);
      }
      JMenuItem newMenuItem = new JMenuItem(label);
      newMenuItem.setEnabled(menuItem.isEnabled());
      newMenuItem.addActionListener(actionListeners[0]);
      popupMenu.add(newMenuItem);
    }
    return popupMenu;
  }

  /**
   * Walks bits 1 through 1 << 31 (numCommands, 32, steps) and applies the state to each bit set in
   * commandBit. The > 0 test skips the sign bit, which a negative mask would carry. Returns at
   * once for an instance whose createMenuBar never ran, while the callers still update
   * _enabledMenuItems.
   */
  private void setMenuItemsState(int commandBit, boolean state, MenuCommands menuCommands) {
    if (_menuItems == null) {
      return;
    }
    int bit = 1;
    int numMenuItems = MenuCommands.numCommands;
    while (numMenuItems > 0) {
      int commandBitValue = commandBit & bit;
      if (commandBitValue > 0) {
        setMenuItemState(commandBitValue, state, menuCommands);
      }
      numMenuItems--;
      bit <<= 1;
    }
  }

  /**
   * Also stores the target: the given instance on enable, null on disable. A slot without an
   * Action, such as slot 1 from bit 0, only has its target changed.
   */
  private void setMenuItemState(int commandBit, boolean state, MenuCommands menuCommands) {
    int index = getIndex(commandBit);
    if (_actions[index] != null) {
      _actions[index].setEnabled(state);
    }
    _menuCommands[index] = menuCommands;
  }

  /**
   * Numbers the window entries after the separator, starting at index _menuWindowItemCount + 1.
   * The first nine get mnemonics '1' to '9' and labels such as "3 name", built from the stored
   * unprefixed label. Any further entry gets mnemonic 0, meaning none, and its plain label.
   * Running after each add or remove keeps the numbers contiguous.
   */
  private void updateWindowMnemonics() {
    char[] mnemonics = {'1', '2', '3', '4', '5', '6', '7', '8', '9'};
    int numComponents = _menuWindow.getMenuComponentCount();
    int index = 0;
    for (int i = _menuWindowItemCount + 1; i < numComponents; i++) {
      // Components past the separator are the window entries added by addWindowMenuItem, each a
      // JMenuItem.
      JMenuItem menuItem = (JMenuItem) _menuWindow.getMenuComponent(i);
      String label = (String) _menuWindowItemLabels.get(menuItem);
      char mnemonic = 0;
      if (index < mnemonics.length) {
        mnemonic = mnemonics[index++];
        label = mnemonic + " " + label;
      }
      menuItem.setMnemonic(mnemonic);
      menuItem.setLabel(label);
    }
  }

  private JMenu createFileMenu() {
    JMenu menu = new JMenu(FILE_LABEL);
    menu.setMnemonic('f');
    JMenu newMenu = new JMenu(FILE_NEW_LABEL);
    newMenu.setMnemonic('n');
    // Each Action reads _menuCommands at click time, so it calls whichever instance the latest
    // enable call set for this slot.
    AbstractAction newWindowAction = new AbstractAction(FILE_NEW_WINDOW_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_NEW_WINDOW)].fileNewWindow();
      }
    };
    KeyStroke newWindowKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK);
    JMenuItem newWindowMenuItem = createMenuItem(FILE_NEW_WINDOW, newWindowAction, 'w', newWindowKeystroke);
    newMenu.add(newWindowMenuItem);
    AbstractAction newPerfViewAction = new AbstractAction(FILE_NEW_PERF_VIEW_LABEL, Utility.getIcon("toolBar/New16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_NEW_PERF_VIEW)].fileNewPerfView();
      }
    };
    JMenuItem newPerfViewMenuItem = createMenuItem(FILE_NEW_PERF_VIEW, newPerfViewAction, 'n', null);
    newMenu.add(newPerfViewMenuItem);
    menu.add(newMenu);
    JMenu openMenu = new JMenu(FILE_OPEN_LABEL);
    openMenu.setMnemonic('o');
    AbstractAction openSelectedAction = new AbstractAction(FILE_OPEN_SELECTED_LABEL, Utility.getIcon("toolBar/Open16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_OPEN_SELECTED)].fileOpenSelected();
      }
    };
    KeyStroke openSelectedKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK);
    // The mnemonic 's' matches Save's, but the two sit in different menus: this one in the Open
    // submenu, Save in the File menu.
    JMenuItem openSelectedMenuItem = createMenuItem(FILE_OPEN_SELECTED, openSelectedAction, 's', openSelectedKeystroke);
    openMenu.add(openSelectedMenuItem);
    AbstractAction openPerfFileAction = new AbstractAction(FILE_OPEN_PERF_FILE_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_OPEN_PERF_FILE)].fileOpenPerfFile();
      }
    };
    JMenuItem openPerfFileMenuItem = createMenuItem(FILE_OPEN_PERF_FILE, openPerfFileAction, 'p', null);
    openMenu.add(openPerfFileMenuItem);
    menu.add(openMenu);
    AbstractAction fileSaveAction = new AbstractAction(FILE_SAVE_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_SAVE)].fileSave();
      }
    };
    KeyStroke fileSaveKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK);
    JMenuItem fileSaveMenuItem = createMenuItem(FILE_SAVE, fileSaveAction, 's', fileSaveKeystroke);
    menu.add(fileSaveMenuItem);
    AbstractAction fileSaveAsAction = new AbstractAction(FILE_SAVE_AS_LABEL, Utility.getIcon("toolBar/Save16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_SAVE_AS)].fileSaveAs();
      }
    };
    JMenuItem fileSaveAsMenuItem = createMenuItem(FILE_SAVE_AS, fileSaveAsAction, 'a', null);
    menu.add(fileSaveAsMenuItem);
    JMenu closeMenu = new JMenu(FILE_CLOSE_LABEL);
    closeMenu.setMnemonic('c');
    AbstractAction fileCloseWindowAction = new AbstractAction(FILE_CLOSE_WINDOW_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_CLOSE_WINDOW)].fileCloseWindow();
      }
    };
    KeyStroke fileCloseWindowKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK);
    JMenuItem fileCloseWindowMenuItem = createMenuItem(FILE_CLOSE_WINDOW, fileCloseWindowAction, 'c', fileCloseWindowKeystroke);
    closeMenu.add(fileCloseWindowMenuItem);
    AbstractAction fileClosePerfViewAction = new AbstractAction(FILE_CLOSE_PERF_VIEW_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_CLOSE_PERF_VIEW)].fileClosePerfView();
      }
    };
    // NO_MNEMONIC leaves this item without a mnemonic.
    JMenuItem fileClosePerfViewMenuItem = createMenuItem(FILE_CLOSE_PERF_VIEW, fileClosePerfViewAction, NO_MNEMONIC, null);
    closeMenu.add(fileClosePerfViewMenuItem);
    menu.add(closeMenu);
    menu.addSeparator();
    AbstractAction fileDeleteAction = new AbstractAction(FILE_DELETE_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_DELETE)].fileDelete();
      }
    };
    JMenuItem fileDeleteMenuItem = createMenuItem(FILE_DELETE, fileDeleteAction, 'd', null);
    menu.add(fileDeleteMenuItem);
    AbstractAction filePropertiesAction = new AbstractAction(FILE_PROPERTIES_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_PROPERTIES)].fileProperties();
      }
    };
    JMenuItem filePropertiesMenuItem = createMenuItem(FILE_PROPERTIES, filePropertiesAction, NO_MNEMONIC, null);
    menu.add(filePropertiesMenuItem);
    menu.addSeparator();
    AbstractAction filePrintPreviewAction = new AbstractAction(FILE_PRINT_PREVIEW_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_PRINT_PREVIEW)].filePrintPreview();
      }
    };
    JMenuItem filePrintPreviewMenuItem = createMenuItem(FILE_PRINT_PREVIEW, filePrintPreviewAction, NO_MNEMONIC, null);
    menu.add(filePrintPreviewMenuItem);
    AbstractAction filePrintAction = new AbstractAction(FILE_PRINT_LABEL, Utility.getIcon("toolBar/Print16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_PRINT)].filePrint();
      }
    };
    JMenuItem filePrintMenuItem = createMenuItem(FILE_PRINT, filePrintAction, NO_MNEMONIC, null);
    menu.add(filePrintMenuItem);
    menu.addSeparator();
    AbstractAction fileImportAction = new AbstractAction(FILE_IMPORT_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_IMPORT)].fileImport();
      }
    };
    JMenuItem fileImportMenuItem = createMenuItem(FILE_IMPORT, fileImportAction, NO_MNEMONIC, null);
    menu.add(fileImportMenuItem);
    AbstractAction fileExportAction = new AbstractAction(FILE_EXPORT_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_EXPORT)].fileExport();
      }
    };
    JMenuItem fileExportMenuItem = createMenuItem(FILE_EXPORT, fileExportAction, NO_MNEMONIC, null);
    menu.add(fileExportMenuItem);
    menu.addSeparator();
    AbstractAction fileExitAction = new AbstractAction(FILE_EXIT_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(FILE_EXIT)].fileExit();
      }
    };
    JMenuItem fileExitMenuItem = createMenuItem(FILE_EXIT, fileExitAction, 'x', null);
    menu.add(fileExitMenuItem);
    return menu;
  }

  private JMenu createEditMenu() {
    JMenu menu = new JMenu(EDIT_LABEL);
    menu.setMnemonic('e');
    KeyStroke editCutKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
    AbstractAction editCutAction = new AbstractAction(EDIT_CUT_LABEL, Utility.getIcon("toolBar/Cut16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(EDIT_CUT)].editCut();
      }
    };
    JMenuItem editCutMenuItem = createMenuItem(EDIT_CUT, editCutAction, 'x', editCutKeystroke);
    menu.add(editCutMenuItem);
    KeyStroke editCopyKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
    AbstractAction editCopyAction = new AbstractAction(EDIT_COPY_LABEL, Utility.getIcon("toolBar/Copy16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(EDIT_COPY)].editCopy();
      }
    };
    JMenuItem editCopyMenuItem = createMenuItem(EDIT_COPY, editCopyAction, 'c', editCopyKeystroke);
    menu.add(editCopyMenuItem);
    KeyStroke editPasteKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
    AbstractAction editPasteAction = new AbstractAction(EDIT_PASTE_LABEL, Utility.getIcon("toolBar/Paste16.gif")) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(EDIT_PASTE)].editPaste();
      }
    };
    JMenuItem editPasteMenuItem = createMenuItem(EDIT_PASTE, editPasteAction, 'v', editPasteKeystroke);
    menu.add(editPasteMenuItem);
    menu.addSeparator();
    AbstractAction editApplyAction = new AbstractAction(EDIT_APPLY_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(EDIT_APPLY)].editApply();
      }
    };
    JMenuItem editApplyMenuItem = createMenuItem(EDIT_APPLY, editApplyAction, 'a', null);
    menu.add(editApplyMenuItem);
    return menu;
  }

  private JMenu createViewMenu() {
    JMenu menu = new JMenu(VIEW_LABEL);
    menu.setMnemonic('v');
    AbstractAction viewToolBarAction = new AbstractAction(VIEW_TOOLBAR_LABEL) {
      public void actionPerformed(ActionEvent event) {
        // The source is the check-box item built by createCheckBoxMenuItem, whose state has
        // already flipped when the action fires.
        JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) event.getSource();
        _menuCommands[getIndex(VIEW_TOOLBAR)].viewToolBar(checkBoxMenuItem.getState());
      }
    };
    // Check-box item that starts checked, so the first click sends false to viewToolBar.
    JMenuItem viewToolBarMenuItem = createCheckBoxMenuItem(VIEW_TOOLBAR, viewToolBarAction, NO_MNEMONIC, null);
    menu.add(viewToolBarMenuItem);
    menu.addSeparator();
    AbstractAction viewHideNavigationAction = new AbstractAction(VIEW_HIDE_NAVIGATION_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(VIEW_HIDE_NAVIGATION)].viewHideNavigation();
      }
    };
    JMenuItem viewHideNavigationMenuItem = createMenuItem(VIEW_HIDE_NAVIGATION, viewHideNavigationAction, NO_MNEMONIC, null);
    menu.add(viewHideNavigationMenuItem);
    AbstractAction viewShowNavigationAction = new AbstractAction(VIEW_SHOW_NAVIGATION_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(VIEW_SHOW_NAVIGATION)].viewShowNavigation();
      }
    };
    JMenuItem viewShowNavigationMenuItem = createMenuItem(VIEW_SHOW_NAVIGATION, viewShowNavigationAction, NO_MNEMONIC, null);
    menu.add(viewShowNavigationMenuItem);
    menu.addSeparator();
    AbstractAction viewLogFileAction = new AbstractAction(VIEW_LOG_FILE_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(VIEW_LOG_FILE)].viewLogFile();
      }
    };
    JMenuItem viewLogFileMenuItem = createMenuItem(VIEW_LOG_FILE, viewLogFileAction, NO_MNEMONIC, null);
    menu.add(viewLogFileMenuItem);
    menu.addSeparator();
    // F5 with no modifier, parsed from the key name.
    KeyStroke viewRefreshKeyStroke = KeyStroke.getKeyStroke("F5");
    AbstractAction viewRefreshAction = new AbstractAction(VIEW_REFRESH_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(VIEW_REFRESH)].viewRefresh();
      }
    };
    JMenuItem viewRefreshMenuItem = createMenuItem(VIEW_REFRESH, viewRefreshAction, NO_MNEMONIC, viewRefreshKeyStroke);
    menu.add(viewRefreshMenuItem);
    return menu;
  }

  private JMenu createWindowMenu() {
    JMenu menu = new JMenu(WINDOW_LABEL);
    menu.setMnemonic('w');
    AbstractAction windowCascadeAction = new AbstractAction(WINDOW_CASCADE_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(WINDOW_CASCADE)].windowCascade();
      }
    };
    JMenuItem windowCascadeMenuItem = createMenuItem(WINDOW_CASCADE, windowCascadeAction, 'c', null);
    menu.add(windowCascadeMenuItem);
    // Each fixed item increments _menuWindowItemCount, which the window-entry methods use to find
    // the separator; a new fixed item here needs the same increment.
    _menuWindowItemCount++;
    AbstractAction windowTileHorzAction = new AbstractAction(WINDOW_TILE_HORZ_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(WINDOW_TILE_HORZ)].windowTileHorz();
      }
    };
    JMenuItem windowTileHorzMenuItem = createMenuItem(WINDOW_TILE_HORZ, windowTileHorzAction, 'h', null);
    menu.add(windowTileHorzMenuItem);
    _menuWindowItemCount++;
    AbstractAction windowTileVertAction = new AbstractAction(WINDOW_TILE_VERT_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(WINDOW_TILE_VERT)].windowTileVert();
      }
    };
    JMenuItem windowTileVertMenuItem = createMenuItem(WINDOW_TILE_VERT, windowTileVertAction, 'v', null);
    menu.add(windowTileVertMenuItem);
    _menuWindowItemCount++;
    return menu;
  }

  private JMenu createHelpMenu() {
    JMenu menu = new JMenu(HELP_LABEL);
    menu.setMnemonic('h');
    // F1 with no modifier, parsed from the key name.
    KeyStroke helpContentsKeystroke = KeyStroke.getKeyStroke("F1");
    AbstractAction helpContentsAction = new AbstractAction(HELP_CONTENTS_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(HELP_CONTENTS)].helpContents();
      }
    };
    JMenuItem helpContentsMenuItem = createMenuItem(HELP_CONTENTS, helpContentsAction, 'c', helpContentsKeystroke);
    menu.add(helpContentsMenuItem);
    AbstractAction helpAboutAction = new AbstractAction(HELP_ABOUT_LABEL) {
      public void actionPerformed(ActionEvent event) {
        _menuCommands[getIndex(HELP_ABOUT)].helpAbout();
      }
    };
    JMenuItem helpAboutMenuItem = createMenuItem(HELP_ABOUT, helpAboutAction, 'a', null);
    menu.add(helpAboutMenuItem);
    return menu;
  }

  /**
   * Registers one command: the Action's name becomes its tooltip and stored label, the Action
   * starts disabled, and the action, item and label go into the slot for commandBit, replacing any
   * earlier entry there. The mnemonic is skipped for NO_MNEMONIC and the accelerator for null.
   */
  private JMenuItem createMenuItem(int commandBit, Action action, char mnemonic, KeyStroke keystroke) {
    String menuItemLabel = (String) action.getValue(Action.NAME);
    action.putValue(Action.SHORT_DESCRIPTION, menuItemLabel);
    action.setEnabled(false);
    JMenuItem menuItem = new JMenuItem(action);
    if (mnemonic != NO_MNEMONIC) {
      menuItem.setMnemonic(mnemonic);
    }
    if (keystroke != null) {
      menuItem.setAccelerator(keystroke);
    }
    int index = getIndex(commandBit);
    _actions[index] = action;
    _menuItems[index] = menuItem;
    _menuItemLabels[index] = menuItemLabel;
    return menuItem;
  }

  /**
   * Same registration as createMenuItem, but for a check-box item whose state is set to checked
   * before it is stored.
   */
  private JMenuItem createCheckBoxMenuItem(int commandBit, Action action, char mnemonic, KeyStroke keystroke) {
    String menuItemLabel = (String) action.getValue(Action.NAME);
    action.putValue(Action.SHORT_DESCRIPTION, menuItemLabel);
    action.setEnabled(false);
    JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
    if (mnemonic != NO_MNEMONIC) {
      menuItem.setMnemonic(mnemonic);
    }
    if (keystroke != null) {
      menuItem.setAccelerator(keystroke);
    }
    menuItem.setState(true);
    int index = getIndex(commandBit);
    _actions[index] = action;
    _menuItems[index] = menuItem;
    _menuItemLabels[index] = menuItemLabel;
    return menuItem;
  }

}
