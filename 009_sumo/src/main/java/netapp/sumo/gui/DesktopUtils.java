package netapp.sumo.gui;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Arranges the open (not iconified) frames of a desktop: cascaded, or tiled in rows or columns.
 */
public class DesktopUtils
{
	private static final int CASCADE_STEP = 30;

	public static void cascadeAll(JDesktopPane desktop)
	{
		List frames = openFrames(desktop);
		int n = frames.size();
		// Each later frame is shifted by one step, so the shared size shrinks by one step per
		// extra frame, and the last frame ends at the desktop's edge. For example, 800 wide with 3
		// frames gives 740, and the last frame at x = 60 ends at 800. With no frames the loop does
		// not run.
		int width = desktop.getWidth() - (n - 1) * CASCADE_STEP;
		int height = desktop.getHeight() - (n - 1) * CASCADE_STEP;
		for (int i = 0; i < n; i++)
		{
			JInternalFrame frame = (JInternalFrame) frames.get(i);
			// A frame's minimum size wins over the shared size, so with many frames the back ones
			// can reach past the desktop.
			frame.setBounds(i * CASCADE_STEP, i * CASCADE_STEP,
				Math.max(width, frame.getMinimumSize().width),
				Math.max(height, frame.getMinimumSize().height));
			frame.toFront();
		}
	}

	/** One frame above the other, each the desktop's full width. */
	public static void tileHorizontal(JDesktopPane desktop)
	{
		List frames = openFrames(desktop);
		int n = frames.size();
		for (int i = 0; i < n; i++)
		{
			// Each edge is computed from i, not summed, so the rows meet with no gap and the last
			// ends at the full height. For example, height 100 with 3 frames gives y = 0, 33, 66
			// and heights 33, 33, 34.
			int y = i * desktop.getHeight() / n;
			((JInternalFrame) frames.get(i)).setBounds(0, y,
				desktop.getWidth(), (i + 1) * desktop.getHeight() / n - y);
		}
	}

	/** Frames side by side, each the desktop's full height. */
	public static void tileVertical(JDesktopPane desktop)
	{
		List frames = openFrames(desktop);
		int n = frames.size();
		for (int i = 0; i < n; i++)
		{
			// Column edges are computed the same way as the rows in tileHorizontal, so the widths
			// add up to the desktop's width.
			int x = i * desktop.getWidth() / n;
			((JInternalFrame) frames.get(i)).setBounds(x, 0,
				(i + 1) * desktop.getWidth() / n - x, desktop.getHeight());
		}
	}

	private static List openFrames(JDesktopPane desktop)
	{
		JInternalFrame[] all = desktop.getAllFrames();
		List frames = new ArrayList();
		// getAllFrames lists the front frame first; the arrangement starts with the back one.
		for (int i = all.length - 1; i >= 0; i--)
		{
			if (all[i].isIcon() || !all[i].isVisible())
				continue;
			try
			{
				// Only frames that leave the maximized state are arranged; a frame that vetoes
				// this is left out.
				all[i].setMaximum(false);
			}
			catch (PropertyVetoException e)
			{
				continue;
			}
			frames.add(all[i]);
		}
		return frames;
	}
}
