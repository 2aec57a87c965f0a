package netapp.sumo.gui;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.lod.DataTileEvent;
import ilog.views.chart.data.lod.DataTileListener;
import ilog.views.chart.data.lod.IlvDataTile;
import ilog.views.chart.data.lod.IlvDataTileLoader;

import java.awt.Insets;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.Line;

//-----------------------------------------------------------------------------
// DataTileLoader class
//-----------------------------------------------------------------------------

public class DataTileLoader implements IlvDataTileLoader, DataTileListener {

    /**
     * Range endpoints are already loaded points, so further server requests start one unit past
     * them.
     */
    private PerfViewFile m_dataFile;
    private double m_desiredXMax;
    private LinkedList m_tileQueue;
    private LoadThread m_loadThread;
    private IlvChart m_chart;
    private int m_chartNum;
    private Line m_line;
    private int m_lineNum;
    private IlvDoublePoints m_lastDataPoints;
    private boolean m_stopThread = false;
    private IlvDataTile m_tile;
    private Hashtable m_tiles;
    private boolean m_getFromServer = true;

    /**
     * The loader thread starts at once, so tiles can be queued as soon as the constructor returns.
     */
    public DataTileLoader(PerfViewFile dataFile, IlvChart chart,
			  int chartNum, Line line, int lineNum,
			  boolean getFromServer) {
	m_tileQueue = new LinkedList();
	m_tiles = new Hashtable();
	m_dataFile = dataFile;
	m_chart = chart;
	m_line = line;
	m_lineNum = lineNum;
	m_chartNum = chartNum;
	m_getFromServer = getFromServer;
	m_desiredXMax = m_dataFile.getXRange().max;
	m_loadThread = new LoadThread();
	m_loadThread.start();
    }

    public void close() {
	// The null entry wakes a thread blocked in popTile so it re-checks the stop flag and exits.
	m_stopThread = true;
  	pushTile(null);
    }


    public void load(IlvDataTile tile) throws Exception {

	// Tiles wholly outside the file's X range are completed at once, with no data.
	if (m_dataFile.getXRange().intersects(tile.getRange())) {
	    pushTile(tile);
	} else {
	    tile.loadComplete();
	}
    }

    // Get more data at the end of the interval if we can up to
    // the desired time.  Causes the thread to repaint and update
    // the YAxis scale if necessary.
    public void loadMoreData(long desiredXMax) {
	// Tiles whose range contains the new target are queued again so the thread can extend them to
	// it. The loader thread raises the target under the same lock.
	synchronized(this) {
	    m_desiredXMax = desiredXMax;
	}

	synchronized(m_tiles) {
	    for (Enumeration e = m_tiles.keys(); e.hasMoreElements(); ) {
		String strMin = (String)e.nextElement();
		IlvDataTile t = (IlvDataTile)m_tiles.get(strMin);
		if (t.getRange().isInside(m_desiredXMax)) {
		    pushTile(t);
		}
	    }
	}
    }

    public void dataTileChanged(DataTileEvent evt) {

	// Tiles are keyed by the string form of their range minimum, so two tiles with the same
	// minimum share one entry.
	IlvDataTile tile = evt.getTile();
	int type = evt.getType();

	if (type == DataTileEvent.TILE_ADDED) {
	    synchronized(m_tiles) {
		String strMin = (new Double(tile.getRange().min)).toString();
		m_tiles.put(strMin, tile);
	    }
	} else if (type == DataTileEvent.TILE_REMOVED) {
	    synchronized(m_tiles) {
		String strMin = (new Double(tile.getRange().min)).toString();
		m_tiles.remove(strMin);
	    }
	}
    }

    public synchronized void release(IlvDataTile tile) {

	// The tile being loaded is stopped by interrupting the thread; a queued tile is just taken off
	// the queue.
	if (m_tile == tile) {
	    m_loadThread.cancelLoading();
	} else {
	    m_tileQueue.remove(tile);
	}
	tile.setData(null);
    }

    public IlvDataInterval getXRange() {
	return new IlvDataInterval(m_dataFile.getXRange());
    }

    public IlvDataInterval getYRange() {
	return new IlvDataInterval(m_dataFile.getYRange(m_chartNum));
    }

    private synchronized IlvDataTile popTile() {
    	try {
	    while (m_tileQueue.size() == 0) {
		// An interrupt from cancelLoading ends the wait and yields null, which the thread skips.
		this.wait();
            }
	} catch (InterruptedException e) {
	    return null;
	}
	return (IlvDataTile)m_tileQueue.removeFirst();
    }

    private synchronized void pushTile(IlvDataTile tile) {
	m_tileQueue.addLast(tile);

	// Only the first entry can have a waiting consumer, since a non-empty queue is never waited
	// on.
	if (m_tileQueue.size() == 1) {
	    this.notify();
        }
    }


    class LoadThread extends Thread {

	LoadThread() {
	    super("TileLoadingThread");
	}

