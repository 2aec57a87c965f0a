// Stand-in for NetCharts' NFChart (a chart taking "Key = value;" parameters); NetCharts is not served.
package netcharts.chart;

import ilog.views.IlvUtil;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netcharts.util.NFParamException;

/**
 * A plain chart. Each parameter value is kept as a list of items, an item being a String or a
 * tuple (a List of Strings); numbers and colours are read from those strings when drawing.
 * Subclasses draw the data in paintChart.
 */
public abstract class NFChart extends Canvas {
    private static final Pattern KEYS = Pattern.compile("(ActiveLabels|DataSet|LineSet)\\d+|AntiAlias"
        + "|Background|Bar3DDepth|BarLabels|Bottom(Format|Scale|Tics)|DataSets|Dwell(Box|Label)|Footer"
        + "|GraphType|Grid|GridLine|Header|(Left|Right)(Format|Scale|Tics)|Legend|Legend(Box|Items|Layout)"
        + "|Line(Sets|Style|Symbol)|Pie(3DDepth|Angle)|Slice(Colors|Data|Format|Label|LabelContent"
        + "|LabelStyle|Labels)");
    private static final Pattern TOKEN = Pattern.compile("\\s*(?:'([^']*)'|([(),])|([^(),'\\s][^(),']*))");
    private static final Map<String, float[]> DASHES = Map.of("DASHED", new float[] {6, 4},
        "DOTTED", new float[] {2, 3}, "DOTDASH", new float[] {6, 3, 2, 3});

    private final Map<String, List<Object>> params = new HashMap<>();
    private final String seriesKey;

    /** seriesKey names the parameter of (name, colour) tuples that the legend lists by default. */
    protected NFChart(String seriesKey) {
        this.seriesKey = seriesKey;
    }

    /** Starts the chart with no parameters. */
    public void init() {
        clean();
    }

    /** Runs nothing: the chart is drawn by AWT whenever "Update;" asks for it. */
    public void start() {
    }

    /** Drops every parameter and all data. */
    public synchronized void clean() {
        params.clear();
        repaint();
    }

    /**
     * Takes "Key = value;" statements; "Update;" redraws. A statement it cannot take is reported on
     * System.err and skipped, the others still apply.
     */
    public void loadParams(String text) {
        boolean update = false;
        for (String statement : split(text)) {
            try {
                if (statement.equals("Update")) {
                    update = true;
                } else if (!statement.isEmpty()) {
                    int eq = statement.indexOf('=');
                    if (eq < 0) {
                        throw new NFParamException("no '=' in: " + statement);
                    }
                    put(statement.substring(0, eq).trim(), parse(statement.substring(eq + 1)));
                }
            } catch (NFParamException e) {
                System.err.println("NFChart: " + e.getMessage());
            }
        }
        if (update) {
            repaint();
        }
    }

    /** Sets a parameter from data: each element a value, or a Vector of values (a tuple). */
    public void set(String key, Vector data) throws NFParamException {
        if (data == null) {
            throw new NFParamException("no data for " + key);
        }
        List<Object> value = new ArrayList<>();
        for (Object item : new ArrayList<Object>(data)) {
            if (item instanceof Vector) {
                List<String> tuple = new ArrayList<>();
                for (Object o : (Vector) item) {
                    if (o instanceof Vector) {
                        throw new NFParamException("nested too deep in " + key);
                    }
                    tuple.add(String.valueOf(o));
                }
                value.add(tuple);
            } else {
                value.add(String.valueOf(item));
            }
        }
        put(key, value);
    }

    /** The value last given to a parameter (items: String or List of String), or null. */
    public synchronized List<Object> getParam(String key) {
        List<Object> value = params.get(key);
        return value == null ? null : Collections.unmodifiableList(new ArrayList<>(value));
    }

