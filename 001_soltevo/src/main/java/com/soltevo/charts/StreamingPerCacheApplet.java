/*
 * Drives a per-cache streaming view made of two charts. One is a history line chart fed from the
 * "All Caches" aggregate; the other is a bar chart of the top five caches. collectChartData
 * downloads rows as StreamingPerCacheData objects and appends the aggregate's six values to the
 * history vectors. displayChartData then loads the vectors chosen by chart_type into hist_chart,
 * sets the scales and refreshes both charts and both tables. The four chart_type constants also
 * select the titles and series in initializeCharts, and getTopType maps each to the data slot used
 * for ranking.
 */
package com.soltevo.charts;

import com.soltevo.gui.TableColumnInteger;
import com.soltevo.gui.TableColumnString;

import java.util.Vector;

public class StreamingPerCacheApplet extends StreamingApplet {

  // constants for chart_type
  public static final int STRM_CONNS = 0;
  public static final int BW_SAVINGS = STRM_CONNS+1;
  public static final int ERRS_RATE = BW_SAVINGS+1;
  /**
   * Chart types 0 to 3, in the same order that initializeCombos adds the type_combo entries.
   */
  public static final int LOSS_RATE = ERRS_RATE+1;

  // history data for global chart (for the 'All Caches' set only)
  private Vector conns_mms = new Vector();
  /**
   * Along with conns_mms, these keep one history per plotted line: connection counts per server
   * type, and each percentage as a single series.
   */
  private Vector conns_real = new Vector();
  private Vector conns_qt = new Vector();
  private Vector bw_savings = new Vector();
  private Vector errs_rate = new Vector();
  private Vector loss_rate = new Vector();

  /**
   * Synchronized like displayChartData, so the two never run at once on this applet.
   */
  protected synchronized void collectChartData() {
    String url = "/dfm/report/streaming-global";
    downloadChartData(url, StreamingPerCacheData.class);

    // get the 'All Caches' data for the global chart
    StreamingData sd = (StreamingData) hash.get("All Caches");
    // downloadChartData must leave an "All Caches" entry in hash, or sd is null and the getData
    // calls throw NullPointerException. view equals the starting bound that displayChartData uses
    // for the bottom scale.
    double view = time - HISTORY_SECONDS;
    // All six series are saved with the same time value and the same view bound.
    saveNewChartHist(conns_mms, time, sd.getData(StreamingPerCacheData.CONNS_MMS), view);
    saveNewChartHist(conns_real, time, sd.getData(StreamingPerCacheData.CONNS_REAL), view);
    saveNewChartHist(conns_qt, time, sd.getData(StreamingPerCacheData.CONNS_QT), view);
    saveNewChartHist(bw_savings, time, sd.getData(StreamingPerCacheData.BW_SAVINGS), view);
    saveNewChartHist(errs_rate, time, sd.getData(StreamingPerCacheData.ERRS_RATE), view);
    saveNewChartHist(loss_rate, time, sd.getData(StreamingPerCacheData.LOSS_RATE), view);
  }

  protected synchronized void displayChartData() {
    double ending = time;
    double starting = time - HISTORY_SECONDS;
    // Passed, with an s suffix, as the third BottomScale value, the same as in initializeCharts.
    double diff = 75.0;
    // The result is discarded. The call throws IllegalStateException for an unknown chart_type
    // before any chart is touched.
    getTop5Type();
    double high_val = 0.0;
    double low_val = 0.0;

    switch (chart_type) {
      case STRM_CONNS:
        setHistChartHist(1, conns_mms);
        setHistChartHist(2, conns_real);
        setHistChartHist(3, conns_qt);

        double m = findMaxChartHist(conns_mms);
        double r = findMaxChartHist(conns_real);
        double q = findMaxChartHist(conns_qt);
        // The top of the scale is the largest value across all three histories, passed through
        // bumpMax. calcTic picks the tick step, and both vertical axes get the same range.
        high_val = Math.max(Math.max(m, r), q);
        low_val = 0.0;

        high_val = bumpMax(high_val);
        double tic = calcTic(high_val);
        hist_chart.loadParams(
          "LeftScale\t= (" + Math.round(low_val) + ", " +
                             Math.round(high_val) + ", " + Math.round(tic) + ");" +
          "RightScale\t= (" + Math.round(low_val) + ", " +
                              Math.round(high_val) + ", " + Math.round(tic) + ");");

        setBarsChartTop5(false);
        break;
      case BW_SAVINGS:
        setHistChartHist(1, bw_savings);
        // Percentage charts keep a fixed 0 to 105 scale in steps of 25, reloaded here with the
        // same values as in initializeCharts.
        hist_chart.loadParams(
          "LeftFormat\t\t= (INTEGER, '%d%');" +
          "LeftScale\t\t= (0, 105, 25);" +
          "RightFormat\t\t= (INTEGER, '%d%');" +
          "RightScale\t\t= (0, 105, 25);");

        setBarsChartTop5(true);
        break;
      case ERRS_RATE:
        setHistChartHist(1, errs_rate);
        hist_chart.loadParams(
          "LeftFormat\t\t= (INTEGER, '%d%');" +
          "LeftScale\t\t= (0, 105, 25);" +
          "RightFormat\t\t= (INTEGER, '%d%');" +
          "RightScale\t\t= (0, 105, 25);");

        setBarsChartTop5(true);
        break;
      case LOSS_RATE:
        setHistChartHist(1, loss_rate);
        hist_chart.loadParams(
          "LeftFormat\t\t= (INTEGER, '%d%');" +
          "LeftScale\t\t= (0, 105, 25);" +
          "RightFormat\t\t= (INTEGER, '%d%');" +
          "RightScale\t\t= (0, 105, 25);");

        setBarsChartTop5(true);
        break;
    }

    // The time window is rebuilt on every display so the bottom axis moves forward with time.
    hist_chart.loadParams(
      "BottomScale" + "\t= (" +
                      starting + ", " +
                      ending + ", '" +
                      diff + "s');");

    // apply changes to the charts
    hist_chart.loadParams("Update;");
    // Update is sent only after all parameters for this pass are loaded. The tables and the layout
    // are then revalidated.
    bars_chart.loadParams("Update;");
    info_table.invalidate();
    errs_table.invalidate();
    validate();
  }

