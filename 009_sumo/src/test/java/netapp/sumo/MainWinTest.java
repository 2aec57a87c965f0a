/*
 * Drives the client's main window through its menus while it is offline, as a user would, and
 * checks what shows up in charts, dialogs and log windows. One client serves the whole class, and
 * its MainWin and desktop sit in static fields. Frames opened by one test stay open for the next,
 * so each test imports its view under its own file name. Commands are queued on the event thread
 * because many open modal choosers or messages, which the helpers then find, fill in and close.
 * Swing state is read through on() or until(), which run on the event thread and poll for up to 20
 * s.
 */
package netapp.sumo;

import static netapp.sumo.SumoTest.button;
import static netapp.sumo.SumoTest.find;
import static netapp.sumo.SumoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;
import netapp.sumo.event.LogDescWindow;
import netapp.sumo.event.LogWindow;
import netapp.sumo.gui.LogReader;
import netapp.sumo.gui.LoginDialog;
import netapp.sumo.gui.MainWin;
import netapp.sumo.gui.PerfViewFile;
import netapp.sumo.security.Credentials;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's commands, offline, on a two-chart view imported from XML: files, the error log
 * window, the log file viewer, the window commands and help (stubs/bin on the PATH for the browser).
 */
public class MainWinTest {
    /**
     * Holds every file the tests write or import and is shared by all of them; a name can be used
     * only once per run, because importXml's Files.copy fails when the target exists.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static MainWin main;
    private static JDesktopPane desktop;

    @BeforeClass
    public static void startOffline() throws Exception {
        // The client runs on a daemon thread, so the JVM can exit while it still runs and the test
        // thread stays free to wait for its windows.
        Thread client = new Thread(() -> Sumo.main(new String[0]), "client");
        client.setDaemon(true);
        client.start();
        LoginDialog login = waitFor(LoginDialog.class);
        // Cancelling the login leaves the client without a server, and the message that follows
        // must be acknowledged before the main window shows.
        SwingUtilities.invokeAndWait(() -> button(login, "Cancel").doClick());
        answer(JOptionPane.OK_OPTION);
        main = waitFor(MainWin.class);
        // frame() looks for views only in this first desktop pane of the main window.
        desktop = find(main, JDesktopPane.class).get(0);
    }

    @Test
    public void savedNpvOpensWithTheSamePoints() throws Exception {
        // Reading the points first waits until the imported view holds data before it is saved.
        List<List<String>> saved = points(importXml("save.xml"));
        command("Save As");
        choose(dir.getRoot().toPath().resolve("save.npv").toFile());
        // Save As reports success in a message whose OK must be pressed before the next command
        // can run.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("saved to file"));
        command("Performance View File");
        choose(dir.getRoot().toPath().resolve("save.npv").toFile());
        // The reopened frame is titled with the file name, and its sets must match the imported
        // ones point for point and in the same order.
        assertEquals(saved, points(frame("save.npv")));
    }

    @Test
    public void npvOpenedClosedAndAppendedToKeepsItsPoints() throws Exception {
        List<List<String>> saved = points(importXml("append.xml"));
        File npv = dir.getRoot().toPath().resolve("append.npv").toFile();
        command("Save As");
        choose(npv);
        answer(JOptionPane.OK_OPTION);
        command("Performance View File");
        choose(npv);
        JInternalFrame opened = frame("append.npv");
        // Waiting for the points makes sure the file has been read before the frame is closed.
        points(opened);
        on(() -> { opened.setClosed(true); return null; });
        // The file is reopened outside the GUI, and one point is written to set 0 at x 1000000240,
        // one step of 60 after the view's last x of 1.00000018E9.
        PerfViewFile file = new PerfViewFile(npv);
        IlvDoublePoints later = new IlvDoublePoints();
        later.add(1000000240, 40);
        file.setPoints(0, later);
        file.close();
        // Double.toString(1000000240.0) gives "1.00000024E9"; the point is expected after the four
        // saved ones, so setPoints must leave them in place.
        saved.get(0).add("1.00000024E9:40.0");
        command("Performance View File");
        choose(npv);
        assertEquals(saved, points(frame("append.npv")));
    }

    @Test
    public void newWindowDoesNothingWhileNoFrameIsSelected() throws Exception {
        JInternalFrame frame = importXml("unselected.xml");
        points(frame);
        on(() -> { frame.setSelected(false); return null; });
        int open = on(() -> desktop.getAllFrames().length);
        // The item is clicked directly, not through command(), which fails on a disabled item. The
        // test therefore holds whether the item is disabled or enabled but inert. invokeAndWait
        // works here only because no dialog is expected.
        JMenuItem newWindow = item(main.getJMenuBar(), "Performance View Window");
        SwingUtilities.invokeAndWait(newWindow::doClick);
        assertEquals(open, (int) on(() -> desktop.getAllFrames().length));
        on(() -> { frame.setClosed(true); return null; });
    }

    @Test
    public void exportedXmlImportsWithTheSamePoints() throws Exception {
        List<List<String>> imported = points(importXml("export.xml"));
        // view.xml holds two sets of four points with x in steps of 60 from 1.0E9, written as
        // "x:y" with Double.toString.
        assertEquals(List.of(
                List.of("1.0E9:10.0", "1.00000006E9:20.0", "1.00000012E9:15.0", "1.00000018E9:30.0"),
                List.of("1.0E9:1.5", "1.00000006E9:2.5", "1.00000012E9:0.5", "1.00000018E9:4.0")), imported);
        command("Export XML");
        choose(dir.getRoot().toPath().resolve("exported.xml").toFile());
        // The view's name contains & and <, so the export must escape them for the file to import
        // back; the message quotes the name unescaped.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("\"Basic & <lab>\" exported to file"));
        command("Import XML");
        choose(dir.getRoot().toPath().resolve("exported.xml").toFile());
        assertEquals(imported, points(frame("exported.xml")));
    }

    @Test
    public void anErrorEventOpensFromTheStatusBarWithItsDetails() throws Exception {
        // A ServerSocket on port 0 picks a free port and closes at the end of the try, so nothing
        // listens there and the request is refused.
        DFM dfm = new DFM("127.0.0.1", new Credentials("root", "secret"));
        dfm.setTransportHTTP();
        try (ServerSocket closed = new ServerSocket(0)) {
            dfm.setPort(closed.getLocalPort());
        }
        try {
            netapp.sumo.dfm.About.getAbout(dfm);
            fail("no server");
        } catch (NaException e) {
            DFM.logNaException(e);
        }
        // The Errors label is found by its tooltip; a single click on it must open the LogWindow.
        JLabel network = on(() -> find(MainWin.statusBar, JLabel.class).stream()
                .filter(l -> "Errors".equals(l.getToolTipText())).findFirst().get());
        click(network, 1, 0, 0);
        JTable table = find(waitFor(LogWindow.class), JTable.class).get(0);
        // Column 2 holds the event's message. The rows are searched because other events may
        // already be in the log.
        int row = on(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
                if ("Connection refused by server".equals(table.getModel().getValueAt(r, 2)))
                    return r;
            return -1;
        });
        assertTrue(row >= 0);
        Rectangle cell = table.getCellRect(row, 2, true);
        // A double click just inside the message cell must open the event's details, and their
        // text must explain the refused connection.
        click(table, 2, cell.x + 1, cell.y + 1);
        LogDescWindow details = waitFor(LogDescWindow.class);
        String description = on(() -> find(details, JTextArea.class).get(0).getText());
        assertTrue(description, description.contains("refused a connection"));
        SwingUtilities.invokeAndWait(details::dispose);
    }

    @Test
    public void logFileViewerShowsTheLastLinesAndThenANewOne() throws Exception {
        Sumo.setSetting("gui.logfile.viewer.lines", "3");
        for (int i = 1; i <= 4; i++)
            Sumo.logNotice("viewer line " + i);
        command("Log File");
        LogReader viewer = waitFor(LogReader.class);
        JTextArea text = find(viewer, JTextArea.class).get(0);
        until(() -> text.getText().contains("viewer line 4"));
        String[] lines = on(() -> text.getText().split("\n"));
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].endsWith("viewer line 2"));
        Sumo.logNotice("viewer line 5");
        until(() -> text.getText().contains("viewer line 5"));
        Thread.sleep(1500);
        String shown = on(text::getText);
        assertTrue(shown, shown.contains("viewer line 4\n") && shown.contains("viewer line 5"));
        viewer.stopWork();
        SwingUtilities.invokeAndWait(viewer::dispose);
    }

    @Test
    public void windowCommandsArrangeAndSelectTheFrames() throws Exception {
        // The desktop may also hold frames left by earlier tests, so the checks below cover every
        // open frame, not just these two.
        importXml("first.xml");
        importXml("second.xml");
        command("Cascade");
        List<JInternalFrame> frames = on(() -> new ArrayList<>(Arrays.asList(desktop.getAllFrames())));
        // getAllFrames lists the front frame first, so walking from the end starts at the back
        // frame. The back frame must be at y 0, the next at 30, then 60, and so on.
        for (int i = 0; i < frames.size(); i++)
            assertEquals(30 * i, frames.get(frames.size() - 1 - i).getY());
        for (String command : new String[] { "Tile Horizontally", "Tile Vertically" }) {
            command(command);
            boolean rows = command.endsWith("Horizontally");
            // Sorted by y for rows or by x for columns, the tiles must follow each other with no
            // gap or overlap. Each must span the desktop's other dimension, and together they must
            // end exactly at its edge. For example, a 600-pixel height with three frames gives y
            // 0, 200 and 400, each 200 high.
            List<Rectangle> tiles = on(() -> {
                List<Rectangle> bounds = new ArrayList<>();
                for (JInternalFrame f : desktop.getAllFrames())
                    bounds.add(f.getBounds());
                bounds.sort(Comparator.comparingInt(r -> rows ? r.y : r.x));
                return bounds;
            });
            int end = 0;
            for (Rectangle r : tiles) {
                assertEquals(command, end, rows ? r.y : r.x);
                assertEquals(command, rows ? desktop.getWidth() : desktop.getHeight(),
                             rows ? r.width : r.height);
                end += rows ? r.height : r.width;
            }
            assertEquals(command, rows ? desktop.getHeight() : desktop.getWidth(), end);
        }
        // Menu 3 is Window. Its frame items read like "1 first.xml", one digit and the title, and
        // clicking one must select that frame.
        JMenuItem first = on(() -> Arrays.stream(main.getJMenuBar().getMenu(3).getMenuComponents())
                .filter(JMenuItem.class::isInstance).map(JMenuItem.class::cast)
                .filter(i -> i.getText().matches("\\d first.xml")).findFirst().get());
        SwingUtilities.invokeAndWait(first::doClick);
        JInternalFrame selected = frame("first.xml");
        assertTrue(on(selected::isSelected));
    }

    @Test
    public void helpContentsAsksTheBrowserForTheHelpPage() throws Exception {
        // Deleting the log first keeps a log from an earlier run from satisfying the check.
        File log = new File("browser.log");
        log.delete();
        try {
            command("Contents");
            String page = "file://" + Sumo.getHelpDir() + Sumo.getSeparator() + Sumo.TOP_LEVEL_HELP_FILE;
            until(() -> log.exists() && Files.readAllLines(log.toPath()).contains(page));
        } finally {
            // The browser started by the command may still be running, so descendants of this JVM
            // whose command line names stubs.browser.Browser are destroyed.
            ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().orElse("").contains("stubs.browser.Browser"))
                .forEach(ProcessHandle::destroy);
            log.delete();
        }
    }

    /** Imports the two-chart view under the name and returns its window. */
    private static JInternalFrame importXml(String name) throws Exception {
        // Each view is a copy of the view.xml resource under the given name, and frame(name)
        // expects the new frame to carry that name as its title.
        File file = dir.getRoot().toPath().resolve(name).toFile();
        try (InputStream in = MainWinTest.class.getResourceAsStream("view.xml")) {
            Files.copy(in, file.toPath());
        }
        command("Import XML");
        choose(file);
        return frame(name);
    }

