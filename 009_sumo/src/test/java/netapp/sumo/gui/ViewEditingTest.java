/*
 * Drives view editing through the same main window and login as PerformanceViewsTest, reusing its
 * logIn, logOut and tree helpers and its static server and main window. newView builds a view in
 * PerfViewMainDlg and PerfViewAddDlg. choose finds menu items by text anywhere in the menu bar and
 * clicks them with invokeLater, and answer replies to the message panes that follow. Results are
 * checked on the server through View and CounterGroup lookups, and in the window's User Defined
 * folder.
 */
package netapp.sumo.gui;

import static netapp.sumo.SumoTest.button;
import static netapp.sumo.SumoTest.find;
import static netapp.sumo.SumoTest.waitFor;
import static netapp.sumo.gui.PerformanceViewsTest.await;
import static netapp.sumo.gui.PerformanceViewsTest.click;
import static netapp.sumo.gui.PerformanceViewsTest.expand;
import static netapp.sumo.gui.PerformanceViewsTest.names;
import static netapp.sumo.gui.PerformanceViewsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import netapp.manage.NaElement;
import netapp.sumo.Sumo;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewQuery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.dfm.DfmServer;

/**
 * Views made, changed, deleted, copied, moved and applied through the main window's menus and the
 * view dialogs, as a user who may read and write.
 */
public class ViewEditingTest {
    @BeforeClass
    public static void logIn() throws Exception {
        // The static fields set here are the ones that open, choose and item read.
        PerformanceViewsTest.logIn();
    }

    @AfterClass
    public static void logOut() throws Exception {
        PerformanceViewsTest.logOut();
    }

    @Test
    public void aViewBuiltInTheDialogsIsCreatedWithItsChartsAndLinesAndShowsInUserDefined() throws Exception {
        JTree folders = find(open("Engineering Lab"), JTree.class).get(0);
        PerfViewMainDlg dialog = newView(folders, "Lab CPU");
        SwingUtilities.invokeAndWait(() -> {
            // Sample rate 30 goes in the dialog's first text field, with the unit "second" in its
            // first combo box.
            find(dialog, JTextField.class).get(0).setText("30");
            find(dialog, JComboBox.class).get(0).setSelectedItem("second");
        });
        // Below a minute it warns; "do not show again" is kept only with Yes, No asks again.
        for (String answer : new String[] { "No", "Yes" }) {
            // invokeLater, because Ok raises a warning that this thread must answer.
            SwingUtilities.invokeLater(() -> button(dialog, "Ok").doClick());
            WarningDialog warning = waitFor(WarningDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                // The do-not-show-again box is ticked on both rounds; the setting below shows
                // which answer stored it.
                find(warning, JCheckBox.class).get(0).setSelected(true);
                button(warning, answer).doClick();
            });
        }
        assertEquals("false", Sumo.getSetting(Constants.PROPERTY_CONFIRM_SAMPLE_RATE));
        // OK on the notice that the view was added.
        answer(JOptionPane.OK_OPTION);

