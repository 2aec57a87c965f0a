// Stand-in for ILOG JViews' IlvGrapher: nodes and links; a grapher added as a node is a nested graph.
package ilog.views;

import ilog.views.graphic.IlvPolylineLinkImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class IlvGrapher extends IlvGraphic {
    private static final double PAD = 6;
    private final List<IlvGraphic> nodes = new ArrayList<>();
    private final List<IlvPolylineLinkImage> links = new ArrayList<>();
    final List<Component> views = new ArrayList<>();
    private double x, y;

    public void addNode(IlvGraphic node, boolean redraw) {
        node.bag = this;
        nodes.add(node);
        if (redraw) reDraw();
    }

    public void addLink(IlvPolylineLinkImage link, boolean redraw) {
        links.add(link);
        if (redraw) reDraw();
    }

    /** Adds a link between nodes of different graphers to the nearest grapher holding both. */
    public static void addInterGraphLink(IlvPolylineLinkImage link, boolean redraw) {
        for (IlvGrapher g = link.getFrom().bag; g != null; g = g.bag) {
            for (IlvGraphic t = link.getTo(); t != null; t = t.bag) {
                if (t.bag == g) {
                    g.addLink(link, redraw);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("the link's nodes share no grapher");
    }

    public List<IlvGraphic> getNodes() {
        return nodes;
    }

    public List<IlvPolylineLinkImage> getLinks() {
        return links;
    }

    public void reDraw() {
        for (Component v : views) v.repaint();
        if (bag != null) bag.reDraw();
    }

    /** The innermost object drawn at p (links above nodes), or null. */
    public IlvGraphic getObject(Point2D p) {
        for (int i = links.size() - 1; i >= 0; i--) {
            if (links.get(i).contains(p)) return links.get(i);
        }
        for (int i = nodes.size() - 1; i >= 0; i--) {
            IlvGraphic n = nodes.get(i);
            IlvGraphic inner = n instanceof IlvGrapher ? ((IlvGrapher) n).getObject(p) : null;
            if (inner != null) return inner;
            if (n.contains(p)) return n;
        }
        return null;
    }

    /** Bounds of the contents; a nested grapher adds its frame's margin. */
    public Rectangle2D boundingBox() {
        Rectangle2D r = new Rectangle2D.Double(x, y, 0, 0);
        boolean empty = true;
        List<IlvGraphic> all = new ArrayList<>(nodes);
        all.addAll(links);
        for (IlvGraphic o : all) {
            if (empty) r.setRect(o.boundingBox());
            else r.add(o.boundingBox());
            empty = false;
        }
        if (bag != null) r.setRect(r.getX() - PAD, r.getY() - PAD, r.getWidth() + 2 * PAD, r.getHeight() + 2 * PAD);
        return r;
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
        for (IlvGraphic n : nodes) n.translate(dx, dy);
        for (IlvGraphic l : links) l.translate(dx, dy);
    }

    public void draw(Graphics2D g) {
        if (bag != null) {
            Rectangle2D r = boundingBox();
            g.setColor(new Color(232, 232, 232));
            g.fill(r);
            g.setColor(Color.gray);
            g.setStroke(new BasicStroke(1));
            g.draw(r);
        }
        for (IlvGraphic n : nodes) n.draw(g);
        for (IlvGraphic l : links) l.draw(g);
    }
}
