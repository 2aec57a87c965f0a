/*
 * Polls a servlet on the applet's own host for system status data and redraws six charts from it:
 * four time-series line charts, a disk-use pie and a connection-count bar chart. initializeCharts
 * builds the charts, checkboxes, layout and fixed chart parameters once. collectChartData reads
 * one serialized batch into the history vectors and scalar fields, and displayChartData pushes
 * those fields into the charts, with checkboxes choosing which lines are drawn. The two polling
 * methods share these fields and the timestamp cursor, and both synchronize on the applet, so a
 * display never reads the fields while a download is writing them.
 */
package com.soltevo.applets.charts;

import com.soltevo.gui.PositionLayout;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Vector;

import netcharts.apps.NFBarchartApp;
import netcharts.apps.NFPiechartApp;
import netcharts.apps.NFXYChartApp;
import netcharts.chart.NFChart;

/**
 * This applet displays chart data for general system. 
 *
 */
public class SystemStatusGeneral extends ChartApplet
{

	/**
	 * Constants
	 */
	private static final int CHART_RL = 0;
	/**
	 * Like CHART_RL above, these index the chart array, and CHART_SIZE (6) is its length, so a new
	 * chart needs an unused index below a raised CHART_SIZE.
	 */
	private static final int CHART_BS = 1;
	private static final int CHART_CR = 2;
	private static final int CHART_SM = 3;
	private static final int CHART_DU = 4;
	private static final int CHART_CC = 5;
	private static final int CHART_SIZE = 6;

	/**
	 * Indexes into the check array, grouped by the chart whose lines they control; CHECK_SIZE (15)
	 * sizes the array, and a duplicate index would make initializeCharts overwrite one checkbox
	 * with another.
	 */
	private static final int CHECK_RL_CPU = 0;
	private static final int CHECK_RL_DISK = 1;
	private static final int CHECK_RL_MEM = 2;
	private static final int CHECK_RL_NET = 3;
	private static final int CHECK_BS_NET = 4;
	private static final int CHECK_BS_STREAM = 5;
	private static final int CHECK_BS_TYPE = 6;
	private static final int CHECK_BS_TOTAL = 7;
	private static final int CHECK_CR_HTTP = 8;
	private static final int CHECK_CR_FTP = 9;
	private static final int CHECK_CR_NNTP = 10;
	private static final int CHECK_SM_REAL = 11;
	private static final int CHECK_SM_MMS = 12;
	private static final int CHECK_SM_QT = 13;
	private static final int CHECK_SM_TOTAL = 14;
	private static final int CHECK_SIZE = 15;

	/**
	 * Parameters.
	 */
	private Double timestamp = new Double(0);

	/**
	 * Runtime variables.
	 */
	private int displayCount = 0;

	/**
	 * Data.
	 */
	private Vector rl_cpu = new Vector ();
	/**
	 * Sample histories for the Resource Load lines (rl_cpu above is the first); each poll hands
	 * them to saveNewChartHist with the new chunk, and displayChartData passes them to setLineSet.
	 */
	private Vector rl_disk = new Vector ();
	private Vector rl_mem = new Vector ();
	private Vector rl_net = new Vector ();

	/**
	 * Nine Bandwidth Savings series, one per entry in that chart's LineSets; groups of them are
	 * tied to a single radio checkbox each.
	 */
	private Vector bs_http = new Vector ();
	private Vector bs_ftp = new Vector ();
	private Vector bs_nntp = new Vector ();
	private Vector bs_mms = new Vector ();
	private Vector bs_real = new Vector ();
	private Vector bs_qt = new Vector ();
	private Vector bs_live = new Vector ();
	private Vector bs_od = new Vector ();
	private Vector bs_total = new Vector ();

	/**
	 * Current requests per second, one series per ungrouped checkbox of that chart.
	 */
	private Vector cr_http = new Vector ();
	private Vector cr_ftp = new Vector ();
	private Vector cr_nntp = new Vector ();

	/**
	 * Streaming series in client/server pairs; both members of a pair are tied to the same radio
	 * checkbox, so selecting it shows two lines.
	 */
	private Vector sm_real_cli = new Vector ();
	private Vector sm_real_srv = new Vector ();
	private Vector sm_mms_cli = new Vector ();
	private Vector sm_mms_srv = new Vector ();
	private Vector sm_qt_cli = new Vector ();
	private Vector sm_qt_srv = new Vector ();
	private Vector sm_total_cli = new Vector ();
	private Vector sm_total_srv = new Vector ();