  /**
   * Maps each chart type to the StreamingPerCacheData slot that ranks caches for it. For example,
   * STRM_CONNS ranks by CONNS_TOTAL, the sum of the three server counts.
   */
  protected int getTop5Type() {
    switch (chart_type) {
      case STRM_CONNS:
        return StreamingPerCacheData.CONNS_TOTAL;
      case BW_SAVINGS:
        return StreamingPerCacheData.BW_SAVINGS;
      case ERRS_RATE:
        return StreamingPerCacheData.ERRS_RATE;
      case LOSS_RATE:
        return StreamingPerCacheData.LOSS_RATE;
      default:
        // Reached only when chart_type is outside 0 to 3.
        throw new IllegalStateException("There isn't a valid chart type!");
    }
  }

  protected void initializeCharts() {
    // Integer division drops the milliseconds, so the window ends on a whole second and starts
    // HISTORY_SECONDS earlier.
    double ending = (double) (System.currentTimeMillis() / 1000L);
    double starting = ending - HISTORY_SECONDS;
    double diff = 75.0;

    // remove any top5 data
    StreamingPerCacheData.nixTop5();

    // hist_chart and bars_chart have already been initialized
    // just recreate the chart title and datasets
    hist_chart.clean();
    // The top-5 head is static in StreamingData, so nixTop5 clears the one list every subclass
    // shares. Once both charts are cleaned, each case reloads a header and line sets for the
    // chosen type.
    bars_chart.clean();
    switch (chart_type) {
      // The line sets are declared in MMS, Real, QT order, which displayChartData fills as series
      // 1 to 3.
      case STRM_CONNS:
        // chart parameters
        hist_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Streaming Clients" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);" +
          "LineSets\t= (" +
            "'" + "MMS" + "',  " + "x597594" + ")," +
            "('" + "Real" + "', " + "xBA854F" + ")," +
            "('" + "QT" + "',   " + "x8C9652" + ");" +
          "LineSymbol\t= " + "(NONE),(NONE),(NONE);" +
          "LineStyle\t= " + "(SOLID, 2),(SOLID, 2),(SOLID, 2);" +
          "LeftFormat\t= (INTEGER, '%d');" +
          "RightFormat\t= (INTEGER, '%d');" +
          "Legend\t\t\t= (" +
            "'', " + "x000000" + ", 'Helvetica', 10);" +
          "LegendLayout\t\t= (HORIZONTAL, BOTTOM);");

        bars_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Top 5 Caches by Total Streaming Clients" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);");

