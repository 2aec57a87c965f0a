package netapp.sumo.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread, then finished() on the event thread. While it runs, the
 * given cursor mode (if any) shows the wait cursor; it is restored after finished(), or as soon as
 * construct() throws, in which case finished() is not called.
 */
public abstract class SwingWorker
{
	private final CursorMode _cursorMode;
	private final Thread _thread;
	/**
	 * volatile, so a thread that reads the value without joining the worker sees the value
	 * construct() wrote.
	 */
	private volatile Object _value;

	public SwingWorker(CursorMode cursorMode)
	{
		_cursorMode = cursorMode;
		_thread = new Thread(new Runnable()
		{
			public void run()
			{
				boolean done = false;
				try
				{
					_value = construct();
					// done is set only once construct() has returned, so after an exception
					// finished() is skipped. The cursor is still restored, and the exception goes
					// on up the worker thread.
					done = true;
				}
				finally
				{
					final boolean callFinished = done;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							try
							{
								if (callFinished)
									finished();
							}
							finally
							{
								if (_cursorMode != null)
									_cursorMode.stopWaitCursor();
							}
						}
					});
				}
			}
		}, "SwingWorker");
	}

	/** Computes the value; runs on the worker thread. */
	public abstract Object construct();

	/** Runs on the event thread after construct() has returned. */
	public void finished()
	{
	}

	/** Returns the value construct() made, waiting for the worker thread if it still runs. */
	public Object get()
	{
		// Called on the worker thread itself, from construct(), a join would never return, so the
		// current value is given instead.
		if (Thread.currentThread() != _thread)
		{
			try
			{
				_thread.join();
			}
			catch (InterruptedException e)
			{
				// Keeps the caller's interrupt status and returns null without waiting for the
				// value.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return _value;
	}

	public void start()
	{
		// The wait cursor starts before the thread does, so the stop that the worker queues always
		// comes after it.
		if (_cursorMode != null)
			_cursorMode.startWaitCursor();
		_thread.start();
	}
}
