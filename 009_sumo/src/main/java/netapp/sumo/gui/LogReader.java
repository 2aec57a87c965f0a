package netapp.sumo.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import netapp.sumo.Sumo;

public class LogReader extends JDialog
{
	private Thread 			_readerThread 	= null;
	private RandomAccessFile 	_raf;
	private JTextArea 		_textArea;
	private JScrollPane 		_scrollPane;
	private String			_logFile;
	private int				_logFileViewerLines;
	private StringBuffer   	_txtBuffer;

	// Constants.
	private final	String		DEFAULT_TITLE					= "dfm client log file";
	private final	String		KEY_LOGFILE_VIEWER_LINES   	= "gui.logfile.viewer.lines";
	private final	String		DEFAULT_LOG_FILE			= "dfm-client.log";
	private final	int			DEFAULT_LOG_FILE_LINES     	= 20;
	
	/**
	 * Creates a scrolling view showing a live view of the latest log file entries
	 * in a resizable dialog.
	 */
	public LogReader(Frame owner, String title)
	{
		super(owner, title, false);

		initialize(owner);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stopWork();
			}
		});
	}

	private void readAndWriteInitial()
	{
		try
		{
			long lineCount = 0, pos;

			// Set some initial location to work with
			lineCount = 0;
			// Starts at the last byte and walks backwards until it has counted one newline more than
			// _logFileViewerLines (the last line's own newline is the first) or reached the start.
			pos = _raf.length() - 1;
			_raf.seek(pos);

			// Keep moving backwards until we've found the correct
			// location. 
			while ((lineCount <= _logFileViewerLines) && (pos > 1))
			{
				int ch;
				ch = _raf.read();
				if (ch == '\n')
				{
					lineCount++;
				}
				// read() has moved forward one byte, so the seek is needed to step back to the
				// previous byte.
				_raf.seek(--pos);
			}

			// Read the lines found above from just after that newline, or from the start of the file.
			_raf.seek(lineCount > _logFileViewerLines ? pos + 2 : 0);
			_txtBuffer = new StringBuffer((int)(_raf.length() - pos));
			// At most lineCount lines are read; the loop also stops early at end of file.
			for (int j = 0; j < lineCount; j++)
			{
				String str = _raf.readLine();
				if (str == null)
				{
					break;
				}
				_txtBuffer.append(str + "\n"); 
			}
		}
		catch (IOException ie)
		{
			// ignore: simply return an empty buffer.
			Sumo.logError(ie.getMessage());
			_txtBuffer = new StringBuffer(); 
		}

		// And tack it all onto the display...
		Runnable updateCall = new Runnable() 
		{
			public void run()
			{
				_textArea.setText(_txtBuffer.toString());

				// Scroll to the bottom so we can see the latest
				// additions...
				JScrollBar scrollBar = _scrollPane.getVerticalScrollBar();
				scrollBar.setValue(scrollBar.getMaximum());
			}
		};
		try 
		{
			SwingUtilities.invokeAndWait(updateCall);
		}
		catch (Exception ex)
		{
			// ignore: probably only an interrupted exception.
		} 
	}

	private void doWork()
	{
		// Read and write our initial buffer. 
		readAndWriteInitial();

		// Now keeping checking for new stuff - every second should be okay?
		Thread t = Thread.currentThread();
		// Runs until stopWork clears _readerThread, which is checked once per loop pass.
		while (_readerThread == t)
		{
			_txtBuffer = new StringBuffer();
			try 
			{
				// The reader follows the tail of the file from the position the initial read left,
				// one line per second at most.
				String str = _raf.readLine();
				if (str != null)
				{
					_txtBuffer.append(str + "\n"); 
				}
			}
			catch (IOException ie)
			{
				// ignore: simply return an empty buffer.
				Sumo.logError(ie.getMessage());
				_txtBuffer.append(""); 
			}

			// And tack it all onto the display...
			Runnable updateCall = new Runnable() 
			{
				public void run()
				{
					// Nothing new leaves the view as it is.
					if (_txtBuffer.length() > 0)
					{
						// Once the view has grown past the configured line count, it is replaced
						// with the new text rather than appended to.
						if (_textArea.getLineCount() > (_logFileViewerLines + 1 /* Slightly over... */))
						{
							_textArea.setText(_txtBuffer.toString());
						}
						else
						{
							_textArea.append(_txtBuffer.toString());
						}
					}
				}
			};
			try 
			{
				SwingUtilities.invokeAndWait(updateCall);

				// Sleep for a second.
				Thread.currentThread().sleep(1000);
			}
			catch (Exception ex)
			{
				// ignore: probably only an interrupted exception.
			} 
		} 
	}

	public void startWork()
	{
		try
		{
			// Make sure we're starting cleanly...
			_textArea.setText("");

			// Lines of the logfile to read in to work... 
			String value = Sumo.getSetting(KEY_LOGFILE_VIEWER_LINES);
			if (value == null)
			{
				_logFileViewerLines = DEFAULT_LOG_FILE_LINES;
			}
			else
			{
				_logFileViewerLines = Integer.parseInt(value);
			}
			Sumo.setSetting(KEY_LOGFILE_VIEWER_LINES, Integer.toString(_logFileViewerLines));

			// Log file name ...
			value = Sumo.getLogFilePath();
			if (value == null)
			{
				_logFile = DEFAULT_LOG_FILE;
			}
			else
			{
				_logFile = value;
			}
			// Opened read-only; a missing file logs the error and no reader thread is started.
			_raf = new RandomAccessFile(_logFile, "r"); 
		}
		catch (IOException ie)
		{
			Sumo.logError(ie.getMessage());
			return;
		}

		// And the worker thread for our swing window.
		try 
		{
			Runnable runnable = new Runnable()  
			{
				public void run()
				{
					try
					{
						doWork();    
					}
					catch(Exception ex)
					{
						Sumo.logError(ex.getMessage());
					}
				}
			};
			_readerThread = new Thread(runnable); 
			_readerThread.start();
		}	
		catch (Exception ex)
		{
			// At least we tried: don't know what to do though...
			Sumo.logError(ex.getMessage());
		}
	}

	public void stopWork() 
	{
		// Finished. 
		_readerThread = null;
	}

	private void initialize(Frame owner) 
	{
		_textArea = new JTextArea();
		_textArea.setEditable(false);

		_scrollPane = new JScrollPane(_textArea);
		_scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		Toolkit kit = getToolkit();
		Dimension screenSize = kit.getScreenSize();
		// The preferred size is three quarters of the screen width and half its height.
		int w = (screenSize.width / 4) * 3;
		int h = screenSize.height / 2;
		_scrollPane.setPreferredSize(new Dimension(w, h));

		_scrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(DEFAULT_TITLE),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						_scrollPane.getBorder()));
		getContentPane().add(_scrollPane);

		pack();

		// Resizable, so the user can see many of the longer lines of the file.
		setResizable(true);
		setLocationRelativeTo(owner);
	}
}
