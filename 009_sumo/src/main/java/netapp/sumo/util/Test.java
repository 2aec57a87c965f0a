/*
 * Asks a storage system, through the management API and with an administrator login, for verbose
 * volume information. It collects each volume's name in reply order and lists the names in a
 * window. The host defaults to a fixed name and can be overridden by the first command-line
 * argument.
 */
package netapp.sumo.util;

import java.awt.Frame;
import java.awt.TextArea;
import java.util.Enumeration;
import java.util.Vector;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.manage.NaServer;

/*--------------------------------------------------------------------
 * Test
 *     lists a filer's volumes in a window
 *------------------------------------------------------------------*/
public class Test {

  private static final String FILER = "filer.example";
  private static final String LOGIN = "root";
  private static final String PASSWORD = "PASSWORD_PLACEHOLDER";

  static NaElement version() {
    return new NaElement("system-get-version");
  }

  static Vector volumes(String filer) throws NaException {
    Vector volumes = new Vector();
    NaServer server = new NaServer(filer, 1, 0);
    server.setAdminUser(LOGIN, PASSWORD);
    NaElement in = new NaElement("volume-list-info");
    in.childAddString("verbose", "true");
    // Sends the request and waits for the reply; errors reported as NaException propagate out of
    // volumeWindow to main, which prints them, and no window is shown.
    NaElement out = server.invokeElem(in);
    NaElement list = out.childGet("volumes");
    // Only the name child of each volume element is kept; the other verbose fields are dropped.
    Enumeration it = list.childrenGet().elements();
    while (it.hasMoreElements()) {
      NaElement volume = (NaElement)it.nextElement();
      volumes.addElement(volume.childGetString("name"));
    }
    return volumes;
  }

  static void volumeWindow(String filer) throws NaException {
    Vector volumes = volumes(filer);

    Frame f = new Frame();
    TextArea ta = new TextArea();
    f.add(ta);
    ta.append("Volumes for " + filer + ":\n\n");
    // One indented line per volume, after a heading that names the host.
    for (int i=0; i < volumes.size(); i++) {
      ta.append(" " + (String)volumes.elementAt(i) + "\n");
    }
    // The frame is sized to the text area and has no close handler.
    f.pack();
    f.show();
  }

  public static void main(String[] args) {
    String filer = FILER;
    if (args.length > 0) {
      filer = args[0];
    }
    try {
      volumeWindow(filer);
    } catch (Exception e) { 
      System.out.println(e);
    }
  }
}
