package netapp.sumo.gui;

import netapp.sumo.security.AuthenticationCancelledException;
import netapp.sumo.security.AuthenticationExitedException;

/**
 * LoginFrame creates an invisible frame and calls the LoginDialog
 * module
 */ 
public class LoginFrame extends SumoFrame
{
    public LoginDialog dlg = null;

    public LoginFrame()
	throws AuthenticationCancelledException,
	       AuthenticationExitedException
    {
        // Places the frame off screen with zero size, so it serves only as the parent and title
        // source for the dialog.
        setBounds (-1000, -1000, 0, 0);
  	
	// Set the look and feel
	Utility.setLookAndFeel();
	
	// Show the frame
	show();
	
	
	try
	{
	    // The constructor blocks until the modal dialog ends, and the frame is disposed on every
	    // outcome before any exception is rethrown.
	    dlg = new LoginDialog(this);
	    dispose ();
	}
	catch(AuthenticationCancelledException e)
	{
	    dispose();
	    throw e;
	}
	catch(AuthenticationExitedException e)
	{
	    dispose();
	    throw e;
	}
    }

    protected String getFrameTitle()
    { return Constants.LOGIN_TITLE; }

}
