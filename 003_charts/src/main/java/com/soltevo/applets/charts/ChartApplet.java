package com.soltevo.applets.charts;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Color;
import java.util.Vector;

import netcharts.chart.NFChart;
import netcharts.graphics.NFLicense2;
import netcharts.util.NFParamException;

/**
 * Subclasses build charts in initializeCharts and fill collectChartData and displayChartData; this
 * class runs them every two seconds.
 */
public class ChartApplet extends Applet 
				 implements Runnable {

  /** Constant containing the font settings for tic labels. */
  public static final String TIC_FONT =
    "('ON', x000000, 'Helvetica', 10);";

  /** Constant containing string params common to all charts. */
  public static final String PARAMS_COMMON =
    "Background\t\t= (xFFFFFF, NONE, 0);"
    + "DwellLabel\t\t= ('', x000000, 'Helvetica', 12);"
    + "DwellBox\t\t= (xE3E3E3, SHADOW, 3);";

  public static final String PARAMS_BAR =
    "Bar3DDepth\t\t= 30;";

  public static final String PARAMS_PIE =
    "SliceLabel\t\t= (ON, x000000, 'Helvetica', 10);"
    + "SliceLabelStyle\t= EXTERIOR;"
    + "SliceLabelContent\t= LABEL, PERCENTAGE;"
    + "SliceColors\t\t= x82AFDD, xFBDE7D, x6C5D94, x5E8109, xF189AF, xF7BB83, x00AB9C;"
    + "PieAngle\t\t= 90;"
    + "Pie3DDepth\t\t= 10;";

  public static final String PARAMS_LEGEND =
    "Legend\t\t\t= ('', x000000, 'Helvetica', 10);"
    + "LegendBox\t\t= (xFFFFFF, BOX, 1);"
    + "LegendLayout\t\t= (VERTICAL, LEFT);";

  /** Constant defining the history size */
  public static final int HISTORY_SECONDS = 300;
  
  /** The thread for constantly fetching data and displaying updates. */
  private volatile Thread thread = null;

  /** Flag, set to false to stop the update thread. */
  private volatile boolean loop = true;

  /**
   * Reference to an array of NetCharts' chart objects.
   */
  protected NFChart[] chart = null;

  /**
   * Reference to an array of checkbuttons for enabling or disabling
   * line sets/bar groups on the charts.
   */
  protected Checkbox[] check = null;

  /**
   * Applet intialization method. Registers the NetCharts license key,
   * initializes the charts and starts the update thread.
   */
  public void init() {
    setBackground(Color.white);

    NFLicense2.setKey("NetCharts3.7 KEY=<LICENSE_KEY>");

    initializeCharts();

    // The thread starts only after the charts exist, since the first pass uses them at once.
    thread = new Thread(this);
    thread.start();
  }

  /**
   * Applet stop. Sets the loop flag to false to end the update thread; start() runs a new one.
   */
  public void stop() {
    super.stop();
    // The update thread checks this flag only between passes, so it can run one more
    // collect/display cycle and sleep before ending.
    loop = false;
  }

  /**
   * Applet start. After a stop, a new update thread takes over from the one that is ending.
   */
  public void start() {
    super.start();
    if (!loop) {
      loop = true;
      thread = new Thread(this);
      thread.start();
    }
  }

  /**
   *
   * Initialize all chart objects. Subclasses should override
   * this method and provide its own implementation.
   *
   */
  protected void initializeCharts() {
  }

  /**
   * Gather chart data. Subclasses should override this
   * method and provide it's own implementation.
   */
  protected synchronized void collectChartData() {
  }

  /**
   * Display chart data. Subclasses should override this
   * method and provide it's own implementation.
   */
  protected synchronized void displayChartData() {
  }

  /**
   * Saves new numeric data tp a vector.
   * @param vec vector to update.
   * @param x vector of x axis data.
   * @param y vector of y axis data.
   * @param minX lowest x value kept; 0 keeps every point.
   */
  protected void saveNewChartHist( Vector vec, Object[] x, Object[] y, double minX) {
    Vector v = null;

    // add new data points to history.
    for(int i=0; i<x.length; i++) {
      v = new Vector();
      v.addElement( x[i] );
      v.addElement( y[i] );
      vec.addElement(v);
    }

    // A minX of zero keeps every point. No old points to throw out,
    // return.
    if (minX == 0) {
      return;
    }

    // Clean up old data points.
    while(!vec.isEmpty()) {
      v = (Vector)vec.firstElement();
      // Assumes each history entry is an (x, y) pair with a Double x; any other x type throws
      // ClassCastException. With a cutoff of 100.0, entries with x below 100.0 are dropped and the
      // first with x of 100.0 or more stops the scan.
      if (minX <= ((Double)(v.firstElement())).doubleValue()) {
        break;
      }
      vec.removeElementAt(0);
    }
  }

  /**
   * Updates and sets a line data in a chart.
   * Checkbox is by reference.
   * @param c index to the chart in the chart array.
   * @param s index to the series in the chart.
   * @param vec reference to the set data.
   * @param cb index to the checkbox array for on/off status.
   */
  protected void setLineSet( int c, int s, Vector vec, int cb)
  {
    // An empty vector hides the series while the caller's history stays intact, so re-checking the
    // box restores the full line.
    Vector showVector = check[cb].getState() ? vec : new Vector();

    try {
      chart[c].set("LineSet" + s, showVector);
    } catch(NFParamException ex) {ex.printStackTrace();}
  }

  /**
   * Updates and sets a line data in a chart.
   * Checkbox is by value.
   * @param c index to the chart in the chart array.
   * @param s index to the series in the chart.
   * @param vec reference to the set data.
   * @param checkBoxState the status of the check box.
   */
  protected void setLineSet( int c, int s, Vector vec, boolean checkBoxState ) {

    Vector showVector = checkBoxState ? vec : new Vector();

    try {
      chart[c].set("LineSet" + s, showVector);
    } catch(NFParamException ex) {ex.printStackTrace();}
  }

  /**
   * Updates the bottom scale in a chart.
   * @param c index to the chart in the chart array.
   * @param lower lower numeric boundary.
   * @param upper upper numeric boundary.
   * @param inc increment between ticmarks.
   */
  protected void setBotTime(int c, double lower, double upper, double inc) {

    // The increment is quoted and suffixed with "s" so the scale ticks read as seconds; e.g. 0,
    // 300, 60 gives "BottomScale = (0.0, 300.0, '60.0s');".
    String params = new StringBuffer("BottomScale = (")
      .append(lower)
      .append(", ")
      .append(upper)
      .append(", '")
      .append(inc)
      .append("s');")
      .toString();

    chart[c].loadParams(params);
  }

  /**
   * Default implementation of a runnable interface, runs
   * (virtually) forever, calling collectChartData() and
   * displayChartData() and then going to sleep for
   * 2 seconds.
   *
   * The thread is destroyed when the loop flag is set to false, or when
   * start() has put a new thread in its place.
   */
  public void run() {
    // Each pass collects before displaying so the display always draws the data just gathered;
    // both are synchronized on the applet and cannot interleave with each other.
    while(loop && thread == Thread.currentThread()) {
      collectChartData();
      displayChartData();
      try {
	Thread.sleep(2000);
      } catch (InterruptedException e) {}
    }
  }
}
