/*
 * Drives a panel of six status charts fed by a servlet on the host the applet came from.
 * initializeCharts builds four XY time charts, a disk pie and a connection bar chart, plus fifteen
 * checkboxes placed beside the XY charts, and loads each chart's fixed parameters.
 * collectChartData reads a stream of serialized arrays and doubles into per-series Vectors and
 * scalar fields. displayChartData turns that shared state into line sets, legends, time axes and
 * pie and bar data. Both methods are synchronized on the applet, so a display never interleaves
 * with a read, and the reads must follow the order in which the stream carries the series.
 */
package com.soltevo.applets.charts;

import com.soltevo.gui.PositionLayout;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Vector;

import netcharts.apps.NFBarchartApp;
import netcharts.apps.NFPiechartApp;
import netcharts.apps.NFXYChartApp;
import netcharts.chart.NFChart;

/*
  A general system status chart, including CPU, Disk and Memory load, 
  usage of streaming protocols, number of connections, HTTP and FTP requests. 
*/

public class SystemStatusGeneral extends ChartApplet {
    // Constants for chart array
    private final static int RESOURCE_LOAD = 0;
    private final static int CURRENT_REQUESTS = 1;
    private final static int STREAMING_BYTES = 2;
    private final static int BANDWIDTH_USAGE = 3;
    private final static int DISK_USE = 4;
    private final static int CONNECTION_USE = 5;
    /**
     * Indices into the inherited chart array. CHART_SIZE is the array's length, so adding a chart
     * needs a new index below it and CHART_SIZE raised by one.
     */
    private final static int CHART_SIZE = 6;
    
    // Constants for checkbox array
    private final static int CHECK_RL_CPU = 0;
    private final static int CHECK_RL_DSK = 1;
    private final static int CHECK_RL_MEM = 2;
    private final static int CHECK_RL_NET = 3;

    private final static int CHECK_RS_HTTP = 4;
    private final static int CHECK_RS_FTP = 5;
    private final static int CHECK_RS_NNTP = 6;
    
    private final static int CHECK_REAL = 7;
    private final static int CHECK_MMS  = 8;
    private final static int CHECK_QT   = 9;
    private final static int CHECK_TOTAL= 10;
    
    private final static int CHECK_BW_INTERNET = 11;
    private final static int CHECK_BW_TYPE   = 12;
    private final static int CHECK_BW_PROTOCOL = 13;
    private final static int CHECK_BW_TOTAL    = 14;

    /**
     * Indices 0 to 14 into the check array, grouped by the chart each box sits beside. CHECK_SIZE
     * is the array length and must stay one past the highest index, or an assignment in
     * initializeCharts throws ArrayIndexOutOfBoundsException.
     */
    private final static int CHECK_SIZE = 15;

    /**
     * Colours in the chart parameter syntax, spliced straight into LineSets, DataSets and legend
     * strings. Within each group the first series uses color1, the second color2 and so on, so a
     * legend matches its lines only when both use the same constant in the same position.
     */
    private final static String color1 = "xCC3333";
    private final static String color2 = "x0000CC";
    private final static String color3 = "x00AA00";
    private final static String color4 = "orange";

    // Database
    private Double timestamp  = new Double(0);

    /**
     * Each Vector holds one series' history. saveNewChartHist fills it in collectChartData, and
     * setLineSet reads it in displayChartData. The groups are resource load, requests per second,
     * streaming per protocol and direction, and bandwidth saved.
     */
    private Vector  cpuLoad   = new Vector();
    private Vector  dskLoad   = new Vector();
    private Vector  memLoad   = new Vector();
    private Vector  netLoad   = new Vector();

    private Vector  reqSecHttp = new Vector();
    private Vector  reqSecFtp = new Vector();
    private Vector  reqSecNntp = new Vector();

    private Vector  real_client = new Vector();
    private Vector  real_server = new Vector();
    private Vector  mms_client  = new Vector();
    private Vector  mms_server  = new Vector();
    private Vector  qt_client   = new Vector();
    private Vector  qt_server   = new Vector();
    private Vector  total_client=new Vector();
    private Vector  total_server= new Vector();

    private Vector  http_bw = new Vector();
    private Vector  ftp_bw  = new Vector();
    private Vector  nntp_bw = new Vector();
    private Vector  mms_bw  = new Vector();
    private Vector  real_bw = new Vector();
    private Vector  qt_bw   = new Vector();
    private Vector  live_bw = new Vector();
    private Vector  demand_bw =new Vector();
    private Vector  total_bw  = new Vector();

