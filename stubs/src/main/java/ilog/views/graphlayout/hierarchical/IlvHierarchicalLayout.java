// Stand-in for ILOG JViews' IlvHierarchicalLayout: nodes in rows or columns by their level along the links.
package ilog.views.graphlayout.hierarchical;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGraphLayout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IlvHierarchicalLayout extends IlvGraphLayout {
    private boolean intergraph;
    private double horizontalOffset = 20, verticalOffset = 20;
    private int flow = 8;

    /** When set, a link between nodes of nested graphers also joins the nodes holding them. */
    public void setIntergraphConnectivityMode(boolean on) {
        intergraph = on;
    }

    public void setHorizontalNodeOffset(double offset) {
        horizontalOffset = offset;
    }

    public void setVerticalNodeOffset(double offset) {
        verticalOffset = offset;
    }

    /** The way links point from level to level: 1 left, 2 right, 4 up, 8 down. */
    public void setFlowDirection(int direction) {
        flow = direction;
    }

    public int getFlowDirection() {
        return flow;
    }

    /** The node of g that is end or holds it, or null. */
    private IlvGraphic nodeOf(IlvGrapher g, IlvGraphic end) {
        while (intergraph && end != null && end.getGraphicBag() != g) end = end.getGraphicBag();
        return end;
    }

    protected void layout(IlvGrapher g) {
        List<IlvGraphic> nodes = g.getNodes();
        int n = nodes.size();
        List<int[]> edges = new ArrayList<>();
        for (IlvPolylineLinkImage l : g.getLinks()) {
            l.setIntermediateLinkPoints(null);
            int a = nodes.indexOf(nodeOf(g, l.getFrom())), b = nodes.indexOf(nodeOf(g, l.getTo()));
            if (a >= 0 && b >= 0 && a != b) edges.add(new int[] {a, b});
        }
        // longest path from the sources; a cycle stops at n - 1 levels
        int[] level = new int[n];
        for (int pass = 0; pass < n; pass++) {
            for (int[] e : edges) level[e[1]] = Math.min(n - 1, Math.max(level[e[1]], level[e[0]] + 1));
        }
        int max = 0;
        for (int l : level) max = Math.max(max, l);
        List<List<IlvGraphic>> levels = new ArrayList<>();
        for (int i = 0; i <= max; i++) levels.add(new ArrayList<>());
        for (int i = 0; i < n; i++) levels.get(flow == 1 || flow == 4 ? max - level[i] : level[i]).add(nodes.get(i));
        // each level in the mean order of its neighbours in the level before
        for (int i = 1; i < levels.size(); i++) {
            List<IlvGraphic> prev = levels.get(i - 1), cur = levels.get(i);
            Map<IlvGraphic, Double> key = new HashMap<>();
            for (IlvGraphic v : cur) {
                double sum = 0;
                int count = 0;
                for (int[] e : edges) {
                    for (int s = 0; s < 2; s++) {
                        int j = prev.indexOf(nodes.get(e[1 - s]));
                        if (nodes.get(e[s]) == v && j >= 0) {
                            sum += j;
                            count++;
                        }
                    }
                }
                key.put(v, count == 0 ? cur.indexOf(v) : sum / count);
            }
            cur.sort(Comparator.comparing(key::get));
        }
        // levels are columns when the flow is horizontal, rows otherwise; each centred on the widest
        boolean columns = flow == 1 || flow == 2;
        double alongGap = columns ? horizontalOffset : verticalOffset, acrossGap = columns ? verticalOffset : horizontalOffset;
        double[] depth = new double[levels.size()], extent = new double[levels.size()];
        double widest = 0;
        for (int i = 0; i < levels.size(); i++) {
            for (IlvGraphic v : levels.get(i)) {
                Rectangle2D r = v.boundingBox();
                depth[i] = Math.max(depth[i], columns ? r.getWidth() : r.getHeight());
                extent[i] += (columns ? r.getHeight() : r.getWidth()) + (extent[i] > 0 ? acrossGap : 0);
            }
            widest = Math.max(widest, extent[i]);
        }
        double along = 0;
        for (int i = 0; i < levels.size(); i++) {
            double across = (widest - extent[i]) / 2;
            for (IlvGraphic v : levels.get(i)) {
                Rectangle2D r = v.boundingBox();
                double a = along + (depth[i] - (columns ? r.getWidth() : r.getHeight())) / 2;
                v.translate((columns ? a : across) - r.getX(), (columns ? across : a) - r.getY());
                across += (columns ? r.getHeight() : r.getWidth()) + acrossGap;
            }
            along += depth[i] + alongGap;
        }
    }
}
