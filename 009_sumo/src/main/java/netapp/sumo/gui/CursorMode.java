/*
 * Shows a wait cursor on a window's glass pane and blocks mouse input to the components beneath it
 * while work runs. Start and stop calls nest and are counted, so the glass pane is only restored
 * when every start has been matched by a stop.
 */
package netapp.sumo.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.RootPaneContainer;

public class CursorMode
{
	/**
	 * The adapter does nothing, but registering it makes the visible glass pane take mouse events,
	 * so clicks never reach the components underneath.
	 */
	private static final MouseAdapter _mouseAdapter = new MouseAdapter(){};
	private static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	private RootPaneContainer _root;
	private int _waiting = 0;

	public CursorMode(RootPaneContainer root)
	{
		_root = root;
	}

	public synchronized void startWaitCursor()
	{
		// The listener is added once, by the outermost start, as the last stop removes it once.
		if (_waiting == 0)
			_root.getGlassPane().addMouseListener(_mouseAdapter);
		_root.getGlassPane().setVisible(true);
		_root.getGlassPane().setCursor(WAIT_CURSOR);

		_waiting++;
	}

	public synchronized void stopWaitCursor()
	{
		if(_waiting > 0)
		{
			// With two starts, the first stop leaves the count at 1 and the wait cursor stays up.
			if(--_waiting == 0)
			{
				_root.getGlassPane().removeMouseListener(_mouseAdapter);
				_root.getGlassPane().setVisible(false);
				_root.getGlassPane().setCursor(DEFAULT_CURSOR);
			}
		}
	}
}
