/*
 * A base applet for live monitoring charts. init lays out a line chart, a bar chart, two choice
 * lists, a details table and an errors table at fixed positions, restores the saved choices and
 * starts a worker thread. Every 100 ms the worker checks whether the refresh deadline has passed
 * and, unless "Don't Refresh" is chosen, calls collectChartData and displayChartData, which are
 * empty hooks here like initializeCharts, initializeCombos and initializeTables. downloadChartData
 * fills the tables and a name-keyed map of StreamingData objects from a text response, and the
 * remaining helpers turn vectors into data sets and axis scales.
 */
package com.soltevo.charts;

import com.soltevo.gui.ColorPanel;
import com.soltevo.gui.PositionLayout;
import com.soltevo.gui.Table;
import com.soltevo.gui.TableState;
import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netcharts.apps.NFBarchartApp;
import netcharts.apps.NFXYChartApp;
import netcharts.chart.NFChart;
import netcharts.util.NFParamException;

public class StreamingApplet extends Applet implements Runnable, ItemListener
{
  public static final String TIC_FONT = "('ON', x000000, 'Helvetica', 10);";
  /**
   * Each string holds chart parameters written as Name = (values); in the form that loadParams
   * accepts.
   */
  public static final String PARAMS_COMMON = "Background		= (xFFFFFF, NONE, 0);"
    + "DwellLabel		= ('', x000000, 'Helvetica', 10);"
    + "DwellBox		= (xFFFFFF, BOX, 1);"
    + "AntiAlias		= ON;";
  public static final String PARAMS_LEGEND = "Legend			= ('', x000000, 'Helvetica', 10);"
    + "LegendLayout		= (HORIZONTAL, BOTTOM);";

  /**
   * Fixes both axes at 0 to 105 with a tic every 25 and integer labels ending in a percent sign;
   * setBarsChartTop5 loads it when usePerc is true.
   */
  public static final String PARAMS_PERCENT = "LeftFormat		= (INTEGER, '%d%');"
    + "LeftScale		= (0, 105, 25);"
    + "RightFormat		= (INTEGER, '%d%');"
    + "RightScale		= (0, 105, 25);";
  
  public static final int HISTORY_SECONDS = 300;
  public static final String TYPE_DATA = "type data";
  public static final String TIME_DATA = "time data";
  /**
   * Positions match TIME_MSEC, and the index chosen in time_combo becomes chart_time.
   */
  public static final String[] TIME_STRS = { "Don't Refresh",
    "Refresh Every 5 Seconds", "Refresh Every 10 Seconds",
    "Refresh Every 30 Seconds", "Refresh Every Minute" };
  /**
   * Entry 0 stays 0 for "Don't Refresh"; run never uses it because it skips refreshing when
   * chart_time is 0.
   */
  public static final int[] TIME_MSEC = new int[5];

  static
  {
    TIME_MSEC[1] = 5000;
    TIME_MSEC[2] = 10000;
    TIME_MSEC[3] = 30000;
    TIME_MSEC[4] = 60000;
  }

  private AppletSettings settings = null;
  private volatile Thread thread = null;
  private volatile boolean loop = true;
  /**
   * Deadline in milliseconds for the next refresh; setting it to 0 makes the worker refresh on its
   * next pass.
   */
  private long wait = 0;
  
  protected NFXYChartApp hist_chart = null;
  protected NFBarchartApp bars_chart = null;
  protected Choice type_combo = null;
  protected Choice time_combo = null;
  protected int chart_type = 0;
  /**
   * Defaults to index 1, a refresh every 5 seconds, until a saved choice replaces it.
   */
  protected int chart_time = 1;
  protected TableState info_state = null;
  protected Table info_table = null;
  protected TableState errs_state = null;
  protected Table errs_table = null;
  /**
   * Maps each record name to its StreamingData object, so objects are reused across downloads and
   * only names missing from a response are dropped.
   */
  protected Hashtable hash = new Hashtable();
  /**
   * Server timestamp in seconds, shifted into local time by the zone and daylight offsets.
   */
  protected double time = 0.0;

  /**
   * Adds a twentieth of the value, at least 1, and never returns below 4: 100 gives 105, 10 gives
   * 11 and 0 gives 4.
   */
  protected double bumpMax(double dbl)
  {
    double tic = Math.max((dbl / 20.0), 1.0);
    return Math.max(dbl + tic, 4.0);
  }

  /**
   * Aims for about four tics with a step of at least 1: 105 gives 26 and 4 gives 1.
   */
  protected double calcTic(double dbl)
  {
    return Math.max(Math.floor(dbl / 4.0), 1.0);
  }

