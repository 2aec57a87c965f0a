// Stand-in for ILOG JViews' IlvPolylineLinkImage: a link drawn as a polyline between two nodes.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IlvPolylineLinkImage extends IlvGraphic {
    private final IlvGraphic from, to;
    private final boolean oriented;
    private IlvPoint[] points;
    private float lineWidth = 1;

    /** points: the bends between the two nodes, or null for a straight link. */
    public IlvPolylineLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
        this.from = from;
        this.to = to;
        this.oriented = oriented;
        setIntermediateLinkPoints(points);
    }

    public IlvGraphic getFrom() {
        return from;
    }

    public IlvGraphic getTo() {
        return to;
    }

    public void setLineWidth(float w) {
        lineWidth = w;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setIntermediateLinkPoints(IlvPoint[] points) {
        this.points = points == null ? new IlvPoint[0] : points.clone();
    }

    /** The end on the start node's border, the bends, the end on the end node's border. */
    public IlvPoint[] getLinkPoints() {
        // JViews' getLinkPoints takes an IlvTransformer; this stub takes none and works in
        // untransformed coordinates.
        Rectangle2D a = from.boundingBox(), b = to.boundingBox();
        IlvPoint[] p = new IlvPoint[points.length + 2];
        System.arraycopy(points, 0, p, 1, points.length);
        p[0] = border(a, points.length > 0 ? points[0] : new IlvPoint((float) b.getCenterX(), (float) b.getCenterY()));
        p[p.length - 1] = border(b, points.length > 0 ? points[points.length - 1] : p[0]);
        return p;
    }

    private static IlvPoint border(Rectangle2D r, Point2D toward) {
        double cx = r.getCenterX(), cy = r.getCenterY(), dx = toward.getX() - cx, dy = toward.getY() - cy;
        double t = Math.min(1, Math.min(dx == 0 ? 1 : r.getWidth() / 2 / Math.abs(dx),
                                        dy == 0 ? 1 : r.getHeight() / 2 / Math.abs(dy)));
        return new IlvPoint((float) (cx + t * dx), (float) (cy + t * dy));
    }

    private Path2D path() {
        Path2D path = new Path2D.Double();
        IlvPoint[] p = getLinkPoints();
        path.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < p.length; i++) path.lineTo(p[i].x, p[i].y);
        return path;
    }

    public Rectangle2D boundingBox() {
        return path().getBounds2D();
    }

    public boolean contains(Point2D q) {
        IlvPoint[] p = getLinkPoints();
        for (int i = 1; i < p.length; i++) {
            if (Line2D.ptSegDist(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y, q.getX(), q.getY()) <= Math.max(3, lineWidth)) return true;
        }
        return false;
    }

    public void translate(double dx, double dy) {
        for (IlvPoint p : points) p.setLocation(p.x + dx, p.y + dy);
    }

    /**
     * JViews' draw takes a Graphics and an IlvTransformer; this stub's draw takes only a
     * Graphics2D and applies no transformer.
     */
    public void draw(Graphics2D g) {
        g.setColor(getForeground());
        g.setStroke(new BasicStroke(lineWidth));
        g.draw(path());
        if (oriented) {
            IlvPoint[] p = getLinkPoints();
            IlvPoint q = p[p.length - 1], r = p[p.length - 2];
            double a = Math.atan2(q.y - r.y, q.x - r.x), s = 6 + 2 * lineWidth;
            Path2D head = new Path2D.Double();
            head.moveTo(q.x, q.y);
            head.lineTo(q.x - s * Math.cos(a - 0.4), q.y - s * Math.sin(a - 0.4));
            head.lineTo(q.x - s * Math.cos(a + 0.4), q.y - s * Math.sin(a + 0.4));
            head.closePath();
            g.fill(head);
        }
    }
}
