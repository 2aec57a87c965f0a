// Stand-in for ILOG JViews' IlvChartInteractor (receives the mouse events of a chart it was added to); no JViews release is served.
package ilog.views.chart;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public class IlvChartInteractor {
    private long eventMask;
    private IlvChart chart;

    /** Asks for the events of the mask; the chart passes on mouse events (AWTEvent.MOUSE_EVENT_MASK). */
    protected void enableEvents(long mask) {
        eventMask |= mask;
    }

    public IlvChart getChart() { return chart; }

    void setChart(IlvChart chart) { this.chart = chart; }

    boolean wantsMouseEvents() {
        return (eventMask & AWTEvent.MOUSE_EVENT_MASK) != 0;
    }

    /** Called with each mouse press, release, click, enter and exit over the chart's plot area. */
    public void processMouseEvent(MouseEvent e) {
    }
}