  protected synchronized void collectChartData()
  {
  }

  protected synchronized void displayChartData()
  {
  }
  
  /**
   * Requests str followed by the "query" applet parameter from the code base's protocol, host and
   * port. The response holds a timestamp line, a record count, an error count, then the records
   * and finally two lines per error. On any exception the stack trace is printed and rows read so
   * far stay in the tables.
   */
  protected void downloadChartData(String str, Class cls)
  {
    java.net.URL urlBase = getCodeBase();
    String protocol = urlBase.getProtocol();
    String host = urlBase.getHost();
    int port = urlBase.getPort();
    String query = getParameter("query");
    
    BufferedReader rd = null;
    long size = 0;
    long errnum = 0;
    StreamingData data = null;
    String key = null;
    String[] errs = new String[2];

    try
    {
      URL url = new URL(protocol, host, port, str + query);
      URLConnection conn = url.openConnection();
      conn.setUseCaches(false);
      rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      time = Long.parseLong(rd.readLine());

      // ZONE_OFFSET and DST_OFFSET are in milliseconds, so an offset of 3600000 adds 3600 seconds.
      time += (Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000);
      time += (Calendar.getInstance().get(Calendar.DST_OFFSET) / 1000);

      size = Long.parseLong(rd.readLine());
      errnum = Long.parseLong(rd.readLine());

      // The tables are cleared only after all three header lines parse, so a bad header keeps the
      // previous rows.
      info_table.clearRows();
      errs_table.clearRows();

      // Called once per download, before any record's setData receives the top-5 type.
      StreamingData.nixTop5();

      // mark all entries unused
      for (Enumeration e = hash.keys(); e.hasMoreElements(); )
      {
        key = (String) e.nextElement();
        data = (StreamingData) hash.get(key);
        data.setUsed(false);
      }

      for (int i = 0; i < size; i++)
      {
        // Each record starts with its name line; setData then reads the rest of that record from
        // the same reader.
        key = rd.readLine();
        data = (StreamingData) hash.get(key);

        if (data == null)
        {
          // cls must be a StreamingData subclass with a no-argument constructor, or the exception
          // ends this download.
          data = (StreamingData) cls.newInstance();
          data.setName(key);
          hash.put(key, data);
        }

        data.setData(rd, getTop5Type());
        data.setUsed(true);

        if (i == (size - 1))
        {
          info_table.addRow(data.getRow(), 0, 1);
        }
        else
        {
          info_table.addRow(data.getRow());
        }
      }

      // nix deleted entries
      for (Enumeration e = hash.keys(); e.hasMoreElements(); )
      {
        key = (String) e.nextElement();
        data = (StreamingData) hash.get(key);

        // Only entries not marked used by this response are removed.
        if (!data.getUsed())
        {
          hash.remove(key);
        }
      }

      for (int i = 0; i < errnum; i++)
      {
        // Each error's two lines fill the two cells of one row.
        errs[0] = rd.readLine();
        errs[1] = rd.readLine();
        errs_table.addRow(errs);
      }

      rd.close();

      return;
    }
    catch (Exception e)
    {
      System.out.println("Did not update data!");
      e.printStackTrace();
      try
      {
        // If the failure came before the reader was opened, rd is null and the resulting exception
        // is ignored.
        rd.close();
      }
      catch (Exception ex)
      {
      }
    }
  }

  /**
   * Each element is a two-item Vector of x and y; the largest y is returned, and 0 when the list
   * is empty or every y is negative.
   */
  protected double findMaxChartHist(Vector data)
  {
    double val = 0.0;
    double max = 0.0;
    Vector vec = null;

    for (int i = 0; i < data.size(); i++)
    {
      vec = (Vector) data.elementAt(i);
      val = ((Double) vec.elementAt(1)).doubleValue();

      if (max < val)
      {
        max = val;
      }
    }

    return max;
  }

  /**
   * Same as findMaxChartHist, but over a flat Vector of Double values.
   */
  protected double findMaxChartVect(Vector data)
  {
    double val = 0.0;
    double max = 0.0;

    for (int i = 0; i < data.size(); i++)
    {
      val = ((Double) data.elementAt(i)).doubleValue();

      if (max < val)
      {
        max = val;
      }
    }

    return max;
  }

  /**
   * Subclasses that call setBarsChartTop5 must override this, since DATA_NONE makes it throw.
   */
  protected int getTop5Type()
  {
    return StreamingData.DATA_NONE;
  }

