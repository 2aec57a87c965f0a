package netapp.sumo.gui.tree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;

import netapp.manage.NaException;
import netapp.sumo.dfm.DFM;
import netapp.sumo.gui.CursorMode;
import netapp.sumo.gui.SwingWorker;

public class LazyTreeListener
	implements TreeWillExpandListener
{
	DefaultTreeModel _model;
	CursorMode _cursorMode;
	// Nodes whose fetch is running; touched on the event thread only
	Set _filling = new HashSet();

	public LazyTreeListener(DefaultTreeModel model, CursorMode cursorMode)
	{
		super();
		_model = model;
		_cursorMode = cursorMode;
	}

	/** @see TreeWillExpandListener#treeWillCollapse(TreeExpansionEvent) */
	public void treeWillCollapse(TreeExpansionEvent event)
	{
	}

	/** @see TreeWillExpandListener#treeWillExpand(TreeExpansionEvent) */
	public void treeWillExpand(TreeExpansionEvent event)
	{
		final LazyTreeNode node = (LazyTreeNode) event.getPath().getLastPathComponent();
		
		// A node that is already filled, or whose fetch is still running, is not fetched again.
		// This relies on fill() calling setFilled(true).
		if (node.isFilled() || !_filling.add(node))
			return;
			
		// The fetch runs off the event thread so the tree stays responsive, and the cursor mode
		// reflects the pending work.
		new SwingWorker(_cursorMode)
		{
			public Object construct()
			{
				try
				{
					node.fill();
				}
				catch (NaException e)
				{
					// A failed fetch is logged only, and the node stays unfilled so that a later
					// expand tries again.
					DFM.logNaException(e);
				}
				return null; // value unused in this implementation
			}
			
			public void finished()
			{
				// The reload runs in finished() so the model is changed after the fetch, showing
				// whatever children were added.
				_filling.remove(node);
				_model.reload(node);
			}
		}.start();
	}
}
