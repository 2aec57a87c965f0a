package netapp.sumo.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fires mouseClickedPopup on whichever of press or release is the platform's popup trigger,
 * otherwise mouseClickedNormal on release.
 */
public abstract class PopupMouseAdapter 
	extends MouseAdapter 
{
	boolean _poppedUp;
	
	public abstract void mouseClickedPopup(MouseEvent me);

	public void mouseClickedNormal(MouseEvent me) {
	}
	
	public void mousePressed(MouseEvent me)
	{
		// Reset on each press so a popup from an earlier click does not hide the next normal
		// click.
		_poppedUp = false;
		
		// should be on UNIX too when the button is pressed
		if(me.isPopupTrigger()) {
			mouseClickedPopup(me);
			_poppedUp = true;
		}
	}
	
	public void mouseReleased(MouseEvent me)
	{
		// on Windows the isPopupTrigger() will be true when the button is released
		if(me.isPopupTrigger()) {
			mouseClickedPopup(me);
			_poppedUp = true;
		}

		// for a left mouse click, we ask this...
		if(!_poppedUp) {
			mouseClickedNormal(me);
		}
	}
}
