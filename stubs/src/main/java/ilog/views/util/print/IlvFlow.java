// Stand-in for ILOG JViews' IlvFlow (the objects of a printable document, laid out down the pages); no JViews release is served.
package ilog.views.util.print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** Objects go down the page one below the other; one that does not fit starts a new page. */
public class IlvFlow {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    /** Something the flow can print. */
    public interface FlowObject {
        double getWidth(double pageWidth);
        double getHeight(double pageWidth, double pageHeight);
        void print(Graphics2D g, Rectangle2D box);
    }

    private final List<FlowObject> objects = new ArrayList<>();
    private final List<Integer> alignments = new ArrayList<>();

    /** Adds the object with its alignment: LEFT (0), CENTER (1) or RIGHT (2). */
    public void add(FlowObject object, int alignment) {
        objects.add(object);
        alignments.add(alignment);
    }

    /** The boxes of the objects per page, for a printable area of the given size. */
    List<List<Rectangle2D>> layout(double width, double height, List<List<FlowObject>> pageObjects) {
        List<List<Rectangle2D>> pages = new ArrayList<>();
        double y = height;
        for (int i = 0; i < objects.size(); i++) {
            FlowObject o = objects.get(i);
            double w = o.getWidth(width), h = o.getHeight(width, height);
            if (pages.isEmpty() || y + h > height) {
                pages.add(new ArrayList<Rectangle2D>());
                pageObjects.add(new ArrayList<FlowObject>());
                y = 0;
            }
            double x = (width - w) * alignments.get(i) / 2;
            pages.get(pages.size() - 1).add(new Rectangle2D.Double(x, y, w, h));
            pageObjects.get(pageObjects.size() - 1).add(o);
            y += h;
        }
        return pages;
    }
}
