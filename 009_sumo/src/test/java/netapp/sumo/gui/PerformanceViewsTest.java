/*
 * Drives the real main window through Swing against a local DfmServer, logged in as operator. One
 * login and one MainWin are shared by every test here and by ViewEditingTest, which calls logIn
 * and logOut. Most tests open a group's or an appliance's SubWin by clicking the groups tree, open
 * views from its folders tree, and then inspect charts, panels, tree nodes and server state. All
 * GUI access runs on the event thread, and await polls a question there until it answers, so tests
 * wait for asynchronous fetches without fixed sleeps. The helpers chain: open and openView use
 * expand and click, which find nodes by display name through pathOf and names.
 */
package netapp.sumo.gui;

import static netapp.sumo.SumoTest.button;
import static netapp.sumo.SumoTest.find;
import static netapp.sumo.SumoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.lod.IlvLODDataSet;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvStairChartRenderer;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import netapp.manage.NaElement;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewQuery;
import netapp.sumo.gui.tree.LazyTreeNode;
import netapp.sumo.security.Credentials;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.dfm.DfmServer;

/**
 * The main window after a login to the management server stand-in as a user who may read and
 * write: groups, a window's folders, a view's charts, real time, the chart type popup.
 */
public class PerformanceViewsTest {
    /**
     * Static so ViewEditingTest's reuse of logIn and logOut reaches the same server. Set by logIn
     * and closed by logOut.
     */
    static DfmServer server;
    /**
     * The main window found after login; every lookup of trees, menus and subwindows starts from
     * it.
     */
    static MainWin main;

    @BeforeClass
    public static void logIn() throws Exception {
        // Port 0 is passed and the real port is read back with getPort for the login below.
        server = new DfmServer(0, "operator", "secret", null).start();
        // errMsg is the assertion message, so a failed login reports its reason.
        assertTrue(LoginModule.errMsg, LoginModule.login("operator", "secret", "127.0.0.1", "HTTP", "" + server.getPort()));
        // invokeLater leaves this thread free to find and answer the notice that appears while the
        // window is built.
        SwingUtilities.invokeLater(MainWin::new);
        // The user may not delete, and the main window says so first.
        JOptionPane notice = find(waitFor(JDialog.class), JOptionPane.class).get(0);
        // Setting the pane's value answers the notice with OK.
        SwingUtilities.invokeAndWait(() -> notice.setValue(JOptionPane.OK_OPTION));
        // The main window is looked up only after the notice has been answered.
        main = waitFor(MainWin.class);
    }

    @AfterClass
    public static void logOut() throws Exception {
        // Each open subwindow is closed through its default close action on the event thread,
        // before the main window is disposed.
        for (SubWin w : find(main, SubWin.class))
            SwingUtilities.invokeAndWait(w::doDefaultCloseAction);
        SwingUtilities.invokeAndWait(main::dispose);
        // Clearing the current DFM keeps this login from reaching code that runs later in the same
        // JVM.
        Sumo.setCurrentDFM(null);
        server.close();
    }

    /**
     * Expanding with no names expands the root. names gives children in tree order, so the order
     * is part of what is checked.
     */
    @Test
    public void groupsTreeListsTheGroupsAndExpandingOneItsMembers() throws Exception {
        JTree groups = find(main, JTree.class).get(0);
        assertEquals(List.of("Global", "Backup Filers", "Engineering", "Engineering Lab"), names(expand(groups)));
        assertEquals(List.of("filer-a.example", "filer-b.example", "filer-c.example"),
                     names(expand(groups, "Engineering")));
    }

    @Test
    public void applianceWindowShowsItsFoldersAndSubsystemTree() throws Exception {
        // With two names, open expands Engineering first and then clicks its member, giving that
        // appliance's window.
        JTree folders = find(open("Engineering", "filer-c.example"), JTree.class).get(0);
        assertEquals(List.of("User Defined", "Overall Performance", "Subsystems"), names(expand(folders)));
        assertEquals(List.of("cpu", "disk", "ifnet", "nfs", "processor", "system", "volume"),
                     names(expand(folders, "Subsystems")));
        // Views on the object, then the appliance's own instances, each with the views on it.
        assertEquals(List.of("Volume Latency", "Volume Throughput", "backup1", "backup2", "vol0"),
                     names(expand(folders, "Subsystems", "volume")));
        // An instance node lists the views that apply to it: here, the same two that are listed on
        // the volume object.
        assertEquals(List.of("Volume Latency", "Volume Throughput"),
                     names(expand(folders, "Subsystems", "volume", "backup1")));
    }