	/**
	 * Latest disk-use figures, overwritten on each poll that returns data; du_total appears only
	 * in the pie footer, and the other six become the slices.
	 */
	private double du_total = 0.0;
	private double du_free = 0.0;
	private double du_logs = 0.0;
	private double du_cores = 0.0;
	private double du_traces = 0.0;
	private double du_locked = 0.0;
	private double du_eject = 0.0;

	/**
	 * Latest connection counts, one bar each, in the order of the bar chart's DataSets.
	 */
	private double cc_http = 0.0;
	private double cc_ftp = 0.0;
	private double cc_nntp = 0.0;
	private double cc_stream = 0.0;

	/**
	 * Constant Resource Load charting parameters.
	 */

	// None needed.

	/**
	 * Constant Bandwidth Savings charting parameters.
	 */
	private static final String LEGEND_BS_NET =
	"LegendItems = ('HTTP', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('FTP', null, NONE, 0, FILLED, DASHED,  2, x0B1985)," +
		"('NNTP', null, NONE, 0, FILLED, DOTDASH, 2, xED9945);";

	/**
	 * Legend strings swapped in at display time so the legend lists only the series the selected
	 * radio shows; LEGEND_BS_NET above is the variant for the first radio.
	 */
	private static final String LEGEND_BS_STREAM =
	"LegendItems = ('RealSystem', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('MMS', null, NONE, 0, FILLED, DASHED,  2, x0B1985)," +
		"('QuickTime', null, NONE, 0, FILLED, DOTDASH, 2, xED9945);";

	private static final String LEGEND_BS_TYPE =
	"LegendItems = ('Live', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('VOD', null, NONE, 0, FILLED, DASHED,  2, x0B1985);";

	/**
	 * Also loaded at startup, because the Total radio of this group starts selected.
	 */
	private static final String LEGEND_BS_TOTAL =
	"LegendItems = ('Total', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E);";

	/**
	 * Constant Streaming Mbits/Sec charting parameters.
	 */
	private static final String LEGEND_SM_REAL =
	"LegendItems = ('RealSystem (To/From clients)', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('RealSystem (To/From servers)', null, NONE, 0, FILLED, DASHED,  2, x0B1985);";

	/**
	 * Each streaming legend names the client and server lines of one protocol; LEGEND_SM_TOTAL is
	 * also loaded at startup, matching the initially selected Total radio.
	 */
	private static final String LEGEND_SM_MMS =
	"LegendItems = ('MMS (To/From clients)', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('MMS (To/From servers)', null, NONE, 0, FILLED, DASHED,  2, x0B1985);";

	private static final String LEGEND_SM_QT =
	"LegendItems = ('QuickTime (To/From clients)', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('QuickTime (To/From servers)', null, NONE, 0, FILLED, DASHED,  2, x0B1985);";

	private static final String LEGEND_SM_TOTAL =
	"LegendItems = ('Total (To/From clients)', null, NONE, 0, FILLED, SOLID,   2, xA5BA3E)," +
		"('Total (To/From servers)', null, NONE, 0, FILLED, DASHED,  2, x0B1985);";

