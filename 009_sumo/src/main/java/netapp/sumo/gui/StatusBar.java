/*
 * A panel with a status text label and a network icon label side by side in a TableLayout.
 * setStatusIsOk picks one of three icons from the reachability flag and the online mode. Clicking
 * the icon shows the log window, while launchLogReader opens a separate log reader that is created
 * once and reused.
 */
package netapp.sumo.gui;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import info.clearthought.layout.TableLayout;

import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import netapp.sumo.event.LogWindow;

public class StatusBar 
	extends JPanel
{
	private JLabel _statusLbl;
	private JLabel _networkLbl;
	private Icon _iconServerOk;
	private Icon _iconServerError;
	private Icon _iconServerOffline;
	private JFrame _parent;
	private LogReader _reader = null;
	
	private final int STATUS_LBL_HEIGHT = 16;
	private final int STATUS_LBL_WIDTH = 16;
	private final int NETWORK_LBL_HEIGHT = 16;
	private final int NETWORK_LBL_WIDTH = 16;

	private final String LOG_FILE_TITLE = 
		new StringBuffer().append(Sumo.getProductName()).append(" - log file viewer").toString();
	private final String ERROR_MSG = "Click to view log file";
	
	/**
	 * Constructor creating and initializing this status bar.
	 */
	public StatusBar(JFrame parent)
	{
		_parent = parent;
		_statusLbl = new JLabel();
		_networkLbl = new JLabel();
		_iconServerOk = Utility.getStatusIcon("server-connected.gif");
		_iconServerError = Utility.getStatusIcon("server-disconnected.gif");
		_iconServerOffline = Utility.getStatusIcon("server-offline.gif");	
		
		Dimension dim;
		dim = new Dimension(STATUS_LBL_WIDTH, STATUS_LBL_HEIGHT);	
		_statusLbl.setHorizontalAlignment(SwingConstants.LEFT);		
		_statusLbl.setPreferredSize(dim);		
		
		dim = new Dimension(NETWORK_LBL_WIDTH, NETWORK_LBL_HEIGHT);					
		_networkLbl.setHorizontalAlignment(SwingConstants.LEFT);				
		_networkLbl.setPreferredSize(dim);
		
		// Columns are 2-pixel pads around a filling status column and two preferred columns; only
		// columns 1 and 3 are used, so column 5 stays empty. There is one preferred row padded by
		// 2.
		final double angleLayout[][] = 
			{ { 2, TableLayout.FILL, 2, TableLayout.PREFERRED, 2, TableLayout.PREFERRED, 2  },
			  {2, TableLayout.PREFERRED, 2} };	
		
		setLayout(new TableLayout(angleLayout));
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		
		add(_statusLbl, "1, 1");
		add(_networkLbl, "3, 1");
		
		MouseListener ml = new MouseListener() {		
			public void mouseClicked(MouseEvent me) {
				launchLogWindow();
			}
			public void mouseReleased(MouseEvent me) { }
			public void mouseEntered(MouseEvent me) { }
			public void mouseExited(MouseEvent me) { }
			public void mousePressed(MouseEvent me) { }
		};
		
		// Only the network icon reacts to clicks, and a click opens the log window, not the log
		// reader.
		_networkLbl.addMouseListener(ml);
	}
	
	void launchLogReader() 
	{
		// The first call creates the reader and starts its work; later calls restart the work only
		// when the reader is hidden, so a visible reader is not started twice.
		if(_reader == null) {
			_reader = new LogReader(_parent, LOG_FILE_TITLE);
			_reader.startWork();
			_reader.show();
		}
		else{
			if(!_reader.isVisible()) {
				_reader.startWork();
			}
			_reader.show();
		}
	}
	
	private void launchLogWindow() 
	{
		LogWindow logWindow = Sumo.getLogWindow();
		// A null log window makes the click do nothing.
		if(logWindow != null) {
			logWindow.setVisible(true);
		}
	}

	/**
	 * Updates the status bar message.
	 * 
	 * @param status  the status message
	 */
	public void setStatus(String status) 
	{
		// A null or empty status is shown as a single space.
		_statusLbl.setText( (status != null && status.length() >= 1) ? status : " ");
	}
	
	/**
	 * Updates the network icon of the status bar.
	 * 
	 * @param mode  true if the server can be reached; else false
	 */
	public void setStatusIsOk(boolean mode) 
	{
		_networkLbl.setIconTextGap(4);
		// Reachable and online gives the connected icon with the DFM name in the tooltip,
		// reachable and offline gives the offline icon, and unreachable gives the error icon
		// whatever the mode.
		if(mode) {
			if(MainWin.isOnlineMode()) {
				// In online mode the current DFM must be non-null, as its name is read for the
				// tooltip.
				DFM dfm = Sumo.getCurrentDFM();
				_networkLbl.setIcon(_iconServerOk);
				_networkLbl.setToolTipText(new StringBuffer().append("Online: ").append(dfm.getName()).toString());
			}
			else {
				_networkLbl.setIcon(_iconServerOffline);
				_networkLbl.setToolTipText("Offline mode");	
			}
		}
		else {
			_networkLbl.setIcon(_iconServerError);
			_networkLbl.setToolTipText("Errors");
		}
	}
	
	public void setParent(JFrame parent)
	{
	    // Only a LogReader created after this call uses the new frame; an existing reader keeps
	    // the one it was given.
	    _parent = parent;
	}
}
