// Stand-in for NetCharts' NFBarchartApp (a bar chart); NetCharts is not served.
package netcharts.apps;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import netcharts.chart.NFChart;

/**
 * Draws DataSet1..n as bars coloured by DataSets: value j of every set makes group j, labelled by
 * ActiveLabels1 item j or else BarLabels item j.
 */
public class NFBarchartApp extends NFChart {
    public NFBarchartApp(Applet applet) {
        super("DataSets");
    }

    protected void paintChart(Graphics g, Rectangle r) {
        int sets = count("DataSets", "DataSet");
        double[][] v = new double[sets][];
        int groups = 0, lines = 1;
        double top = 0;
        for (int i = 0; i < sets; i++) {
            v[i] = numbers("DataSet" + (i + 1));
            groups = Math.max(groups, v[i].length);
            for (double d : v[i]) {
                top = Double.isNaN(d) ? top : Math.max(top, d);
            }
        }
        String[] labels = new String[groups];
        for (int j = 0; j < groups; j++) {
            String label = word("ActiveLabels1", j, 0);
            labels[j] = label != null && !label.isEmpty() ? label : String.valueOf(word("BarLabels", j, 0));
            labels[j] = labels[j].equals("null") ? "" : labels[j];
            lines = Math.max(lines, labels[j].split("\n").length);
        }
        double[] ys = scale("LeftScale", top);
        Rectangle plot = plotArea(g, r, ys, lines);
        paintLeftAxis(g, plot, ys);

        int width = plot.width / Math.max(groups, 1);
        int bar = Math.max(1, width * 3 / 4 / Math.max(sets, 1));
        for (int j = 0; j < groups; j++) {
            int x = plot.x + j * width + (width - bar * sets) / 2;
            for (int i = 0; i < sets; i++, x += bar) {
                if (j < v[i].length && !Double.isNaN(v[i][j])) {
                    int y = Math.max(plot.y, y(v[i][j], ys, plot));
                    int base = Math.min(plot.y + plot.height, y(Math.max(ys[0], 0), ys, plot));
                    Color c = color(word("DataSets", i, 1));
                    g.setColor(c != null ? c : Color.gray);
                    g.fillRect(x, Math.min(y, base), bar - 1, Math.abs(base - y));
                }
            }
            if (ticsOn("BottomTics")) {
                textStyle(g, "BottomTics", Font.PLAIN);
                text(g, labels[j], plot.x + j * width + width / 2, plot.y + plot.height + 2, 0.5);
            }
        }
    }
}
