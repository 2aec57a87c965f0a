// Stand-in for NetCharts' NFXYChartApp (a line chart of (x, y) points); NetCharts is not served.
package netcharts.apps;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import netcharts.chart.NFChart;

/** Draws LineSet1..n, each (x, y) tuples, as lines coloured by LineSets over BottomScale and LeftScale. */
public class NFXYChartApp extends NFChart {
    public NFXYChartApp(Applet applet) {
        super("LineSets");
    }

    protected void paintChart(Graphics g, Rectangle r) {
        int sets = count("LineSets", "LineSet");
        double top = 0, xMin = Double.POSITIVE_INFINITY, xMax = Double.NEGATIVE_INFINITY;
        for (int i = 1; i <= sets; i++) {
            for (int j = 0; j < size("LineSet" + i); j++) {
                double x = number(word("LineSet" + i, j, 0), Double.NaN);
                top = Math.max(top, number(word("LineSet" + i, j, 1), 0));
                xMin = Math.min(xMin, x);
                xMax = Math.max(xMax, x);
            }
        }
        double[] ys = scale("LeftScale", top);
        double[] xs = size("BottomScale") > 0 ? scale("BottomScale", 0)
            : xMin < xMax ? new double[] {xMin, xMax, (xMax - xMin) / 4} : new double[] {0, 1, 0.25};
        Rectangle plot = plotArea(g, r, ys, 1);
        paintLeftAxis(g, plot, ys);

        textStyle(g, "BottomTics", Font.PLAIN);
        FontMetrics fm = g.getFontMetrics();
        for (int n = 0; n <= 100 && xs[0] + n * xs[2] <= xs[1] + xs[2] / 1000; n++) {
            double v = xs[0] + n * xs[2];
            int x = x(v, xs, plot);
            g.setColor(Color.lightGray);
            g.drawLine(x, plot.y + 1, x, plot.y + plot.height - 1);
            if (ticsOn("BottomTics")) {
                textStyle(g, "BottomTics", Font.PLAIN);
                text(g, format("BottomFormat", v), x, plot.y + plot.height + 2, 0.5);
            }
        }

        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip(plot);
        for (int i = 1; i <= sets; i++) {
            int n = size("LineSet" + i);
            int[] px = new int[n], py = new int[n];
            int k = 0;
            for (int j = 0; j < n; j++) {
                double x = number(word("LineSet" + i, j, 0), Double.NaN);
                double y = number(word("LineSet" + i, j, 1), Double.NaN);
                if (!Double.isNaN(x) && !Double.isNaN(y)) {
                    px[k] = x(x, xs, plot);
                    py[k++] = y(y, ys, plot);
                }
            }
            seriesStyle(g2, "LineSets", i - 1);
            g2.drawPolyline(px, py, k);
        }
        g2.dispose();
    }

    private static int x(double v, double[] s, Rectangle plot) {
        return plot.x + (int) Math.round((v - s[0]) / (s[1] - s[0]) * plot.width);
    }
}
