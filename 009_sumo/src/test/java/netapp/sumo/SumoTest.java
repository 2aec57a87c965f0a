package netapp.sumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import netapp.sumo.gui.LoginDialog;
import netapp.sumo.gui.MainWin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client as started from its folder: "-about" in a process of its own; the GUI started once,
 * with "-noxml" over a settings file that turns XML logging on.
 */
public class SumoTest {
    private static final File SETTINGS = new File("dfm-client.settings");
    private static byte[] savedSettings;

    @BeforeClass
    public static void startClient() throws Exception {
        if (SETTINGS.exists())
            savedSettings = Files.readAllBytes(SETTINGS.toPath());
        Files.write(SETTINGS.toPath(), "log.xml=true\n".getBytes(StandardCharsets.ISO_8859_1));
        Thread main = new Thread(() -> Sumo.main(new String[] { "-noxml" }), "client");
        main.setDaemon(true);
        main.start();
        assertNotNull("login dialog", waitFor(LoginDialog.class));
    }

    @AfterClass
    public static void restoreSettings() throws Exception {
        if (savedSettings != null)
            Files.write(SETTINGS.toPath(), savedSettings);
        else
            SETTINGS.delete();
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test
    public void aboutPrintsNameVersionAndBuild() throws Exception {
        Path dir = Files.createTempDirectory("sumo");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Sumo.class.getName(), "-about")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        for (File f : dir.toFile().listFiles())
            f.delete();
        dir.toFile().delete();
        About about = Sumo.getAbout();
        assertTrue(out, out.contains("Name          " + about.getClientName() + "\n"));
        assertTrue(out, out.contains("Version       " + about.getClientVersion() + "\n"));
        assertTrue(out, out.contains("Build         " + about.getClientBuild() + "\n"));
    }

    @Test
    public void noxmlOverridesTheSettingsFile() {
        assertFalse(Sumo.logXML());
    }

    @Test
    public void mainWindowOpensOfflineWhenLoginIsCancelled() throws Exception {
        LoginDialog login = waitFor(LoginDialog.class);
        SwingUtilities.invokeAndWait(() -> button(login, "Cancel").doClick());
        // Offline, the user holds no privileges, and the main window says so first.
        JDialog notice = waitFor(JDialog.class);
        JOptionPane pane = find(notice, JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        MainWin main = waitFor(MainWin.class);
        assertNull(Sumo.getCurrentDFM());

        JMenuBar bar = main.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++)
            menus.add(bar.getMenu(i).getText());
        assertEquals(List.of("File", "Edit", "View", "Window", "Help"), menus);
        assertTrue(find(main, JToolBar.class).get(0).getComponentCount() > 0);
        assertEquals(1, find(main, JTree.class).size());
        assertTrue(main.getContentPane().isAncestorOf(MainWin.statusBar));
    }

    /** Waits up to 20 s for a showing window of the type. */
    static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }
}