    /**
     * For each chart i and data set j, compares the points drawn in the visible range with line j
     * of chart i fetched directly from the server for the same range.
     */
    @Test
    public void openingAViewFillsItsChartsWithTheServersPointsForTheVisibleRange() throws Exception {
        List<IlvChart> charts = openView(open("Engineering"), "Overall Performance", "Basic");
        // The panel holding the first chart owns the View model that all of the charts were built
        // from.
        View view = panelOf(charts.get(0)).getView();
        assertEquals(view.getNumCharts(), charts.size());
        for (int i = 0; i < charts.size(); i++) {
            IlvDataInterval visible = charts.get(i).getXAxis().getVisibleRange();
            for (int j = 0; j < charts.get(i).getDataSource().getDataSetCount(); j++) {
                IlvLODDataSet set = (IlvLODDataSet) charts.get(i).getDataSource().getDataSet(j);
                // Waits until the level-of-detail data set has no range still loading for the
                // visible interval, so the compared points are final.
                await(() -> set.getLoadingRanges(visible).isEmpty());
                IlvDoublePoints shown = set.getPointsInRange(visible);
                // Only points whose x lies inside the visible interval are kept, so both sides
                // cover the same span.
                List<String> points = new ArrayList<>();
                for (int k = 0; k < shown.size(); k++)
                    if (visible.isInside(shown.getX(k)))
                        points.add(shown.getX(k) + ":" + shown.getY(k));
                // The range bounds are truncated to longs for the server call.
                DataSet fetched = ((Line) view.getChart(i).getLines().get(j))
                    .getData(Sumo.getCurrentDFM(), (long) visible.min, (long) visible.max);
                // More than five points keeps the check from passing on two empty or trivial
                // series.
                assertTrue(fetched.getSize() > 5);
                List<String> expected = new ArrayList<>();
                for (int k = 0; k < fetched.getSize(); k++)
                    expected.add(fetched.getTimestamp()[k] + ":" + fetched.getData()[k]);
                // Each point is compared as an "x:y" string, in order, with the data set's name as
                // the message.
                assertEquals(set.getName(), expected, points);
            }
        }
    }

    @Test
    public void realTimeCreatesItsCounterGroupAndItsChartsGainPointsAsSamplesCome() throws Exception {
        // Switches the Basic view of Engineering Lab to real time and takes the new charts.
        List<IlvChart> charts = realTime(open("Engineering Lab"), "Overall Performance", "Basic");
        boolean created = false;
        // The server must now hold a counter group whose name starts with _tmpRTV_Basic and whose
        // sample rate is 2. The |= keeps any match that was found.
        for (Object o : CounterGroup.getCounterGroups(Sumo.getCurrentDFM()))
            created |= ((CounterGroup) o).getName().startsWith("_tmpRTV_Basic") && ((CounterGroup) o).getSampleRate() == 2;
        assertTrue("real-time counter group", created);
        IlvLODDataSet set = (IlvLODDataSet) charts.get(0).getDataSource().getDataSet(0);
        // first is the first nonzero count of points in the visible range. The lambda returns null
        // until then, and await treats null as no answer.
        int first = await(() -> {
            int n = set.getPointsInRange(charts.get(0).getXAxis().getVisibleRange()).size();
            return n > 0 ? n : null;
        });
        // Then waits for a larger count, which only newly arrived samples can bring.
        await(() -> set.getPointsInRange(charts.get(0).getXAxis().getVisibleRange()).size() > first);
    }

    @Test
    public void realTimeKeepsEachLineOfAUserDefinedViewOnItsAppliance() throws Exception {
        List<IlvChart> charts = realTime(open("Engineering"), "User Defined", "Engineering CPU");
        View view = panelOf(charts.get(0)).getView();
        // Each line of the real-time view must keep exactly one data source.
        for (Object line : view.getChart(0).getLines())
            assertEquals(1, ((Line) line).getDataGroup().getDataSources().size());
    }