    /**
     * Latest disk figures, overwritten on each successful read. diskTotal only feeds the pie
     * footer; the other six become the six slices, in the order of SliceLabels.
     */
    private double  diskTotal=0;
    private double  diskFree =0;
    private double  diskLogs =0;
    private double  diskCores=0;
    private double  diskTraces=0;
    private double  diskLocked=0;
    private double  diskEjects=0;

    /**
     * Latest connection counts, one per bar data set, in the order of DataSets in
     * initializeCharts.
     */
    private double  httpConns = 0;
    private double  ftpConns  = 0;
    private double  nntpConns = 0;
    private double  strmConns = 0;
        
    /**
     * Counts calls to displayChartData; the pie and bar charts are redrawn only when it is a
     * multiple of four.
     */
    private int displayCount = 0;
    
    // Legends 

    private final static 
    String LEGEND_STRM_REAL = "LegendItems = ('RealSystem (To/From clients)', null, NONE, 0, FILLED,"+
	"SOLID, 2, " + color1+ "),('RealSystem (To/From servers)', null, NONE, 0, FILLED,"+
	"SOLID, 2, "+color2+");";

    /**
     * Each legend string replaces the streaming or bandwidth chart's legend so it names only the
     * pair or group of lines tied to the selected radio button. The colours repeat the ones given
     * to those line sets.
     */
    private final static
    String LEGEND_STRM_MMS =  "LegendItems = ('MMS (To/From clients)', null, NONE, 0, FILLED, SOLID, 2,"+
	color1+"),('MMS (To/From servers)', null, NONE, 0, FILLED, SOLID, 2, "+color2+");";

    private final static
    String LEGEND_STRM_QT = "LegendItems = ('QuickTime (To/From clients)', null, NONE, 0, FILLED,"+
	"SOLID, 2,"+color1+"),('QuickTime (To/From servers)', null, NONE, 0, FILLED,"+
	"SOLID, 2, "+color2+");";

    private final static
    String LEGEND_STRM_TOTAL = "LegendItems = ('Total (To/From clients)', null, NONE, 0, FILLED,"+
	"SOLID, 2, " + color1+ "),('Total (To/From servers)', null, NONE, 0, FILLED,"+
	"SOLID, 2, "+color2+");";


    private final static
    String LEGEND_BW_INTERNET = "LegendItems = ('HTTP', null, NONE, 0, FILLED, SOLID, 2,"+
	color1+"),('FTP', null, NONE, 0, FILLED, SOLID, 2,"+color2+
	"),('NNTP', null, NONE, 0, FILLED, SOLID, 2,"+color3+");";

    private final static
    String LEGEND_BW_PROTOCOL = "LegendItems = ('MMS', null, NONE, 0, FILLED, SOLID, 2,"+color1+
	"),('RealSystem', null, NONE, 0, FILLED, SOLID, 2,"+color2+
	"),('QuickTime', null, NONE, 0, FILLED, SOLID, 2,"+color3+");";
    
    private final static
    String LEGEND_BW_TYPE = "LegendItems = ('Live', null, NONE, 0, FILLED, SOLID, 2,"+color1+
	"),('VOD', null, NONE, 0, FILLED, SOLID, 2,"+color2+");";

    private final static
    String LEGEND_BW_TOTAL = "LegendItems = ('Total', null, NONE, 0, FILLED, SOLID, 2,"+color1+");";



    /**
     * Radio groups: checkProtocol selects which streaming pair goes with a true flag, and
     * checkType selects the bandwidth group. AWT keeps at most one box selected in each group.
     */
    CheckboxGroup checkProtocol;
    CheckboxGroup checkType;