    /** Runs the main window's menu command whose text starts with the label. */
    private static void command(String label) throws Exception {
        JMenuItem item = item(main.getJMenuBar(), label);
        assertTrue(label, on(item::isEnabled));
        // invokeLater keeps the test thread free when the command opens a modal dialog, whose
        // nested event loop would block invokeAndWait until the dialog closed. The empty on() then
        // returns once the event thread has got past the click or into that dialog.
        SwingUtilities.invokeLater(item::doClick);
        on(() -> null);
    }

    private static JMenuItem item(MenuElement parent, String label) {
        // This is a depth-first search for an item with no sub-elements, which skips menus because
        // their popup is a sub-element. The first item whose text starts with the label wins.
        for (MenuElement e : parent.getSubElements()) {
            if (e instanceof JMenuItem && e.getSubElements().length == 0
                    && ((JMenuItem) e).getText().startsWith(label))
                return (JMenuItem) e;
            JMenuItem found = item(e, label);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Approves the file in the file chooser that shows. */
    private static void choose(File file) throws Exception {
        JFileChooser chooser = shown(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Answers the message that shows and returns its text. */
    private static String answer(int option) throws Exception {
        // Only panes with a String message count, so a pane showing a component is never answered
        // by mistake.
        JOptionPane pane = shown(JOptionPane.class, p -> p.getMessage() instanceof String);
        // Setting the value closes a dialog made by JOptionPane, as pressing its button would.
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        return (String) pane.getMessage();
    }

    /** Waits for a showing dialog to hold a component of the type that passes the test. */
    private static <T> T shown(Class<T> type, Predicate<T> test) throws Exception {
        List<T> found = new ArrayList<>();
        // The list is refilled on each poll. The first match in Window.getWindows order is
        // returned.
        until(() -> {
            found.clear();
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    find((JDialog) w, type).stream().filter(test).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static JInternalFrame frame(String title) throws Exception {
        until(() -> Arrays.stream(desktop.getAllFrames()).anyMatch(f -> title.equals(f.getTitle())));
        return on(() -> Arrays.stream(desktop.getAllFrames())
                .filter(f -> title.equals(f.getTitle())).findFirst().get());
    }

    /** Each data set's points as "x:y", once every set of the frame's charts has some. */
    private static List<List<String>> points(JInternalFrame frame) throws Exception {
        List<List<String>> sets = new ArrayList<>();
        // The wait ends only when there is at least one set and none is empty, so a frame whose
        // charts stay empty fails at the timeout. x values print as doubles, such as "1.0E9".
        until(() -> {
            sets.clear();
            for (IlvChart chart : find(frame, IlvChart.class)) {
                IlvDataSource source = chart.getDataSource();
                for (int i = 0; i < source.getDataSetCount(); i++) {
                    IlvDataSet set = source.getDataSet(i);
                    List<String> points = new ArrayList<>();
                    for (int j = 0; j < set.getDataCount(); j++)
                        points.add(set.getXData(j) + ":" + set.getYData(j));
                    sets.add(points);
                }
            }
            return !sets.isEmpty() && sets.stream().noneMatch(List::isEmpty);
        });
        return sets;
    }

    private static void click(java.awt.Component c, int count, int x, int y) {
        // A click with the given count and position but no time or modifiers. It goes straight to
        // the component's mouse listeners on the event thread instead of being dispatched, and the
        // method returns without waiting for it.
        MouseEvent click = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false);
        SwingUtilities.invokeLater(() -> {
            for (MouseListener l : c.getMouseListeners())
                l.mouseClicked(click);
        });
    }

    /** The value computed on the event thread. */
    private static <T> T on(Callable<T> value) throws Exception {
        // The lists carry the result or the exception out of the lambda, and the first exception
        // is rethrown on the calling thread. This must not be called on the event thread, where
        // invokeAndWait throws.
        List<T> result = new ArrayList<>();
        List<Exception> failure = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(value.call());
            } catch (Exception e) {
                failure.add(e);
            }
        });
        if (!failure.isEmpty())
            throw failure.get(0);
        return result.get(0);
    }

    /** Waits up to 20 s for the condition, checked on the event thread. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // 200 polls 100 ms apart, plus the time the checks themselves take; on timeout the test
        // fails instead of returning.
        for (int i = 0; i < 200; i++) {
            if (on(condition))
                return;
            Thread.sleep(100);
        }
        fail("condition not met");
    }
}