    @Test
    public void chartTypePopupChangesTheRenderer() throws Exception {
        // Only the first chart of the Response Time view is used.
        IlvChart chart = openView(open("Backup Filers"), "Overall Performance", "Response Time").get(0);
        for (String type : new String[] { "Bar Chart", "Stair Chart" }) {
            // A right-button press at (60, 30) in the chart area, with popup trigger set, opens
            // the chart's popup menu.
            SwingUtilities.invokeAndWait(() -> chart.getChartArea().dispatchEvent(new MouseEvent(chart.getChartArea(),
                MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 60, 30, 1, true, MouseEvent.BUTTON3)));
            // Searches every window, not just the main one, for a showing item whose text is the
            // chart type.
            JMenuItem item = await(() -> {
                for (Window w : Window.getWindows())
                    for (JMenuItem i : find(w, JMenuItem.class))
                        if (i.isShowing() && type.equals(i.getText()))
                            return i;
                return null;
            });
            SwingUtilities.invokeAndWait(() -> {
                // The item is clicked and its popup hidden, so the next loop's press opens a fresh
                // popup.
                item.doClick();
                ((JPopupMenu) item.getParent()).setVisible(false);
            });
            // After Bar Chart the renderer must be a bar renderer; after Stair Chart it must not
            // be.
            assertTrue(type, chart.getRenderer(0) instanceof IlvBarChartRenderer == type.startsWith("Bar"));
        }
        assertTrue(chart.getRenderer(0) instanceof IlvStairChartRenderer);
        // The new renderer has one style per data set, so every line keeps a style.
        assertEquals(chart.getDataSource().getDataSetCount(), chart.getRenderer(0).getStyles().length);
    }

    @Test
    public void aRefreshComparesTheLinesOfAGroupsViewsInTheGroupsScope() throws Exception {
        // Top CPUs' lines come from the group's systems; a refresh that found others would rebuild the panel.
        List<IlvChart> charts = openView(open("Engineering Lab"), "Overall Performance", "Top CPUs");
        // panelOf gives the VisualizationPanel that encloses the chart.
        VisualizationPanel panel = panelOf(charts.get(0));
        // Fires the panel's refresh action directly on the event thread.
        SwingUtilities.invokeAndWait(() -> panel.getNewDataFromServer.actionPerformed(null));
        // For 3 s, checked every 100 ms, the same panel object must stay showing.
        for (int i = 0; i < 30; i++, Thread.sleep(100))
            assertTrue("panel kept", panel.isShowing());
        // The lines of a group's Basic view have neither a system nor an instance.
        Group lab = null;
        // Keeps the last group named Engineering Lab.
        for (Object g : Sumo.getCurrentDFM().getGroups())
            lab = "Engineering Lab".equals(((Group) g).getName()) ? (Group) g : lab;
        View basic = null;
        // ViewQuery(false, group, null) gives that group's views, from which Basic is picked by
        // name.
        for (Object v : View.getViews(Sumo.getCurrentDFM(), new ViewQuery(false, lab, null)))
            basic = "Basic".equals(((View) v).getName()) ? (View) v : basic;
        // A view must have the same lines as its own copy.
        assertTrue(basic.hasSameLines(basic.copy()));
    }

    @Test
    public void realTimeThatCannotBeCreatedLeavesTheHistoricalPanelWorking() throws Exception {
        SubWin window = open("Backup Filers");
        IlvChart historical = openView(window, "Overall Performance", "Basic").get(0);
        // The window's first combo box is its Historical/Real-time selector.
        JComboBox<?> source = find(window, JComboBox.class).get(0);
        DFM dfm = Sumo.getCurrentDFM();
        // A DFM aimed at a port with no listener makes the real-time setup fail.
        Sumo.setCurrentDFM(stopped());
        try {
            // invokeLater so this thread can go on to answer the warning that follows the change.
            SwingUtilities.invokeLater(() -> source.setSelectedItem("Real-time"));
            WarningDialog warning = waitFor(WarningDialog.class);
            SwingUtilities.invokeAndWait(() -> button(warning, "Yes").doClick());
            // After the failure the selector must fall back to Historical.
            await(() -> "Historical".equals(source.getSelectedItem()));
        } finally {
            // The working DFM is restored in finally, so the steps below and later tests use it.
            Sumo.setCurrentDFM(dfm);
        }
        assertTrue(historical.isShowing());
        // With the working DFM back, the same switch to real time now succeeds.
        realTime(window, "Overall Performance", "Basic");
    }

