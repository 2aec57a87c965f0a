package com.soltevo.charts;

import com.soltevo.gui.TableColumnInteger;
import com.soltevo.gui.TableColumnString;

import java.util.Vector;

import netcharts.util.NFParamException;

public class StreamingContentApplet extends StreamingApplet
{
  // Chart types for Streaming Content Reports
  public final static int STRM_URL = 0;
  public final static int STRM_CLI = 1;
  public final static int URL_BY_MT = 2;
  public final static int URL_BY_CA = 3;
  public final static int URL_BY_CS = 4;
  public final static int CLI_BY_MT = 5;
  public final static int CLI_BY_CA = 6;
  public final static int CLI_BY_CS = 7;
  public final static int BWC_BY_MT = 8;
  public final static int BWC_BY_CA = 9;
  public final static int BWC_BY_CS = 10;
  public final static int BW_SAVINGS = 11;
  public final static int BW_CONSUMP = 12;
  public final static int RATE_PKT_LOSS = 13;
  public final static int RATE_PKT_DELAY = 14;
  
  
  // Chart names
  public final static String CHART_NAME[] = new String[] {
    "Streaming URLs",
    "Streaming Clients",
    "URLs by Media Type",
    "URLs by Cache Action",
    "URLs by Client Software",
    "Clients by Media Type",
    "Clients by Cache Action",
    "Clients by Client Software",
    "Bandwith Consumption by Media Type",
    "Bandwith Consumption by Cache Action",
    "Bandwith Consumption by Client Software",
    "Bandwidth Savings",
    "Bandwidth Consumption",
    "Server Packet Drop Rate",
    "Server Packet Delay Rate",
  };
  
  
  // Local data
  private Vector strm_url      = new Vector();
  private Vector strm_cli      = new Vector();
  private Vector bw_savings    = new Vector();
  private Vector bw_consump    = new Vector();
  private Vector rate_pkt_loss = new Vector();
  private Vector rate_pkt_delay = new Vector();
  