	public void run() {
	    while (m_stopThread == false) {
		// A null tile comes from close or a cancel; the loop goes on and checks the stop flag.
		m_tile = popTile();

		if (m_tile == null) {
		    continue;
		}
		// An interrupt left over from a tile released earlier is dropped.
		Thread.interrupted();
		try {
		    // test if we should get more data for this tile and
		    // do so if nescessary.

		    IlvDataInterval range = m_tile.getRange();
		    IlvDoublePoints p = m_dataFile.getPointsForTile(m_lineNum,
								   range.min);

		    IlvDoublePoints moreData = null;

		    if (m_getFromServer) {

			if (p == null || p.size() == 0) {

			    // Don't have any data for this tile (another line may
			    // have made it) so go get as much as we need.
                     
			    moreData = getDataFromServer(range.min,
							 range.max - 1);
			    // get range from server may return
			    // null if nothing is found.
			    if (moreData != null) {
				m_dataFile.setPoints(m_lineNum,moreData);
			    }
			    // Ask for range.max - 1 so the next tile's first point is not fetched twice; a
			    // null result leaves the tile empty.
			    p = moreData;
			} else if (range.isInside(m_desiredXMax)) {
			    // need to get more data to our edge if possible.
			    double[] xVals = p.getXValues();
			    double min = range.min;
			    // Continue from the last loaded timestamp, or from the tile start when no points
			    // are held.
			    int size = p.size();
			    if (size > 0)
				min = xVals[size - 1];

			    if (min < m_desiredXMax) {
				moreData = getDataFromServer(min + 1,
							     m_desiredXMax);
				// get range from server may return
				// null if no data is found.
				if (moreData != null) {
				    m_dataFile.setPoints(m_lineNum,moreData);
				    p.add(moreData);
				}
			    }
			}
		    }
                     
		    // If we have any data then set it, unless release took the tile meanwhile.
		    if (p != null && !isInterrupted()) {
			// The target never moves backwards, and it grows to cover what the file now holds.
			synchronized(DataTileLoader.this) {
			    m_desiredXMax = Math.max(m_dataFile.getXRange().max,
						     m_desiredXMax);
			}
			m_tile.setData(p);
			p.dispose();
			updateYScale(m_dataFile.getYRange(m_chartNum));
		    }
		} catch (NaException e) {
		    // Connection problems are only logged so later tiles can retry; any other server error
		    // stops loading for good.
		    String msg = e.getMessage();
		    if (msg.indexOf("Connection refused") != -1) {
			DFM.logNaException(e);
		    } else if (msg.indexOf("Connection timed out") != -1) {
			DFM.logNaException(e);
		    } else if (msg.indexOf("Address already in use") != -1) {
			DFM.logNaException(e);
		    } else {
			Sumo.log(new ViewHaltedEvent(e, m_line));
			m_stopThread = true;
		    }
		} catch (IOException e) {
		    Sumo.logException(e);
		}
		// Every popped tile is completed, even after an error, so the chart does not wait on it;
		// one that release took meanwhile (and interrupted this thread for) is not.
		if (!Thread.interrupted()) {
		    m_tile.loadComplete();
		}
		m_tile = null;
	    }
	}

	void cancelLoading() {
	    this.interrupt();
	}

	private IlvDoublePoints getDataFromServer(double start,
						  double end)
	    throws NaException {


	    DataSet ds;

	    // Bounds are truncated to whole timestamps; an empty result gives null, not an empty point
	    // set.
	    ds = m_line.getData(Sumo.getCurrentDFM(), (long)start, (long)end);
	    int size = ds.getSize();
	    if (size > 0) {
		double[] xvals = ds.getTimestamp();
		double[] yvals = ds.getData();
		IlvDoublePoints dps = new IlvDoublePoints();
		dps.add(xvals, yvals, size);
		return dps;
	    }
	    return null;

	}

	private void updateYScale(final IlvDataInterval yRange) {

	    SwingWorker worker = new SwingWorker(null) {
		public Object construct() {
		    return null;
		}

		public void finished() {

		    IlvAxis ya = m_chart.getYAxis(0);
		    // The Y axis only ever widens; it never shrinks to fit new data.
		    if (yRange.min < ya.getDataMin()) {
			ya.setDataMin(yRange.min);
		    }

		    if (yRange.max > ya.getDataMax()) {
			ya.setDataMax(yRange.max);

			IlvChart.Area a =
			    ((IlvChart)((JPanel)m_chart.getParent()).
			     getComponents()[0]).getChartArea();

			// The left margin is sized to the widest label plus 15 pixels, e.g. a 40-pixel label
			// needs 55; the margin only grows.
			Insets insets = a.getMargins();
			JLabel l = new JLabel("" + (long)yRange.max);
			int p = l.getPreferredSize().width;
			if (p + 15 > insets.left) {
			    a.setLeftMargin(p + 15);
			}
		    }
		}
	    };
	    worker.start();
	}
    }


    private void checkDataPoints(String name,IlvDoublePoints d)
    {
	// Diagnostics run only for the first chart and stop at the first Y value above 100.
	if (m_chartNum != 0) {
	    return;
	}
	System.out.println("checkDataPoints: " + name);
	if (d == null) {
	    System.out.println("size = null");
	    return;
	}
	int size = d.size();
	System.out.println("size =" + size);
	double[] y = d.getYValues();


	for (int i = 0;i < size;i++) {
	    if (y[i] > 100) {
		System.out.println("file yRange over 100 = "+y[i]+", "+i);
		System.out.println(m_line.toString());
		break;
	    }
	}
   }
}