	/**
	 * Initializes charts and selection widgets.
	 */
	protected void initializeCharts()
	{
		// The applet's current size becomes the layout's extent, while every position set below is
		// a fixed pixel value that is not scaled from it.
		Dimension size = this.getSize();
		int width = size.width;
		int height = size.height;

		PositionLayout layout = new PositionLayout(width, height);
		this.setLayout(layout);

		// Instantiate all charts.
		chart = new NFChart[CHART_SIZE];
		// Four line charts plus one pie and one bar chart; the loops below walk the array in index
		// order for add, init, start and the final Update.
		chart[CHART_RL] = new NFXYChartApp(this);
		chart[CHART_CR] = new NFXYChartApp(this);
		chart[CHART_SM] = new NFXYChartApp(this);
		chart[CHART_BS] = new NFXYChartApp(this);
		// The pie and bar charts take single current values rather than time series, and are only
		// refreshed every fourth display.
		chart[CHART_DU] = new NFPiechartApp(this);
		chart[CHART_CC] = new NFBarchartApp(this);

		// Instantiate all checkboxes.
		check = new Checkbox[CHECK_SIZE];
		// Checkboxes given a group act as radio buttons, so one per group is on; the Total one in
		// each group starts selected, matching the Total legends loaded below.
		CheckboxGroup netGroup = new CheckboxGroup();
		CheckboxGroup streamGroup = new CheckboxGroup();
		// Ungrouped checkboxes toggle their own line independently and all start on, so every
		// resource-load and request line is drawn at first.
		check[CHECK_RL_CPU] = new Checkbox("CPU Load", true);
		check[CHECK_RL_DISK] = new Checkbox("Disk Load", true);
		check[CHECK_RL_MEM] = new Checkbox("Memory Load", true);
		check[CHECK_RL_NET] = new Checkbox("Network Load", true);
		check[CHECK_BS_NET] = new Checkbox("HTTP/FTP/NNTP", netGroup, false);
		check[CHECK_BS_STREAM] = new Checkbox("Streaming", netGroup, false);
		check[CHECK_BS_TYPE] = new Checkbox("Live/VOD", netGroup, false);
		check[CHECK_BS_TOTAL] = new Checkbox("Total", netGroup, true);
		check[CHECK_CR_HTTP] = new Checkbox("HTTP", true);
		check[CHECK_CR_FTP] = new Checkbox("FTP", true);
		check[CHECK_CR_NNTP] = new Checkbox("NNTP", true);
		check[CHECK_SM_REAL] = new Checkbox("RealSystem", streamGroup, false);
		check[CHECK_SM_MMS] = new Checkbox("MMS", streamGroup, false);
		check[CHECK_SM_QT] = new Checkbox("QuickTime", streamGroup, false);
		check[CHECK_SM_TOTAL] = new Checkbox("Total", streamGroup, true);

		// Set the position of components.
		layout.setConstraints(chart[CHART_RL], 0, 0, 430, 140);
		// Line charts stack in one 430-pixel column at 150-pixel steps (140 high plus a 10-pixel
		// gap); the pie and bar charts share the row at 600 side by side.
		layout.setConstraints(chart[CHART_BS], 0, 150, 430, 140);
		layout.setConstraints(chart[CHART_CR], 0, 300, 430, 140);
		layout.setConstraints(chart[CHART_SM], 0, 450, 430, 140);
		layout.setConstraints(chart[CHART_DU], 0, 600, 265, 140);
		layout.setConstraints(chart[CHART_CC], 275, 600, 275, 140);

		// Checkboxes sit at x 440, just right of the 430-wide charts, 20 pixels apart near the top
		// of the chart they control.
		layout.setConstraints(check[CHECK_RL_CPU], 440, 20, -1, -1);
		layout.setConstraints(check[CHECK_RL_DISK], 440, 40, -1, -1);
		layout.setConstraints(check[CHECK_RL_MEM], 440, 60, -1, -1);
		layout.setConstraints(check[CHECK_RL_NET], 440, 80, -1, -1);

		layout.setConstraints(check[CHECK_BS_NET], 440, 170, -1, -1);
		layout.setConstraints(check[CHECK_BS_STREAM], 440, 190, -1, -1);
		layout.setConstraints(check[CHECK_BS_TYPE], 440, 210, -1, -1);
		layout.setConstraints(check[CHECK_BS_TOTAL], 440, 230, -1, -1);

		layout.setConstraints(check[CHECK_CR_HTTP], 440, 330, -1, -1);
		layout.setConstraints(check[CHECK_CR_FTP], 440, 350, -1, -1);
		layout.setConstraints(check[CHECK_CR_NNTP], 440, 370, -1, -1);

		layout.setConstraints(check[CHECK_SM_REAL], 440, 470, -1, -1);
		layout.setConstraints(check[CHECK_SM_MMS], 440, 490, -1, -1);
		layout.setConstraints(check[CHECK_SM_QT], 440, 510, -1, -1);
		layout.setConstraints(check[CHECK_SM_TOTAL], 440, 530, -1, -1);

		// Add all charts to the applet.
		for (int i = 0; i < chart.length; i++)
		{
			// Each chart is added, initialized and started before any parameters are loaded; the
			// white background and dwell settings are then applied once to all six.
			this.add(chart[i]);
			chart[i].init();
			chart[i].start();
			chart[i].loadParams(
				"Background\t\t= (xFFFFFF, NONE, 0);" +
				"DwellLabel\t\t= ('', x000000, 'Helvetica', 12);" +
				"DwellBox\t\t= (xE3E3E3, SHADOW, 3);");
		}

		// Add all checkboxes to the applet.
		for (int i = 0; i < check.length; i++)
		{
			this.add(check[i]);
		}

		// Constant Resource Load charting parameters.
		double currentTime = System.currentTimeMillis() / 1000.0;
		// The startup axis spans seconds since the epoch, ending at the local clock and reaching
		// HISTORY_SECONDS back; displayChartData later recomputes it from the server timestamp.
		double startTime = currentTime - HISTORY_SECONDS;
		double stopTime = currentTime;
		double timeStep = 60.0;
		// Shared tail for all four line charts; the DATE format reads axis values as seconds, and
		// concatenating the double timeStep 60.0 gives the step string '60.0s'.
		String bottomformat =
			"BottomFormat\t= (DATE, '%h:%m:%s', '01/01/70', '1s');" +
			"BottomScale\t= (" + startTime + ", " + stopTime + ", '" + timeStep + "s');" +
			"BottomTics\t= ('ON', x000000, 'Helvetica', 10);" +
			"Legend\t\t\t= ('', x000000, 'Helvetica', 10);" +
			"LegendLayout\t\t= (HORIZONTAL, BOTTOM);" +
			"Grid\t\t\t= (xEEEEEE, null, x000000),(xFFFFFF, null, x000000);" +
			"GridLine\t\t= (HORIZONTAL, BAR),(VERTICAL, SOLID, 1);";
		// Percent scale from 0 to 102 with a tick every 25; the order of the four LineSets is what
		// setLineSet positions 1 to 4 refer to.
		chart[CHART_RL].loadParams(
			"Header\t= ('Resource Load', x000000, 'Helvetica', 12);" +
			"LineSets = ('CPU Load',xA5BA3E),('Disk Load',x0B1985),('Memory Load',xED9945),('Network Load',x952323);" +
			"LineStyle = (SOLID,   2),(DASHED,  2),(DOTDASH, 2),(DOTTED,  2);" +
			"LineSymbol = (NONE),(NONE),(NONE),(NONE);" +
			"LeftFormat\t= (INTEGER, '%d%');" +
			"LeftScale\t= (0, 102, 25);" +
			"LeftTics\t= ('ON', x000000, 'Helvetica', 10);" +
			bottomformat);

		// Constant Bandwidth Savings charting parameters.
		chart[CHART_BS].loadParams(
			"Header\t\t= ('Bandwidth Savings', x000000, 'Helvetica', 12);" +
			"LineSets\t= ('HTTP',xA5BA3E),('FTP',x0B1985),('NNTP',xED9945),('MMS',xA5BA3E),('REAL',x0B1985),('QT',xED9945),('Live',xA5BA3E),('VOD',x0B1985),('Total',xA5BA3E);" +
			"LineStyle\t= (SOLID,   2),(DASHED,  2),(DOTDASH, 2),(SOLID,   2),(DASHED,  2),(DOTDASH, 2),(SOLID,   2),(DASHED,  2),(SOLID,   2);" +
			"LineSymbol\t= (NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE);" +
			"LeftFormat\t= (INTEGER, '%d%');" +
			"LeftScale\t= (0, 102, 25);" +
			"LeftTics\t= ('ON', x000000, 'Helvetica', 10);" +
			bottomformat +
			LEGEND_BS_TOTAL);

		// Constant Current Reqs/Second charting parameters.	
		chart[CHART_CR].loadParams(
			"Header\t\t= ('Current Requests/Sec', x000000, 'Helvetica', 12);" +
			"LineSets\t= ('HTTP',xA5BA3E),('FTP',x0B1985),('NNTP',xED9945);" +
			"LineStyle\t= (SOLID,   2),(DASHED,  2),(DOTDASH, 2);" +
			"LineSymbol\t= (NONE),(NONE),(NONE),(NONE);" +
			"LeftFormat\t= (FLOAT, '%,.1f');" +
			"LeftTics\t= ('ON', x000000, 'Helvetica', 10);" +
			bottomformat);

		// Constant Streaming Mbits/Sec charting parameters.	
		chart[CHART_SM].loadParams(
			"Header\t\t= ('Streaming Mbits/Sec', x000000, 'Helvetica', 12);" +
			"LineSets\t= ('RealSystem To/From clients',xA5BA3E),('RealSystem To/From servers',x0B1985),('MMS To/From clients',xA5BA3E),('MMS To/From servers',x0B1985),('QuickTime To/From clients',xA5BA3E),('QuickTime To/From servers',x0B1985),('Total To/From clients',xA5BA3E),('Total To/From servers',x0B1985);" +
			"LineStyle\t= (SOLID,   2),(DASHED,  2),(SOLID,   2),(DASHED,  2),(SOLID,   2),(DASHED,  2),(SOLID,   2),(DASHED,  2);" +
			"LineSymbol\t= (NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE),(NONE);" +
			"LeftFormat\t= (FLOAT, '%,.1f');" +
			"LeftTics\t= ('ON', x000000, 'Helvetica', 10);" +
			bottomformat +
			LEGEND_SM_TOTAL);

		// Disk Usage constant charting parameters.
		chart[CHART_DU].loadParams(
			"SliceLabel\t\t= (ON, x000000, 'Helvetica', 10);" + 
			"SliceLabelStyle\t= EXTERIOR;" +
			"SliceLabelContent\t= LABEL, PERCENTAGE;" +
			"SliceColors\t\t= xA5BA3E,x952323,xF7BB83,x00AB9C,x0B1985,xED9945;" +
			"PieAngle\t\t= 90;" +
			"Pie3DDepth\t\t= 10;" +
			"Header\t\t= ('Disk Use', x000000, 'Helvetica', 12);" +
			"SliceFormat\t= (FLOAT, '%,.2f MB');" +
			"SliceLabels\t= 'Free','Logs','Cores','Traces','Locked\nContent','Ejectable\nContent';");

		// Current Connection Count constant charting parameters.
		chart[CHART_CC].loadParams("Bar3DDepth\t\t= 30;" +
			"Header\t\t= ('Current Connections', x000000, 'Helvetica', 12);" +
			"DataSets\t= ('HTTP',xA5BA3E),('FTP',x0B1985),('NNTP',xED9945),('Streaming',x952323);" +
			"LeftFormat\t= (INTEGER, '%8d');" +
			"LeftTics\t= ('ON', x000000, 'Helvetica', 10);" +
			"RightTics\t= ('OFF');" +
			"BottomTics\t= ('OFF');" +
			"Legend\t\t= ('', x000000, 'Helvetica', 10);" +
			"LegendLayout\t= (VERTICAL, RIGHT);" +
			"Grid\t\t= (XEEEEEE, null, x000000);" +
			"GridLine\t= (HORIZONTAL, BAR);");

		// Update the status of all charts.
		for (int i = 0; i < chart.length; i++)
		{
			// Update is sent only after every chart has its full parameter set in place.
			chart[i].loadParams("Update;");
		}

	}