    public SystemStatusGeneral() {
    }
    
    
    /**
     * Creates every chart and checkbox, places them and loads their static parameters. It relies
     * on the applet already having a size, since the layout is built from getSize. The time axes
     * here start from the local clock; displayChartData later resets them to the server timestamp.
     */
    protected void initializeCharts() {		     
        Dimension d  = getSize();
        int     width= d.width;
        int     height= d.height;
        
	PositionLayout Layout = new PositionLayout(width, height);
        this.setLayout(Layout);
        
	// The four time charts are XY charts, disk use is a pie and connections a bar chart. Each is
	// created with the applet as its argument and stored at its index constant.
	chart = new NFChart[CHART_SIZE];
        chart[RESOURCE_LOAD]     = new NFXYChartApp(this);
	chart[STREAMING_BYTES]   = new NFXYChartApp(this);
        chart[BANDWIDTH_USAGE]  = new NFXYChartApp(this);
	chart[CURRENT_REQUESTS]  = new NFXYChartApp(this);
        chart[DISK_USE]     = new NFPiechartApp(this);
        chart[CONNECTION_USE] = new NFBarchartApp(this);

	// Resource-load and request boxes are independent and all start checked. The streaming and
	// bandwidth boxes form radio groups in which only Total starts selected.
	check = new Checkbox[CHECK_SIZE];
        check[CHECK_RL_CPU] = new Checkbox("CPU Load", true);
        check[CHECK_RL_DSK] = new Checkbox("Disk Load", true);
        check[CHECK_RL_MEM] = new Checkbox("Memory Load", true);
        check[CHECK_RL_NET] = new Checkbox("Network Load", true);
        
        check[CHECK_RS_HTTP] = new Checkbox("HTTP", true);
        check[CHECK_RS_FTP]  = new Checkbox("FTP", true);
        check[CHECK_RS_NNTP] = new Checkbox("NNTP", true);
    
        checkProtocol = new CheckboxGroup();
        check[CHECK_REAL] = new Checkbox("RealSystem", checkProtocol, false);
	check[CHECK_MMS]  = new Checkbox("MMS", checkProtocol, false);
	check[CHECK_QT]   = new Checkbox("QuickTime", checkProtocol, false);
        check[CHECK_TOTAL]= new Checkbox("Total", checkProtocol, true);

        checkType = new CheckboxGroup();
        check[CHECK_BW_INTERNET] = new Checkbox("Internet", checkType, false);
        check[CHECK_BW_TYPE]     = new Checkbox("Live/VOD", checkType, false);
        check[CHECK_BW_PROTOCOL] = new Checkbox("Streaming", checkType, false);
        check[CHECK_BW_TOTAL]    = new Checkbox("Total", checkType, true);
        
	// Charts stack in one column at x 0 with y stepping by 150 (0, 150, 300, 450). The last row
	// splits between the disk pie at x 0 and the connection bar at x 275. The checkboxes sit at x
	// 440, 20 apart, starting just below the top of the chart they belong to.
	Layout.setConstraints(chart[RESOURCE_LOAD],   0, 0,  430, 140);
	Layout.setConstraints(chart[BANDWIDTH_USAGE],  0,150,  430, 140);       

        Layout.setConstraints(chart[CURRENT_REQUESTS],  0, 300,  430, 140);
        Layout.setConstraints(chart[STREAMING_BYTES], 0, 450,  430, 140);
	Layout.setConstraints(chart[DISK_USE],       0, 600,  265, 140);
        Layout.setConstraints(chart[CONNECTION_USE], 275, 600,  275, 140);

	Layout.setConstraints(check[CHECK_RL_CPU],   440, 25,  120, -1);
        Layout.setConstraints(check[CHECK_RL_DSK],   440, 45,  120, -1);
        Layout.setConstraints(check[CHECK_RL_MEM],   440, 65,  120, -1);
        Layout.setConstraints(check[CHECK_RL_NET],   440, 85,  120, -1);

	Layout.setConstraints(check[CHECK_BW_INTERNET], 440, 175, 120, -1);
        Layout.setConstraints(check[CHECK_BW_PROTOCOL], 440, 195, 120, -1);
	Layout.setConstraints(check[CHECK_BW_TYPE],     440, 215, 115, -1);
        Layout.setConstraints(check[CHECK_BW_TOTAL],    440, 235, 115, -1);
        
	Layout.setConstraints(check[CHECK_RS_HTTP],  440, 330,  120, -1);
        Layout.setConstraints(check[CHECK_RS_FTP],   440, 350, 120, -1);
        Layout.setConstraints(check[CHECK_RS_NNTP],  440, 370,  120, -1);

	Layout.setConstraints(check[CHECK_REAL],     440, 470, 120, -1);
        Layout.setConstraints(check[CHECK_MMS],      440, 490, 120, -1);
        Layout.setConstraints(check[CHECK_QT],       440, 510, 120, -1);
        Layout.setConstraints(check[CHECK_TOTAL],    440, 530, 120, -1);

	
        // Set displays to default parameters
        for (int i=0; i < chart.length; i++) {
            // Each chart is added, initialised and started before any loadParams call reaches it.
            // The shared background and dwell-label settings go to all six.
            add(chart[i]);
            chart[i].init();
            chart[i].start();
	    chart[i].loadParams("Background\t\t= (xFFFFFF, NONE, 0);" +
	       "DwellLabel\t\t= ('', x000000, 'Helvetica', 12);" +
	       "DwellBox\t\t= (xE3E3E3, SHADOW, 3);");
        }
        // Adds all fifteen checkboxes; their placements were set above.
        for (int i=0; i < check.length; i++) {
            add(check[i]);
        }		
               
        // Times are seconds since the epoch, taken from the local clock. start is now minus
        // HISTORY_SECONDS, and itv of 60.0 becomes the tic step string '60.0s' inside BottomScale.
        double now   = System.currentTimeMillis()/1000.0;
        double itv   = 60.0;
        double start = now - HISTORY_SECONDS;
    
        /*
	  XY-CHART DEFINITIONS
        */
	chart[RESOURCE_LOAD].loadParams("Header\t= ('Resource Load', x000000, 'Helvetica', 12);" +
           "LineSets = ('CPU Load', "+color1+"),('Disk Load', "+color2+"),('Memory Load', "+color3+
           "),('Network Load', "+color4+");" +
           "LineStyle = (SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2);" +
           "LineSymbol = (NONE),(NONE),(NONE),(NONE);" +
	   "LeftFormat = (INTEGER, '%d%');LeftScale = (0, 102, 25);" +
           "LeftTics = ('ON', x000000, 'Helvetica', 10);" +
           "BottomFormat = (DATE, '%h:%m:%s', '01/01/70', '1s');" +
           "BottomScale = ("+start+", "+now+", '"+itv+"s');"+
           "BottomTics = ('ON', x000000, 'Helvetica', 10);" +
           "Legend\t= ('', x000000, 'Helvetica', 10);" +
           "LegendLayout = (HORIZONTAL, BOTTOM);" +
           "Grid = (xEEEEEE, null, x000000), (xFFFFFF, null, x000000);" +
           "GridLine = (HORIZONTAL, BAR), (VERTICAL, SOLID, 1);");
        
	// Eight line sets in client and server pairs per protocol: Real at 1-2, MMS at 3-4, QuickTime
	// at 5-6 and Total at 7-8. displayChartData addresses them by these one-based positions.
	chart[STREAMING_BYTES].loadParams("Header\t= ('Streaming Mbit/Sec', x000000, 'Helvetica', 12);" +
	   "LineSets = ('RealSystem To/From clients', "+color1+"),('RealSystem To/From servers', "+
	   color2+"),('MMS To/From clients', "+color1+"),('MMS To/From servers', "+color2+"),"+
           "('QuickTime To/From clients',"+color1+"),('QuickTime To/From servers',"+color2+"),"+
           "('Total To/From clients', "+color1+"),('Total To/From servers', "+color2+");" +
           "LineStyle = (SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),"+
           "(SOLID, 2),(SOLID, 2);" +
           "LineSymbol = (NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE);" +
	   "LeftFormat = (FLOAT, '%,.1f');" +
	   "LeftTics = ('ON', x000000, 'Helvetica', 10);" +
           "BottomFormat = (DATE, '%h:%m:%s', '01/01/70', '1s');" +
           "BottomScale = ("+start+", "+now+", '"+itv+"s');"+
           "BottomTics = ('ON', x000000, 'Helvetica', 10);" +
           "Legend\t= ('', x000000, 'Helvetica', 10);" +
           "LegendLayout = (HORIZONTAL, BOTTOM);" +
           "Grid = (xEEEEEE, null, x000000), (xFFFFFF, null, x000000);" +
           "GridLine = (HORIZONTAL, BAR), (VERTICAL, SOLID, 1);");

        // Nine line sets in three groups matching the bandwidth radio buttons: HTTP, FTP and NNTP
        // at 1-3; MMS, Real and QuickTime at 4-6; Live and VOD at 7-8; Total alone at 9.
        chart[BANDWIDTH_USAGE].loadParams("Header\t= ('Bandwidth Savings', x000000, 'Helvetica', 12);" +
	   "LineSets = ('HTTP', "+color1+"),('FTP', "+color2+"),('NNTP', "+color3+
           "),('MMS', "+color1+"),('REAL', "+color2+"),('QT', "+color3+
           "),('Live', "+color1+"),('VOD', "+color2+"),('Total', "+color1+
	   ");" +
	   "LineStyle = (SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2),(SOLID, 2);" +
	   "LineSymbol = (NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE);" +
	   "LeftFormat = (INTEGER, '%d%');LeftScale = (0, 102, 25);" +
	   "LeftTics = ('ON', x000000, 'Helvetica', 10);" +
           "BottomFormat = (DATE, '%h:%m:%s', '01/01/70', '1s');" +
           "BottomScale = ("+start+", "+now+", '"+itv+"s');"+
           "BottomTics = ('ON', x000000, 'Helvetica', 10);" +
           "Legend\t= ('', x000000, 'Helvetica', 10);" +
           "LegendLayout = (HORIZONTAL, BOTTOM);" +
           "Grid = (xEEEEEE, null, x000000), (xFFFFFF, null, x000000);" +
           "GridLine = (HORIZONTAL, BAR), (VERTICAL, SOLID, 1);");
       
        // Three lines, with HTTP at 1, FTP at 2 and NNTP at 3, the positions displayChartData
        // passes to setLineSet.
        chart[CURRENT_REQUESTS].loadParams("Header\t= ('Current Requests/Sec', x000000, 'Helvetica', 12);" +
	   "LineSets = ('HTTP', "+color1+"),('FTP', "+color2+"),('NNTP', "+color2+");" +
	   "LineSymbol = (NONE),(NONE),(NONE);" +
	   "LineStyle = (SOLID, 2),(SOLID, 2),(SOLID, 2);" +
	   "LeftFormat = (FLOAT, '%,.1f');" + 
	   "LeftTics = ('ON', x000000, 'Helvetica', 10);" +
	   "BottomFormat = (DATE, '%h:%m:%s', '01/01/70', '1s');" +
	   "BottomScale = ("+start+", "+now+", '"+itv+"s');"+
	   "BottomTics = ('ON', x000000, 'Helvetica', 10);" +
	   "Legend\t= ('', x000000, 'Helvetica', 10);" +
	   "LegendLayout = (HORIZONTAL, BOTTOM);" +
	   "Grid = (xEEEEEE, null, x000000), (xFFFFFF, null, x000000);" +
	   "GridLine = (HORIZONTAL, BAR), (VERTICAL, SOLID, 1);");

	
	/*
	  CHART DEFINITIONS
	*/
	chart[DISK_USE].loadParams("SliceLabel\t\t= (ON, x000000, 'Helvetica', 10);" +
				   "SliceLabelStyle\t= EXTERIOR;" +
				   "SliceLabelContent\t= LABEL, PERCENTAGE;" +
				   "SliceColors\t\t= x82AFDD, xFBDE7D, x6C5D94, x5E8109, xF189AF, xF7BB83, x00AB9C;" +
				   "PieAngle\t\t= 90;" +
				   "Pie3DDepth\t\t= 10;" +
                                   "Header\t= ('Disk Use', x000000, 'Helvetica', 12);"+
				   "SliceFormat = (FLOAT, '%,.2f MB');"+
                                   "SliceLabels = 'Free', 'Logs', 'Cores', '" +
                                   "Traces','Locked\nContent', 'Ejectable\nContent';");
        
  	// Four bar data sets in the same order as httpConns, ftpConns, nntpConns and strmConns, which
  	// displayChartData writes as DataSet1 to DataSet4.
  	chart[CONNECTION_USE].loadParams("Bar3DDepth\t\t= 30;" + 
	   "Header\t= ('Connections', x000000, 'Helvetica', 12);" +
	   "DataSets = ('HTTP', "+color1+"),('FTP', "+color2+"),('NNTP', "+color3+"),('Streaming', "+color4+");" + 
	   "Legend\t= ('', x000000, 'Helvetica', 10);" + "LegendLayout = (VERTICAL, RIGHT);" +
	   "LeftFormat = (INTEGER, '%8d');" +
	   "LeftTics = ('ON', x000000, 'Helvetica', 10);" +
	   "RightTics = ('OFF');" +   
	   "BottomTics = ('OFF');" + 
	   "Grid = (XEEEEEE, null, x000000);" + "GridLine = (HORIZONTAL, BAR);");
 
                
        // Draw boxes
        for (int i=0; i < chart.length; i++) {
            // Sends Update to each chart once all its parameters are loaded, so the charts are
            // drawn empty before any data is collected.
            chart[i].loadParams("Update;");
        }
            
    }
    
    
    // THIS METHOD MUST BE SYNCHRONIZED
    protected synchronized void collectChartData() {
        // Builds the request against the applet's code base host. When that URL has no explicit
        // port, getPort returns -1, and the URL constructor then uses the protocol's default port.
        URL url = getCodeBase();
        String protocol = url.getProtocol();
        String host = url.getHost();
        int port = url.getPort();

        Object[] src        = null;
        Object[] histEntries = null;
        Object[] histTimes  = null;
        ObjectInputStream istream = null;
        
        try {
            // The time parameter carries the last server timestamp. It starts at 0.0, so the first
            // request asks for time=0.0; later requests pass the value read from the previous
            // reply.
            URL u =
		new URL(protocol, host, port,
		    "/servlets/netapp.servlets.admin.rdonly.GetChartData?name=SystemStatusGeneralV2&time="+timestamp);

            URLConnection uc = u.openConnection();
            // Caching is off, so each poll reaches the servlet instead of reusing an earlier
            // response to the same URL.
            uc.setUseCaches(false);
            istream = new ObjectInputStream(uc.getInputStream());
            // The filter accepts only classes in java.lang and rejects all others. That covers the
            // Object arrays and Double values read here; any other class makes readObject throw,
            // and the update ends in the catch block.
            istream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;!*"));
          

            // The first object is the array of sample times shared by every series. An empty array
            // means nothing new: no further reads happen and every field keeps its value.
            src = (Object[])istream.readObject();
	    if (src.length > 0) {
		// The last sample time becomes the next request's timestamp; it must be a Double, or the
		// cast throws and the update ends.
		timestamp = (Double)src[src.length - 1];
		// newStart is the new timestamp minus HISTORY_SECONDS, the left edge of the history
		// window, and is passed with every series.
		double newStart = timestamp - HISTORY_SECONDS;
	    
		/*
	          REQUEST THE ACTUAL DATA
		*/
	    
		// Request the cpu load
		histTimes = src;
		// From here each readObject yields one series' values, aligned with the shared times in
		// src. The order is fixed: four load series, three request series, eight streaming series,
		// nine bandwidth series. Reading one out of turn shifts every later series into the wrong
		// Vector.
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(cpuLoad, histTimes, histEntries, newStart);
			
		// Request the disk load
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(dskLoad, histTimes, histEntries, newStart);
		
		// Request the memory load
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(memLoad, histTimes, histEntries, newStart);
		
		// Request the network load
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(netLoad, histTimes, histEntries, newStart);
		
		// Request the current Http/Ftp/Nntp requests
	    
		// FTP FIRST /////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		// Request series arrive FTP, then HTTP, then NNTP, unlike the chart's HTTP, FTP, NNTP line
		// order. Only the Vector each read lands in ties a series to its line.
		saveNewChartHist(reqSecFtp, histTimes, histEntries,newStart);
	    
		// HTTP IS NEXT ///////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(reqSecHttp, histTimes, histEntries, newStart);
		
		// NNTP IS NEXT ///////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(reqSecNntp, histTimes, histEntries,newStart);
		
		
		// Request the streaming requests
	    
		// CLIENT REAL   /////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		// Streaming series come in client-then-server pairs per protocol, ending with the Total
		// pair.
		saveNewChartHist(real_client, histTimes, histEntries, newStart);
	    
		// SERVER REAL   /////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(real_server, histTimes, histEntries, newStart);
		
		// CLIENT MMS //////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(mms_client, histTimes, histEntries, newStart);
		
		// SERVER MMS //////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(mms_server, histTimes, histEntries, newStart);
		
		// CLIENT QUICKTIME ///////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(qt_client, histTimes, histEntries, newStart);
		
		// SERVER QUICKTIME ///////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(qt_server, histTimes, histEntries, newStart);
		
		// CLIENT TOTAL //////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(total_client, histTimes, histEntries, newStart);
		
		// SERVER TOTAL //////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(total_server, histTimes, histEntries, newStart);
		
		
		// Request the bandwidth saved
		
		// HTTP BW /////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		// Bandwidth series follow the chart's line-set order exactly, from HTTP through Total.
		saveNewChartHist(http_bw, histTimes, histEntries, newStart);
		
		// FTP BW /////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(ftp_bw, histTimes, histEntries, newStart);
		
		// NNTP BW ////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(nntp_bw, histTimes, histEntries, newStart);
		
		// MMS BW /////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(mms_bw, histTimes, histEntries, newStart);
		
		// REAL BW ////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(real_bw, histTimes, histEntries, newStart);
		
		// QUICKTIME BW ////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(qt_bw, histTimes, histEntries, newStart);
		
		// LIVE BW ////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(live_bw, histTimes, histEntries, newStart);
		
		// DEMAND BW //////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(demand_bw, histTimes, histEntries, newStart);
		
		// TOTAL BW ////////////////////////////////////////////////
		histTimes = src;
		histEntries = (Object[])istream.readObject();
		saveNewChartHist(total_bw, histTimes, histEntries, newStart);
		
		
		// REQUEST THE DISK COUNTS
		diskTotal = istream.readDouble();
		// After the arrays come plain doubles read with readDouble, which the object filter does
		// not inspect: seven disk figures with the total first, then four connection counts.
		diskFree = istream.readDouble();
		diskLogs = istream.readDouble();
		diskCores = istream.readDouble();
		diskTraces = istream.readDouble();
		diskLocked = istream.readDouble();
		diskEjects = istream.readDouble();
		
		// REQUEST HTTP, FTP, NNTP AND STREAMING CONNECTION COUNTS
		httpConns = istream.readDouble();
		// Connection counts follow in HTTP, FTP, NNTP, streaming order, matching the bar data
		// sets.
		ftpConns  = istream.readDouble();
		nntpConns  = istream.readDouble();
		strmConns = istream.readDouble();
	    }
        }
        catch(Exception e) {
            // Any failure ends up here, whether a filter rejection, a short stream or a bad cast.
            // Series and fields read before the failure keep their new values, and timestamp may
            // already have advanced, while the rest keep their old values.
            System.out.println("Did not update data from servlet!");
        }  
        finally {
            // The stream is closed after a failed read too.
            try { if (istream != null) istream.close(); } catch(Exception e) {}
        }
    }
    
