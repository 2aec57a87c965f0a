/*
 * Ties one renderer type string to a ChartPopupListener, so that an action event sets that
 * renderer type on the listener.
 */
package netapp.sumo.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RendererActionListener
	implements ActionListener
{
	private ChartPopupListener _listener;
	private String _type;
	
	public RendererActionListener(ChartPopupListener listener, String type)
	{
		_listener = listener;
		_type = type;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) 
	{
		_listener.setChartRenderer(_type);
	}
}