	/**
	 * Collects chart data from servlet. 
	 * Following data is downloaded from the server
	 * at every poll interval. 
	 */
	protected synchronized void collectChartData()
	{
		// URL connection variables.
		URL url = this.getCodeBase();
		// The servlet is reached on the same protocol, host and port the applet came from; getPort
		// returns -1 when the code base has no explicit port, and the URL constructor then uses
		// the protocol default.
		String protocol = url.getProtocol();
		String host = url.getHost();
		int port = url.getPort();
		String query = null;
		URL servlet = null;
		URLConnection connection = null;
		ObjectInputStream chartData = null;

		// Miscellaneous variables.
		Object[] date_chunk = null;
		Object[] rl_cpu_chunk = null;
		Object[] rl_disk_chunk = null;
		Object[] rl_mem_chunk = null;
		Object[] rl_net_chunk = null;
		Object[] bs_http_chunk = null;
		Object[] bs_ftp_chunk = null;
		Object[] bs_nntp_chunk = null;
		Object[] bs_mms_chunk = null;
		Object[] bs_real_chunk = null;
		Object[] bs_qt_chunk = null;
		Object[] bs_live_chunk = null;
		Object[] bs_od_chunk = null;
		Object[] bs_total_chunk = null;
		Object[] cr_http_chunk = null;
		Object[] cr_ftp_chunk = null;
		Object[] cr_nntp_chunk = null;
		Object[] sm_real_cli_chunk = null;
		Object[] sm_real_srv_chunk = null;
		Object[] sm_mms_cli_chunk = null;
		Object[] sm_mms_srv_chunk = null;
		Object[] sm_qt_cli_chunk = null;
		Object[] sm_qt_srv_chunk = null;
		Object[] sm_total_cli_chunk = null;
		Object[] sm_total_srv_chunk = null;
		double minTimestamp = 0.0;

		try
		{
			// Open connection to servlet.
			query = "/servlets/netapp.servlets.admin.rdonly.GetChartData?" +
				"name=SystemStatusGeneralV2&time=" + timestamp;
			// The request carries the last timestamp received, rendered by string concatenation;
			// at startup the Double 0 becomes time=0.0, so the first poll asks from time zero.
			servlet = new URL(protocol, host, port, query);
			connection = servlet.openConnection();
			// Caching is off so a repeated request for the same timestamp still goes to the server
			// rather than returning a stored response.
			connection.setUseCaches(false);
			// The body is a Java serialization stream, so every read below must match the server's
			// write order and types exactly or the data lands in the wrong field.
			chartData = new ObjectInputStream(connection.getInputStream());

			// Download new chart data.
			date_chunk = (Object[]) chartData.readObject();
			// An empty date chunk means no new samples: nothing else is read, timestamp stays
			// unchanged, and every vector and scalar keeps its previous value.
			if (date_chunk.length > 0)
			{
				// The last date is taken as the newest and becomes the next request's cursor;
				// minTimestamp is that time minus HISTORY_SECONDS, e.g. 5000.0 with a
				// HISTORY_SECONDS of 3600 gives 1400.0, and it goes to every saveNewChartHist
				// call.
				timestamp = (Double) (date_chunk[date_chunk.length - 1]);
				minTimestamp = timestamp.doubleValue() - HISTORY_SECONDS;

				// Each series chunk is read and immediately passed with the shared date chunk and
				// cutoff to saveNewChartHist; the stream order here differs from the field
				// declaration order and must not be rearranged to match it.
				rl_cpu_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(rl_cpu, date_chunk, rl_cpu_chunk, minTimestamp); 

				rl_disk_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(rl_disk, date_chunk, rl_disk_chunk, minTimestamp); 

				rl_mem_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(rl_mem, date_chunk, rl_mem_chunk, minTimestamp); 

				rl_net_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(rl_net, date_chunk, rl_net_chunk, minTimestamp); 

				// FTP is read before HTTP here, the reverse of the chart's line order; fields are
				// bound by variable, so only the stream order matters.
				cr_ftp_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(cr_ftp, date_chunk, cr_ftp_chunk, minTimestamp); 

				cr_http_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(cr_http, date_chunk, cr_http_chunk, minTimestamp); 

				cr_nntp_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(cr_nntp, date_chunk, cr_nntp_chunk, minTimestamp); 

				sm_real_cli_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_real_cli, date_chunk, sm_real_cli_chunk, minTimestamp); 

				sm_real_srv_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_real_srv, date_chunk, sm_real_srv_chunk, minTimestamp); 

				sm_mms_cli_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_mms_cli, date_chunk, sm_mms_cli_chunk, minTimestamp); 

