// Stand-in for the browser's applet support: the page's APPLET tag, its AppletStub and AppletContext.
package stubs.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A window holding one applet as a page would: document base, code base and PARAMs come from the
 * command line, showStatus and showDocument are printed, init and start are called on opening,
 * stop and destroy on closing.
 * <pre>AppletHost &lt;applet class&gt; &lt;document URL&gt; [name=value ...]</pre>
 * The names codebase (relative to the document), width and height also set the tag's attributes.
 */
public class AppletHost extends Frame implements AppletStub, AppletContext {
    private final Applet applet;
    private final URL documentBase;
    private final URL codeBase;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, InputStream> streams = new HashMap<>();
    private boolean active;
    private URL shownDocument;

    public AppletHost(String appletClass, String documentUrl, String... nameValues) throws Exception {
        super(appletClass);
        for (String nameValue : nameValues) {
            int eq = nameValue.indexOf('=');
            params.put(nameValue.substring(0, eq).toLowerCase(), nameValue.substring(eq + 1));
        }
        documentBase = new URL(documentUrl);
        codeBase = new URL(documentBase, params.getOrDefault("codebase", "."));
        applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        add(applet);
        applet.setPreferredSize(new Dimension(Integer.parseInt(params.getOrDefault("width", "800")),
                                              Integer.parseInt(params.getOrDefault("height", "500"))));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /** Creates the applet in a shown host, calls init and start, and returns it. */
    public static Applet open(String appletClass, String documentUrl, String... nameValues)
            throws Exception {
        AppletHost host = new AppletHost(appletClass, documentUrl, nameValues);
        host.applet.init();
        host.pack();
        host.setVisible(true);
        host.active = true;
        host.applet.start();
        return host.applet;
    }

    /** Closes the host holding an applet that open returned. */
    public static void close(Applet applet) {
        ((AppletHost) applet.getParent()).close();
    }

    /** Stops and destroys the applet and closes the window. */
    public void close() {
        if (active) {
            active = false;
            applet.stop();
            applet.destroy();
        }
        dispose();
    }

    /** The components of a type under root, in the order of the component tree. */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** Presses the buttons with this label under root, as a click on them would. */
    public static void press(Container root, String label) {
        for (Button button : find(root, Button.class)) {
            if (label.equals(button.getLabel()))
                button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: AppletHost <applet class> <document URL> [name=value ...]");
            System.exit(2);
        }
        String[] nameValues = new String[args.length - 2];
        System.arraycopy(args, 2, nameValues, 0, nameValues.length);
        Applet applet = open(args[0], args[1], nameValues);
        ((Frame) applet.getParent()).addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        pack();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name.equals(getParameter("name")) ? applet : null;
    }

    /**
     * Only this host's one applet is listed, whereas a browser lists every applet on the page.
     */
    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /** The URL showDocument was last asked to show, or null. */
    public URL getShownDocument() {
        return shownDocument;
    }

    /**
     * A browser would load the URL into the target frame or window; this stub only records and
     * prints it, so the applet's page stays open.
     */
    public void showDocument(URL url, String target) {
        shownDocument = url;
        System.out.println("showDocument: " + url + " (" + target + ")");
    }

    /**
     * Printed to standard output instead of a browser's status bar.
     */
    public void showStatus(String status) {
        System.out.println("showStatus: " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