  public void init()
  {
    settings = new AppletSettings(this);

    Integer obj = null;
    Font font = new Font("sansserif", Font.BOLD, 11);
    PositionLayout pl = new PositionLayout(600, 600);
    setLayout(pl);
    setBackground(Color.white);

    hist_chart = new NFXYChartApp(this);
    bars_chart = new NFBarchartApp(this);
    type_combo = new Choice();
    time_combo = new Choice();

    Label details = new Label("Details:");
    PositionLayout pl_info = new PositionLayout(600, 194);
    // The table sits 1 pixel inside the black panel on every side (598 by 192 inside 600 by 194),
    // leaving a one-pixel border.
    Container p_info = new ColorPanel(pl_info, Color.black);
    info_state = new TableState();
    info_table = new Table(info_state);

    details.setFont(font);
    pl_info.setConstraints(info_table, 1, 1, 598, 192);
    p_info.add(info_table);

    Label errs = new Label("Errors:");
    PositionLayout pl_errs = new PositionLayout(600, 114);
    Container p_errs = new ColorPanel(pl_errs, Color.black);
    errs_state = new TableState();
    errs_table = new Table(errs_state);

    errs.setFont(font);
    pl_errs.setConstraints(errs_table, 1, 1, 598, 112);
    p_errs.add(errs_table);

    // The charts are 290 wide with a 20-pixel gap, and each choice list sits 20 pixels below its
    // chart.
    pl.setConstraints(hist_chart, 0, 0, 290, 200);
    pl.setConstraints(bars_chart, 310, 0, 290, 200);
    pl.setConstraints(type_combo, 0, 200 + 20, 290, 20);
    pl.setConstraints(time_combo, 310, 200 + 20, 290, 20);
    pl.setConstraints(details, 0, 242, 600, 20);
    pl.setConstraints(p_info, 0, 264, 600, 194);
    pl.setConstraints(errs, 0, 460, 600, 20);
    pl.setConstraints(p_errs, 0, 482, 600, 114);
    add(hist_chart);
    add(bars_chart);
    add(type_combo);
    add(time_combo);
    add(details);
    add(p_info);
    add(errs);
    add(p_errs);

    obj = (Integer) settings.getData(TYPE_DATA);

    if (obj != null)
    {
      chart_type = obj.intValue();
    }

    obj = (Integer) settings.getData(TIME_DATA);

    if (obj != null)
    {
      chart_time = obj.intValue();
    }

    // initializeCombos must fill type_combo before select(chart_type) below, because Choice.select
    // throws IllegalArgumentException for an index it lacks.
    initializeCombos();

    for (int i = 0; i < TIME_STRS.length; i++)
    {
      time_combo.add(TIME_STRS[i]);
    }

    type_combo.select(chart_type);
    time_combo.select(chart_time);
    type_combo.addItemListener(this);
    time_combo.addItemListener(this);

    hist_chart.init();
    hist_chart.start();
    bars_chart.init();
    bars_chart.start();

    initializeCharts();
    initializeTables();
    // The first data is shown here; wait is still 0, so the worker refreshes again on its first
    // pass unless chart_time is 0.
    collectChartData();
    displayChartData();

    thread = new Thread(this);
    thread.start();
  }

  protected void initializeCharts()
  {
  }

  protected void initializeCombos()
  {
  }

  protected void initializeTables()
  {
  }

  /**
   * Acts only on SELECTED events and saves each choice to settings. A type change rebuilds and
   * redraws the charts from the current data, and both kinds of change reset the deadline so the
   * worker refreshes within about 100 ms.
   */
  public void itemStateChanged(ItemEvent evt)
  {
    ItemSelectable item = evt.getItemSelectable();

    if (evt.getStateChange() != ItemEvent.SELECTED)
    {
      return;
    }

    if (item == type_combo)
    {
      chart_type = type_combo.getSelectedIndex();
      wait = 0;
      settings.setData(TYPE_DATA, new Integer(chart_type));
      initializeCharts();
      displayChartData();
    }
    else if (item == time_combo)
    {
      chart_time = time_combo.getSelectedIndex();
      wait = 0;
      settings.setData(TIME_DATA, new Integer(chart_time));
    }
  }

  public void run()
  {
    long msec = 0;

    // A thread that start() has replaced ends here too.
    while (loop && (thread == Thread.currentThread()))
    {
      msec = System.currentTimeMillis();

      // With chart_time 2 and a refresh at t, wait becomes t + 10000, so the next refresh happens
      // on the first pass after that.
      if ((wait < msec) && (chart_time != 0))
      {
        wait = msec + TIME_MSEC[chart_time];
        collectChartData();
        displayChartData();
      }

      try
      {
	Thread.sleep(100);
      }
      catch (InterruptedException ex)
      {
      }
    }
  }