  // Vector[sets type indx][by name indx]
  private Vector sets[][] = null;
  
  
  public StreamingContentApplet() {
    // Nine sets types by three names each, matching the 0..8 range of getSetsType() and the three
    // line sets drawn by loadParamsBySets().
    sets = new Vector[StreamingContentData.SETS_SIZE][];
    for (int i=0; i<StreamingContentData.SETS_SIZE; i++) {
      sets[i] = new Vector[StreamingContentData.TYPE_SIZE];
      for (int j=0; j<StreamingContentData.TYPE_SIZE; j++)
        sets[i][j] = new Vector();
    }
  }
  
  
  /**
   *  Downloads data from the server and stores it in the vecotrs
   *  as a new set of chart data.
   */
  protected synchronized void collectChartData() {
    // The sets are cleared before the download so that getSets() below reflects only this
    // download.
    StreamingContentData.nixSets();
    
    downloadChartData("/dfm/report/streaming-content",
      StreamingContentData.class);      // wrapper class for data
    
    // "All URLs" is the aggregate entry, so the URL count below is hash.size()-1. For example, 6
    // entries gives 5 URLs.
    StreamingData ur = (StreamingData)hash.get("All URLs");
    // This is the start of the five-minute window, the same span the x axis uses in
    // displayChartData().
    double min = time - HISTORY_SECONDS;
    // BYTES_STREAM is divided by 1E09 for a GB figure. For example, 2,500,000,000 becomes 2.5, which
    // matches the '%,.2f' format set for BW_CONSUMP.
    double strm_gb = ur.getData(StreamingContentData.BYTES_STREAM)/1E09;  // convert to GB
    
    //------------------------------------------------------------------------
    // order of chart previous histories
    // strm_url       = streaming urls
    // strm_cli       = streaming clients (value[0])
    
    saveNewChartHist(strm_url,      time, hash.size()-1, min);
    // The getData indices are the same ones getTop5Type() returns for these
    // chart types.
    saveNewChartHist(strm_cli,      time, ur.getData(StreamingContentData.CLIENTS), min);
    saveNewChartHist(bw_savings,    time, ur.getData(StreamingContentData.BW_SAVINGS), min);
    saveNewChartHist(bw_consump,    time, strm_gb,       min);
    saveNewChartHist(rate_pkt_loss, time, ur.getData(StreamingContentData.RATE_PKT_LOSS),min);
    saveNewChartHist(rate_pkt_delay,time, ur.getData(StreamingContentData.RATE_PKT_DELAY),min);
    
    // The loop bounds must stay equal to the 9x3 shape built in the constructor.
    for (int i=0; i<StreamingContentData.SETS_SIZE; i++) {
      for (int j=0; j<StreamingContentData.TYPE_SIZE; j++) {
        saveNewChartHist(sets[i][j], time,StreamingContentData.getSets(i,j), min);
      }
    }
  }
  
  
  /**
   *  Sets the chart parameters and charts the data in the last
   * chart data item.
   */
  protected synchronized void displayChartData() {
    // chart parmaeter building blocks
    double min, max, tic;
    min = time - HISTORY_SECONDS;
    max = time;
    // one tic every 75 seconds on the x axis
    tic = 75.0;
    
    getTop5Type();
    Vector t_vec = null;
    
    // The histogram may be a bar for different periods of time for the
    // same topic (i.e. clients: current, min, max, avg;)
    switch (chart_type) {
    case STRM_URL:
      setHistChartHist(1, strm_url);
      setScaleFromHist(hist_chart, strm_url);
      break;
    case STRM_CLI:
      setHistChartHist(1, strm_cli);
      setScaleFromHist(hist_chart, strm_cli);
      setBarsChartTop5(false);
      break;
    case RATE_PKT_LOSS:
      setHistChartHist(1, rate_pkt_loss);
      setBarsChartTop5(true);
      // The fixed 0..105 scale with a tic of 25 labels 0, 25, 50, 75 and 100, with headroom above
      // 100%.
      hist_chart.loadParams(
        // set the axis on the chart with much greater clarity
        "LeftFormat\t\t= (INTEGER, '%d%');"
        + "LeftScale\t\t= (0, 105, 25);"
        + "RightFormat\t\t= (INTEGER, '%d%');"
        + "RightScale\t\t= (0, 105, 25);"
      );
      break;
    case RATE_PKT_DELAY:
    	setHistChartHist(1, rate_pkt_delay);
    	setBarsChartTop5(true);
    	hist_chart.loadParams(
    		// set the axis on the chart with much greater clarity
    		"LeftFormat\t\t= (INTEGER, '%d%');"
            + "LeftScale\t\t= (0, 105, 25);"
            + "RightFormat\t\t= (INTEGER, '%d%');"
            + "RightScale\t\t= (0, 105, 25);"
    	);
        break;
    case BW_SAVINGS:
      setHistChartHist(1, bw_savings);
      setBarsChartTop5(true);
      hist_chart.loadParams(
        // set the axis on the chart with much greater clarity
        "LeftFormat\t\t= (INTEGER, '%d%');"
        + "LeftScale\t\t= (0, 105, 25);"
        + "RightFormat\t\t= (INTEGER, '%d%');"
        + "RightScale\t\t= (0, 105, 25);"
      );
      break;
    case BW_CONSUMP:
      setHistChartHist(1, bw_consump);
      setScaleFromHist(hist_chart, bw_consump);
      setBarsChartTop5(true);
      break;
    case URL_BY_MT:
    case URL_BY_CA:
    case URL_BY_CS:
    case CLI_BY_MT:
    case CLI_BY_CA:
    case CLI_BY_CS:
      setHistChartSets(false);
      setBarsChartSets(false);
      break;
    case BWC_BY_MT:
    case BWC_BY_CA:
    case BWC_BY_CS:
      setHistChartSets(true);
      setBarsChartSets(true);
      break;
    default:
      break;
    }
    // BottomScale is reloaded on every display so the x axis slides with time. For example,
    // time=1000 gives (700.0, 1000.0, '75.0s'), which is four tics.
    hist_chart.loadParams(
      // set the axis on the chart with much greater clarity
      new StringBuffer("BottomScale\t= (").append(min).append(", ").append(max)
      .append(", '").append(tic).append("s');").toString()
    );
    
    // chart them! 
    hist_chart.loadParams("Update;");
    bars_chart.loadParams("Update;");
    info_table.invalidate();
    errs_table.invalidate();
    // forces a refresh of the display
    validate();
  }
  
  
  /**
   * Returns the data type represented in the table by the current chart type.
   * Assumes that methods called for the chart type are sets type protected.
   * Throws an exception if the current chart type is not a sets type chart.
   */
  protected int getSetsType() {
    // Maps chart_type to the first index of sets. The nine constants 2..10 become 0..8, so their
    // order must stay aligned with the rows filled in collectChartData().
    switch (chart_type) {
    case URL_BY_MT:  return StreamingContentData.URL_BY_MT;
    case URL_BY_CA:  return StreamingContentData.URL_BY_CA;
    case URL_BY_CS:  return StreamingContentData.URL_BY_CS;
    case CLI_BY_MT:  return StreamingContentData.CLI_BY_MT;
    case CLI_BY_CA:  return StreamingContentData.CLI_BY_CA;
    case CLI_BY_CS:  return StreamingContentData.CLI_BY_CS;
    case BWC_BY_MT:  return StreamingContentData.BWC_BY_MT;
    case BWC_BY_CA:  return StreamingContentData.BWC_BY_CA;
    case BWC_BY_CS:  return StreamingContentData.BWC_BY_CS;
    // Callers must only use this for the nine sets chart types. Any other type throws.
    default:   throw new IllegalStateException(
      "There isn't a valid chart type!");
    }
  }
  
  
  /**
   *  Returns the top 5 midget equivalent for the current chart type. 
   * Returns -1 if this isn't a top 5 chart.
   */
  protected int getTop5Type() {
    // Returns -1 for charts with no top 5. The other values match the getData indices used in
    // collectChartData(), except BW_CONSUMP.
    switch (chart_type) {
    case STRM_URL: return StreamingData.DATA_NONE;
    case STRM_CLI: return StreamingContentData.CLIENTS;
    case RATE_PKT_LOSS: return StreamingContentData.RATE_PKT_LOSS;
    case RATE_PKT_DELAY: return StreamingContentData.RATE_PKT_DELAY;
    case URL_BY_MT:  return StreamingData.DATA_NONE;
    case URL_BY_CA:  return StreamingData.DATA_NONE;
    case URL_BY_CS:  return StreamingData.DATA_NONE;
    case CLI_BY_MT:  return StreamingData.DATA_NONE;
    case CLI_BY_CA:  return StreamingData.DATA_NONE;
    case CLI_BY_CS:  return StreamingData.DATA_NONE;
    case BWC_BY_MT:  return StreamingData.DATA_NONE;
    case BWC_BY_CA:  return StreamingData.DATA_NONE;
    case BWC_BY_CS:  return StreamingData.DATA_NONE;
    case BW_SAVINGS: return StreamingContentData.BW_SAVINGS;
    case BW_CONSUMP: return StreamingContentData.RATE_BWC;
    // An unknown chart_type throws instead of returning -1.
    default:   throw new IllegalStateException(
      "There isn't a valid chart type!");
    }
  }
  
  
  /**
   *  Initialize the line sets chart and the bar charts with dwell back
   * colors. Since sets require knowledge of additional types, override
   * this method and handle any information needed for those types.
   */
  protected void initializeCharts() {
    // chart parmaeter building blocks
    double current = System.currentTimeMillis()/1000;
    double min = current - HISTORY_SECONDS;
    
    // one tic every 75 seconds on the x axis
    double tic = 75.0;
    
    // make sure there isn't old data clogging the system or easily worked
    StreamingData.nixTop5();
    StreamingContentData.nixSets();
    
    // Both charts are cleaned before any parameters load, so settings from the previous chart type
    // do not carry over.
    hist_chart.clean();
    bars_chart.clean();
    hist_chart.setVisible(true);
    bars_chart.setVisible(true);
    
    //------------- Defining line set histroy chart information ------------//
    hist_chart.loadParams(
      "Background\t\t= (xFFFFFF, NONE, 0);"
      // this is so the dwell box doesn't have the obnoxious drop shadow
      // black axis labels on white background 
      + "DwellLabel\t\t= ('', x000000, 'Helvetica', 10);"
      + "DwellBox\t\t= (xFFFFFF, BOX, 1);"
      // the data point circles now look like data point squares
      + "AntiAlias\t\t= ON;"
      // axis tics shouldn't have axis labels as that presents problems
      + "LeftTics\t= ('ON', x000000, 'Helvetica', 10);"
      + "RightTics\t= ('ON', x000000, 'Helvetica', 10);"
      + "BottomFormat\t= (DATE, '%h:%m:%s', '01/01/70', '1s');"
      // set the axis on the chart with much greater clarity
      + "BottomScale\t= (" + min + ", " + current + ", '" + tic+ "s');"
      // set the axis on the chart with much greater clarity
      + "BottomTics\t= (" + "'ON', x000000, 'Helvetica', 10);"
      
      // just makes the plot area look neater
      + "Grid\t\t= (xEEEEEE, null, x000000), (xFFFFFF, null, x000000);"
      + "GridLine\t= (HORIZONTAL, BAR), (VERTICAL, SOLID, 1);"
    );
    
    //----------------- Defining bar chart information --------------------//
    // none at this time, part of the midgets
    
    switch (chart_type) {
    case STRM_URL:
      hist_chart.loadParams(
        "Header\t\t= ('Streaming URLs', x000000, 'Helvetica', 12);"
        + "LineSets\t= ('Streaming URLs', x597594);"
        + "LineSymbol\t= (NONE);"
        + "LineStyle\t= (SOLID, 2);"
        + "LeftFormat\t= (INTEGER, '%d');"
        + "RightFormat\t= (INTEGER, '%d');"
      );
      // The URL count has no top 5 breakdown, so only the line chart is shown.
      bars_chart.setVisible(false);
      break;
    case STRM_CLI:
      loadParamsByTop5("Streaming Clients");
      break;
    case RATE_PKT_LOSS:
      loadParamsByTop5("Server Packet Loss Rate");
      break;
    case RATE_PKT_DELAY:
      loadParamsByTop5("Server Packet Delay Rate");
      break;
    case URL_BY_MT:
      // CHART_NAME is indexed by chart_type, so the array order must match the constants 0..14.
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.MT_TYPE);
      break;
    case URL_BY_CA:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.CA_TYPE);
      break;
    case URL_BY_CS:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.CS_TYPE);
      break;
    case CLI_BY_MT:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.MT_TYPE);
      break;
    case CLI_BY_CA:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.CA_TYPE);
      break;
    case CLI_BY_CS:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.CS_TYPE);
      break;
    case BWC_BY_MT:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.MT_TYPE);
      break;
    case BWC_BY_CA:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.CA_TYPE);
      break;
    case BWC_BY_CS:
      loadParamsBySets(CHART_NAME[chart_type], StreamingContentData.CS_TYPE);
      break;
    case BW_SAVINGS:
      loadParamsByTop5("Bandwidth Savings");
      break;
    case BW_CONSUMP:
      loadParamsByTop5("Bandwidth Consumption");
      
      // as trying to use the sets version of this may require configuation
      // information about top5s which isn't all together here
      hist_chart.loadParams(
        "Header\t\t= ('Bandwidth Consumption in GB', x000000, "
        + "'Helvetica', 12);"
        + "LeftFormat\t= (FLOAT, '%,.2f');"
        + "RightFormat\t= (FLOAT, '%,.2f');"
      );
      // This replaces the top 5 header built by loadParamsByTop5().
      bars_chart.loadParams(
        "Header\t\t= ('Top 5 URLs by Bandwidth Consumption', "
        + "x000000, 'Helvetica', 12);"
      );
      break;
     default: // shouldn't be possible
      break;
    }
  }
  
  
  /**
   *  This method initializes the combo box with all the choices for the CB
   * select list for the report this VisplexApplet loads from the server.
   */
  protected void initializeCombos() {
    // Entries are added in CHART_NAME order, which is chart-type order.
    for (int i=0; i<CHART_NAME.length; i++)
      type_combo.add(new StringBuffer("Show ").append(CHART_NAME[i]).toString());
  }
  
  
  /**
   *  This method initializes the table for the plain info and the table for the
   * chronic error messages. These defaults may need to be changed later.
   */
  protected void initializeTables() {
    info_table.setEmptyText("There are no details to show.");
    info_table.addColumn( new TableColumnString ("URL"));
    info_table.addColumn( new TableColumnInteger("Clients"));
    info_table.addColumn( new TableColumnString ("Media Type"));
    info_table.addColumn( new TableColumnString ("Cache Action"));
    info_table.addColumn( new TableColumnString ("Client Software"));
    info_table.addColumn( new TableColumnInteger("Bit Rate"));
    info_table.addColumn( new TableColumnInteger("Bandwidth Savings", true ));
    info_table.addColumn( new TableColumnInteger("Bandwidth Consumption Rate", true ));
    info_table.addColumn( new TableColumnInteger("Packet Loss Rate", true));
    info_table.addColumn( new TableColumnInteger("Packet Delay Rate", true));
    
    errs_table.setEmptyText("There are no errors to show.");
    errs_table.addColumn( new TableColumnString("Cache"));
    errs_table.addColumn( new TableColumnString("Error Message"));
  }
  
  
  /**
   * This method loads the parmaeters into the line sets and bar charts
   * for the chart specified by s and ss.
   *
   * This is provided for convenience. The code implemented inside this
   * method could have been placed inside of the initializeCharts() method.
   * Leave the charting parameter stuff here to keep the initialize method
   * more easily understood and maintained.
   */
  protected void loadParamsBySets(
                                  String s, String ss[]) {
    // ss must hold at least three names. Index 0, 1 and 2 get the same colors here and in the bar
    // chart, so lines and bars match.
    hist_chart.loadParams(
      new StringBuffer("Header\t\t= ('").append(s).append("', x000000, 'Helvetica', 12);")
      .append("LineSets\t= ")
      .append("('").append(ss[0]).append("', x597594),")
      .append("('").append(ss[1]).append("', xBA854F),")
      .append("('").append(ss[2]).append("', x8C9652);")
      .append("LineSymbol\t= ")
      .append("(NONE),").append("(NONE),").append("(NONE);")
      .append("LineStyle\t= ")
      .append("(SOLID, 2),").append("(SOLID, 2),").append("(SOLID, 2);")
      .append("LeftFormat\t= (INTEGER, '%d');")
      .append("RightFormat\t= (INTEGER, '%d');")
      // always have the legend or things become too confusing to read
      .append("Legend\t\t\t= ('', x000000, 'Helvetica', 10);")
      .append("LegendLayout\t\t= (HORIZONTAL, BOTTOM);")
      .toString()
    );
    // The bar chart shows one bar per set, using the same three colors as the line sets above.
    bars_chart.loadParams(
      new StringBuffer("Background\t\t= (xFFFFFF, NONE, 0);")
      // this is so the dwell box doesn't have the obnoxious drop shadow
      // black axis labels on white background 
      .append("DwellLabel\t\t= ('', x000000, 'Helvetica', 10);")
      .append("DwellBox\t\t= (xFFFFFF, BOX, 1);")
      // the data point circles now look like data point squares
      .append("AntiAlias\t\t= ON;")
      .append("Header\t\t= ('").append(s).append("', x000000, 'Helvetica', 12);")
      .append("Bar3DDepth\t= 0;")
      .append("DataSets\t= ")
      .append("('")
      .append(ss[0]).append("', x597594),")
      .append("('")
      .append(ss[1]).append("', xBA854F),")
      .append("('")
      .append(ss[2]).append("', x8C9652);")
      // axis tics shouldn't have axis labels as that presents problems
      .append("LeftTics\t= ")
      .append("('ON', x000000, 'Helvetica', 10);")
      .append("RightTics\t= ")
      .append("('ON', x000000, 'Helvetica', 10);")
      .append("BottomTics\t= (OFF);")
      // just makes the plot area look neater
      .append("Grid\t\t= (").append("XEEEEEE, null, x000000);")
      .append("GridLine\t= (HORIZONTAL, BAR);")
      // always have the legend or things become too confusing to read
      .append("Legend\t\t\t= ('', x000000, 'Helvetica', 10);")
      .append("LegendLayout\t\t= (HORIZONTAL, BOTTOM);")
      .toString()
    );
  }
  
  
  /**
   * This method loads the parmaeters into the line sets and bar charts
   * for the midget chart specified by s. This is provided for convenience.
   *
   * This code isn't place inside of the initialize method as some of the other
   * code *could* have been. This is a many to one relationship and shouldn't
   * be inliend like that.
   */
  protected void loadParamsByTop5(String s) {
    // done to be less confusing as some why these charts look all alike
    hist_chart.loadParams(
      "Header\t\t= ('" + s + "', x000000, 'Helvetica', 12);"
      + "LineSets\t= ('" + s + "', x597594);"
      + "LineSymbol\t= (NONE);"
      + "LineStyle\t= (SOLID, 2);"
      + "LeftFormat\t= (INTEGER, '%d');"
      + "RightFormat\t= (INTEGER, '%d');"
    );
    // The bar chart shows five ranked rows labelled #1..#5. Its single data set name is not
    // displayed as a series label.
    bars_chart.loadParams(
      new StringBuffer("Background\t\t= (xFFFFFF, NONE, 0);")
      // this is so the dwell box doesn't have the obnoxious drop shadow
      // black axis labels on white background
      .append("DwellLabel\t\t= ('', x000000, 'Helvetica', 10);")
      .append("DwellBox\t\t= (xFFFFFF, BOX, 1);")
      // the data point circles now look like data point squares
      .append("AntiAlias\t\t= ON;")
      .append("Header\t\t= ('Top 5 URLs by ").append(s).append("', x000000, 'Helvetica', 12);")
      .append("GraphType\t= ROWS;")
      .append("Bar3DDepth\t= 0;")
      .append("BarLabels\t= ").append("'#1',").append("'#2',")
      .append("'#3',")
      .append("'#4',").append("'#5';")
      .append("DataSets\t= ('Not Used', x597594);")
      // axis tics shouldn't have axis labels as that presents problems
      .append("LeftTics\t= ")
      .append("('ON', x000000, 'Helvetica', 10);")
      .append("RightTics\t= ")
      .append("('ON', x000000, 'Helvetica', 10);")
      .append("BottomTics\t= ")
      .append("('ON', x000000, 'Helvetica', 10);")
      // just makes the plot area look neater
      .append("Grid\t\t= (").append("XEEEEEE, null, x000000);")
      .append("GridLine\t= (HORIZONTAL, BAR);")
      .toString()
    );
  }
  
  
  /**
   * This method initializes the bar chart with the most recently collected
   * data for the sets type it is supposed to display.
   */
  protected void setBarsChartSets(boolean use_pcnt) {
    // getSetsType() throws rather than returning -1 for non-sets chart types.
    int type = getSetsType();
    if (type == -1) return;  // just in case the user has changed factors
    
    // Set Bar Data
    double max_value = 0;
    double v, l_max = 0, chosen_tic = 0;
    // Values are loaded into DataSet1..DataSet3, and the largest one is kept for the scale.
    for (int i=0; i<StreamingContentData.TYPE_SIZE; i++) {
      v = StreamingContentData.getSets(type, i);
      max_value = Math.max(max_value, v);      // save for scale
      bars_chart.loadParams("DataSet" + (i+1) + "\t= " + v + ";");
    }
    
    // set-up scale information
    l_max = bumpMax(max_value);
    chosen_tic = calcTic(l_max);
    // Percentage charts use the fixed 0..105 scale, and the computed l_max is not used.
    if (use_pcnt) {
      bars_chart.loadParams(
        "LeftFormat\t\t= (INTEGER, '%d%');"
        // set the axis on the chart with much greater clarity
        + "LeftScale\t\t= (0, 105, 25);"
        // set the axis on the chart with much greater clarity
        + "RightFormat\t\t= (INTEGER, '%d%');"
        // set the axis on the chart with much greater clarity
        + "RightScale\t\t= (0, 105, 25);"
      );
    } else {
      // Rounding gives whole-number scale limits and tics to match the '%d' integer formats.
      bars_chart.loadParams("LeftScale\t= (0, " + Math.round(l_max) + ", "
                        + Math.round(chosen_tic) + ");"
                        + "RightScale\t= (0, " + Math.round(l_max) + ", "
                        + Math.round(chosen_tic) + ");"
        );
    }
  }
  
  
  /**
   * This method initializes the histogram chart with the most recently collected
   * data for the sets type (k,v) it is supposed to display.
   */
  protected void setHistChartSets(boolean use_pcnt) {
    int type = getSetsType();
    double max_value = 0;
    double l_max = 0, chosen_tic = 0;
    
    // If set() throws, the remaining sets are skipped, and the scale is built from the sets loaded
    // so far.
    try {
      // sets always have three sets to display
      // setting each one one at a time makes it clereer and simpler code
      for (int i=0; i<StreamingContentData.TYPE_SIZE; i++) {
        // LineSet1..LineSet3 take the history vectors of row type.
        hist_chart.set("LineSet"+(i+1), sets[type][i]);
        // The scale covers the largest value in any of the three histories, not just the latest
        // sample.
        max_value = Math.max(max_value, findMaxChartHist(sets[type][i]));
      }
    } catch (NFParamException npe) {
      npe.printStackTrace();
    }
    
    // set-up scale information
    l_max = bumpMax(max_value);
    chosen_tic = calcTic(l_max);
    // The percentage and integer branches mirror setBarsChartSets() so both charts use the same
    // axis style.
    if (use_pcnt) {
      hist_chart.loadParams(
        "LeftFormat\t\t= (INTEGER, '%d%');"
        // set the axis on the chart with much greater clarity
        + "LeftScale\t\t= (0, 105, 25);"
        // set the axis on the chart with much greater clarity
        + "RightFormat\t\t= (INTEGER, '%d%');"
        // set the axis on the chart with much greater clarity
        + "RightScale\t\t= (0, 105, 25);"
      );
    } else {
      hist_chart.loadParams("LeftScale\t= (0, " + Math.round(l_max) + ", "
                        + Math.round(chosen_tic) + ");"
                        + "RightScale\t= (0, " + Math.round(l_max) + ", "
                        + Math.round(chosen_tic) + ");"
        );
    }
  }
}
