// Stand-in for ILOG JViews' IlvPrintableDocument (a named document whose flow prints page by page); no JViews release is served.
package ilog.views.util.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

public class IlvPrintableDocument implements Printable {
    private final String name;
    private final IlvFlow flow = new IlvFlow();

    public IlvPrintableDocument(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public IlvFlow getFlow() { return flow; }

    public int getPageCount(PageFormat format) {
        return flow.layout(format.getImageableWidth(), format.getImageableHeight(),
                           new ArrayList<List<IlvFlow.FlowObject>>()).size();
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        List<List<IlvFlow.FlowObject>> objects = new ArrayList<>();
        List<List<Rectangle2D>> pages = flow.layout(format.getImageableWidth(),
                                                    format.getImageableHeight(), objects);
        if (pageIndex >= pages.size())
            return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(format.getImageableX(), format.getImageableY());
        for (int i = 0; i < pages.get(pageIndex).size(); i++)
            objects.get(pageIndex).get(i).print(g2, pages.get(pageIndex).get(i));
        g2.dispose();
        return PAGE_EXISTS;
    }
}
