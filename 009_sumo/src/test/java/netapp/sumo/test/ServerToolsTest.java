package netapp.sumo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewQuery;
import netapp.sumo.security.Credentials;
import stubs.dfm.DfmServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The dfm classes, the server checks and a filer tool against the management server stand-in. */
public class ServerToolsTest {
    private static DfmServer server;
    private static DFM dfm;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DfmServer(0, "root", "secret", null).start();
        dfm = new DFM("127.0.0.1", new Credentials("root", "secret"));
        dfm.setTransportHTTP();
        dfm.setPort(server.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @org.junit.Test
    public void groupsWithTheirMembers() throws Exception {
        List<String> seen = new ArrayList<>();
        // fetchMembers must run on each group before its member sets are read. The groups are
        // compared in getGroups' iteration order.
        for (Object o : Group.getGroups(dfm)) {
            Group g = (Group) o;
            g.fetchMembers(dfm);
            seen.add(g.getName() + " " + names(g.getMembers()) + " " + names(g.getPerfCapableMembers()));
        }
        // filer-old.example is a member of Global and Backup Filers but is not perf-capable, so it
        // is absent from their second lists.
        assertEquals(List.of(
            "Global [filer-a.example, filer-b.example, filer-c.example, filer-old.example]"
                + " [filer-a.example, filer-b.example, filer-c.example]",
            "Backup Filers [filer-c.example, filer-old.example] [filer-c.example]",
            "Engineering [filer-a.example, filer-b.example, filer-c.example]"
                + " [filer-a.example, filer-b.example, filer-c.example]",
            "Engineering Lab [filer-c.example] [filer-c.example]"), seen);
    }

    @org.junit.Test
    public void counterGroupCreatedListedModifiedGivenDataAndDestroyed() throws Exception {
        CounterGroup cg = new CounterGroup("t-cpu");
        cg.setSampleRate(1);
        cg.setSampleBuffer(600);
        DataSource cpu = new DataSource(new Appliance("filer-a.example"), new PerfObject("cpu"),
                                        new Counter("cpu_busy"), new Instance("cpu0"));
        cg.addDataSource(cpu);
        cg.create(dfm);
        CounterGroup listed = (CounterGroup) CounterGroup.getCounterGroups(dfm, "t-cpu").first();
        assertEquals(600, listed.getSampleBuffer());
        assertEquals(1, listed.getDataSources().size());

        listed.setSampleBuffer(1200);
        // The change is written under the name t-cpu and then listed again, so a modify that only
        // changed the local object would still read 600.
        listed.modify(dfm, "t-cpu");
        assertEquals(1200, ((CounterGroup) CounterGroup.getCounterGroups(dfm, "t-cpu").first()).getSampleBuffer());

        // Waiting just over two seconds gives a group sampling at rate 1 time for the at-least-two
        // samples the size check expects.
        Thread.sleep(2100);
        long now = System.currentTimeMillis() / 1000;
        DataSet data = cpu.getData(dfm, listed, now - 60, now);
        assertTrue(data.toString(), data.getSize() >= 2);
        assertTrue(data.toString(), data.getMinData() >= 0 && data.getMaxData() <= 100);

        listed.destroy(dfm);
        assertTrue(CounterGroup.getCounterGroups(dfm).stream()
                   .noneMatch(c -> ((CounterGroup) c).getName().equals("t-cpu")));
    }

    @org.junit.Test
    public void viewListedBackWithItsChartsAndLines() throws Exception {
        View view = new View("t-view", "default");
        Chart chart = new Chart("t-chart");
        view.addChart(chart);
        Line line = new Line("t-line");
        line.setColor("blue");
        chart.addLine(line);
        line.addDataSource(new DataSource(new Appliance("filer-b.example"), new PerfObject("disk"),
                                          new Counter("disk_busy"), new Instance("0a.16")));
        view.create(dfm);

        TreeSet views = View.getViews(dfm, new ViewQuery(new View("t-view")));
        assertEquals(1, views.size());
        View back = (View) views.first();
        assertEquals("default", back.getCounterGroupName());
        assertEquals(1, back.getNumCharts());
        Chart c = back.getChart(0);
        assertEquals("t-chart", c.getName());
        Line l = (Line) c.getLines().firstElement();
        assertEquals("blue", l.getColor());
        assertEquals("[ Data Group method = total,[ Data Source (appliance=12,perfObj=disk,instance=0a.16,"
                     + "counter=disk_busy) ] ]", l.getDataGroup().toString());
    }

    @org.junit.Test
    public void serverChecksReportOk() throws Exception {
        String out = printed(() -> {
            // The check class reads its client from this static field, so the field is set before
            // performTests runs. This Test is the class in this package, which is why the test
            // methods spell out org.junit.Test.
            Test._dfm = dfm;
            Test.performTests();
            new CounterGroupCMD().test(dfm);
            new ViewCMD().test(dfm);
        });
        List<String> results = new ArrayList<>();
        for (String s : out.split("\n"))
            if (s.startsWith("class "))
                results.add(s);
        // Eight result lines are expected across the three routines, each reporting Ok. The whole
        // output is the failure message.
        assertEquals(out, 8, results.size());
        for (String s : results)
            assertTrue(s, s.contains("[ Result Ok"));
    }

    @org.junit.Test
    public void filerToolPrintsTheObjectsItLists() throws Exception {
        System.setProperty("filer.http.port", String.valueOf(server.getPort()));
        try {
            String out = printed(() -> netapp.sumo.filer.perf.PerfObject.main(new String[] { "127.0.0.1", "secret" }));
            // String.split drops the trailing empty string a final newline would leave, so the
            // lists compare equal.
            assertEquals(Arrays.asList("cpu", "disk", "ifnet", "nfs", "processor", "system", "volume"),
                         Arrays.asList(out.split("\n")));
        } finally {
            System.clearProperty("filer.http.port");
        }
    }

    private static List<String> names(TreeSet appliances) {
        List<String> names = new ArrayList<>();
        for (Iterator i = appliances.iterator(); i.hasNext();)
            names.add(((Appliance) i.next()).getName());
        return names;
    }

    /**
     * System.out is restored in finally, so an exception from r still leaves the old stream in
     * place. Anything another thread prints meanwhile is captured too.
     */
    private static String printed(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
