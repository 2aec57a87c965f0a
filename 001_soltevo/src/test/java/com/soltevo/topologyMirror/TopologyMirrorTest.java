/*
 * Opens the topology applet on ApplianceServer pages and checks the graph against the raw answer
 * record by record: after a first line, each seven-line record gives a source and a destination
 * end, each as name, volume id and qtree id. end finds an end's volume and, unless the record is a
 * volume mirror, its qtree, while collecting every title and qtree name seen so the node count
 * held in the volumes can be matched. Further tests feed a reply that pauses and then breaks off,
 * and start the viewer through main.
 */
package com.soltevo.topologyMirror;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.graphic.IlvFilledLabel;
import ilog.views.graphic.IlvLabel;
import ilog.views.graphic.IlvPolylineLinkImage;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.geom.Rectangle2D;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * The applet as a page runs it, against the appliance stand-in; in the applet's package to read
 * its volumes and qtrees.
 */
public class TopologyMirrorTest {

    private static final String APPLET = "com.soltevo.topologyMirror.TopologyMirror";

    @Test
    public void drawsAVolumeGraphPerVolumeWithTheRecordsQtreesAndLinks () throws Exception {
        ApplianceServer server = ApplianceServer.start(0);
        // the main mirror a volume mirror, then a qtree mirror
        for (String query : new String[] {"query=?mirrorId=101", "query=?mirrorId=103"}) {
            Applet applet = AppletHost.open(APPLET, server.getUrl() + "topology.html", query);
            String[] lines = new String(server.lastAnswer("/dfdrm/mirror/topology"), UTF_8).split("\n");
            IlvGrapher grapher = grapher(applet);
            Map<Integer, TopologyMirror.Volume> volumes = new HashMap<>();
            // Links lie partly in the grapher and partly inside each volume, so both are gathered
            // before counting.
            List<IlvPolylineLinkImage> links = new ArrayList<>(grapher.getLinks());
            for (IlvGraphic node : grapher.getNodes()) {
                TopologyMirror.Volume v = (TopologyMirror.Volume) node;
                volumes.put(v.volId, v);
                links.addAll(v.getLinks());
            }
            // One link is expected per seven-line record.
            assertEquals(lines.length / 7, links.size());
            Set<String> nodes = new HashSet<>();
            for (int r = 0; r < lines.length; r += 7) {
                // A qtree id of "0" at either end makes the record a volume mirror, linked between
                // volumes rather than qtrees.
                boolean vsm = lines[r + 3].equals("0") || lines[r + 6].equals("0");
                IlvGraphic src = end(volumes, lines, r + 1, vsm, nodes), dst = end(volumes, lines, r + 4, vsm, nodes);
                IlvPolylineLinkImage link = links.stream()
                    .filter(l -> l.getFrom() == src && l.getTo() == dst).findFirst().get();
                assertEquals(lines[r + 1] + " -> " + lines[r + 4], link.getToolTipText());
                // The first record is the main mirror and has a colour of its own; the others are
                // coloured by kind.
                assertEquals(r == 0 ? new Color(128, 0, 0) : vsm ? new Color(0, 0, 128) : new Color(0, 128, 0),
                             link.getForeground());
                if (r == 0) {
                    // Only the main mirror's two ends are checked for a filled background, in the
                    // colour of its kind.
                    Color main = vsm ? new Color(128, 128, 192) : new Color(128, 192, 128);
                    assertEquals(main, label(src).getBackground());
                    assertEquals(main, label(dst).getBackground());
                }
            }
            // each volume holds its title and the qtrees the records name
            int held = 0;
            for (TopologyMirror.Volume v : volumes.values())
                held += v.getNodes().size();
            // The volumes together must hold exactly the distinct titles and qtree names seen, no
            // more and no fewer.
            assertEquals(nodes.size(), held);

            // After each layout button, every top-level link must run from a volume box wholly
            // above, or wholly left of, the box it points to.
            for (String button : new String[] {"Top To Bottom", "Right To Left"}) {
                AppletHost.find(applet, JButton.class).stream()
                    .filter(b -> b.getText().equals(button)).findFirst().get().doClick();
                for (IlvPolylineLinkImage l : grapher.getLinks()) {
                    Rectangle2D a = volume(l.getFrom()).boundingBox(), b = volume(l.getTo()).boundingBox();
                    assertTrue(button, button.startsWith("Top") ? a.getMaxY() < b.getMinY() : a.getMaxX() < b.getMinX());
                }
            }
            AppletHost.close(applet);
        }
        server.close();
    }