    @Test
    public void aHiddenPanelWhoseLinesChangedIsMadeAgainAndTheShownOneKept() throws Exception {
        // A user-defined view of the group with the lines of Top Volumes: one per volume of its systems.
        NaElement create = new NaElement("perf-view-create");
        // The group's Top Volumes view is serialised into a perf-view-create request; its
        // view-name and is-default are then overwritten in place.
        create.childAdd(view("Engineering", "Top Volumes").toNaElement());
        NaElement view = create.childGet("view").childGet("perf-view");
        view.childGet("view-name").setContent("Engineering Volumes");
        view.childGet("is-default").setContent("false");
        // The creation must succeed on the server before the window is opened.
        assertTrue(Sumo.getCurrentDFM().getResult(create).resultsStatus());
        SubWin window = open("Engineering");
        // Opening the view gives its historical panel; switching to real time then replaces it in
        // the window.
        VisualizationPanel historical = panelOf(openView(window, "User Defined", "Engineering Volumes").get(0));
        IlvChart realTime = realTime(window, "User Defined", "Engineering Volumes").get(0);
        // The hidden historical panel's refresh finds other lines on the server than it shows.
        SwingUtilities.invokeAndWait(() -> {
            // The first line is dropped from the hidden panel's own model right before its refresh
            // runs.
            historical.getView().getChart(0).getLines().remove(0);
            historical.getNewDataFromServer.actionPerformed(null);
        });
        // For 5 s the real-time chart on view must stay showing, so the rebuild must not touch the
        // shown panel.
        for (int i = 0; i < 50; i++, Thread.sleep(100))
            assertTrue("real-time panel kept", realTime.isShowing());
        SwingUtilities.invokeLater(() -> find(window, JComboBox.class).get(0).setSelectedItem("Historical"));
        VisualizationPanel made = await(() -> {
            List<IlvChart> now = find(window, IlvChart.class);
            // Null while there is no chart or the real-time chart is still shown, so await keeps
            // waiting.
            return now.isEmpty() || now.contains(realTime) ? null : panelOf(now.get(0));
        });
        // Identity check: the historical panel now shown is a new one, not the one that was
        // hidden.
        assertTrue(made != historical);
    }

    @Test
    public void expandingCollapsingAndExpandingANodeBeforeItsFetchEndsListsEachChildOnce() throws Exception {
        SubWin window = open("Engineering", "filer-c.example");
        JTree folders = find(window, JTree.class).get(0);
        TreePath subsystems = await(() -> pathOf(folders, "Subsystems"));
        // All three steps run in one event-thread task, so the collapse and the second expand come
        // before the first fetch of Subsystems can finish.
        SwingUtilities.invokeAndWait(() -> {
            folders.expandPath(subsystems);
            folders.collapsePath(subsystems);
            folders.expandPath(subsystems);
        });
        // Waits until the window's glass pane is hidden again before reading the children.
        await(() -> !window.getGlassPane().isVisible());
        // Each subsystem must appear once even though two expansions overlapped.
        assertEquals(List.of("cpu", "disk", "ifnet", "nfs", "processor", "system", "volume"),
                     names((TreeNode) subsystems.getLastPathComponent()));
    }

