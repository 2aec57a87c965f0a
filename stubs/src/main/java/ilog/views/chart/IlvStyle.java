// Stand-in for ILOG JViews' IlvStyle (stroke and fill of what a chart draws); no JViews release is served.
package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.function.Consumer;

/** Styles are not changed in place: the setters return a changed copy. */
public class IlvStyle implements Cloneable {
    private Stroke stroke = new BasicStroke(1f);
    private Paint strokePaint;
    private Paint fillPaint;

    public IlvStyle(Paint strokePaint, Paint fillPaint) {
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
    }

    /** A style that only fills. */
    public IlvStyle(Paint fillPaint) {
        this(null, fillPaint);
    }

    /** A style that only strokes, with lines of the given width. */
    public IlvStyle(float lineWidth, Color lineColor) {
        this(lineColor, null);
        stroke = new BasicStroke(lineWidth);
    }

    public Stroke getStroke() { return stroke; }
    public Paint getStrokePaint() { return strokePaint; }
    public Paint getFillPaint() { return fillPaint; }

    public Color getStrokeColor() {
        return strokePaint instanceof Color ? (Color) strokePaint : null;
    }

    public IlvStyle copy() {
        try {
            return (IlvStyle) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public IlvStyle setStrokePaint(Paint paint) {
        return setStroke(stroke, paint);
    }

    public IlvStyle setStroke(Stroke stroke) {
        return setStroke(stroke, strokePaint);
    }

    public IlvStyle setStroke(Stroke stroke, Paint paint) {
        IlvStyle style = copy();
        style.stroke = stroke;
        style.strokePaint = paint;
        return style;
    }

    public void drawPolyline(Graphics g, int[] x, int[] y, int npoints) {
        paint(g, strokePaint, g2 -> g2.drawPolyline(x, y, npoints));
    }

    public void draw(Graphics g, Shape shape) {
        paint(g, strokePaint, g2 -> g2.draw(shape));
    }

    public void fill(Graphics g, Shape shape) {
        paint(g, fillPaint, g2 -> g2.fill(shape));
    }

    private void paint(Graphics g, Paint paint, Consumer<Graphics2D> drawing) {
        if (paint == null)
            return;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(paint);
        g2.setStroke(stroke);
        drawing.accept(g2);
        g2.dispose();
    }

    /** Grows the bounds of a shape by what its stroke draws outside it. */
    public void expand(Rectangle2D bounds) {
        if (strokePaint == null || !(stroke instanceof BasicStroke))
            return;
        double half = ((BasicStroke) stroke).getLineWidth() / 2;
        bounds.setRect(bounds.getX() - half, bounds.getY() - half,
                       bounds.getWidth() + 2 * half, bounds.getHeight() + 2 * half);
    }
}
