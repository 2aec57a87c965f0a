package com.soltevo.applets.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * This version of the applet against the appliance stand-in; in the applet's package to refresh it
 * while holding its lock (so its own thread waits) and to read its charts.
 */
public class SystemStatusGeneralTest {
    @Test
    public void chartsTakeTheServersSamples() throws Exception {
        String path = "/servlets/netapp.servlets.admin.rdonly.GetChartData";
        ApplianceServer server = ApplianceServer.start(0);
        ChartApplet applet = (ChartApplet) AppletHost.open(SystemStatusGeneral.class.getName(), server.getUrl() + "status.html");
        // Holding the applet's lock makes its own thread wait, so only these calls refresh the
        // charts.
        synchronized (applet) {
            ObjectInputStream in;
            Object[] times;
            int tries = 0;
            // An answer with no times has no samples yet: up to 20 tries, half a second apart.
            do {
                Thread.sleep(500);
                applet.collectChartData();
                in = new ObjectInputStream(new ByteArrayInputStream(server.lastAnswer(path)));
                times = (Object[]) in.readObject();
            } while (times.length == 0 && ++tries < 20);
            // After the times the stream holds 24 series, then 11 doubles, in this order.
            Object[][] sent = new Object[24][];
            for (int k = 0; k < sent.length; k++)
                sent[k] = (Object[]) in.readObject();
            List<Object> counts = new ArrayList<>();
            for (int k = 0; k < 11; k++)
                counts.add(String.valueOf(in.readDouble()));
            for (int k = 0; k < 4; k++)
                applet.displayChartData();

            // Series in the stream, chart, line set: the resource loads; HTTP, FTP, NNTP requests;
            // streaming totals to clients and servers; total bandwidth savings.
            int[][] lines = {{0, 0, 1}, {1, 0, 2}, {2, 0, 3}, {3, 0, 4}, {5, 2, 1}, {4, 2, 2}, {6, 2, 3},
                             {13, 3, 7}, {14, 3, 8}, {23, 1, 9}};
            for (int[] line : lines) {
                List<Object> points = applet.chart[line[1]].getParam("LineSet" + line[2]);
                // Each point pairs a time with its value, both as strings, and a line ends with as
                // many points as times were sent.
                for (int i = 0; i < times.length; i++) {
                    assertEquals(List.of(times[i].toString(), sent[line[0]][i].toString()),
                                 points.get(points.size() - times.length + i));
                }
            }
            List<Object> drawn = new ArrayList<>(applet.chart[4].getParam("SliceData"));
            for (int k = 1; k <= 4; k++)
                drawn.addAll(applet.chart[5].getParam("DataSet" + k));
            // The first count is not drawn; the pie's slices and the four bar sets take the other
            // ten in order.
            assertEquals(counts.subList(1, 11), drawn);
        }
        AppletHost.close(applet);
        server.close();
    }

    @Test
    public void chartsRefreshAgainWhenStartedAfterAStop() throws Exception {
        String path = "/servlets/netapp.servlets.admin.rdonly.GetChartData";
        ApplianceServer server = ApplianceServer.start(0);
        ChartApplet applet = (ChartApplet) AppletHost.open(SystemStatusGeneral.class.getName(), server.getUrl() + "restart.html");
        // Once stopped the applet asks the server for nothing more; started again, it asks again.
        applet.stop();
        // Waits out a refresh in flight. Answers are compared as arrays, so an unchanged one after
        // 2.5 s means nothing was asked.
        Thread.sleep(1000);
        byte[] stopped = server.lastAnswer(path);
        Thread.sleep(2500);
        assertSame(stopped, server.lastAnswer(path));
        applet.start();
        // Up to 5 s for the restarted applet to ask again.
        for (int i = 0; i < 50 && server.lastAnswer(path) == stopped; i++)
            Thread.sleep(100);
        assertNotSame(stopped, server.lastAnswer(path));
        AppletHost.close(applet);
        server.close();
    }
}