    private synchronized void put(String key, List<Object> value) throws NFParamException {
        if (!KEYS.matcher(key).matches()) {
            throw new NFParamException("unknown parameter " + key);
        }
        params.put(key, value);
    }

    /** Splits at the semicolons outside quotes. */
    private static List<String> split(String text) {
        List<String> statements = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || (text.charAt(i) == ';' && !quoted)) {
                statements.add(text.substring(start, i).trim());
                start = i + 1;
            } else if (text.charAt(i) == '\'') {
                quoted = !quoted;
            }
        }
        return statements;
    }

    /** Reads "item, item, ..." where an item is a word, a 'string' or a tuple "(item, ...)". */
    private static List<Object> parse(String text) throws NFParamException {
        List<Object> value = new ArrayList<>();
        List<String> tuple = null;
        boolean wantItem = true;
        Matcher m = TOKEN.matcher(text);
        int at = 0;
        while (at < text.length() && !text.substring(at).isBlank()) {
            if (!m.find(at) || m.start() != at) {
                throw new NFParamException("bad value: " + text);
            }
            at = m.end();
            String word = m.group(1) != null ? m.group(1) : m.group(3) != null ? m.group(3).trim() : null;
            String sign = m.group(2);
            if (wantItem && word != null) {
                if (tuple != null) {
                    tuple.add(word);
                } else {
                    value.add(word);
                }
                wantItem = false;
            } else if (wantItem && "(".equals(sign) && tuple == null) {
                tuple = new ArrayList<>();
            } else if (!wantItem && ",".equals(sign)) {
                wantItem = true;
            } else if (!wantItem && ")".equals(sign) && tuple != null) {
                value.add(tuple);
                tuple = null;
            } else {
                throw new NFParamException("bad value: " + text);
            }
        }
        if (wantItem || tuple != null) {
            throw new NFParamException("bad value: " + text);
        }
        return value;
    }

    // Reading parameters while drawing (paint holds the lock).

    /** Item i of a parameter as a tuple (a lone word counts as a tuple of one), or null. */
    protected List<String> tuple(String key, int i) {
        List<Object> value = params.get(key);
        if (value == null || i >= value.size()) {
            return null;
        }
        Object item = value.get(i);
        return item instanceof List ? (List<String>) item : List.of((String) item);
    }

    /** Element j of item i of a parameter, or null. */
    protected String word(String key, int i, int j) {
        List<String> t = tuple(key, i);
        return t == null || j >= t.size() ? null : t.get(j);
    }

    protected int size(String key) {
        List<Object> value = params.get(key);
        return value == null ? 0 : value.size();
    }

    /** How many series: the tuples of namesKey, or more where data parameters (dataKey + n) go on. */
    protected int count(String namesKey, String dataKey) {
        int n = size(namesKey);
        while (size(dataKey + (n + 1)) > 0) {
            n++;
        }
        return n;
    }

    /** The first elements of a parameter's items as numbers (NaN where not a number). */
    protected double[] numbers(String key) {
        double[] v = new double[size(key)];
        for (int i = 0; i < v.length; i++) {
            v[i] = number(word(key, i, 0), Double.NaN);
        }
        return v;
    }

    protected static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s.replaceAll("[a-zA-Z]+$", ""));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** "xRRGGBB" or a colour name; null for "null", NONE or what it can't read. */
    protected static Color color(String s) {
        if (s != null && s.matches("[xX][0-9a-fA-F]{6}")) {
            return new Color(Integer.parseInt(s.substring(1), 16));
        }
        try {
            return (Color) Color.class.getField(s.toLowerCase()).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets the font and colour of a text parameter: (text, colour, font name, size). */
    protected void textStyle(Graphics g, String key, int style) {
        List<String> t = tuple(key, 0);
        Color c = t != null && t.size() > 1 ? color(t.get(1)) : null;
        int points = t != null && t.size() > 3 ? (int) number(t.get(3), 10) : 10;
        g.setColor(c != null ? c : Color.black);
        g.setFont(new Font(t != null && t.size() > 2 ? t.get(2) : "Helvetica", style, points));
    }

    /** Whether a tics parameter is on (unset counts as on). */
    protected boolean ticsOn(String key) {
        return !"OFF".equalsIgnoreCase(word(key, 0, 0));
    }

    /** Formats v by a format parameter: (INTEGER|FLOAT, 'printf pattern') or (DATE, '%h:%m:%s', ...). */
    protected String format(String key, double v) {
        String kind = word(key, 0, 0);
        String pattern = word(key, 0, 1);
        if (pattern == null) {
            return v == Math.rint(v) ? Long.toString((long) v) : String.format("%.2f", v);
        }
        if ("DATE".equals(kind)) {
            String java = pattern.replace("%h", "HH").replace("%m", "mm").replace("%s", "ss");
            return new SimpleDateFormat(java).format(new Date((long) (v * 1000)));
        }
        Matcher m = Pattern.compile("%[-+ ,0-9.]*([df])").matcher(pattern);
        if (!m.find()) {
            return pattern;
        }
        String number = m.group(1).equals("d") ? String.format(m.group(), Math.round(v))
            : String.format(m.group(), v);
        return pattern.substring(0, m.start()) + number + pattern.substring(m.end());
    }

    /** Draws lines of text (split at newlines) with their top at y, aligned 0 left, 0.5 centre, 1 right. */
    protected static void text(Graphics g, String s, int x, int y, double align) {
        FontMetrics fm = g.getFontMetrics();
        for (String line : s.split("\n")) {
            g.drawString(line, x - (int) (fm.stringWidth(line) * align), y + fm.getAscent());
            y += fm.getHeight();
        }
    }

    /** Sets the colour and stroke of series i: its colour from a (name, colour) tuple, its style from LineStyle. */
    protected void seriesStyle(Graphics g, String key, int i) {
        Color c = color(word(key, i, 1));
        g.setColor(c != null ? c : Color.black);
        float width = (float) number(word("LineStyle", i, 1), 1);
        float[] dash = DASHES.get(String.valueOf(word("LineStyle", i, 0)));
        ((Graphics2D) g).setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, dash, 0));
    }

    /** The (min, max, step) of a scale parameter, or 0 to a rounded-up max of the data in four steps. */
    protected double[] scale(String key, double dataMax) {
        double min = number(word(key, 0, 0), Double.NaN);
        double max = number(word(key, 0, 1), Double.NaN);
        double step = number(word(key, 0, 2), Double.NaN);
        if (Double.isNaN(min) || Double.isNaN(max) || max <= min) {
            double unit = Math.pow(10, Math.floor(Math.log10(Math.max(dataMax, 1e-9))));
            min = 0;
            max = Math.max(Math.ceil(dataMax / unit) * unit, 1);
        }
        return new double[] {min, max, step > 0 ? step : (max - min) / 4};
    }

    /** The plot area left in r by the left tic labels of scale s and the given lines of bottom labels. */
    protected Rectangle plotArea(Graphics g, Rectangle r, double[] s, int bottomLines) {
        textStyle(g, "LeftTics", Font.PLAIN);
        FontMetrics fm = g.getFontMetrics();
        int left = Math.max(ticsOn("LeftTics") ? fm.stringWidth(format("LeftFormat", s[1])) + 6 : 0, 26);
        int top = fm.getAscent() / 2;
        return new Rectangle(r.x + left, r.y + top, r.width - left - 30,
                             r.height - 2 * top - (ticsOn("BottomTics") ? bottomLines * fm.getHeight() : 0));
    }

    /** Draws the Grid bands, the frame and the left tic labels of value scale s over plot. */
    protected void paintLeftAxis(Graphics g, Rectangle plot, double[] s) {
        int n = 0;
        for (double v = s[0]; v < s[1] - s[2] / 1000 && n < 100; v += s[2], n++) {
            int y0 = y(v, s, plot);
            int y1 = y(Math.min(v + s[2], s[1]), s, plot);
            Color band = color(word("Grid", n % Math.max(size("Grid"), 1), 0));
            if (band != null) {
                g.setColor(band);
                g.fillRect(plot.x, y1, plot.width, y0 - y1);
            }
        }
        g.setColor(Color.black);
        g.drawRect(plot.x, plot.y, plot.width, plot.height);
        if (ticsOn("LeftTics")) {
            textStyle(g, "LeftTics", Font.PLAIN);
            int half = g.getFontMetrics().getAscent() / 2;
            for (int i = 0; i <= n && s[0] + i * s[2] <= s[1] + s[2] / 1000; i++) {
                double v = s[0] + i * s[2];
                text(g, format("LeftFormat", v), plot.x - 3, y(v, s, plot) - half, 1);
            }
        }
    }

    protected static int y(double v, double[] s, Rectangle plot) {
        return plot.y + plot.height - (int) Math.round((v - s[0]) / (s[1] - s[0]) * plot.height);
    }

    /** The legend entries as (name, colour): LegendItems (colour last) or the series tuples of key. */
    private List<String[]> legend(String key) {
        List<String[]> items = new ArrayList<>();
        boolean given = size("LegendItems") > 0;
        for (int i = 0; i < size(given ? "LegendItems" : key); i++) {
            List<String> t = tuple(given ? "LegendItems" : key, i);
            items.add(new String[] {t.get(0), t.get(given ? t.size() - 1 : Math.min(1, t.size() - 1))});
        }
        return items;
    }

    /**
     * Draws the background, the Header, the Footer and the Legend, then the chart in the room left,
     * and marks the drawing unlicensed.
     */
    public synchronized void paint(Graphics g) {
        Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
        Color back = color(word("Background", 0, 0));
        g.setColor(back != null ? back : Color.white);
        g.fillRect(r.x, r.y, r.width, r.height);
        if (size("Header") > 0) {
            textStyle(g, "Header", Font.BOLD);
            text(g, word("Header", 0, 0), r.width / 2, 2, 0.5);
            r.y += g.getFontMetrics().getHeight() + 4;
        }
        r.height = getHeight() - r.y - 4;
        if (size("Footer") > 0) {
            textStyle(g, "Footer", Font.PLAIN);
            r.height -= g.getFontMetrics().getHeight();
            text(g, word("Footer", 0, 0), r.width / 2, r.y + r.height, 0.5);
        }
        if (size("Legend") > 0) {
            textStyle(g, "Legend", Font.PLAIN);
            FontMetrics fm = g.getFontMetrics();
            boolean vertical = "VERTICAL".equals(word("LegendLayout", 0, 0));
            List<String[]> items = legend(seriesKey);
            int x = 4, y = r.y + r.height - fm.getHeight(), widest = 0;
            for (String[] item : items) {
                widest = Math.max(widest, fm.stringWidth(item[0]) + 16);
            }
            if (vertical) {
                x = r.width - widest - 4;
                y = r.y;
                r.width = x - 4;
            } else if (!items.isEmpty()) {
                r.height -= fm.getHeight();
            }
            for (String[] item : items) {
                Color c = color(item[1]);
                g.setColor(c != null ? c : Color.black);
                g.fillRect(x, y + fm.getAscent() / 2 - 1, 10, 4);
                textStyle(g, "Legend", Font.PLAIN);
                text(g, item[0], x + 14, y, 0);
                if (vertical) {
                    y += fm.getHeight();
                } else {
                    x += fm.stringWidth(item[0]) + 24;
                }
            }
        }
        paintChart(g, r);
        IlvUtil.markUnlicensed(this, g);
    }

    /** Draws the chart's data in r. */
    protected abstract void paintChart(Graphics g, Rectangle r);
}
