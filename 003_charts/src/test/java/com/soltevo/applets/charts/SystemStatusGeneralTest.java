/*
 * Runs the status chart applet against an ApplianceServer and checks that its line, pie and bar
 * charts hold exactly the serialized samples the server last sent. refresh calls collectChartData
 * until a reply with samples arrives, decodes it into times, 24 series and 11 counts, and redraws;
 * assertSamples then matches chosen line sets to those series. Tests hold the applet's lock while
 * refreshing by hand, and one swaps the server's handler to send an empty or failing reply.
 */
package com.soltevo.applets.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * The applet as a page runs it, against the appliance stand-in; in the applet's package to refresh
 * it while holding its lock (so its own thread waits) and to read its charts.
 */
public class SystemStatusGeneralTest {
    /**
     * Servlet path whose answers are read back with lastAnswer.
     */
    static final String PATH = "/servlets/netapp.servlets.admin.rdonly.GetChartData";
    private ApplianceServer server;
    private ChartApplet applet;

    @Before
    public void open() throws Exception {
        // A new server and applet for each test, closed after it, so replaced handlers and
        // checkbox states do not carry over.
        server = ApplianceServer.start(0);
        applet = (ChartApplet) AppletHost.open(SystemStatusGeneral.class.getName(), server.getUrl() + "status.html");
    }

    @After
    public void close() throws Exception {
        AppletHost.close(applet);
        server.close();
    }

    @Test
    public void chartsTakeTheServersSamplesAndCheckboxesSwitchSeries() throws Exception {
        synchronized (applet) {
            Object[][] sent = refresh(applet, server);
            // chart, line set, series in the stream: the resource loads; HTTP, FTP, NNTP requests;
            // streaming totals to clients and servers; total bandwidth savings.
            int[][] lines = {{0, 1, 1}, {0, 2, 2}, {0, 3, 3}, {0, 4, 4}, {1, 1, 6}, {1, 2, 5}, {1, 3, 7},
                             {2, 7, 14}, {2, 8, 15}, {3, 9, 24}};
            assertSamples(applet, lines, sent);
            // Kept to show that turning CPU Load back on restores the very same points.
            List<Object> cpu = applet.chart[0].getParam("LineSet1");

            checkbox(applet, "CPU Load").setState(false);
            checkbox(applet, "RealSystem").setState(true);
            // Checkbox.setState fires no ItemEvent, so the charts are redrawn by hand to pick up
            // the new states.
            applet.displayChartData();
            // With CPU Load off its line set must be empty; with RealSystem on, line set 7 of
            // chart 2 empties while line sets 1 and 2 take series 8 and 9.
            assertEquals(0, applet.chart[0].getParam("LineSet1").size());
            assertEquals(0, applet.chart[2].getParam("LineSet7").size());
            assertSamples(applet, new int[][] {{0, 2, 2}, {2, 1, 8}, {2, 2, 9}}, sent);

            checkbox(applet, "CPU Load").setState(true);
            applet.displayChartData();
            assertEquals(cpu, applet.chart[0].getParam("LineSet1"));
        }
    }

    @Test
    public void anEmptyOrFailedReplyLeavesTheOldData() throws Exception {
        synchronized (applet) {
            refresh(applet, server);
            List<Object> cpu = applet.chart[0].getParam("LineSet1");
            List<Object> axis = applet.chart[0].getParam("BottomScale");
            server.register(PATH, params -> {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // An empty times array, the shape refresh treats as no new samples.
                new ObjectOutputStream(bytes).writeObject(new Object[0]);
                return bytes.toByteArray();
            });
            applet.collectChartData();
            applet.displayChartData();
            // A handler that throws, so the request fails outright.
            server.register(PATH, params -> { throw new IllegalStateException("down"); });
            applet.collectChartData();
            applet.displayChartData();
            // Neither reply may replace the line data or the time axis shown before.
            assertEquals(cpu, applet.chart[0].getParam("LineSet1"));
            assertEquals(axis, applet.chart[0].getParam("BottomScale"));
        }
    }

    @Test
    public void chartsRefreshAgainWhenStartedAfterAStop() throws Exception {
        // Once stopped the applet asks the server for nothing more; started again, it asks again.
        applet.stop();
        // Three seconds let a refresh under way finish; the 2.5 s after it must bring no new
        // answer.
        Thread.sleep(3000);
        byte[] stopped = server.lastAnswer(PATH);
        Thread.sleep(2500);
        assertSame(stopped, server.lastAnswer(PATH));
        applet.start();
        // Answers are compared by reference; the wait gives up after about 5 s.
        for (int i = 0; i < 50 && server.lastAnswer(PATH) == stopped; i++)
            Thread.sleep(100);
        assertNotSame(stopped, server.lastAnswer(PATH));
    }

    /**
     * Refreshes until the server sends new samples and the pie and bar charts have been redrawn;
     * returns what was sent: the times, the 24 series, then the 11 disk and connection counts.
     */
    static Object[][] refresh(ChartApplet applet, ApplianceServer server) throws Exception {
        for (int i = 0; i < 20; i++) {
            applet.collectChartData();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(server.lastAnswer(PATH)));
            // 26 slots: times, the 24 series in stream order, then the counts as strings.
            Object[][] sent = new Object[26][];
            sent[0] = (Object[]) in.readObject();
            // An empty times array means no new samples; the loop then waits 500 ms and asks
            // again, up to 20 times.
            if (sent[0].length > 0) {
                for (int k = 1; k < 25; k++)
                    sent[k] = (Object[]) in.readObject();
                sent[25] = new Object[11];
                for (int k = 0; k < 11; k++)
                    sent[25][k] = String.valueOf(in.readDouble());
                // Four redraws are done before the counts are read; the test expects the pie and
                // bar charts to show them by then.
                for (int k = 0; k < 4; k++)
                    applet.displayChartData();
                List<Object> counts = new ArrayList<>(applet.chart[4].getParam("SliceData"));
                for (int k = 1; k <= 4; k++)
                    counts.addAll(applet.chart[5].getParam("DataSet" + k));
                // Count 0 is skipped: counts 1 to 10 must equal the pie slices followed by data
                // sets 1 to 4 of the bar chart, in order.
                assertEquals(List.of(sent[25]).subList(1, 11), counts);
                return sent;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no new samples");
    }

    /** Each line (chart, line set, series) ends with the points sent. */
    static void assertSamples(ChartApplet applet, int[][] lines, Object[][] sent) {
        for (int[] line : lines) {
            List<Object> points = applet.chart[line[0]].getParam("LineSet" + line[1]);
            // Only the last sent[0].length points are compared, so older points may precede them.
            assertTrue(points.size() >= sent[0].length);
            for (int i = 0; i < sent[0].length; i++) {
                assertEquals(List.of(sent[0][i].toString(), sent[line[2]][i].toString()),
                             points.get(points.size() - sent[0].length + i));
            }
        }
    }

    static Checkbox checkbox(ChartApplet applet, String label) {
        return AppletHost.find(applet, Checkbox.class).stream()
                .filter(checkbox -> checkbox.getLabel().equals(label)).findFirst().get();
    }
}
