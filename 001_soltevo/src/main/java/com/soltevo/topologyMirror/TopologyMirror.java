/*
 * Fetches mirror records from the server that served the applet and draws them as a graph. Each
 * volume is a subgraph holding a title label and, for qtree mirrors, one node per qtree; each
 * record becomes a link between volumes or between qtrees. addVolumesAndQtrees reuses a volume or
 * qtree whose id was already seen, so shared endpoints appear once. A combined layout places the
 * nodes hierarchically and then routes the links, and two buttons rerun it in one of two
 * orientations. The first record in the reply is drawn as the main one, in stronger colors.
 */
package com.soltevo.topologyMirror;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvUtil;
import ilog.views.graphic.IlvFilledLabel;
import ilog.views.graphic.IlvLabel;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.graphlayout.link.longlink.IlvLongLinkLayout;
import ilog.views.graphlayout.multiple.IlvMultipleLayout;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.swing.IlvToolTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TopologyMirror extends JApplet{

    /**
     * Cleared by main before init so that no load from the code base is tried outside a browser.
     */
    private boolean             isApplet = true                        ;

    private IlvGrapher          grapher = null;
    /**
     * Every Volume subgraph created so far; searched by volume id to keep one subgraph per volume,
     * and walked at the end to add the title labels.
     */
    private Vector              volumes = null;
    private IlvHierarchicalLayout hierLayout = null;
    private IlvLongLinkLayout   linkLayout = null;
    private IlvMultipleLayout   multLayout = null;
    private IlvManagerView      mgrView = null;

    public void init() {

        super.init();

        licenseJViews();
        
        this.grapher = new IlvGrapher();
        this.volumes = new Vector();

        hierLayout = new IlvHierarchicalLayout();
        linkLayout = new IlvLongLinkLayout();
        // The hierarchical layout places the nodes, then the long-link layout routes the links
        // over them; both act on the grapher attached below.
        multLayout = new IlvMultipleLayout(hierLayout, linkLayout, null);

        hierLayout.setIntergraphConnectivityMode(true);
        linkLayout.setExhaustiveSearching(true);
        linkLayout.setHorizontalMinOffset(6);
        linkLayout.setVerticalMinOffset(6);
        linkLayout.setHorizontalGridOffset(6);
        linkLayout.setVerticalGridOffset(6);
        linkLayout.setMinStartSegmentLength(8);
        linkLayout.setMinEndSegmentLength(8);

        multLayout.attach(grapher);

        mgrView = new IlvManagerView(grapher);
        mgrView.setAntialiasing(true);
        mgrView.setBackground(Color.white);

        // Needed for the tooltips set on each Link to appear in this view.
        IlvToolTipManager.registerView(mgrView);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(new IlvJScrollManagerView(mgrView), BorderLayout.CENTER);

        JPanel mainPanel		= new JPanel();
        JPanel buttonPanel	= new JPanel();
        JButton button			= null;

        this.getContentPane().add(BorderLayout.SOUTH, mainPanel);

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(BorderLayout.NORTH, buttonPanel);

        button = new JButton("Right To Left");
        button.setToolTipText("Apply Hierarchical Layout");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                layout(true);
            }
        });
        buttonPanel.add(button);

        button = new JButton("Top To Bottom");
        button.setToolTipText("Apply Hierarchical Layout");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                layout(false);
            }
        });
        buttonPanel.add(button);

        mgrView.setInteractor(new IlvSelectInteractor());

        // Loading must come first, because showTopologyData runs the layout over the nodes added
        // while loading. Outside a browser there is no page to load from.
        if (isApplet)
            this.loadTopologyData();
        
        this.showTopologyData();
    }

    /**
     * Reruns the combined layout on the whole graph. true, used by the "Right To Left" button and
     * the first display, spaces nodes 32 apart horizontally and 8 vertically; false swaps the two
     * spacings. A layout failure is printed and the view is still repainted.
     */
    private void layout(boolean LeftToRight){
        try {
            if(LeftToRight){
                hierLayout.setHorizontalNodeOffset(32);
                hierLayout.setVerticalNodeOffset(8);
                hierLayout.setFlowDirection(2);
            }
            else{
                hierLayout.setHorizontalNodeOffset(8);
                hierLayout.setVerticalNodeOffset(32);
                hierLayout.setFlowDirection(8);
            }
            multLayout.performLayout(false, false, true);
        }
        catch (IlvGraphLayoutException exc) {
            exc.printStackTrace();
        }
        finally {
            mgrView.repaint();
        }
    }

    private void loadTopologyData(){

        // The request goes to the same protocol, host and port as the applet's code base.
        URL                 url = this.getCodeBase();
        String              protocol = url.getProtocol();
        String              host = url.getHost();
        int                 port = url.getPort();
        String              query = this.getParameter("query");

        BufferedReader      reader = null;

        Vector              allMirrors = new Vector();

        try {
            // The "query" parameter is appended right after the fixed path with no separator, so
            // it has to carry its own, such as a leading "?".
            URLConnection urlConn = (new URL(protocol, host, port, "/dfdrm/mirror/topology" + query)).openConnection();
            // Caches are off so each load reads the current topology rather than a stored copy.
            urlConn.setUseCaches(false);

            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

            // Records are read until the reply ends, not only while input happens to be buffered.
            for (reader.mark(1); reader.read() != -1; reader.mark(1)) {
                reader.reset();
                // Each Mirror consumes exactly seven lines from the reader.
                allMirrors.add(this.new Mirror (reader));
            }
            reader.close();
        }
        catch (Exception e) {
            grapher.addNode(new IlvLabel(new IlvPoint (), "Unable to prorperly load topology data!"), true);
            e.printStackTrace();
        }
        finally {
            addVolumesAndQtrees(allMirrors);
        }
    }
                                          
    /**
     * Turns the records into graph elements. Whole-volume mirrors join the two volume subgraphs
     * directly; qtree mirrors join qtree nodes, which are created inside their volumes on first
     * use.
     */
    private void addVolumesAndQtrees (Vector mirrors){

        Volume              srcVolume = null;
        Volume              dstVolume = null;
        Qtree               srcQtree = null;
        Qtree               dstQtree = null;
        Link                aLink = null;

        // Walking backwards makes the first record of the reply (i 0) the last one processed,
        // where it is marked as main.
        for (int i = mirrors.size () - 1; i >= 0; i --) {
            Mirror m = (Mirror) mirrors.get (i);
            Volume v;
            srcVolume = dstVolume = null;
            srcQtree = dstQtree = null;
            aLink = null;

            // A volume is added only when no id matches, so at most one entry matches here.
            for (int j = 0; j < volumes.size (); ++ j) {
                v = (Volume) volumes.get (j);
                if (m.srcVolId == v.volId) {
                    srcVolume = v;
                }
            }
            if (srcVolume == null) {
                srcVolume = new Volume (this, m, true);
                volumes.add (srcVolume);

                grapher.addNode (srcVolume, false);
            }

            for (int j = 0; j < volumes.size (); ++ j) {
                v = (Volume) volumes.get (j);
                if (m.dstVolId == v.volId) {
                    dstVolume = v;
                }
            }
            if (dstVolume == null) {
                dstVolume = new Volume (this, m, false);
                volumes.add (dstVolume);

                grapher.addNode (dstVolume, false);
            }

            // The link joins the two volume subgraphs themselves and goes in the top-level
            // grapher.
            if(m.vsm){
                aLink = new Link(this, m, srcVolume, dstVolume);
                grapher.addLink (aLink, false);
            }
            else{
                srcQtree = srcVolume.getQtree (m, true);
                if (srcQtree == null) {
                    srcQtree = srcVolume.addQtree (m, true);
                }

                dstQtree = dstVolume.getQtree (m, false);
                if (dstQtree == null) {
                    dstQtree = dstVolume.addQtree (m, false);
                }

                aLink = new Link(this, m, srcQtree, dstQtree);

                // A link between two qtrees of one volume stays inside that subgraph; across
                // volumes it is added through addInterGraphLink instead of to either volume.
                if (srcVolume == dstVolume) {
                    srcVolume.addLink(aLink, false);
                }
                else {
                    IlvGrapher.addInterGraphLink(aLink, false);
                }
            }

            // Highlights the main record: its link and both endpoints, volumes or qtrees according
            // to its kind.
            if (i == 0) {
                aLink.setAsMain ();

                if (m.vsm) {
                    srcVolume.setAsMain ();
                    dstVolume.setAsMain ();
                }
                else {
                    srcQtree.setAsMain ();
                    dstQtree.setAsMain ();
                }
            }
        }

        // Labels are added only after every mirror has been processed.
        for (int i = 0; i < volumes.size (); ++ i) {
            ((Volume) volumes.get (i)).showLabel ();
        }
    }

    /**
     * The first display uses the same layout as the "Right To Left" button.
     */
    private void showTopologyData(){
        this.layout(true);
    }

    /**
     * Registers one key per module with the graphics library; init calls it before creating any
     * graph object.
     */
    private void licenseJViews(){
        IlvUtil.registerKey("JViews-Charts 5.5 LICENSE-KEY-PLACEHOLDER");
        IlvUtil.registerKey("JViews-Gantt-Chart 5.5 LICENSE-KEY-PLACEHOLDER");
        IlvUtil.registerKey("JViews-Graph-Layout 5.5 LICENSE-KEY-PLACEHOLDER");
        IlvUtil.registerKey("JViews-Graphics-Framework 5.5 LICENSE-KEY-PLACEHOLDER");
        IlvUtil.registerKey("JViews-Maps 5.5 LICENSE-KEY-PLACEHOLDER");
        IlvUtil.registerKey("JViews-SDM 5.5 LICENSE-KEY-PLACEHOLDER");
    }

    public void stop() {
        super.stop();
    }


    /**
     * Runs outside a browser, without the applet context that getCodeBase and getParameter need,
     * so init builds the view and its buttons without loading mirrors.
     */
    public static void main (String[] args){
        TopologyMirror applet = new TopologyMirror();
        JFrame frm = new JFrame("SnapMirror Topology");

        // Must be set before init, which checks it to skip loading.
        applet.isApplet = false;
        applet.init();

        frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frm.setSize(600, 600);
        frm.getContentPane().add(applet);
        frm.setVisible(true);
    }

    /* Internal classes */

    class Mirror{

        public int          mirrorId = 0;
        public String       srcName = null;
        public int          srcVolId = 0;
        public int          srcQtreeId = 0;
        public String       dstName = null;
        public int          dstVolId = 0;
        public int          dstQtreeId = 0;
        public boolean      vsm = true;


        /**
         * Reads one record of seven lines: mirror id, source name, source volume id, source qtree
         * id, destination name, destination volume id and destination qtree id. At end of input
         * readLine gives null and parseInt throws, which loadTopologyData catches.
         */
        public Mirror (BufferedReader reader) throws IOException{
            mirrorId = Integer.parseInt(reader.readLine());

            srcName = reader.readLine();
            srcVolId = Integer.parseInt(reader.readLine());
            srcQtreeId = Integer.parseInt(reader.readLine());

            dstName = reader.readLine();
            dstVolId = Integer.parseInt(reader.readLine());
            dstQtreeId = Integer.parseInt(reader.readLine());

            // A qtree id of 0 on either side marks a whole-volume mirror: srcQtreeId 0 and
            // dstQtreeId 5 give vsm true.
            vsm = (srcQtreeId == 0 || dstQtreeId == 0);
        }
    }

    /**
     * A subgraph node for one volume, holding its Qtree nodes and a title label that joins the
     * subgraph only through showLabel.
     */
    static class Volume extends IlvGrapher{

        private final TopologyMirror    owner;

        public Vector                   qtrees = null;
        public int                      volId = 0;
        public String                   title = null;
        public IlvFilledLabel           label = null;


        public Volume (TopologyMirror o, Mirror m, boolean isSrc){

            owner = o;

            qtrees = null;
            volId = 0;
            title = null;
            label = null;

            qtrees = new Vector();
            volId = isSrc ? m.srcVolId : m.dstVolId;
            title = isSrc ? m.srcName : m.dstName;

            // For qtree mirrors, the title is cut at the last "/". For example, "a:/vol/v1/q"
            // becomes "a:/vol/v1". When there is no "/", the title is kept whole.
            if(!m.vsm){
                int i = 0;
                i = title.lastIndexOf("/");
                if(i != -1)
                    title = title.substring(0, i);
            }

            label = new IlvFilledLabel(new IlvPoint(), title);
            label.setBackground(new Color(255, 255, 255));
        }

        /**
         * Creates a qtree node inside this volume; callers look it up with getQtree first, so each
         * id is added once.
         */
        public Qtree addQtree (Mirror m, boolean isSrc) {
            Qtree q = new Qtree (owner, m, isSrc);
            qtrees.add (q);

            this.addNode (q, false);

            return q;
        }

        /**
         * Returns the qtree whose id matches the record's source or destination qtree id, chosen
         * by isSrc, or null if there is none.
         */
        public Qtree getQtree (Mirror m, boolean isSrc) {
            int                 qtreeId = isSrc ? m.srcQtreeId : m.dstQtreeId;
            Qtree               retVal = null;
            Qtree               q = null;

            for (int j = 0; j < qtrees.size (); ++ j) {
                q = (Qtree) qtrees.get (j);
                if (qtreeId == q.qtreeId) {
                    retVal = q;
                    break;
                }
            }

            return retVal;
        }

        /**
         * Marks the volume as main by darkening its title label background.
         */
        public void setAsMain () {
            label.setBackground(new Color(128, 128, 192));
        }

        public void showLabel () {

            this.addNode(label, false);
        }
    }
                                                   
    /**
     * A qtree node labelled with the full source or destination name, light green, or darker green
     * when main.
     */
    static class Qtree extends IlvFilledLabel{

        private final TopologyMirror    owner;
        
        public int                      qtreeId = 0;

        public Qtree (TopologyMirror o, Mirror m, boolean isSrc){
            super(new IlvPoint(), isSrc ? m.srcName : m.dstName);
            
            owner = o;
            qtreeId = 0;

            qtreeId = isSrc ? m.srcQtreeId : m.dstQtreeId;
            this.setBackground(new Color(192, 255, 192));
        }

        public void setAsMain(){
            this.setBackground(new Color(128, 192, 128));
        }
    }

    /**
     * A mirror link: dark blue for whole-volume mirrors and green for qtree mirrors, with a
     * "source -> destination" tooltip.
     */
    static class Link extends IlvPolylineLinkImage{

        private final TopologyMirror        owner;

        public int                          mirrorId = 0;
        public Link (TopologyMirror o, Mirror m, IlvGraphic start, IlvGraphic end){
            super(start, end, true, null);

            owner = o;
            mirrorId = 0;

            mirrorId = m.mirrorId;

            if(m.vsm)
                this.setForeground(new Color(0, 0, 128));
            else
                this.setForeground(new Color(0, 128, 0));

            this.setToolTipText(m.srcName + " -> " + m.dstName);
        }

        /**
         * The main link is drawn dark red with line width 2.
         */
        public void setAsMain () {
            this.setForeground (new Color(128, 0, 0));
            this.setLineWidth (2.0f);
        }
    }
}