  /**
   * Appends an (x, y) pair, then drops pairs from the front while newTime exceeds the integer part
   * of the oldest x. With newTime 1000, an oldest x of 999.7 is dropped and 1000.2 is kept. A
   * newTime of 0 skips trimming.
   */
  protected void saveNewChartHist(Vector vec, double sysSec, double y, double newTime)
  {
    Vector data = new Vector();
    data.addElement(new Double(sysSec));
    data.addElement(new Double(y));
    vec.addElement(data);

    if (newTime == 0.0)
    {
      return;
    }

    while (newTime > ((Double) ((Vector) vec.firstElement()).firstElement()).intValue())
    {
      vec.removeElementAt(0);
    }
  }

  /**
   * Walks the list from StreamingData.getTop5 through getNext for up to five bars and pads the
   * rest with empty labels and zeros. Each label is a one-item Vector with the name and the
   * rounded value on two lines, such as 42.6 giving "name\n43%" when usePerc is set.
   */
  protected void setBarsChartTop5(boolean usePerc)
  {
    int type = getTop5Type();
    StreamingData top5 = null;

    // Subclasses that use the top-5 bars have to override getTop5Type. The default of DATA_NONE means
    // there is no top-5 type.
    if (type == StreamingData.DATA_NONE)
    {
      throw new IllegalStateException("There isn't a valid top 5 type!");
    }

    Vector labels = new Vector();
    Vector data = new Vector();
    Vector tmp = null;
    String name = null;
    double num = 0.0;

    top5 = StreamingData.getTop5();

    for (int i = 0; i < 5; i++)
    {
      tmp = new Vector();

      if (top5 != null)
      {
	name = top5.getName();
        num = top5.getData(type);
        
        if (usePerc)
        {
  	  tmp.addElement(name + "\n" + Math.round(num) + "%");
        }
        else
        {
  	  tmp.addElement(name + "\n" + Math.round(num));
        }

	labels.addElement(tmp);
	data.addElement(new Double(num));
        top5 = top5.getNext();
      }
      else
      {
	tmp.addElement("");
	labels.addElement(tmp);
	data.addElement(new Double(0.0));
      }
    }

    try
    {
      bars_chart.set("ActiveLabels1", labels);
      bars_chart.set("DataSet1", data);
    }
    catch (NFParamException ex)
    {
      ex.printStackTrace();
    }

    if (usePerc)
    {
      bars_chart.loadParams(PARAMS_PERCENT);
    }
    else
    {
      // Without percentages, the axis is scaled to the largest bar value.
      setScaleFromVect(bars_chart, data);
    }
  }

  /**
   * The series number becomes part of the parameter name, so 1 sets "LineSet1".
   */
  protected void setHistChartHist(int number, Vector data)
  {
    try
    {
      hist_chart.set("LineSet" + number, data);
    }
    catch (NFParamException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Puts the same scale on both axes from the largest y: a maximum of 60 becomes 63 with a tic of
   * 15, giving LeftScale = (0, 63, 15).
   */
  protected void setScaleFromHist(NFChart chart, Vector data)
  {
    double max = findMaxChartHist(data);
    double tic = 0.0;

    max = bumpMax(max);
    tic = calcTic(max);

    String str = "LeftScale	= (0, " + Math.round(max) + ", " + Math.round(tic) + ");"
      + "RightScale	= (0, " + Math.round(max) + ", " + Math.round(tic) + ");";

    chart.loadParams(str);
  }

  /**
   * Same as setScaleFromHist, but for a flat Vector of values such as the bar data.
   */
  protected void setScaleFromVect(NFChart chart, Vector data)
  {
    double max = findMaxChartVect(data);
    double tic = 0.0;

    max = bumpMax(max);
    tic = calcTic(max);

    String str = "LeftScale	= (0, " + Math.round(max) + ", " + Math.round(tic) + ");"
      + "RightScale	= (0, " + Math.round(max) + ", " + Math.round(tic) + ");";

    chart.loadParams(str);
  }

  public void start()
  {
    super.start();
    // After a stop, a new worker thread takes up the refreshes again.
    if (!loop)
    {
      loop = true;
      thread = new Thread(this);
      thread.start();
    }
  }

  public void stop()
  {
    super.stop();
    // run() checks this flag once per pass, so the worker thread ends after its current sleep or
    // refresh. Nothing interrupts it; start() begins a new one.
    loop = false;
  }
}