				sm_mms_srv_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_mms_srv, date_chunk, sm_mms_srv_chunk, minTimestamp); 

				sm_qt_cli_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_qt_cli, date_chunk, sm_qt_cli_chunk, minTimestamp); 

				sm_qt_srv_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_qt_srv, date_chunk, sm_qt_srv_chunk, minTimestamp); 

				sm_total_cli_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_total_cli, date_chunk, sm_total_cli_chunk, minTimestamp); 

				sm_total_srv_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(sm_total_srv, date_chunk, sm_total_srv_chunk, minTimestamp); 

				// Bandwidth series come last among the object chunks, with bs_real read before
				// bs_mms.
				bs_http_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_http, date_chunk, bs_http_chunk, minTimestamp); 

				bs_ftp_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_ftp, date_chunk, bs_ftp_chunk, minTimestamp); 

				bs_nntp_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_nntp, date_chunk, bs_nntp_chunk, minTimestamp); 

				bs_real_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_real, date_chunk, bs_real_chunk, minTimestamp); 

				bs_mms_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_mms, date_chunk, bs_mms_chunk, minTimestamp); 

				bs_qt_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_qt, date_chunk, bs_qt_chunk, minTimestamp); 

				bs_live_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_live, date_chunk, bs_live_chunk, minTimestamp); 

				bs_od_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_od, date_chunk, bs_od_chunk, minTimestamp); 

				bs_total_chunk = (Object[]) chartData.readObject();
				saveNewChartHist(bs_total, date_chunk, bs_total_chunk, minTimestamp); 

				// After the object chunks come eleven primitive doubles: seven disk-use figures
				// followed by four connection counts.
				du_total = chartData.readDouble();
				du_free = chartData.readDouble();
				du_logs = chartData.readDouble();
				du_cores = chartData.readDouble();
				du_traces = chartData.readDouble();
				du_locked = chartData.readDouble();
				du_eject = chartData.readDouble();
	
				cc_http = chartData.readDouble();
				cc_ftp = chartData.readDouble();
				cc_nntp = chartData.readDouble();
				cc_stream = chartData.readDouble();
			} 
		} catch (Exception e)
		{
			// Any exception, such as a refused connection, a failed cast or a truncated stream,
			// stops the remaining reads; fields assigned before it keep their new values, and the
			// stream is still closed below.
			System.out.println("Chart data is unavailable from servlet!");
		} finally
		{
			// Close connection to servlet, also after a failed read.
			try { if (chartData != null) chartData.close(); } catch (Exception e) {}
		}

	}

	/**
	 * Displays chart data. Graph status variables are set
	 * and charts are redrawn.
	 */
	protected synchronized void displayChartData()
	{
		// Calculate min/max times for x-axes.
		double stopTime = timestamp;
		// The x-axis window ends at the newest server timestamp rather than the local clock;
		// before any data arrives timestamp is 0, so the window ends at the epoch.
		double startTime = stopTime - HISTORY_SECONDS;
		double timeStep = 60.0;

		// Format values.
		NumberFormat nf = NumberFormat.getInstance();
		// Exactly two fraction digits for the disk total footer, e.g. 1234.5 formats as 1,234.50
		// in an English locale; slice and bar values are concatenated without this formatter.
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);

		// Save new chart values for CHART_RL.
		setLineSet(CHART_RL, 1, rl_cpu, CHECK_RL_CPU);
		// The second argument is the 1-based position in the chart's LineSets, and the last one
		// selects the checkbox tied to that line.
		setLineSet(CHART_RL, 2, rl_disk, CHECK_RL_DISK);
		setLineSet(CHART_RL, 3, rl_mem, CHECK_RL_MEM);
		setLineSet(CHART_RL, 4, rl_net, CHECK_RL_NET);

		// Save new chart values for CHART_BS.
		setLineSet(CHART_BS, 1, bs_http, CHECK_BS_NET);
		// The three radio groups of lines share one checkbox each: three network lines, three
		// streaming lines, two live/VOD lines and the single total line.
		setLineSet(CHART_BS, 2, bs_ftp, CHECK_BS_NET);
		setLineSet(CHART_BS, 3, bs_nntp, CHECK_BS_NET);
		setLineSet(CHART_BS, 4, bs_mms, CHECK_BS_STREAM);
		setLineSet(CHART_BS, 5, bs_real, CHECK_BS_STREAM);
		setLineSet(CHART_BS, 6, bs_qt, CHECK_BS_STREAM);
		setLineSet(CHART_BS, 7, bs_live, CHECK_BS_TYPE);
		setLineSet(CHART_BS, 8, bs_od, CHECK_BS_TYPE);
		setLineSet(CHART_BS, 9, bs_total, CHECK_BS_TOTAL);
		// The legend follows the first selected radio in group order; since the group allows one
		// selection, the else branch is reached when Total is the selected one.
		if (check[CHECK_BS_NET].getState())
		{
			chart[CHART_BS].loadParams(LEGEND_BS_NET);
		}
		else if (check[CHECK_BS_STREAM].getState())
		{
			chart[CHART_BS].loadParams(LEGEND_BS_STREAM);
		}
		else if (check[CHECK_BS_TYPE].getState())
		{
			chart[CHART_BS].loadParams(LEGEND_BS_TYPE);
		}
		else
		{
			chart[CHART_BS].loadParams(LEGEND_BS_TOTAL);
		}

		// Save new chart values for CHART_CR.
		setLineSet(CHART_CR, 1, cr_http, CHECK_CR_HTTP);
		setLineSet(CHART_CR, 2, cr_ftp, CHECK_CR_FTP);
		setLineSet(CHART_CR, 3, cr_nntp, CHECK_CR_NNTP);

		// Save new chart values for CHART_SM.
		setLineSet(CHART_SM, 1, sm_real_cli, CHECK_SM_REAL);
		// Client and server lines of each protocol share one radio, so positions 1 to 8 switch on
		// and off in pairs.
		setLineSet(CHART_SM, 2, sm_real_srv, CHECK_SM_REAL);
		setLineSet(CHART_SM, 3, sm_mms_cli, CHECK_SM_MMS);
		setLineSet(CHART_SM, 4, sm_mms_srv, CHECK_SM_MMS);
		setLineSet(CHART_SM, 5, sm_qt_cli, CHECK_SM_QT);
		setLineSet(CHART_SM, 6, sm_qt_srv, CHECK_SM_QT);
		setLineSet(CHART_SM, 7, sm_total_cli, CHECK_SM_TOTAL);
		setLineSet(CHART_SM, 8, sm_total_srv, CHECK_SM_TOTAL);
		// Same legend selection as the bandwidth chart, over the streaming radio group.
		if (check[CHECK_SM_REAL].getState())
		{
			chart[CHART_SM].loadParams(LEGEND_SM_REAL);
		}
		else if (check[CHECK_SM_MMS].getState())
		{
			chart[CHART_SM].loadParams(LEGEND_SM_MMS);
		}
		else if (check[CHECK_SM_QT].getState())
		{
			chart[CHART_SM].loadParams(LEGEND_SM_QT);
		}
		else
		{
			chart[CHART_SM].loadParams(LEGEND_SM_TOTAL);
		}

		// Set time axes of all line charts.
		setBotTime(CHART_RL, startTime, stopTime, timeStep);
		// All four line charts get the same start, stop and step, so their time axes stay aligned.
		setBotTime(CHART_CR, startTime, stopTime, timeStep);
		setBotTime(CHART_SM, startTime, stopTime, timeStep);
		setBotTime(CHART_BS, startTime, stopTime, timeStep);

		// Paint line charts.
		chart[CHART_RL].loadParams("Update;");
		// Update is sent after the line data, legends and axes are all set for each chart.
		chart[CHART_CR].loadParams("Update;");
		chart[CHART_SM].loadParams("Update;");
		chart[CHART_BS].loadParams("Update;");

		// Update pie and bar charts every 4 poll cycles.
		if (displayCount % 4 == 0)
		{
			// displayCount starts at 0, so the pie and bar charts refresh on the 1st, 5th, 9th
			// call and so on, showing their previous values in between even when the fields have
			// changed.
			String du_footer = "Footer\t= ('Total Disk Space: " +
				nf.format(du_total) + " MB', x000000, 'Helvetica', 10);";
			// Six slice values in the same order as the SliceLabels and SliceColors set at
			// startup; each double is concatenated in Java's default form, e.g. 12.0 stays 12.0.
			String du_data = "SliceData = " +
				du_free + "," +
				du_logs + "," +
				du_cores + "," +
				du_traces + "," +
				du_locked + "," +
				du_eject + ";";
			// Footer, slice data and Update go in one call, so the pie redraws with all three
			// applied together.
			chart[CHART_DU].loadParams(du_footer + du_data + "Update;");
			// DataSet1 to DataSet4 follow the DataSets order HTTP, FTP, NNTP, Streaming declared
			// at startup.
			String cc_data = "DataSet1 = " + cc_http + ";" +
				"DataSet2 = " + cc_ftp + ";" +
				"DataSet3 = " + cc_nntp + ";" +
				"DataSet4 = " + cc_stream + ";";
			chart[CHART_CC].loadParams(cc_data + "Update;");
		}

		// Increment display cycle counter.
		displayCount++;
	}

}