        break;
      // Each percentage type declares a single line set and fixes its vertical scale here.
      case BW_SAVINGS:
        // chart parameters
        hist_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Bandwidth Savings" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);" +
          "LineSets\t= (" +
            "'" + "Bandwidth Savings" + "', " + "x597594" + ");" +
          "LineSymbol\t= (NONE);" +
          "LineStyle\t= (SOLID, 2);" +
          "LeftFormat\t\t= (INTEGER, '%d%');" +
          "LeftScale\t\t= (0, 105, 25);" +
          "RightFormat\t\t= (INTEGER, '%d%');" +
          "RightScale\t\t= (0, 105, 25);");

        bars_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Top 5 Caches by Bandwidth Savings" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);");

        break;
      case ERRS_RATE:
        // chart parameters
        hist_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Client Error Rate" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);" +
          "LineSets\t= (" +
            "'" + "Client Error Rate" + "', " + "x597594" + ");" +
          "LineSymbol\t= (NONE);" +
          "LineStyle\t= (SOLID, 2);" +
          "LeftFormat\t\t= (INTEGER, '%d%');" +
          "LeftScale\t\t= (0, 105, 25);" +
          "RightFormat\t\t= (INTEGER, '%d%');" +
          "RightScale\t\t= (0, 105, 25);");

        bars_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Top 5 Caches by Client Error Rate" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);");

        break;
      case LOSS_RATE:
        // chart parameters
        hist_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Server Packet Loss" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);" +
          "LineSets\t= (" +
            "'" + "Server Packet Loss" + "', " + "x597594" + ");" +
          "LineSymbol\t= (NONE);" +
          "LineStyle\t= (SOLID, 2);" +
          "LeftFormat\t\t= (INTEGER, '%d%');" +
          "LeftScale\t\t= (0, 105, 25);" +
          "RightFormat\t\t= (INTEGER, '%d%');" +
          "RightScale\t\t= (0, 105, 25);");

        bars_chart.loadParams(
          "Header\t\t= (" +
            "'" + "Top 5 Caches by Server Packet Loss" + "'" + ", " +
              "x000000" + ", 'Helvetica', 12);");

        break;
    }

    // common chart parameters
    hist_chart.loadParams(
      "Background\t\t= (" + "xFFFFFF" + ", NONE, 0);" +
      "DwellLabel\t\t= ('', " + "x000000" + ", 'Helvetica', 10);" +
      "DwellBox\t\t= (" + "xFFFFFF" + ", BOX, 1);" +
      "AntiAlias\t\t= ON;" +
      "LeftTics\t= (" + "'ON', " + "x000000" + ", 'Helvetica', 10);" +
      "RightTics\t= (" + "'ON', " + "x000000" + ", 'Helvetica', 10);" +
      "BottomFormat\t= " +
        "(DATE, '%h:%m:%s', '01/01/70', '1s');" +
      "BottomScale" +	"\t= (" +
        starting + ", " + ending + ", '" + diff + "s');" +
      "BottomTics\t= " + "('ON', " +
        "x000000" + ", 'Helvetica', 10);" +
      "Grid" + "\t\t= (" + "xEEEEEE" + ", null, " + "x000000" + "), " +
                   "(" + "xFFFFFF" + ", null, " + "x000000" + ");" +
      "GridLine\t= " + "(HORIZONTAL, BAR), (VERTICAL, SOLID, 1);");

    // The bar chart has five labelled rows, #1 to #5, matching the at most five entries that
    // StreamingData.getTop5 leaves linked.
    bars_chart.loadParams(
      "Background\t\t= (" + "xFFFFFF" + ", NONE, 0);" +
      "DwellLabel\t\t= ('', " + "x000000" + ", 'Helvetica', 10);" +
      "DwellBox\t\t= (" + "xFFFFFF" + ", BOX, 1);" +
      "AntiAlias\t\t= ON;" +
      "GraphType\t= ROWS;" +
      "DataSets" + "\t= (" +
        "'" + "Not Used" + "', " + "x597594" +
        ");" +
      "BarLabels\t= " +
        "'#1','#2','#3','#4','#5';" +
      "Bar3DDepth\t\t= 0;" +
      "LeftTics\t= (" + "'ON', " + "x000000" + ", 'Helvetica', 10);" +
      "RightTics\t= (" + "'ON', " + "x000000" + ", 'Helvetica', 10);" +
      "BottomTics\t= " + "('ON', " +
        "x000000" + ", 'Helvetica', 10);" +
      "Grid\t\t= (" + "XEEEEEE" + ", null, " + "x000000" + ");" +
      "GridLine\t= (HORIZONTAL, BAR);");
  }

  /**
   * Items are added in chart_type order, STRM_CONNS (0) to LOSS_RATE (3).
   */
  protected void initializeCombos() {
    // add the items to the chart type combo box
    type_combo.add("Show Streaming Clients");
    type_combo.add("Show Bandwidth Savings");
    type_combo.add("Show Client Error Rate");
    type_combo.add("Show Server Packet Loss Rate");
  }

  protected void initializeTables() {
    // create the info table
    info_table.setEmptyText("There are no details to show.");
    // These seven columns follow the order of the seven fields that StreamingPerCacheData.getRow
    // returns.
    info_table.addColumn(new TableColumnString("Cache"));
    info_table.addColumn(new TableColumnInteger("MMS Clients"));
    info_table.addColumn(new TableColumnInteger("Real Clients"));
    info_table.addColumn(new TableColumnInteger("QT Clients"));
    info_table.addColumn(new TableColumnInteger("Bandwidth Savings", true));
    info_table.addColumn(new TableColumnInteger("Client Error Rate", true));
    info_table.addColumn(new TableColumnInteger("Server Packet Loss Rate", true));

    // create the errors table
    errs_table.setEmptyText("There are no errors to show.");
    // Each error row pairs a cache name with a message.
    errs_table.addColumn(new TableColumnString("Cache"));
    errs_table.addColumn(new TableColumnString("Error Message"));
  }

}
