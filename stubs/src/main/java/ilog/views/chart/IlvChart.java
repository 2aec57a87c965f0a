// Stand-in for ILOG JViews' IlvChart (a Swing chart of x, y data sets), drawn plainly and marked "unlicensed".
package ilog.views.chart;

import ilog.views.IlvUtil;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.data.lod.IlvLODDataSet;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.util.IlvDoubleArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A header above a plot area. The plot shows the data sets of the data source, through the
 * renderers, over the visible range of the x axis, with grids and the x labels of the x scale's
 * steps definition. Charts synchronised on the x axis share one x axis.
 */
public class IlvChart extends JPanel {
    private final Area area = new Area();
    private IlvAxis xAxis = new IlvAxis();
    private IlvChart marginsChart = this;
    private final IlvAxis yAxis = new IlvAxis();
    private final IlvScale xScale = new IlvScale(this, true);
    private final IlvScale yScale = new IlvScale(this, false);
    private final IlvGrid xGrid = new IlvGrid(Color.lightGray);
    private final IlvGrid yGrid = new IlvGrid(Color.lightGray);
    private IlvDataSource dataSource = new IlvDefaultDataSource();
    private final List<IlvChartRenderer> renderers = new ArrayList<>();
    private final List<IlvChartInteractor> interactors = new ArrayList<>();
    private IlvChartResizingPolicy resizingPolicy;
    private JComponent header;
    private String headerText;
    private boolean legendVisible;
    private boolean antiAliasing = true;
    private boolean shiftScroll = true;
    private final ChangeListener repainter = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            area.repaint();
        }
    };

    public IlvChart() {
        super(new BorderLayout());
        add(area, BorderLayout.CENTER);
        xGrid.attach(this, xScale);
        yGrid.attach(this, yScale);
        xAxis.addChangeListener(repainter);
        yAxis.addChangeListener(repainter);
        dataSource.addChangeListener(repainter);
        renderers.add(new IlvPolylineChartRenderer(1));
    }

    public IlvAxis getXAxis() { return xAxis; }

    /** The y axis; this chart has one (index 0). */
    public IlvAxis getYAxis(int index) { return yAxis; }

    public IlvScale getXScale() { return xScale; }
    public IlvGrid getXGrid() { return xGrid; }
    /**
     * Any index gives the one y grid in this stub. JViews charts can hold several y axes, each
     * with its own grid.
     */
    public IlvGrid getYGrid(int index) { return yGrid; }
    public Area getChartArea() { return area; }

    public IlvDataSource getDataSource() { return dataSource; }

    public void setDataSource(IlvDataSource source) {
        dataSource.removeChangeListener(repainter);
        dataSource = source;
        source.addChangeListener(repainter);
        area.repaint();
    }

    public IlvChartRenderer getRenderer(int index) { return renderers.get(index); }

    public void setRenderer(int index, IlvChartRenderer renderer) {
        if (index < renderers.size())
            renderers.set(index, renderer);
        else
            renderers.add(renderer);
        area.repaint();
    }

    public void setHeaderText(String text) {
        headerText = text;
        setHeader(new JLabel(text));
    }

    public String getHeaderText() { return headerText; }

    public void setHeader(JComponent component) {
        if (header != null)
            remove(header);
        header = component;
        add(header, BorderLayout.NORTH);
        revalidate();
    }

    public void setLegendVisible(boolean visible) {
        legendVisible = visible;
        area.repaint();
    }

    public boolean isLegendVisible() { return legendVisible; }

    public void setAntiAliasing(boolean on) { antiAliasing = on; }

    /** Kept only: this stand-in has no shift-drag scrolling. */
    public void setShiftScroll(boolean on) { shiftScroll = on; }

    public void setResizingPolicy(IlvChartResizingPolicy policy) { resizingPolicy = policy; }

    public void addInteractor(IlvChartInteractor interactor) {
        interactor.setChart(this);
        interactors.add(interactor);
    }

    /**
     * With axis 1 (x) and true, this chart takes the other's x axis and plot margins, so both show
     * one x range at the same places.
     */
    public void synchronizeAxis(IlvChart other, int axis, boolean synchronize) {
        if (axis != 1)
            throw new IllegalArgumentException("only the x axis (1) is synchronised");
        xAxis.removeChangeListener(repainter);
        marginsChart = synchronize ? other.marginsChart : this;
        if (synchronize) {
            xAxis = other.getXAxis();
        } else {
            IlvDataInterval data = xAxis.getDataRange(), visible = xAxis.getVisibleRange();
            xAxis = new IlvAxis();
            xAxis.setDataRange(data.min, data.max);
            xAxis.setVisibleRange(visible.min, visible.max);
        }
        xAxis.addChangeListener(repainter);
        area.repaint();
    }

    /** The display x of a value on the x axis, in the plot area's coordinates. */
    public int getDisplayX(double x) {
        Rectangle r = area.getDrawRect();
        IlvDataInterval v = xAxis.getVisibleRange();
        double span = v.getLength() > 0 ? v.getLength() : 1;
        return clamp(r.x + (x - v.min) / span * r.width);
    }

    /** The display y of a value on the y axis, in the plot area's coordinates. */
    public int getDisplayY(double y) {
        Rectangle r = area.getDrawRect();
        IlvDataInterval v = yAxis.getVisibleRange();
        double span = v.getLength() > 0 ? v.getLength() : 1;
        return clamp(r.y + r.height - (y - v.min) / span * r.height);
    }

    private static int clamp(double d) {
        return (int) Math.round(Math.max(-1e6, Math.min(1e6, d)));
    }

    /** The plot: the draw rectangle inside the margins, with the axis labels in the margins. */
    public class Area extends JComponent {
        private final Insets margins = new Insets(8, 50, 22, 12);
        private IlvStyle plotStyle = new IlvStyle(Color.black, Color.white);
        private Rectangle lastDrawRect = new Rectangle();

        Area() {
            addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    applyResizingPolicy();
                }
            });
            addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) { dispatch(e); }
                public void mousePressed(MouseEvent e) { dispatch(e); }
                public void mouseReleased(MouseEvent e) { dispatch(e); }
                public void mouseEntered(MouseEvent e) { dispatch(e); }
                public void mouseExited(MouseEvent e) { dispatch(e); }
            });
        }

        public Insets getMargins() { return (Insets) margins.clone(); }

        public void setLeftMargin(int left) {
            margins.left = left;
            applyResizingPolicy();
            repaint();
        }

        public void setPlotStyle(IlvStyle style) {
            plotStyle = style;
            repaint();
        }

        public Rectangle getDrawRect() {
            Insets m = marginsChart.area.margins;
            return new Rectangle(m.left, m.top, Math.max(0, getWidth() - m.left - m.right),
                                 Math.max(0, getHeight() - m.top - m.bottom));
        }

        private void applyResizingPolicy() {
            Rectangle now = getDrawRect();
            if (resizingPolicy != null && now.width > 0 && !now.equals(lastDrawRect)) {
                IlvDataInterval range = resizingPolicy.computeVisibleRange(IlvChart.this, xAxis,
                                                                          lastDrawRect, now);
                if (range != null)
                    xAxis.setVisibleRange(range.min, range.max);
            }
            lastDrawRect = now;
        }

        private void dispatch(MouseEvent e) {
            for (IlvChartInteractor i : new ArrayList<>(interactors))
                if (i.wantsMouseEvents())
                    i.processMouseEvent(e);
        }

        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasing
                               ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            Rectangle r = getDrawRect();
            plotStyle.fill(g, r);
            yGrid.draw(g);
            xGrid.draw(g);
            drawLoading(g, r);
            for (IlvChartRenderer renderer : renderers) {
                Graphics2D rg = (Graphics2D) g.create();
                if (renderer.isClipped())
                    rg.clip(r);
                renderer.draw(rg, IlvChart.this);
                rg.dispose();
            }
            plotStyle.draw(g, r);
            drawLabels(g, r);
            if (legendVisible)
                drawLegend(g, r);
            IlvUtil.markUnlicensed(this, g);
            g.dispose();
        }

        private void drawLoading(Graphics2D g, Rectangle r) {
            IlvDataInterval visible = xAxis.getVisibleRange();
            for (int i = 0; i < dataSource.getDataSetCount(); i++) {
                IlvDataSet set = dataSource.getDataSet(i);
                if (!(set instanceof IlvLODDataSet) || !((IlvLODDataSet) set).isShowingLoading())
                    continue;
                IlvLODDataSet lod = (IlvLODDataSet) set;
                for (IlvDataInterval tile : lod.getLoadingRanges(visible)) {
                    int x0 = Math.max(r.x, getDisplayX(tile.min));
                    int x1 = Math.min(r.x + r.width, getDisplayX(tile.max));
                    Rectangle box = new Rectangle(x0, r.y, x1 - x0, r.height);
                    if (lod.getLoadingStyle() != null)
                        lod.getLoadingStyle().fill(g, box);
                    g.setColor(Color.gray);
                    g.drawString(lod.getLoadingText(), x0 + 4, r.y + r.height / 2);
                }
            }
        }

        private void drawLabels(Graphics2D g, Rectangle r) {
            g.setColor(Color.black);
            FontMetrics fm = g.getFontMetrics();
            if (xScale.isVisible()) {
                IlvDoubleArray steps = xScale.getStepValues();
                for (int i = 0; i < steps.size(); i++) {
                    String label = xScale.computeLabel(steps.get(i));
                    int x = getDisplayX(steps.get(i));
                    g.drawLine(x, r.y + r.height, x, r.y + r.height + 3);
                    g.drawString(label, x - fm.stringWidth(label) / 2, r.y + r.height + 3 + fm.getAscent());
                }
            }
            IlvDoubleArray steps = yScale.getStepValues();
            for (int i = 0; i < steps.size(); i++) {
                String label = yScale.computeLabel(steps.get(i));
                int y = getDisplayY(steps.get(i));
                g.drawString(label, r.x - 4 - fm.stringWidth(label), y + fm.getAscent() / 2);
            }
        }

        private void drawLegend(Graphics2D g, Rectangle r) {
            FontMetrics fm = g.getFontMetrics();
            int y = r.y + 4;
            for (int i = 0; i < dataSource.getDataSetCount(); i++) {
                String name = String.valueOf(dataSource.getDataSet(i).getName());
                int x = r.x + r.width - fm.stringWidth(name) - 18;
                IlvStyle style = renderers.get(0).getStyle(i);
                g.setPaint(style.getStrokePaint() != null ? style.getStrokePaint() : style.getFillPaint());
                g.fillRect(x - 14, y + 2, 10, fm.getAscent() - 4);
                g.setColor(Color.black);
                g.drawString(name, x, y + fm.getAscent());
                y += fm.getHeight();
            }
        }
    }
}