    @Test
    public void propertiesOfAViewWhoseCounterGroupCannotBeFetchedShowTheViewWithoutSaving() throws Exception {
        JTree folders = find(open("Engineering"), JTree.class).get(0);
        expand(folders, "User Defined");
        click(folders, "User Defined", "Engineering CPU");
        // Selecting the view enables File › Properties..., which is found before the DFM is
        // swapped.
        JMenuItem properties = properties();
        DFM dfm = Sumo.getCurrentDFM();
        // With the DFM at a port with no listener, the dialog's fetch of the view's counter group
        // fails.
        Sumo.setCurrentDFM(stopped());
        PerfViewMainDlg dialog;
        try {
            SwingUtilities.invokeLater(properties::doClick);
            dialog = waitFor(PerfViewMainDlg.class);
        } finally {
            Sumo.setCurrentDFM(dfm);
        }
        assertNotNull("view dialog", dialog);
        SwingUtilities.invokeAndWait(() -> {
            // The third text field holds the view's name; it must be filled in but disabled.
            assertEquals("Engineering CPU", find(dialog, JTextField.class).get(2).getText());
            assertFalse(find(dialog, JTextField.class).get(2).isEnabled());
            button(dialog, "Ok").doClick();
        });
        // Ok leaves isCancel true, so nothing is sent for saving.
        assertTrue(dialog.isCancel);
        await(() -> !dialog.isShowing());
    }

