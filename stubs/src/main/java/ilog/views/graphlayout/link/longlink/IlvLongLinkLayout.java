// Stand-in for ILOG JViews' IlvLongLinkLayout: routes each link in right-angled segments between its nodes.
package ilog.views.graphlayout.link.longlink;

import ilog.views.IlvGrapher;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class IlvLongLinkLayout extends IlvGraphLayout {
    private double horizontalMinOffset = 5, verticalMinOffset = 5, horizontalGrid = 5, verticalGrid = 5;
    private double minStart = 5, minEnd = 5;
    private final Map<String, Integer> channels = new HashMap<>();

    /** Accepted; this plain router tries one route per link. */
    public void setExhaustiveSearching(boolean on) {
    }

    public void setHorizontalMinOffset(double offset) {
        horizontalMinOffset = offset;
    }

    public void setVerticalMinOffset(double offset) {
        verticalMinOffset = offset;
    }

    public void setHorizontalGridOffset(double offset) {
        horizontalGrid = offset;
    }

    public void setVerticalGridOffset(double offset) {
        verticalGrid = offset;
    }

    public void setMinStartSegmentLength(double length) {
        minStart = length;
    }

    public void setMinEndSegmentLength(double length) {
        minEnd = length;
    }

    public void performLayout(boolean force, boolean redraw, boolean traverse) throws IlvGraphLayoutException {
        channels.clear();
        super.performLayout(force, redraw, traverse);
    }

    /**
     * Each link leaves its start node, turns once onto a middle segment on the grid between the two
     * nodes (across the wider gap; round by the right when they overlap), and enters its end node.
     * Links sharing a middle line are set apart by the min offset.
     */
    protected void layout(IlvGrapher g) {
        for (IlvPolylineLinkImage l : g.getLinks()) {
            Rectangle2D a = l.getFrom().boundingBox(), b = l.getTo().boundingBox();
            double gapX = Math.max(b.getMinX() - a.getMaxX(), a.getMinX() - b.getMaxX());
            double gapY = Math.max(b.getMinY() - a.getMaxY(), a.getMinY() - b.getMaxY());
            boolean vertical = gapX >= gapY;
            double mid;
            if (Math.max(gapX, gapY) < minStart + minEnd) {
                vertical = true;
                mid = Math.max(a.getMaxX(), b.getMaxX()) + Math.max(minStart, minEnd);
            } else if (vertical) {
                mid = b.getMinX() >= a.getMaxX() ? (a.getMaxX() + minStart + b.getMinX() - minEnd) / 2
                                                 : (b.getMaxX() + minEnd + a.getMinX() - minStart) / 2;
            } else {
                mid = b.getMinY() >= a.getMaxY() ? (a.getMaxY() + minStart + b.getMinY() - minEnd) / 2
                                                 : (b.getMaxY() + minEnd + a.getMinY() - minStart) / 2;
            }
            double grid = vertical ? horizontalGrid : verticalGrid;
            mid = grid > 0 ? Math.round(mid / grid) * grid : mid;
            int used = channels.merge((vertical ? "x" : "y") + mid, 1, Integer::sum) - 1;
            mid += (used + 1) / 2 * (used % 2 == 1 ? 1 : -1) * (vertical ? horizontalMinOffset : verticalMinOffset);
            l.setIntermediateLinkPoints(vertical
                ? new IlvPoint[] {new IlvPoint((float) mid, (float) a.getCenterY()), new IlvPoint((float) mid, (float) b.getCenterY())}
                : new IlvPoint[] {new IlvPoint((float) a.getCenterX(), (float) mid), new IlvPoint((float) b.getCenterX(), (float) mid)});
        }
    }
}
