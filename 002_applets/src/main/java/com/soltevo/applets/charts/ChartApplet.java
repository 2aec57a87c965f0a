package com.soltevo.applets.charts;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Color;
import java.util.Vector;

import netcharts.chart.NFChart;
import netcharts.graphics.NFLicense2;
import netcharts.util.NFParamException;

public class ChartApplet extends Applet implements Runnable {

    // ==============
    // Chart Settings
    // ==============

    // Colors
    public static final String COLOR_1 = "xA5BA3E"; // bright dried grass
    public static final String COLOR_2 = "x0B1985"; // shiny blue
    public static final String COLOR_3 = "xED9945"; // hot peach
    public static final String COLOR_4 = "x952323"; // blackberry wine
    public static final String COLOR_5 = "xF7BB83"; // light tan
    public static final String COLOR_6 = "x00AB9C"; // green
    public static final String COLOR_7 = "x000000"; // black

    // Line Sets
    public static final String LINE_1 = "SOLID,   2";
    public static final String LINE_2 = "DASHED,  2";
    public static final String LINE_3 = "DOTDASH, 2";
    public static final String LINE_4 = "DOTTED,  2";
    public static final String LINE_5 = "SOLID,   2";

    // Legend Line Sets
    public static final String LEGEND_1 = "null, NONE, 0, FILLED, " + LINE_1 + ", " + COLOR_1;
    public static final String LEGEND_2 = "null, NONE, 0, FILLED, " + LINE_2 + ", " + COLOR_2;
    public static final String LEGEND_3 = "null, NONE, 0, FILLED, " + LINE_3 + ", " + COLOR_3;
    public static final String LEGEND_4 = "null, NONE, 0, FILLED, " + LINE_4 + ", " + COLOR_4;
    public static final String LEGEND_5 = "null, NONE, 0, FILLED, " + LINE_5 + ", " + COLOR_5;

    // Generic
    public static final String TIC_FONT = "('ON', " + COLOR_7 + ", 'Helvetica', " + 10 + ");";
    public static final String PARAMS_COMMON = "Background\t\t= (xFFFFFF, NONE, 0);" +
                                               "DwellLabel\t\t= ('', " + COLOR_7 + ", 'Helvetica', 12);" +
                                               "DwellBox\t\t= (xE3E3E3, SHADOW, 3);";

    // Bar Charts
    public static final String PARAMS_BAR = "Bar3DDepth\t\t= 30;";

    // Pie Charts
    public static final String PARAMS_PIE = "SliceLabel\t\t= (ON, " + COLOR_7 + ", 'Helvetica', " + 10 + ");" +
                                            "SliceLabelStyle\t= EXTERIOR;" +
                                            "SliceLabelContent\t= LABEL, PERCENTAGE;" +
                                            "SliceColors\t\t= " + COLOR_1 + "," + COLOR_4 + "," + COLOR_5 + "," + COLOR_6 + "," + COLOR_2 + "," + COLOR_3 + ";" +
                                            "PieAngle\t\t= 90;" +
                                            "Pie3DDepth\t\t= 10;";

    // Legend
    public static final String PARAMS_LEGEND = "Legend\t\t\t= ('', " + COLOR_7 + ", 'Helvetica', " + 10 + ");" +
                                               "LegendLayout\t\t= (HORIZONTAL, BOTTOM);";

    // Grid
    public static final String PARAMS_GRID = "Grid\t\t\t= (xEEEEEE, null, " + COLOR_7 + "),(xFFFFFF, null, " + COLOR_7 + ");" +
                                             "GridLine\t\t= (HORIZONTAL, BAR),(VERTICAL, SOLID, " + 1 + ");";

    // ==========
    // Parameters
    // ==========

    public static final int HISTORY_SECONDS = 300;

    // ======
    // Thread
    // ======

    private volatile Thread thread = null;
    private volatile boolean loop = true;
    private long wait = 0;

    // ===============
    // Chart Variables
    // ===============

    protected NFChart[] chart = null;
    protected Checkbox[] check = null;

    // ====
    // Init
    // ====

    public void init() {
        setBackground(Color.white);

        // Registration and key are set before any chart is built in initializeCharts().
        NFLicense2.register("");
        NFLicense2.setKey("NetCharts4.0 KEY=YOUR_LICENSE_KEY");

        // Charts must exist before the thread starts, since run() calls collect and display at
        // once.
        initializeCharts();
        thread = new Thread(this);
        thread.start();
    }

    // ====
    // Stop
    // ====

    public void stop() {
        super.stop();
        // Ends run() after its current pass. The thread is not interrupted, so it can take up to
        // one sleep plus any collect/display call in progress.
        loop = false;
    }

    // =====
    // Start
    // =====

    public void start() {
        super.start();
        // After a stop, a new thread takes over from the one that is ending.
        if (!loop) {
            loop = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    // ===============
    // Initialize Sets
    // ===============

    protected void initializeCharts() {}

    // ===============
    // Collect Set Data
    // ===============

    protected synchronized void collectChartData() {}

    // ===============
    // Display Set Data
    // ===============

    protected synchronized void displayChartData() {}

    // =====================
    // Save New Chart Points
    // =====================

    protected void saveNewChartHist(Vector hist, Object[] x, Object[] y, double minX) {
        Vector point = null;

        // x and y are paired by index, so y must be at least as long as x. Each point is stored as
        // a two-element Vector of the form [x, y].
        for (int i = 0; i < x.length; i++) {
            point = new Vector();
            point.addElement(x[i]);
            point.addElement(y[i]);
            hist.addElement(point);
        }

        // A minX of zero means no trimming: the history keeps every point ever added.
        if (minX == 0)
            return;

        // Drops the oldest points while their x value is below minX, so the history only covers x
        // >= minX. The first element of each point must be a Double, or the cast throws. This
        // stops at the first point that is not below minX, so x values are expected to be stored
        // in ascending order. If every point is below minX the Vector empties and firstElement
        // throws NoSuchElementException.
        while (minX > ((Double)((Vector)hist.firstElement()).firstElement()).doubleValue())
            hist.removeElementAt(0);
    }

    // =============
    // Set Line Sets
    // =============

    protected void setLineSet(int which, int set, Vector data, int id) {
        // An unchecked box sends an empty Vector, which hides the set while leaving its history in
        // the caller's Vector.
        Vector store = check[id].getState() ? data : new Vector();

        try {
            chart[which].set("LineSet" + set, store);
        }
        catch (NFParamException e) {
            e.printStackTrace();
        }
    }

    // ================================================
    // Set Time Scale on Bottom Axis of Historical Line
    // ================================================

    protected void setBotTime(int which, double first, double last, double step) {
        // Example: first=0, last=300, step=30 gives "BottomScale = (0.0, 300.0, '30.0s');". The
        // doubles print with a decimal point.
        chart[which].loadParams(new StringBuffer("BottomScale = (").append(first).append(", ").append(last).append(", '").append(step).append("s');").toString());
    }

    // ===
    // Run
    // ===

    public void run() {
        long time;

        // Ends on stop(), or when start() has put a new thread in this one's place.
        while (loop && thread == Thread.currentThread()) {
            time = System.currentTimeMillis();

            // Refreshes at most once every 2000 ms. The 100 ms sleep only bounds how late a
            // refresh starts and how quickly stop() is noticed.
            if (wait < time) {
                wait = time + 2000;

                collectChartData();
                displayChartData();
            }

            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {}
        }
    }

}
