/*
 * Static helpers shared by the GUI: error and warning dialogs, combo-box, container and text-area
 * tweaks, icon loading from the image directory, platform checks that steer URL opening and
 * temp-file placement, look-and-feel setup and tree expansion. The only shared state is a lazily
 * cached ActionListener class object used for silent combo-box selection. getData fetches one CPU
 * counter series through the DataSource classes, and exportDataToFile writes entries with
 * ExportImportData and then reads the file back, logging what it finds. Failures are mostly logged
 * through Sumo rather than thrown.
 */
package netapp.sumo.gui;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;

import ilog.views.chart.data.IlvDefaultDataSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.java.plaf.LookAndFeelPatchManager;

import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.gui.tree.ObjectTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Utility {

    /**
     * Key of the system property read by both platform checks; its value is matched by prefix
     * against the next two constants.
     */
    static final String      OS_NAME                    = "os.name";
    static final String      OS_WINDOWS_PREFIX          = "Windows";
    static final String      OS_MAC_PREFIX              = "Mac";

    /**
     * Prefix and suffix passed to File.createTempFile, which puts generated characters between
     * them.
     */
    static final String      FILE_PREFIX                = "netappPerfView";
    static final String      FILE_SUFFIX                = ".tmp";

    /**
     * Windows launcher and argument that displayUrl joins with the URL using single spaces.
     */
    static final String      BROWSER_WIN_PATH           = "rundll32";
    static final String      BROWSER_WIN_FLAG           = "url.dll,FileProtocolHandler";

    /**
     * Command and option used on other platforms; the URL is appended in parentheses right after
     * the option.
     */
    static final String      BROWSER_OTHER_PATH         = "netscape";
    static final String      BROWSER_OTHER_FLAG         = "-remote openURL";

    static final String      KEY_GUI_LOOK_AND_FEEL      = "gui.lookAndFeel";
    
    /**
     * Filled on first use by setSelectedIndexSilently and reused afterwards; loading it twice
     * yields the same class.
     */
    static Class             actionListenerClass;

    /**
     * The exception itself is the message, so the dialog shows its toString; the modal dialog
     * returns before the exception is logged.
     */
    public static void showExceptionDialog(Component parent, Exception e) {
        JOptionPane.showMessageDialog(parent, e, Constants.TITLE_ERROR,
            JOptionPane.ERROR_MESSAGE);
        Sumo.logError(e);
    }

    /**
     * Changes the selection without any registered ActionListener hearing of it: all are detached,
     * the index is set, then they are reattached in their original order. The index must be -1 or
     * below the item count, as JComboBox rejects other values with an exception.
     */
    public static void setSelectedIndexSilently(JComboBox comboBox, int index) {
        // getListeners needs the listener type as a Class object, loaded by name once and kept in
        // actionListenerClass.
        ActionListener[] l = (ActionListener[])comboBox.getListeners(
            actionListenerClass != null ? 
                actionListenerClass : 
                (actionListenerClass = loadClass("java.awt.event.ActionListener")));

        for (int i = 0; i < l.length; i++) {
            comboBox.removeActionListener(l[i]);
        }

        comboBox.setSelectedIndex(index);

        for (int i = 0; i < l.length; i++) {
            comboBox.addActionListener(l[i]);
        }
    }

    /**
     * Disables every descendant depth-first but not c itself, and returns c so the call can sit
     * inside an expression.
     */
    public static Container disableContainer(Container c) {
        Component[] components = c.getComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].setEnabled(false);
            // Swing components are Containers too, so the recursion reaches nested panels and the
            // inner children of each JComponent.
            if (components[i] instanceof Container) {
                disableContainer((Container)components[i]);
            }
        }
        return c;
    }

    /**
     * For example "view" becomes "view@" followed by the current millisecond count; two calls
     * within the same millisecond return the same name.
     */
    public static String getUniqueName(String base) {
        return new String(base + "@" + System.currentTimeMillis());
    }

    /**
     * Icons are loaded from Sumo.getImageDir() joined by Sumo.getSeparator(); getStatusIcon adds
     * the statusBar subdirectory between them.
     */
    public static ImageIcon getIcon(String name) {
        return new ImageIcon(Sumo.getImageDir() + Sumo.getSeparator() + name);
    }

    public static ImageIcon getStatusIcon(String name) {
        return new ImageIcon(Sumo.getImageDir() + Sumo.getSeparator() + "statusBar" + Sumo.getSeparator() + name);
    }

    /**
     * Makes a read-only text area look like a label that wraps at word boundaries, taking its
     * colors and font from the look and feel active when this is called.
     */
    public static void configureAsLabel(JTextArea label) {
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setEditable(false);
        label.setBackground((Color)UIManager.get("Label.background"));    
        label.setForeground((Color)UIManager.get("Label.foreground"));    
        label.setFont(UIManager.getFont("Label.font"));
        label.setBorder(null);
    }

    /**
     * Returns true when the user answers yes or when the dialog is suppressed, and false for no or
     * cancel. The setting under doNotShowAgainKey decides: absent, or "true" in any letter case,
     * shows the dialog, and any other value skips it.
     */
    public static boolean showWarningDialog(Window w, String message,
        String doNotShowAgainKey) {

        String showDialogValue = Sumo.getSetting(doNotShowAgainKey);
        if (showDialogValue == null || Boolean.valueOf(showDialogValue).booleanValue() == true) {
            WarningDialog dlg = null;
            // The owner is w when it is a Frame or JDialog; any other window, or null, gives an
            // ownerless dialog.
            if (w instanceof Frame) {
                dlg = new WarningDialog((Frame)w, message, doNotShowAgainKey);
            } else if (w instanceof JDialog) {
                dlg = new WarningDialog((JDialog)w, message, doNotShowAgainKey);
            } else {
                dlg = new WarningDialog((Frame)null, message, doNotShowAgainKey);
            }

            dlg.show();
            // isYes is read once show has returned.
            if (dlg.isYes()) {
                return true;
            } else {
                return false; // "no" or "cancel" clicked
            }
        }
        return true;
    }

    /* Determines if the Operating System is Windows by checking the value
     * of the system property "os.name".
     */
    public static boolean isWindowsPlatform() {

        String os = System.getProperty(OS_NAME);

        // startsWith is case-sensitive, and a missing os.name gives false rather than an
        // exception.
        if ((os != null) && os.startsWith(OS_WINDOWS_PREFIX)) {
            return true;
        }
        return false;
    }

    /* Determines if the Operating System is Apple by checking the value
     * of the system property "os.name".
     */
    public static boolean isApplePlatform() {

        String os = System.getProperty(OS_NAME);

        if ((os != null) && os.startsWith(OS_MAC_PREFIX)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the platform to open url in a browser, logging errors instead of throwing. On Windows
     * the launcher is started and not waited for; elsewhere the remote-open command runs first,
     * and only when it exits non-zero is the browser started directly with the URL.
     */
    public static void displayUrl(String url) {
        boolean windowsPlatform = isWindowsPlatform();
        boolean applePlatform = isApplePlatform();
        Process p = null;
        String cmd = null;
        String cmdS = null;
        try {
            if (windowsPlatform) {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                cmd = BROWSER_WIN_PATH + " " + BROWSER_WIN_FLAG + " " + url;
                p = Runtime.getRuntime().exec(cmd);
            } else {
                // cmd = 'netscape -remote openURL(http://...)'
                cmd = BROWSER_OTHER_PATH + " " + BROWSER_OTHER_FLAG +
                    "(" + url + ")";

                if (applePlatform) {
                    // On Mac the command is split on spaces into an argument array before exec.
                    String[] cmdArray = (String[])tokenizeToArray(cmd, " ");
                    p = Runtime.getRuntime().exec(cmdArray);   // use the array
                } else {
                    p = Runtime.getRuntime().exec(cmd);        // use the string
                }

                // wait for exit code -- if it's 0, command worked,
                // otherwise we need to start the browser up.
                // cmd = 'netscape url'
                try {
                    // Blocks the calling thread until the remote-open command exits; the fallback
                    // launch below is not waited for.
                    int exitCode = p.waitFor();
                    if (exitCode != 0) {
                        cmdS = BROWSER_OTHER_PATH + " " + url;
                        if (applePlatform) {
                            String[] cmdArrayS = (String[])tokenizeToArray(cmdS,
                                " ");
                            p = Runtime.getRuntime().exec(cmdArrayS); // use the array
                        } else {
                            p = Runtime.getRuntime().exec(cmdS);
                        }
                    }
                } catch (InterruptedException x) {
                    // An interrupt while waiting is logged and the fallback launch is skipped.
                    Sumo.logException(x);
                }
            }
        } catch (IOException x) {
            Sumo.logException(x);
        }
    }

    // Return an array of tokens from the input string.
    public static Object[] tokenizeToArray(String in, String delim) {
        // StringTokenizer skips empty tokens, so repeated delimiters add nothing and empty input
        // gives an empty array.
        Vector v = new Vector();
        StringTokenizer t = new StringTokenizer(in, delim);
        while (t.hasMoreElements()) {
            v.add(t.nextToken());
        }
        return v.toArray();
    }

    /* Set Swing's look and feel based on the setting "gui.lookAndFeel".
     */
    public static void setLookAndFeel() {
        String lnf = Sumo.getSetting(Utility.KEY_GUI_LOOK_AND_FEEL);
        try {
            // Only an exact, case-sensitive match selects the Kunststoff look and feel; any other
            // value, null included, selects the system look and feel and then initializes
            // LookAndFeelPatchManager.
            if (lnf != null && lnf.compareTo("netapp") == 0) {
                UIManager.setLookAndFeel(new KunststoffLookAndFeel());
            } else {
                UIManager.setLookAndFeel(UIManager.
                    getSystemLookAndFeelClassName());
                LookAndFeelPatchManager.initialize();
            }
        } catch (Exception x) {
            // Any failure is logged and setup continues, so the split-pane divider border below is
            // still applied.
            Sumo.logError("Unable to set system look and feel: " + x);
        }
        // Use an empty border for split pane dividers.
        UIManager.getDefaults().put("SplitPaneDivider.border",
            BorderFactory.createEmptyBorder());
    }

    /* Creates a temporary file. On Windows, the platform temp directory is
     * used. On other platforms, the file is created next to the given file
     * and hidden by prefixing its name with a period.
     */
    public static File createTempFile(File file) throws IOException {
        File tempFile = null;
        // On Windows the file argument is not used at all.
        if (isWindowsPlatform() == true) {
            tempFile = File.createTempFile(FILE_PREFIX, FILE_SUFFIX);
        } else {
            // file must be non-null here; if it has no parent, getParentFile returns null and
            // File.createTempFile falls back to the default temp directory.
            tempFile = File.createTempFile("." + FILE_PREFIX, FILE_SUFFIX,
                file.getParentFile());
        }
        return tempFile;
    }

    /* Expands the children of the tree root whose names match the names
     * of the given nodes.
     */
    public static void expandTree(JTree tree, Vector sortedItems) {
        // The model must be a DefaultTreeModel with an ObjectTreeNode root whose children are all
        // MainGroupNodes, or the casts throw ClassCastException.
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        ObjectTreeNode root = (ObjectTreeNode)model.getRoot();

        int childCount = model.getChildCount(root);
        for (int i = 0; i < childCount; i++) {
            MainGroupNode node = (MainGroupNode)model.getChild(root, i);
            String nodeStr = node.toString();
            for (int j = 0; j < sortedItems.size(); j++) {
                // Nodes match by equal toString text, each root child checked against every item,
                // so the work grows with the product of both counts and the order of sortedItems
                // plays no part; items must be MainGroupNodes too.
                if ((nodeStr.compareTo(((MainGroupNode)sortedItems.
                    elementAt(j)).toString())) == 0) {
                    // Only the path from the root to the matching child is expanded; grandchildren
                    // are left alone.
                    tree.expandPath((new TreePath(root)).pathByAddingChild(node));
                }
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * such as the listener-class cache need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException t) {
            throw new NoClassDefFoundError(t.getMessage());
        }
    }

    /**
     * Fetches the cpu_busy counter of instance cpu0 of the CPU object on the named appliance from
     * startTime to endTime, through the "cpu basic" counter group and Sumo.getCurrentDFM(). Any
     * exception is logged and null is returned, so callers must check for null.
     */
    public static DataSet getData(String appName, long startTime, long endTime) {
        CounterGroup cg = new CounterGroup("cpu basic");
        DataSet ds = null; 
        try {
            DataSource dss = new DataSource(new Appliance(appName), 
                             new PerfObject("CPU"),
                             new Counter ("cpu_busy"),
                             new Instance("cpu0"), "");
            ds = dss.getData(Sumo.getCurrentDFM(), cg, startTime, endTime);
        } catch (Exception e) {
            Sumo.logException(e);
        }
        return ds;
    }

    /**
     * Builds a small XML description, serializes it to a string and writes it with dataEntries
     * through ExportImportData. It then reopens the same file, logs the row count and, when rows
     * are reported, reads one tile, logs every x and y value of each data set and closes. Failed
     * steps are logged and the method carries on; exceptions are logged, not thrown.
     */
    public static void exportDataToFile(String fileName, Vector dataEntries) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document d = db.newDocument();
            // Resulting shape: a graph root holding a name element with "graph 1" and a chart
            // element whose own name element holds "chart 1".
            Element root = d.createElement("graph");
            d.appendChild(root);
            
            Element graph = d.createElement("name");
            Text text = d.createTextNode("graph 1");
            graph.appendChild(text);
            root.appendChild(graph);
            
            Element chart = d.createElement("chart");
            root.appendChild(chart);
            
            Element chartName = d.createElement("name");
            Text ctext = d.createTextNode("chart 1");
            chartName.appendChild(ctext);
            chart.appendChild(chartName);
            
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(d);
            
            // Serialized into memory because the XML goes to ExportImportData.write as a String.
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(outstream);
            transformer.transform(source,result);
            // The bytes are decoded with the platform default charset.
            String xmlDoc = new String(outstream.toByteArray());
            Sumo.logDebug("xml output:" + xmlDoc);
            
            ExportImportData ei = new ExportImportData();
            // A false status is only logged; the read-back below runs regardless.
            boolean status = ei.write(fileName, dataEntries, xmlDoc);
            if (!status) {
                Sumo.logError("error in saving data");
            }
            Sumo.logDebug("reading tile data");
            status = ei.readOpen(fileName); 
            if (!status) {
                Sumo.logError("error in readStart");
            }
            long maxRows = ei.getDataRows();
            Sumo.logDebug("rows:" + Long.toString(maxRows));

            // A row count of -1 is treated as nothing to read, so the tile read and readClose are
            // both skipped.
            if (maxRows != -1) {
                status = ei.readDataTile(4, 7);
                if (!status) {
                    Sumo.logError("error in readTile");
                }
                Vector dataSets = ei.getDataTile();
                if (dataSets != null) {
                    Sumo.logDebug("extracted data");
                    for (int k = 0; k < dataSets.size(); k++) {
                        // Each element of the tile is cast to IlvDefaultDataSet, so the vector
                        // must hold only that type.
                        IlvDefaultDataSet ds = (IlvDefaultDataSet)dataSets.elementAt(k);
                        Sumo.logDebug("ds size:" + Integer.toString(ds.getDataCount())); 
                        for (int i = 0; i < ds.getDataCount(); i++) {
                            Sumo.logDebug("x:" + Double.toString(ds.getXData(i)));
                            Sumo.logDebug("y:" + Double.toString(ds.getYData(i)));
                        }
                    }
                } else {
                    Sumo.logError("extract failed");
                }
                status = ei.readClose();
                if (!status) {
                    Sumo.logError("error in readClose");
                }
            }
        } catch (ParserConfigurationException e) {
            Sumo.logException(e);
        } catch (TransformerConfigurationException e2) {
            Sumo.logException(e2);
        } catch (TransformerException e3) {
            Sumo.logException(e3);
        } catch (Exception e4) {
            // The specific handlers come first because Java rejects a subclass catch placed after
            // its superclass.
            Sumo.logException(e4);
        }
    }
}
