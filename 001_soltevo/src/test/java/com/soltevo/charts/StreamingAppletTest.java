/*
 * Drives the streaming dashboards through AppletHost against an ApplianceServer and checks what
 * their tables and charts show against the raw answers the server last sent. Each check reparses
 * that answer itself: entries splits it into name-plus-values records, and the errors test reads
 * the line pairs at its end. Checks on live data run inside eventually, which holds the applet's
 * lock and retries until a refresh has brought the view in line with the server. The settings test
 * relies on the saved choices outliving one applet instance on the same server.
 */
package com.soltevo.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import com.soltevo.gui.Table;
import com.soltevo.gui.TableState;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import netcharts.chart.NFChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * The dashboards as a page runs them, against the appliance stand-in; each test has its own
 * server, so its pages and saved settings are its own.
 */
public class StreamingAppletTest
{
  /**
   * Answer paths the server records, read back through lastAnswer to get the exact data the applet
   * was given.
   */
  private static final String GLOBAL = "/dfm/report/streaming-global";
  private static final String CONTENT = "/dfm/report/streaming-content";
  /**
   * Started before each test and closed after it, so answers and saved settings never carry over
   * between tests.
   */
  private ApplianceServer server;

  @Before
  public void startServer() throws Exception
  {
    server = ApplianceServer.start(0);
  }

  @After
  public void stopServer() throws Exception
  {
    server.close();
  }

  @Test
  public void perCacheTableHoldsTheCachesAndTheChartTheAggregate() throws Exception
  {
    StreamingApplet applet = open(StreamingPerCacheApplet.class, "");
    eventually(applet, () -> {
      List<String[]> entries = entries(GLOBAL, 8);
      List<String> expected = new ArrayList<>();
      for (String[] e : entries)
        expected.add(String.join(" ", e[0], e[1], e[2], e[3], e[8]));
      assertRows(expected, applet.info_table, applet.info_state, 5);
      String[] all = entries.get(entries.size() - 1);
      assertEquals("All Caches", all[0]);
      for (int i = 1; i <= 3; i++)
        assertEquals(Double.valueOf(all[i]).toString(), lastY(applet.hist_chart, "LineSet" + i));
    });
    AppletHost.close(applet);
  }

  @Test
  public void contentTableHoldsTheUrlsAndTheChartTheAggregate() throws Exception
  {
    StreamingApplet applet = open(StreamingContentApplet.class, "");
    // Picked through an ItemEvent so the applet reacts as to a user's choice before the rows are
    // checked.
    pick(applet.type_combo, StreamingContentApplet.STRM_CLI);
    eventually(applet, () -> {
      List<String[]> entries = entries(CONTENT, 12);
      List<String> expected = new ArrayList<>();
      for (String[] e : entries)
        expected.add((e[0].equals("All URLs") ? e[0] : e[0].replaceFirst(" [^ ]*$", "")) + " " + e[1]);
      assertRows(expected, applet.info_table, applet.info_state, 2);
      String[] all = entries.get(entries.size() - 1);
      assertEquals("All URLs", all[0]);
      assertEquals(Double.valueOf(all[1]).toString(), lastY(applet.hist_chart, "LineSet1"));
    });
    AppletHost.close(applet);
  }

  @Test
  public void pickedChartTypeRanksTheTopFive() throws Exception
  {
    StreamingApplet applet = open(StreamingPerCacheApplet.class, "");
    pick(applet.type_combo, StreamingPerCacheApplet.BW_SAVINGS);
    eventually(applet, () -> {
      List<String[]> caches = entries(GLOBAL, 8);
      caches.remove(caches.size() - 1);
      // Sorting on the negated value 8 orders the caches from highest to lowest; the aggregate was
      // removed first so it cannot take a place.
      caches.sort(Comparator.comparing((String[] e) -> -Double.parseDouble(e[8])));
      List<Object> expected = new ArrayList<>();
      for (String[] e : caches.subList(0, 5))
        expected.add(List.of(e[0] + "\n" + e[8] + "%"));
      assertEquals(expected, ((NFChart) applet.bars_chart).getParam("ActiveLabels1"));
    });
    AppletHost.close(applet);
  }

  @Test
  public void chosenTypeAndPeriodSurviveANewInstance() throws Exception
  {
    StreamingApplet applet = open(StreamingPerCacheApplet.class, "");
    pick(applet.type_combo, StreamingPerCacheApplet.ERRS_RATE);
    pick(applet.time_combo, 3);
    AppletHost.close(applet);

    // The second instance is opened on the same server, so it can only show these choices if the
    // first one's settings were kept there.
    applet = open(StreamingPerCacheApplet.class, "");
    assertEquals(StreamingPerCacheApplet.ERRS_RATE, applet.type_combo.getSelectedIndex());
    assertEquals(3, applet.time_combo.getSelectedIndex());
    // Raw casts because getParam yields nested untyped lists; the first header item must name the
    // picked type.
    assertEquals("Client Error Rate", ((List) applet.hist_chart.getParam("Header").get(0)).get(0));
    AppletHost.close(applet);
  }