    // this method must be synchronized
    protected synchronized void displayChartData() {
        // Uses the server timestamp rather than the local clock, so the axis ends at the newest
        // sample. Before the first successful read it is 0.0, and the window ends at the epoch.
        double now   = timestamp;
        double itv   = 60.0;
        double start = now - HISTORY_SECONDS;
        
        /*
          CHART UPDATES
        */
	NumberFormat format = NumberFormat.getInstance();
	// Two fixed fraction digits for the pie footer; in an English locale, 1234.5 formats as
	// 1,234.50.
	format.setMinimumFractionDigits(2);
	format.setMaximumFractionDigits(2);

    
	// Line positions are one-based and follow the LineSets order from initializeCharts. The last
	// argument is the index of the checkbox that goes with that line.
	setLineSet(RESOURCE_LOAD, 1, cpuLoad, CHECK_RL_CPU);
	setLineSet(RESOURCE_LOAD, 2, dskLoad, CHECK_RL_DSK);
	setLineSet(RESOURCE_LOAD, 3, memLoad, CHECK_RL_MEM);
	setLineSet(RESOURCE_LOAD, 4, netLoad, CHECK_RL_NET);
	
	setLineSet(CURRENT_REQUESTS, 1, reqSecHttp, CHECK_RS_HTTP);
	setLineSet(CURRENT_REQUESTS, 2, reqSecFtp , CHECK_RS_FTP);
	setLineSet(CURRENT_REQUESTS, 3, reqSecNntp, CHECK_RS_NNTP);

        Checkbox b = checkProtocol.getSelectedCheckbox();
	setLineSet(STREAMING_BYTES, 1, real_client, b == check[CHECK_REAL]);
	setLineSet(STREAMING_BYTES, 2, real_server, b == check[CHECK_REAL]);
	setLineSet(STREAMING_BYTES, 3,  mms_client, b == check[CHECK_MMS]);
	setLineSet(STREAMING_BYTES, 4,  mms_server, b == check[CHECK_MMS]);
	setLineSet(STREAMING_BYTES, 5,   qt_client, b == check[CHECK_QT]);
	setLineSet(STREAMING_BYTES, 6,   qt_server, b == check[CHECK_QT]);
	setLineSet(STREAMING_BYTES, 7, total_client, b == check[CHECK_TOTAL]);
	setLineSet(STREAMING_BYTES, 8, total_server, b == check[CHECK_TOTAL]);

	
	// The legend follows the same selection. If no box in the group were selected,
	// getSelectedCheckbox would return null, no branch would match, and the legend would stay as
	// last set.
	if (b == check[CHECK_REAL]) {
	    chart[STREAMING_BYTES].loadParams(LEGEND_STRM_REAL);
	} else if (b == check[CHECK_MMS]) {
	    chart[STREAMING_BYTES].loadParams(LEGEND_STRM_MMS);
	} else if (b == check[CHECK_QT]) {
	    chart[STREAMING_BYTES].loadParams(LEGEND_STRM_QT);
	} else if (b == check[CHECK_TOTAL]) {
	    chart[STREAMING_BYTES].loadParams(LEGEND_STRM_TOTAL);
	}
				    
        b = checkType.getSelectedCheckbox(); 
	// Each bandwidth group shares one radio-button index: all three Internet lines go with
	// CHECK_BW_INTERNET, the three streaming protocols with CHECK_BW_PROTOCOL, Live and VOD with
	// CHECK_BW_TYPE, and Total alone with CHECK_BW_TOTAL.
	setLineSet(BANDWIDTH_USAGE, 1,     http_bw, CHECK_BW_INTERNET);
	setLineSet(BANDWIDTH_USAGE, 2,      ftp_bw, CHECK_BW_INTERNET);
	setLineSet(BANDWIDTH_USAGE, 3,     nntp_bw, CHECK_BW_INTERNET);
	setLineSet(BANDWIDTH_USAGE, 4,      mms_bw, CHECK_BW_PROTOCOL);
	setLineSet(BANDWIDTH_USAGE, 5,     real_bw, CHECK_BW_PROTOCOL);
	setLineSet(BANDWIDTH_USAGE, 6,       qt_bw, CHECK_BW_PROTOCOL);
	setLineSet(BANDWIDTH_USAGE, 7,     live_bw, CHECK_BW_TYPE);
	setLineSet(BANDWIDTH_USAGE, 8,   demand_bw, CHECK_BW_TYPE);
	setLineSet(BANDWIDTH_USAGE, 9,    total_bw, CHECK_BW_TOTAL);

	// Chooses the legend from each radio button's own state, testing Internet, Streaming and
	// Live/VOD in turn and falling back to the Total legend.
	if (check[CHECK_BW_INTERNET].getState()) {
	    chart[BANDWIDTH_USAGE].loadParams(LEGEND_BW_INTERNET);
	} else if (check[CHECK_BW_PROTOCOL].getState()) {
	    chart[BANDWIDTH_USAGE].loadParams(LEGEND_BW_PROTOCOL);
	} else if (check[CHECK_BW_TYPE].getState()) {
	    chart[BANDWIDTH_USAGE].loadParams(LEGEND_BW_TYPE);
	} else {
	    chart[BANDWIDTH_USAGE].loadParams(LEGEND_BW_TOTAL);
	}

	
	// BOTTOM SCALE MUST BE RESET
	setBotTime(RESOURCE_LOAD, start, now, itv);
	// All four XY charts get the same window, start to now in steps of itv, replacing the
	// local-clock range loaded in initializeCharts.
	setBotTime(CURRENT_REQUESTS, start, now, itv);
	setBotTime(STREAMING_BYTES, start, now, itv);
	setBotTime(BANDWIDTH_USAGE, start, now, itv);
	
       
        // PIE AND BAR CHARTS ONLY UPDATE ON EVERY FOURTH DISPLAY
        chart[RESOURCE_LOAD].loadParams("Update;");
        // The XY charts are sent Update on every call, unlike the pie and bar charts below.
        chart[CURRENT_REQUESTS].loadParams("Update;");
        chart[STREAMING_BYTES].loadParams("Update;");
	chart[BANDWIDTH_USAGE].loadParams("Update;");
	
	// displayCount starts at 0, so the pie and bar charts redraw on the first call, then on the
	// fifth, ninth and so on (counts 0, 4, 8). Between those calls they keep showing the figures
	// from their last redraw.
	if (displayCount %4 == 0 ) {
	    // Footer, slice data and Update go in one loadParams call. SliceData lists six values in
	    // the order of the six SliceLabels, from Free through Ejectable Content.
	    chart[DISK_USE].loadParams("Footer\t= ('Total Disk Space: " + format.format(diskTotal) +
				       " MB', x000000, 'Helvetica', 10);"+
				   "SliceData = "+diskFree+", "+diskLogs+", "+
				   diskCores+ ", "+diskTraces+", "+diskLocked+
				       ", "+diskEjects+";"+
				"Update;");
	    
	    // The four counts are written as DataSet1 to DataSet4, matching the HTTP, FTP, NNTP and
	    // Streaming order of DataSets.
	    chart[CONNECTION_USE].loadParams("DataSet1 = "+httpConns+";" + 
				"DataSet2 = "+ftpConns+";"    +
				"DataSet3 = "+nntpConns+";"    +
				"DataSet4 = "+strmConns+";"    +
				"Update;");
	}
	
	// Incremented after the remainder test, so the first call counts as zero. As an int it wraps
	// to negative after 2^31 calls, and the remainder test still gives 0 on every fourth call.
	displayCount++;
        
       
    }
    
}