    @Test
    public void closingTheViewDialogFromItsTitleBarLeavesTheViewAsItWas() throws Exception {
        IlvChart chart = openView(open("Engineering"), "User Defined", "Engineering CPU").get(0);
        SwingUtilities.invokeLater(properties()::doClick);
        PerfViewMainDlg dialog = waitFor(PerfViewMainDlg.class);
        // Removes the first chart row, then closes the dialog with a WINDOW_CLOSING event as its
        // title bar would.
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0);
            button(dialog, Constants.REMOVE).doClick();
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        await(() -> !dialog.isShowing());
        // The view's chart is still showing after the dialog closes.
        assertTrue(chart.isShowing());
    }

    /** File › Properties... once it is enabled. */
    private static JMenuItem properties() throws Exception {
        // Looks only in the first menu of the menu bar. await polls until the item exists and is
        // enabled.
        return await(() -> {
            for (java.awt.Component c : main.getJMenuBar().getMenu(0).getMenuComponents())
                if (c instanceof JMenuItem && "Properties...".equals(((JMenuItem) c).getText()) && c.isEnabled())
                    return (JMenuItem) c;
            return null;
        });
    }

    /** A management server that refuses every call, as one stopped would. */
    private static DFM stopped() throws Exception {
        // The credentials match the logged-in user, so only the port differs from the working DFM.
        DFM dfm = new DFM("127.0.0.1", new Credentials("operator", "secret"));
        dfm.setTransportHTTP();
        // A ServerSocket on port 0 takes a free port, and closing it at the end of the try leaves
        // nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            dfm.setPort(closed.getLocalPort());
        }
        return dfm;
    }

    /** Opens the window of the group tree's node at the path, by a click, and gives it. */
    static SubWin open(String... path) throws Exception {
        // path[0] is a group; with more than one name it is expanded first so its member can be
        // clicked.
        JTree groups = find(main, JTree.class).get(0);
        if (path.length > 1)
            expand(groups, path[0]);
        // Windows that were open before the click are remembered, so an older window with the same
        // title is not returned.
        List<SubWin> before = find(main, SubWin.class);
        click(groups, path);
        return await(() -> {
            for (SubWin w : find(main, SubWin.class))
                if (!before.contains(w) && w.getTitle().equals(path[path.length - 1]))
                    return w;
            return null;
        });
    }

    /** Opens the view in the folder by a click and gives its charts once they are shown. */
    private static List<IlvChart> openView(SubWin window, String folder, String view) throws Exception {
        // The first JTree of a SubWin is its folders tree; the folder is expanded before the click
        // so the view's node exists.
        JTree folders = find(window, JTree.class).get(0);
        expand(folders, folder);
        click(folders, folder, view);
        return await(() -> {
            List<IlvChart> charts = find(window, IlvChart.class);
            // An empty list counts as no answer, so await keeps polling.
            return charts.isEmpty() ? null : charts;
        });
    }

    /** Opens the view and switches it to real time, the user saying yes; gives the real-time charts. */
    private static List<IlvChart> realTime(SubWin window, String folder, String view) throws Exception {
        List<IlvChart> historical = openView(window, folder, view);
        JComboBox<?> source = find(window, JComboBox.class).get(0);
        // The view must start historical and must allow real time before the switch is made.
        assertEquals("Historical", source.getSelectedItem());
        assertTrue("real time allowed", source.isEnabled());
        SwingUtilities.invokeLater(() -> source.setSelectedItem("Real-time"));
        WarningDialog warning = waitFor(WarningDialog.class);
        SwingUtilities.invokeAndWait(() -> button(warning, "Yes").doClick());
        return await(() -> {
            List<IlvChart> now = find(window, IlvChart.class);
            // Done once charts are showing and none of them is the old historical chart.
            return now.isEmpty() || now.contains(historical.get(0)) ? null : now;
        });
    }

    /** The view of the group by its name, as the group's window lists it. */
    private static View view(String group, String name) throws Exception {
        // Looks through the groups, then through that group's views, and returns null if either
        // name is not found.
        for (Object g : Sumo.getCurrentDFM().getGroups())
            if (group.equals(((Group) g).getName()))
                for (Object v : View.getViews(Sumo.getCurrentDFM(), new ViewQuery(false, (Group) g, null)))
                    if (name.equals(((View) v).getName()))
                        return (View) v;
        return null;
    }

    /**
     * Nearest VisualizationPanel ancestor of the chart, or null if the chart is not inside one.
     */
    private static VisualizationPanel panelOf(IlvChart chart) {
        return (VisualizationPanel) SwingUtilities.getAncestorOfClass(VisualizationPanel.class, chart);
    }

    /** Expands the node at the path of names (none: the root) once its tree is there; gives it when filled. */
    static TreeNode expand(JTree tree, String... names) throws Exception {
        // Waits for the path, since the tree's nodes may still be loading.
        TreePath path = await(() -> pathOf(tree, names));
        SwingUtilities.invokeAndWait(() -> tree.expandPath(path));
        TreeNode node = (TreeNode) path.getLastPathComponent();
        // A LazyTreeNode fills its children later, so the wait is for isFilled; any other node is
        // taken as it is.
        await(() -> !(node instanceof LazyTreeNode) || ((LazyTreeNode) node).isFilled());
        return node;
    }

    /**
     * Selects the node at the path as a mouse would: scrolled into view, then a left press and
     * release 5 px into its bounds at mid-height.
     */
    static void click(JTree tree, String... names) throws Exception {
        TreePath path = await(() -> pathOf(tree, names));
        SwingUtilities.invokeAndWait(() -> {
            tree.scrollPathToVisible(path);
            // The bounds are read after scrolling, in the same event-thread task, so the
            // coordinates match the tree's current layout.
            Rectangle r = tree.getPathBounds(path);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2,
                                                  1, false, MouseEvent.BUTTON1));
        });
    }

    /**
     * Walks down from the root by display names. It returns null if the model, the root or any
     * name is missing, which await reads as no answer yet.
     */
    private static TreePath pathOf(JTree tree, String... names) {
        if (tree.getModel() == null || tree.getModel().getRoot() == null)
            return null;
        TreePath path = new TreePath(tree.getModel().getRoot());
        for (String name : names) {
            TreeNode node = (TreeNode) path.getLastPathComponent();
            // indexOf takes the first child with the name, so any later child with the same name
            // is never reached.
            int i = names((TreeNode) path.getLastPathComponent()).indexOf(name);
            if (i < 0)
                return null;
            path = path.pathByAddingChild(node.getChildAt(i));
        }
        return path;
    }

    /**
     * Each child's toString, in the order children() gives them.
     */
    static List<String> names(TreeNode node) {
        List<String> names = new ArrayList<>();
        for (Object child : Collections.list(node.children()))
            names.add(child.toString());
        return names;
    }

    /** Asks on the event thread every 100 ms, for up to 20 s, until the answer is neither null nor false. */
    static <T> T await(Supplier<T> question) throws Exception {
        // The list carries the lambda's answer out of the event-thread task, since a lambda cannot
        // assign a local variable.
        List<T> answer = new ArrayList<>();
        // 200 tries with a 100 ms sleep after each makes about 20 s.
        for (int i = 0; i < 200; i++, Thread.sleep(100)) {
            answer.clear();
            SwingUtilities.invokeAndWait(() -> answer.add(question.get()));
            // Boolean.FALSE.equals lets yes/no questions and value questions share this loop; any
            // other non-null answer is returned.
            if (answer.get(0) != null && !Boolean.FALSE.equals(answer.get(0)))
                return answer.get(0);
        }
        throw new AssertionError("no answer in 20 s");
    }
}
