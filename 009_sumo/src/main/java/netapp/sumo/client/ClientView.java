/*
 * Opens a black performance-view window and starts a ViewUpdater bound to it. drawGrid and
 * drawData paint a grid and a data series onto a container. createView assembles a View holding
 * one chart with CPU lines for the first two hosts in the DFM's "Hosts" group. Closing the window
 * interrupts the updater.
 */
package netapp.sumo.client;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaException;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewUpdater;

/**
 * A window for a performance view.
 */
public class ClientView extends SumoFrame {
    
    Client _client = null;

    Color TM_BACKGROUND_COLOR                  = Color.BLACK;
    Color TM_GRID_COLOR                           = new Color(0x00,0x82,0x42);
    int DEFAULT_HEIGHT = 200;
    int DEFAULT_WIDTH = 600;

    public Line[] _lines = new Line[5]; 
    ViewUpdater _viewUpdater=null;
    
    public ClientView (Client client, int dataSources) {
        _client = client;
        int grid =1600;
        for (int i=0; i<_lines.length; i++){
            _lines[i]=new Line("Line " + (i+1));
        }
        setBackground(Color.BLACK);
        setSize(DEFAULT_WIDTH,DEFAULT_HEIGHT);
        show();
        // The updater is created only after the frame is shown and its lines exist, and it is
        // given this frame.
        _viewUpdater = new ViewUpdater(this);
    }
    
    String getFrameTitle() {
        return "Performance View";
    }    
    public void paint(Graphics g) {
        super.paint(g);
        // draw runs after the normal paint and fills the whole frame with the background colour.
        draw();
    }

    void drawGrid(Container c, int grid) {
        Graphics g = c.getGraphics();
        g.setColor(TM_GRID_COLOR);
        // Horizontal lines are spaced a tenth of the height apart. Vertical lines come every
        // grid/20 pixels, so a grid of 1600 gives one every 80 pixels.
        for (int i = 0; i < c.getHeight() - 1; i += (c.getHeight() / 10))
            g.drawLine(0, i, c.getWidth() - 1, i);
        for (int i = 0; i < c.getWidth() - 1; i += (grid / 20))
            g.drawLine(i, 0, i, c.getHeight() - 1);
    }

    void drawData(Container c, DataSet ds,Color color) {
        Graphics g = c.getGraphics();
        g.setColor(color);
        double[] data = ds.getData();
        int h = c.getHeight() - 1;
        int hm = h / 2;
        int vmax = 100;
        // Each sample takes one pixel column, and values 0 to 100 map from the bottom to the top.
        // The cast truncates each value before scaling. For h = 199, a value of 50 lands at y =
        // 199 - 50*199/100 = 199 - 99 = 100.
        for (int i = 1; i < ds.getSize(); i++)
            g.drawLine(i - 1, h - ((int) data[i - 1] * h / vmax), i, h
                    - ((int) data[i] * h / vmax));
    }
    
    public void draw(){
        
        Graphics g = getGraphics();
        Container c = getContentPane();
        g.setColor(TM_BACKGROUND_COLOR);
        g.fillRect(0, 0,getWidth(), getHeight());
    }
    
    View createView() throws NaException {
        View view = new View("cpu graph");
        DFM dfm = _client._dfm;
        /*
         * Find a group of type "Hosts"
         */
        Group hostGroup = null;
        TreeSet groupSet = Group.getGroups(dfm);
        Iterator groups = groupSet.iterator();
        // The loop stops on the first group of type "Hosts". If none matches, hostGroup is left as
        // the last group, which is why the type is checked again below.
        while (groups.hasNext()) {
            hostGroup = (Group)groups.next();
            if ("Hosts".equals(hostGroup.getType()))
                break;
        }
            
        /*
         * We should have a hostGroup now.
         */
        if (hostGroup == null || !"Hosts".equals(hostGroup.getType())){
            throw new NaException("DFM groups didn't include a host group");
        }
        
        hostGroup.fetchMembers(dfm);

        /*
         * Create two DataSource objects
         */
        // Needs at least two members.
        if (hostGroup.getMembers().size() < 2){
            throw new NaException("DFM host group has fewer than two members");
        }
        // Only the first two members, in the set's order, are charted.
        Iterator hosts = hostGroup.getMembers().iterator();
        Appliance host1 = (Appliance)hosts.next();
        Appliance host2 = (Appliance)hosts.next();
        PerfObject perfObject = new PerfObject("CPU");
        Counter counter = new Counter("cpu_busy");
        Instance instance = new Instance("cpu0");
        DataSource ds1 = new DataSource(host1, perfObject, counter, instance);
        DataSource ds2 = new DataSource(host2, perfObject, counter, instance);

        /*
         * Create a chart.
         */
        Chart chart = new Chart("CPU Filers " + host1.getName() + " and " +
                                host2.getName());
        Line l1 = new Line("CPU " + host1.getName());
        Line l2 = new Line("CPU " + host2.getName());
        chart.addLine(l1);
        chart.addLine(l2);
        // The chart holds two lines named after the hosts, and the returned view contains only
        // this chart.
        view.addChart(chart);
                
        return view;
    }
    

    /**
     * Close out the panel
     * @param we the window event
     */
    public void windowClosing(WindowEvent we) {
        super.windowClosing(we);
        // The updater is interrupted after the superclass has handled the close.
        _viewUpdater.interrupt();
    }
}