        Chart chart = view("Lab CPU").getChart(0);
        assertEquals("Busy", chart.getName());
        // A bar chart with two lines is stored as BAR_SUPERIMPOSED.
        assertEquals(ChartRenderers.BAR_SUPERIMPOSED, chart.getType());
        // Lines are checked in the order the server gives them, with their colours and their
        // object/instance.
        assertEquals(List.of("cpu_real red cpu/cpu0", "cpu_busy auto cpu/cpu0"), lines(chart));
        CounterGroup group = counterGroup("Lab CPU");
        // The view's counter group has the 30 s rate and is not stopped.
        assertEquals(30, group.getSampleRate());
        assertFalse(group.isStopped());
        assertTrue(names(expand(folders, "User Defined")).contains("Lab CPU"));
    }

    @Test
    public void propertiesRenamesTheViewAndStopsItsCollection() throws Exception {
        JTree folders = find(open("Engineering"), JTree.class).get(0);
        // The User Defined node is kept so its children can be polled after the rename.
        TreeNode userDefined = expand(folders, "User Defined");
        click(folders, "User Defined", "Engineering CPU");
        choose("Properties...");
        PerfViewMainDlg dialog = waitFor(PerfViewMainDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            // New name in the third text field, the first check box cleared, and the first chart
            // row selected for Modify.
            find(dialog, JTextField.class).get(2).setText("Engineering CPU busy");
            find(dialog, JCheckBox.class).get(0).setSelected(false);
            find(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0);
        });
        // The chart changed under Modify adds its lines' sources, named, to those the server gave by id.
        SwingUtilities.invokeLater(() -> button(dialog, Constants.MODIFY).doClick());
        PerfViewAddDlg chart = waitFor(PerfViewAddDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            find(chart, JComboBox.class).get(0).setSelectedItem("Bar Chart");
            button(chart, "Ok").doClick();
        });
        // Ok on the main dialog applies the rename, the stopped collection and the changed chart
        // together.
        SwingUtilities.invokeAndWait(() -> button(dialog, "Ok").doClick());
        await(() -> names(userDefined).contains("Engineering CPU busy"));
        // Only the new name remains among views starting with Engineering CPU, so no view is left
        // under the old name.
        assertEquals(List.of("Engineering CPU busy"), present(View.getViews(Sumo.getCurrentDFM()), "Engineering CPU"));
        assertEquals(2, view("Engineering CPU busy").getNumLines());
        // The counter group carries the view's new name and is stopped.
        assertEquals(List.of("Engineering CPU busy"), present(CounterGroup.getCounterGroups(Sumo.getCurrentDFM()), "Engineering CPU"));
        assertTrue(counterGroup("Engineering CPU busy").isStopped());
        // The client keeps sources as a set; the server is asked how many it keeps.
        NaElement list = new NaElement("perf-counter-group-list-info");
        list.childAddString("counter-group-name", "Engineering CPU busy");
        NaElement kept = Sumo.getCurrentDFM().getResult(list).childGet("counter-groups").childGet("perf-counter-group");
        // The server must keep exactly two data sources for the group, matching the two lines.
        assertEquals(2, kept.childGet("data-sources").childrenGet().size());
    }

    @Test
    public void deleteAsksThenRemovesTheViewAndItsCounterGroupAndFollowsThePrivileges() throws Exception {
        JTree folders = find(open("Engineering", "filer-a.example"), JTree.class).get(0);
        expand(folders, "User Defined");
        click(folders, "User Defined", "filer-a volumes");
        // The menus follow the privileges the server reports: a user who may only read may not delete.
        DfmServer reader = new DfmServer(0, "guest", "secret", null).start();
        assertTrue(LoginModule.login("guest", "secret", "127.0.0.1", "HTTP", "" + reader.getPort()));
        // The view is clicked again after each login before the menu state is read.
        click(folders, "User Defined", "filer-a volumes");
        assertFalse(item("Delete").isEnabled());
        // Back to operator on the shared server before the guest server is closed.
        assertTrue(LoginModule.login("operator", "secret", "127.0.0.1", "HTTP", "" + PerformanceViewsTest.server.getPort()));
        reader.close();
        click(folders, "User Defined", "filer-a volumes");

        // The question closed with its close box deletes nothing, as No.
        for (int answer : new int[] { JOptionPane.NO_OPTION, JOptionPane.CLOSED_OPTION, JOptionPane.YES_OPTION }) {
            // For No and for the closed pane the filer-a views remain; only Yes removes them.
            choose("Delete");
            answer(answer);
            assertEquals(answer != JOptionPane.YES_OPTION, !present(View.getViews(Sumo.getCurrentDFM()), "filer-a").isEmpty());
        }
        // The delete also removed the view's counter group.
        assertEquals(List.of(), present(CounterGroup.getCounterGroups(Sumo.getCurrentDFM()), "filer-a"));
        assertFalse(names(expand(folders, "User Defined")).contains("filer-a volumes"));
    }

    @Test
    public void copyAndPasteMakeASecondViewUnderANewNameAndCutAndPasteMoveIt() throws Exception {
        JTree lab = find(open("Engineering Lab"), JTree.class).get(0);
        // create presses Ok and acknowledges the notice, so Lab disks exists before it is copied.
        create(newView(lab, "Lab disks"));
        click(lab, "User Defined", "Lab disks");
        choose("Copy Performance View");
        // Pasting in the same window adds a copy with the suffix (2); OK dismisses the notice.
        choose("Paste Performance View");
        answer(JOptionPane.OK_OPTION);
        assertTrue(view("Lab disks").hasSameLines(view("Lab disks (2)")));

        // Cut, and pasted into a window that does not list the views: under a name free on the server.
        click(lab, "User Defined", "Lab disks (2)");
        choose("Cut Performance View");
        JTree filer = find(open("Engineering", "filer-a.example"), JTree.class).get(0);
        TreeNode userDefined = expand(filer, "User Defined");
        // The User Defined folder itself is selected as the paste target.
        click(filer, "User Defined");
        choose("Paste Performance View");
        answer(JOptionPane.OK_OPTION);
        await(() -> names(userDefined).contains("Lab disks (3)"));
        // Only Lab disks and Lab disks (3) remain among views and among counter groups: (2) is
        // gone after the cut and paste.
        List<String> moved = List.of("Lab disks", "Lab disks (3)");
        assertEquals(moved, present(View.getViews(Sumo.getCurrentDFM()), "Lab disks"));
        assertEquals(moved, present(CounterGroup.getCounterGroups(Sumo.getCurrentDFM()), "Lab disks"));
    }

    @Test
    public void applyMakesAViewForAnotherInstance() throws Exception {
        JTree filer = find(open("Backup Filers", "filer-c.example"), JTree.class).get(0);
        create(newView(filer, "cpu0 busy"));
        click(filer, "User Defined", "cpu0 busy");
        choose("Copy Performance View");
        choose("Apply Performance View");
        PerfViewApplyDlg dialog = waitFor(PerfViewApplyDlg.class);
        JTree instances = find(dialog, JTree.class).get(0);
        // The instance tree of PerfViewApplyDlg is expanded down to filer-c's cpu object so cpu1
        // can be clicked.
        expand(instances, "filer-c.example", "cpu");
        click(instances, "filer-c.example", "cpu", "cpu1");
        SwingUtilities.invokeLater(() -> button(dialog, "Ok").doClick());
        answer(JOptionPane.OK_OPTION);
        // The applied view, named with the suffix (2), has the same lines but on cpu1.
        assertEquals(List.of("cpu_real red cpu/cpu1", "cpu_busy auto cpu/cpu1"), lines(view("cpu0 busy (2)").getChart(0)));
        // Applying also made a counter group for the new view.
        assertEquals(List.of("cpu0 busy", "cpu0 busy (2)"), present(CounterGroup.getCounterGroups(Sumo.getCurrentDFM()), "cpu0"));
    }

    @Test
    public void theViewDialogRefusesAnEmptyNameAndOneTaken() throws Exception {
        JTree lab = find(open("Engineering Lab"), JTree.class).get(0);
        create(newView(lab, "Lab taken"));
        // The views and the counter group count are taken after Lab taken exists, so any later
        // addition would show up.
        Set<?> views = View.getViews(Sumo.getCurrentDFM());
        Set<?> groups = CounterGroup.getCounterGroups(Sumo.getCurrentDFM());
        for (String name : new String[] { "", "Lab taken" }) {
            // Each refused name gets a fresh dialog with a complete chart, so only the name is at
            // fault.
            PerfViewMainDlg dialog = newView(lab, name);
            SwingUtilities.invokeLater(() -> button(dialog, "Ok").doClick());
            // OK on the message raised by the refused Ok.
            answer(JOptionPane.OK_OPTION);
            assertTrue(name, dialog.isShowing());
            SwingUtilities.invokeAndWait(() -> button(dialog, "Cancel").doClick());
        }
        // No view was added or removed; counter groups are compared by count only.
        assertEquals(views, View.getViews(Sumo.getCurrentDFM()));
        assertEquals(groups.size(), CounterGroup.getCounterGroups(Sumo.getCurrentDFM()).size());
    }

    /**
     * Opens File › New › Performance View in the window of the folders, adds a chart "Busy" of
     * filer-c's cpu0 (cpu_busy, then cpu_real in red, as a bar chart) and names the view.
     */
    private static PerfViewMainDlg newView(JTree folders, String name) throws Exception {
        // Selecting User Defined enables File › New › Performance View..., which choose finds by
        // its text.
        expand(folders, "User Defined");
        click(folders, "User Defined");
        choose("Performance View...");
        PerfViewMainDlg dialog = waitFor(PerfViewMainDlg.class);
        // invokeLater, because Add... opens the chart dialog that is waited for next.
        SwingUtilities.invokeLater(() -> button(dialog, "Add...").doClick());
        PerfViewAddDlg chart = waitFor(PerfViewAddDlg.class);
        // The chart dialog's second tab holds the counter tree.
        SwingUtilities.invokeAndWait(() -> find(chart, JTabbedPane.class).get(0).setSelectedIndex(1));
        JTree counters = find(chart, JTree.class).get(0);
        // Each level is expanded in turn so that lazy children are filled before the next name is
        // looked up.
        expand(counters, "filer-c.example");
        expand(counters, "filer-c.example", "cpu");
        expand(counters, "filer-c.example", "cpu", "cpu0");
        for (String counter : new String[] { "cpu_busy", "cpu_real" }) {
            click(counters, "filer-c.example", "cpu", "cpu0", counter);
            // Add is pressed once for each selected counter.
            SwingUtilities.invokeAndWait(() -> button(chart, "Add").doClick());
        }
        SwingUtilities.invokeAndWait(() -> {
            // Row 0, column 1 of the lines table is set to red before the chart is named and
            // typed.
            find(chart, JTable.class).get(0).setValueAt("red", 0, 1);
            find(chart, JTextField.class).get(0).setText("Busy");
            find(chart, JComboBox.class).get(0).setSelectedItem("Bar Chart");
            button(chart, "Ok").doClick();
        });
        // The dialog is returned still open, so each caller decides how its Ok is pressed and
        // answered.
        SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).get(2).setText(name));
        return dialog;
    }

    /** Presses the dialog's Ok and the notice that the view was added. */
    private static void create(PerfViewMainDlg dialog) throws Exception {
        SwingUtilities.invokeLater(() -> button(dialog, "Ok").doClick());
        answer(JOptionPane.OK_OPTION);
    }

    /** Chooses the main window's menu item once it is enabled, as a click would; a dialog it opens does not block. */
    private static void choose(String text) throws Exception {
        // item is called twice. It throws if no menu has the text, which ends the wait at once
        // instead of polling for 20 s.
        JMenuItem item = await(() -> item(text).isEnabled() ? item(text) : null);
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Finds a menu item by text anywhere in the menu bar, or throws an AssertionError.
     */
    private static JMenuItem item(String text) {
        List<Component> items = new ArrayList<>();
        for (int i = 0; i < PerformanceViewsTest.main.getJMenuBar().getMenuCount(); i++)
            items.add(PerformanceViewsTest.main.getJMenuBar().getMenu(i));
        // Breadth-first: each JMenu's components are appended to the list being walked. Because
        // JMenu is tested first, only a plain item, never a menu, is returned.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof JMenu)
                items.addAll(List.of(((JMenu) items.get(i)).getMenuComponents()));
            else if (items.get(i) instanceof JMenuItem && text.equals(((JMenuItem) items.get(i)).getText()))
                return (JMenuItem) items.get(i);
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Answers the message or question shown, and waits until what asked it has gone on. */
    private static void answer(int option) throws Exception {
        // Takes the first showing dialog that contains a JOptionPane.
        JOptionPane pane = await(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !find(w, JOptionPane.class).isEmpty())
                    return find(w, JOptionPane.class).get(0);
            return null;
        });
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        // An empty task returns only after the events queued by the answer, such as the dialog
        // closing, have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static View view(String name) throws Exception {
        // Query by a View built from the name alone; first() takes the first element of the sorted
        // set returned.
        return (View) View.getViews(Sumo.getCurrentDFM(), new ViewQuery(new View(name))).first();
    }

    /** The names of the views or counter groups that begin with the prefix. */
    private static List<String> present(Set<?> all, String prefix) {
        List<String> found = new ArrayList<>();
        // Every element is cast to NamedComparator to read its name.
        for (Object o : all)
            if (((NamedComparator) o).getName().startsWith(prefix))
                found.add(((NamedComparator) o).getName());
        return found;
    }

    private static CounterGroup counterGroup(String name) throws Exception {
        // First counter group the server returns for the name.
        return (CounterGroup) CounterGroup.getCounterGroups(Sumo.getCurrentDFM(), name).first();
    }

    /** Each line as "name colour object/instance". */
    private static List<String> lines(Chart chart) {
        List<String> lines = new ArrayList<>();
        for (Object o : chart.getLines()) {
            // Only the first data source of each line is shown.
            DataSource source = (DataSource) ((Line) o).getDataGroup().getDataSources().get(0);
            lines.add(((Line) o).getName() + " " + ((Line) o).getColor() + " " + source.getPerfObjectName() + "/"
                      + source.getInstanceName());
        }
        return lines;
    }
}
