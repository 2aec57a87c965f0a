package netapp.sumo.gui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Top-level window of the client: branded with the product name and icon, and its own window
 * listener. Closing disposes the frame unless a subclass handles windowClosing itself.
 */
public abstract class SumoFrame extends JFrame implements WindowListener
{
    public SumoFrame()
    {
	SumoBrand.setupFrame(this);
	// The frame is its own listener; subclasses change behaviour by overriding these callbacks.
	addWindowListener(this);
    }

    protected abstract String getFrameTitle();

    public void windowClosing(WindowEvent e)
    {
	dispose();
    }

    /**
     * Left empty so that a subclass overrides only the events it needs.
     */
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
}