    /** The body comes after a pause; its second record breaks off. */
    @Test
    public void aLateReplyIsReadUpToWhatItCannotParseAndShowsTheErrorLabel () throws Exception {
        // A backlog of one on loopback serves the applet's single request.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket c = socket.accept()) {
                // The request is read once and ignored; only the reply matters.
                c.getInputStream().read(new byte[4096]);
                c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes(UTF_8));
                // The pause makes the body arrive well after the headers, so the applet has to
                // wait for it.
                Thread.sleep(500);
                // One whole record, then a second that stops at a third line which is not a
                // number.
                c.getOutputStream().write("7\nf:/vol/a\n1\n0\ng:/vol/b\n2\n0\n8\nf:/vol/a\nnot a number\n".getBytes(UTF_8));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        Applet applet = AppletHost.open(APPLET, "http://127.0.0.1:" + socket.getLocalPort() + "/topology.html", "query=");
        List<IlvGraphic> nodes = grapher(applet).getNodes();
        // What was parsed is kept, and the error label is expected as the first of three nodes.
        assertEquals(3, nodes.size());
        assertEquals("Unable to prorperly load topology data!", ((IlvLabel) nodes.get(0)).getLabel());
        AppletHost.close(applet);
        socket.close();
    }

    @Test
    public void mainShowsTheViewInAWindowOfItsOwn () {
        TopologyMirror.main(new String[0]);
        int shown = 0;
        for (Frame frame : Frame.getFrames()) {
            // Only visible JFrames count; each is disposed so no window outlives the test.
            if (frame instanceof JFrame && frame.isVisible()) {
                TopologyMirror applet = AppletHost.find(frame, TopologyMirror.class).get(0);
                assertEquals(1, AppletHost.find(applet, IlvManagerView.class).size());
                frame.dispose();
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    private static IlvGrapher grapher (Applet applet) {
        return AppletHost.find(applet, IlvManagerView.class).get(0).getGrapher();
    }

    /** The volume or qtree of one end of record lines[i..i+2], after checking its title and label. */
    private static IlvGraphic end (Map<Integer, TopologyMirror.Volume> volumes, String[] lines, int i,
                                   boolean vsm, Set<String> nodes) {
        String name = lines[i];
        TopologyMirror.Volume v = volumes.get(Integer.parseInt(lines[i + 1]));
        // For a qtree end the volume title is the name up to its last slash: "f:/vol/a/q1" has
        // title "f:/vol/a".
        String title = vsm ? name : name.substring(0, name.lastIndexOf('/'));
        assertEquals(title, v.label.getLabel());
        // The title label must itself be one of the volume's nodes, so it counts toward held.
        assertTrue(v.getNodes().contains(v.label));
        nodes.add(title);
        if (vsm)
            return v;
        TopologyMirror.Qtree q = null;
        for (IlvGraphic node : v.getNodes()) {
            // The last qtree in the volume with a matching id is kept; with none, q stays null and
            // getLabel below throws.
            if (node instanceof TopologyMirror.Qtree
                && ((TopologyMirror.Qtree) node).qtreeId == Integer.parseInt(lines[i + 2]))
                q = (TopologyMirror.Qtree) node;
        }
        assertEquals(name, q.getLabel());
        nodes.add(name);
        return q;
    }

    private static IlvFilledLabel label (IlvGraphic end) {
        // A volume's coloured label is its label field, while a qtree is itself the label.
        return end instanceof TopologyMirror.Volume ? ((TopologyMirror.Volume) end).label : (TopologyMirror.Qtree) end;
    }

    private static IlvGraphic volume (IlvGraphic end) {
        // A qtree's graphic bag is the volume holding it, so layouts are checked on volume boxes.
        return end instanceof TopologyMirror.Volume ? end : end.getGraphicBag();
    }
}
