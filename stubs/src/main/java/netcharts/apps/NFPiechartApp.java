// Stand-in for NetCharts' NFPiechartApp (a pie chart); NetCharts is not served.
package netcharts.apps;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import netcharts.chart.NFChart;

/**
 * Draws SliceData as slices coloured by SliceColors, from PieAngle clockwise, each labelled outside
 * by SliceLabelContent: LABEL (SliceLabels), PERCENTAGE, VALUE (by SliceFormat).
 */
public class NFPiechartApp extends NFChart {
    public NFPiechartApp(Applet applet) {
        super(null);
    }

    protected void paintChart(Graphics g, Rectangle r) {
        double[] v = numbers("SliceData");
        double total = 0;
        for (double d : v) {
            total += d > 0 ? d : 0;
        }
        textStyle(g, "SliceLabel", Font.PLAIN);
        FontMetrics fm = g.getFontMetrics();
        int d = Math.max(10, Math.min(r.width / 2, r.height - 2 * fm.getHeight()));
        int cx = r.x + r.width / 2, cy = r.y + r.height / 2;
        double angle = number(word("PieAngle", 0, 0), 90), done = 0;
        g.setColor(Color.lightGray);
        g.drawOval(cx - d / 2, cy - d / 2, d, d);
        for (int i = 0; i < v.length && total > 0; i++) {
            if (!(v[i] > 0)) {
                continue;
            }
            int from = (int) Math.round(angle - done);
            int to = (int) Math.round(angle - done - v[i] / total * 360);
            Color c = color(word("SliceColors", i % Math.max(size("SliceColors"), 1), 0));
            g.setColor(c != null ? c : Color.gray);
            g.fillArc(cx - d / 2, cy - d / 2, d, d, from, to - from);
            double mid = Math.toRadians(angle - done - v[i] / total * 180);
            done += v[i] / total * 360;
            if ("OFF".equalsIgnoreCase(word("SliceLabel", 0, 0))) {
                continue;
            }
            String label = "";
            for (int k = 0; k < Math.max(size("SliceLabelContent"), 1); k++) {
                String part = String.valueOf(word("SliceLabelContent", k, 0));
                label += (k > 0 ? " " : "") + (part.equals("PERCENTAGE") ? Math.round(v[i] / total * 100) + "%"
                    : part.equals("VALUE") ? format("SliceFormat", v[i]) : String.valueOf(word("SliceLabels", i, 0)));
            }
            int lines = label.split("\n").length;
            textStyle(g, "SliceLabel", Font.PLAIN);
            text(g, label, cx + (int) (Math.cos(mid) * (d / 2 + 6)),
                 cy - (int) (Math.sin(mid) * (d / 2 + 6)) - lines * fm.getHeight() / 2, Math.cos(mid) < 0 ? 1 : 0);
        }
    }
}