  @Test
  public void errorsTableListsTheServersErrors() throws Exception
  {
    StreamingApplet applet = open(StreamingPerCacheApplet.class, "");
    eventually(applet, () -> {
      String[] lines = new String(server.lastAnswer(GLOBAL), StandardCharsets.UTF_8).split("\n");
      List<String> expected = new ArrayList<>();
      for (int i = lines.length - 2 * Integer.parseInt(lines[2]); i < lines.length; i += 2)
        expected.add(lines[i] + " " + lines[i + 1]);
      // Keeps the check from passing vacuously on an empty error list.
      assertFalse(expected.isEmpty());
      assertRows(expected, applet.errs_table, applet.errs_state, 2);
    });
    AppletHost.close(applet);

    // the west caches have no errors
    StreamingApplet west = open(StreamingPerCacheApplet.class, "?group=west");
    assertEquals(0, rows(west.errs_table, west.errs_state).length);
    // Exercises a mouse move over the errors table while it holds no rows.
    west.errs_table.dispatchEvent(new MouseEvent(west.errs_table, MouseEvent.MOUSE_MOVED, 0, 0, 20, 5, 0, false));
    AppletHost.close(west);
  }

  @Test
  public void refreshesAgainWhenStartedAfterAStop() throws Exception
  {
    StreamingApplet applet = open(StreamingPerCacheApplet.class, "");
    applet.stop();
    // The pause lets a refresh already under way finish before the last answer is taken as the
    // baseline.
    Thread.sleep(500);
    byte[] before = server.lastAnswer(GLOBAL);
    applet.start();
    // Answers are compared by reference, not content; the wait gives up after about 10 s.
    for (int i = 0; i < 100 && server.lastAnswer(GLOBAL) == before; i++)
      Thread.sleep(100);
    assertNotSame(before, server.lastAnswer(GLOBAL));
    AppletHost.close(applet);
  }

  @Test
  public void aUrlWithoutTrafficInAnIntervalHasABandwidthRateOfNought() throws Exception
  {
    // the same totals in two reports
    String record = "0\nVOD\nCACHE\nWMT\n100\n5000\n5000\n2000\n10\n0\n0\n5000\n";
    StreamingContentData url = new StreamingContentData();
    url.setName("mms://media.example.com/training/lecture.asf cache-a");
    url.setData(new BufferedReader(new StringReader(record)), StreamingData.DATA_NONE);
    url.getRow();
    url.setData(new BufferedReader(new StringReader(record)), StreamingData.DATA_NONE);
    // With getRow called once on the first report, identical totals in the second must give a rate
    // of exactly 0.0, with no tolerance.
    assertEquals(0.0, url.getData(StreamingContentData.RATE_BWC), 0.0);
  }

  private StreamingApplet open(Class<?> cls, String query) throws Exception
  {
    // The query parameter carries the page's query string, e.g. "?group=west", or nothing.
    return (StreamingApplet) AppletHost.open(cls.getName(), server.getUrl() + "report.html", "query=" + query);
  }

  /** Selects an item of a combo as the user would. */
  private static void pick(Choice combo, int index)
  {
    // Choice.select fires no ItemEvent, so the event a user's pick would raise is dispatched by
    // hand.
    combo.select(index);
    combo.dispatchEvent(new ItemEvent(combo, ItemEvent.ITEM_STATE_CHANGED, combo.getItem(index), ItemEvent.SELECTED));
  }

  /** Runs the check, between two refreshes of the applet, until it holds or 10 s have passed. */
  private static void eventually(StreamingApplet applet, Runnable check) throws Exception
  {
    for (int i = 0; ; i++)
    {
      // The check runs while holding the applet's lock, and the sleep happens outside it so the
      // applet can refresh between tries.
      synchronized (applet)
      {
        try
        {
          check.run();
          return;
        }
        catch (AssertionError e)
        {
          // After 101 failed tries, about 10 s, the last failure is rethrown so its message shows
          // what still differed.
          if (i == 100)
            throw e;
        }
      }
      Thread.sleep(100);
    }
  }

  /** The entries of the server's last answer on path: name, then size values. */
  private List<String[]> entries(String path, int size)
  {
    String[] lines = new String(server.lastAnswer(path), StandardCharsets.UTF_8).split("\n");
    List<String[]> entries = new ArrayList<>();
    for (int i = 0; i < Integer.parseInt(lines[1]); i++)
      entries.add(Arrays.copyOfRange(lines, 3 + i * (size + 1), 3 + (i + 1) * (size + 1)));
    return entries;
  }

  private static String lastY(NFChart chart, String key)
  {
    List points = chart.getParam(key);
    // Each point is a list whose element 1 is the y value as text.
    return (String) ((List) points.get(points.size() - 1)).get(1);
  }

  /** The table's rows, their first columns joined by spaces, are the expected ones in any order. */
  private static void assertRows(List<String> expected, Table table, TableState state, int columns)
  {
    List<String> shown = new ArrayList<>();
    for (String[] row : rows(table, state))
      shown.add(String.join(" ", Arrays.copyOf(row, columns)));
    // Both lists are sorted in place into natural order, so row order does not matter; the
    // caller's expected list is reordered.
    expected.sort(null);
    shown.sort(null);
    assertEquals(expected, shown);
  }

  private static String[][] rows(Table table, TableState state)
  {
    try
    {
      table.getPreferredSize();
      // This test lies outside TableState's package, so its row fields are read by reflection.
      Field count = TableState.class.getDeclaredField("rowCount");
      Field rows = TableState.class.getDeclaredField("rowArray");
      count.setAccessible(true);
      rows.setAccessible(true);
      // Only the first rowCount rows count; with zero, rowArray is not read at all.
      return count.getInt(state) == 0 ? new String[0][] : Arrays.copyOf((String[][]) rows.get(state), count.getInt(state));
    }
    catch (ReflectiveOperationException e)
    {
      // Reflection failures become unchecked so the Runnable checks that call this need no throws
      // clause.
      throw new IllegalStateException(e);
    }
  }
}
