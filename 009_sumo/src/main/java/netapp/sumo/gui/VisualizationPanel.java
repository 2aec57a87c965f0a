package netapp.sumo.gui;

import ilog.views.IlvPattern;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvScalableFontManager;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.data.lod.IlvDataTileController;
import ilog.views.chart.data.lod.IlvDefaultDataTileCache;
import ilog.views.chart.data.lod.IlvLODDataSet;
import ilog.views.chart.print.IlvChartFlowObject;
import ilog.views.util.print.IlvFlow;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvPrintingController;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;

import info.clearthought.layout.TableLayout;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.dfm.perf.ViewQuery;
import netapp.sumo.gui.border.BoxBorder;
import netapp.sumo.gui.border.CustomBorder;
import netapp.sumo.security.AuthenticationException;

/**
 * The VisualizationPanel displays the visual representation
 * of a View in a JPanel.
 */
public class VisualizationPanel extends JPanel
{
	public static final String REALTIME_VIEW_PREFIX = "_tmpRTV_";

	// Real-time: a PerfView derived from a View
	static final int VIEW_SOURCE_REAL_TIME = 0;
	// Historical: a PerfView derived from a View
	private final int VIEW_SOURCE_HISTORICAL = 1;
	// File: a PerfView from a file
	private final int VIEW_SOURCE_BINARY_FILE = 2;

	private final int DEFAULT_SPACING = 4;
	private final String TMP_BINARY_FILE = "netappPerfView";

	DataModel m_dataModel;
	private VisualMenuCommands m_menuCommands;
	private PopupMouseAdapter m_mouseListener;
	private int m_viewSource;
	private View m_view;
	CounterGroup m_counterGroup;
	private boolean m_isPaused = false;
	private boolean m_isFocused = false;
	private Timer m_timer;
	PerfViewFile m_dataFile;
	private File m_lastSelectedXmlFile;
	private File m_lastSelectedBinaryFile;
	private IlvChart m_mainChart;
	private Vector m_charts = new Vector();
	private ControlPanel m_controlPanel;
	CursorMode m_cursorMode;

	// The panel currently displayed inside the parent panel
	private VisualizationPanel m_currentPanel = this;

	// The container panel that switches between the historical and
	// real-time panels
	private VisualizationPanel m_parentPanel;
	// The historical panel
	private VisualizationPanel m_historicalPanel;
	// Real time panel
	private VisualizationPanel m_realTimePanel;
	private IlvPrintingController m_printController;

	ActionListener getNewDataFromServer = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			View view = null;

			if (m_view.hasDynamicDataSources())
			{
				ViewQuery viewQuery = new ViewQuery(m_view);
				DFM dfm = Sumo.getCurrentDFM();

				try
				{
					view = (View)View.getViews(dfm, viewQuery).first();
					// The query names the view only; its lines are expanded in this panel's scope
					view.setGroupNameOrId(m_view.getGroupNameOrId());
					view.setApplianceNameOrId(m_view.getApplianceNameOrId());
					view.addDataSources(dfm);
				}
				catch (NaException nae)
				{
					Sumo.logError(nae);
				}

				// Make sure that the lines in the view haven't changed
				// while the panel wasn't displayed
				// If they have, then recreate the panel
				if ((null != view) && (!m_view.hasSameLines(view)))
				{
					// The lines on the server no longer match the displayed ones, so the container
					// discards this cached panel and builds a new one from the same source.
					// Returning here skips loading data into charts that are about to be replaced.
					m_parentPanel.resetView(m_viewSource);
					return;
				}
			}

			// The model's time window is extended first so that every loader below asks for data
			// up to the new maximum X.
			m_dataModel.increaseDataModel();
			DataTileLoader loader;
			IlvDataSource source;

			for (int i = 0; i < m_charts.size(); i++)
			{
				source = ((IlvChart) m_charts.elementAt(i)).getDataSource();
				for (int j = 0; j < source.getDataSetCount(); j++)
				{
					loader = (DataTileLoader) ((IlvLODDataSet) source.getDataSet(j))
							.getController().getLoader();
					loader.loadMoreData(m_dataModel.getMaxX());
				}
			}
		}
	};

	/**
	 * Creates a panel that is graphic representation of the indicated
	 * <i>view</i>. This constructor displays a disabled <i>ControlPanel</i>.
	 * @param view the view to display.
	 * @param cursorMode to indicate during a blocking event that the
	 * application is busy.
	 */
	public VisualizationPanel(View view, CursorMode cursorMode)
	{
		initialize(this, view, cursorMode, VIEW_SOURCE_HISTORICAL);
		createDummyPanel();

		if (view == null)
			return;
		
		switchView(m_viewSource, true);
	}

	/**
	 * Creates a VisualizationPanel for the given view.
	 * @param parentPanel the container panel that displays this panel.
	 * @param view the view to display; a copy of it is used.
	 * @param cursorMode
	 * @param viewSource The type of data source for this panel.
	 */
	public VisualizationPanel(VisualizationPanel parentPanel, View view,
		CursorMode cursorMode, int viewSource)
	{
		initialize(parentPanel, view.copy(), cursorMode, viewSource);
		initializeFromServer();
		replaceCurrentComponents(createComponents());
		m_timer = new Timer(0, getNewDataFromServer);
		startTimer();
	}

	/**
	 * Displays a visualization of the binary <b>file</b>.
	 * If the file is an XML file, it will be converted to a
	 * binary file and then displayed.
	 * @param file to display
	 * @param cursorMode handles the cursor during time consuming operations.
	 */
	public VisualizationPanel(final File file, CursorMode cursorMode)
	{
		initialize(null, null, cursorMode, VIEW_SOURCE_BINARY_FILE);
		createDummyPanel();

		new SwingWorker(m_cursorMode)
		{
			Exception ex = null;

			public Object construct()
			{
				try
				{
					String filename = file.getPath();
					String filenameLower = filename.toLowerCase();
					boolean isXmlFile = filenameLower.endsWith(".xml");
					boolean isBinaryFile = filenameLower.endsWith(".npv");
					// Binary file to be saved in a temp directory
					File tempBinaryFile = null;
					PerfViewFile dataFile;

					if (isXmlFile)
					{
						// Create the binary file and save it in a temp directory
						tempBinaryFile = File.createTempFile(TMP_BINARY_FILE, ".npv");

						if (!PerfViewFile.convertToBinary(file, tempBinaryFile))
							throw new IllegalArgumentException("Unknown file format for file \"" +
								file.getName() + "\"");

						dataFile = new PerfViewFile(tempBinaryFile);
						dataFile.setDeleteOnClose(true);
					}
					else if (isBinaryFile)
						dataFile = new PerfViewFile(file);
					else
						throw new IllegalArgumentException("Unknown file format for file \"" +
							file.getName() + "\"");

					initializeFromBinaryFile(dataFile);

					return createComponents();
				}
				catch (Exception e)
				{
					ex = e;
					return null;
				}
			}

			public void finished()
			{
				if (null != ex)
					Utility.showExceptionDialog(getTopLevelAncestor(), ex);
				else
					replaceCurrentComponents((JPanel) get());
			}
		}.start();
	}

	/**
	 * Indicates whether this panel is the 'current' panel--that is--
	 * focus on this panel. Calling this method affects the availability of commands.
	 * It will be typical to make all panels not be focus except the one
	 * that was just selected.
	 * <p>NOTE: If this panel is a shell to the panels of the different
	 *	data sources, the focus is passed to the panel currently displayed.
	 * @param isFocus true if this panel is the 'current' focus.
	 */
	public void setFocus(boolean isFocus)
	{
		// A container panel passes focus on to the child that is displayed. Menu commands are
		// shown as disabled only if this panel was focused before.
		if (m_currentPanel != this)
		{
			m_currentPanel.setFocus(isFocus);
			return;
		}

		if (isFocus)
		{
			m_isFocused = true;
			m_menuCommands.displayCurrentState();
			// Set the data source selector to the current view source
			if (m_controlPanel != null)
				m_controlPanel.resetViewSourceSilently();
		}
		else
		{
			if (m_isFocused)
				m_menuCommands.displayDisabledState();
			m_isFocused = false;
		}
	}

	/** Returns the view that was used to create this panel.
	 * @return the view that was used to create this panel. */
	public View getView()
	{
		return m_view;
	}

	/**
	 * Closes this visualization. Note that this method must be called to clean
	 * the resources of real-time visualizations (i.e. counter groups).
	 */
	public void close()
	{
		// The container owns no resources itself, so it closes both cached children, whether or
		// not they are displayed.
		if (m_parentPanel == this)
		{
			if (m_historicalPanel != null)
				m_historicalPanel.close();
			if (m_realTimePanel != null)
				m_realTimePanel.close();
			return;
		}

		try
		{
			setFocus(false);
			// Only real-time panels own their counter group, so only they destroy it on the
			// server.
			if ((m_counterGroup != null) &&
				(m_viewSource == VIEW_SOURCE_REAL_TIME))
			{
				m_counterGroup.destroy(Sumo.getCurrentDFM());
			}

			stopTimer();

			DataTileLoader loader;
			IlvChart chart;
			IlvDataSource source;

			for (int i = 0; i < m_charts.size(); i++)
			{
				chart = (IlvChart) m_charts.elementAt(i);
				source = chart.getDataSource();
				for (int j = 0; j < source.getDataSetCount(); j++)
				{
					loader = (DataTileLoader) ((IlvLODDataSet) source.getDataSet(j))
							.getController().getLoader();
					loader.close();
				}
				IlvScalableFontManager.getFontManager(chart).dispose();
			}

			if (m_dataFile != null)
				m_dataFile.close();
		}
		catch (Exception ex)
		{
			Sumo.logException(ex);
		}
	}

	/*****************
	 * Initialization
	 *****************/
	private void createDummyPanel()
	{
		// The view is hidden while the placeholder components are built, so createChartsPanel
		// returns an empty scroll pane and no charts, loaders or server queries are created for
		// this disabled panel; the view is restored afterwards.
		View view = m_view;
		m_view = null;
		add(createComponents());
		Utility.disableContainer(this);
		m_view = view;
	}

	private void initialize(VisualizationPanel parentPanel, View view,
		CursorMode cursorMode, int viewSource)
	{
		m_parentPanel = parentPanel;
		m_view = view;
		m_cursorMode = cursorMode;
		m_menuCommands = new VisualMenuCommands();
		m_viewSource = viewSource;
		m_dataModel = new DataModel(viewSource);

		// Popup mouse listener
		m_mouseListener = new PopupMouseAdapter()
		{
			public void mouseClickedPopup(MouseEvent e)
			{
				int[] menuIds = new int[9];
				int i = 0;
				menuIds[i++] = MenuCommands.FILE_CLOSE_PERF_VIEW;
				menuIds[i++] = MenuCommands.FILE_SAVE;
				menuIds[i++] = MenuCommands.FILE_SAVE_AS;
				menuIds[i++] = MenuCommands.FILE_PROPERTIES;
				menuIds[i++] = MenuCommands.FILE_PRINT_PREVIEW;
				menuIds[i++] = MenuCommands.FILE_PRINT;
				menuIds[i++] = MenuCommands.FILE_EXPORT;
				menuIds[i++] = MenuCommands.EDIT_CUT;
				menuIds[i++] = MenuCommands.EDIT_COPY;
				MainWin.createPopupMenu(menuIds).show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseClickedNormal(MouseEvent e)
			{
			}
		};

		setLayout(new GridLayout(1, 1));
	}

	private void initializeFromServer()
	{
		try
		{
			m_counterGroup = getCounterGroup(m_view.isAllowed(View.OP_REALTIME));
			m_dataModel.setSampleRate(m_counterGroup.getSampleRate());
			m_dataModel.setSampleBuffer(m_counterGroup.getSampleBuffer());
			// The min and max time have to initialize to the end time
			// of the counter group
			long maxTime = Math.max(m_dataModel.getMaxX(), m_counterGroup.getEndTime());
			m_dataModel.setMaxX(maxTime);
			m_dataModel.setMinX(maxTime - m_counterGroup.getSampleBuffer());
		}
		catch (AuthenticationException ae)
		{
			Sumo.logException(ae);
		}
		catch (NaException e)
		{
			DFM.logNaException(e);
		}
	}

	private void initializeFromBinaryFile(PerfViewFile file)
	{
		m_dataFile = file;
		m_view = m_dataFile.getView();
		m_dataModel.setSampleRate(m_dataFile.getSampleRate());
		m_dataModel.setSampleBuffer(m_dataFile.getSampleBuffer());

		IlvDataInterval interval = m_dataFile.getXRange();
		m_dataModel.setMinX((long) interval.min);
		m_dataModel.setMaxX((long) interval.max);
	}

	private void initializePrint()
	{
		IlvPrintableDocument document = new IlvPrintableDocument("");
		m_printController = new IlvPrintingController(document);
		IlvFlow flow = document.getFlow();
		for (int i = 0; i < m_charts.size(); i++)
			flow.add(new IlvChartFlowObject((IlvChart) m_charts.elementAt(i), flow, 100, 100, 1f), IlvFlow.CENTER);
	}

	/******************************
	 * Misc. functionality methods
	 ******************************/
	private void saveToFileAsXml(File file)
	{
		if (m_currentPanel != this)
		{
			m_currentPanel.saveToFileAsXml(file);
			return;
		}

		// If file doesn't have the extension ".xml" add it
		String filename = file.getPath();
		if (!(filename.toLowerCase().endsWith(".xml")))
			file = new File(filename + ".xml");

		final File saveFile = file;
		// The progress range counts one step for the header and one step per line.
		final int maxProgress = m_view.getNumLines() + 1;

		// Create a progress bar dialog that displays the file
		// saving progress
		final ProgressMonitor monitor = new ProgressMonitor(this,
				"Saving to file " + file.getName(), "",
				// Range of values
				0, maxProgress);
		// Pop up immediately
		monitor.setMillisToDecideToPopup(0);
		monitor.setMillisToPopup(0);

		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{
					long minXRange = m_dataModel.getMinX();
					long maxXRange = m_dataModel.getMaxX();
					int nProgressTicker = 1;
					int dataIndex = 0;
					Chart chart;
					Line line;
					XmlOut out;
					DataSet data = null;
					double[] timeStamp, value;
					Iterator charts = m_view.getCharts().iterator();

					monitor.setProgress(nProgressTicker++);

					out = new XmlOut(saveFile);
					// Write the perf view header
					XmlElement perfView = out.startElement("netapp-perf-view");
					out.writeElement("name", m_view.getName());
					out.writeElement("numCharts", "" + m_view.getNumCharts());
					out.writeElement("numLines", "" + m_view.getNumLines());
					out.writeElement("minTimeStamp", "" + minXRange);
					out.writeElement("maxTimeStamp", "" + maxXRange);
					out.writeElement("sampleRate", "" + m_dataModel.getSampleRate());
					out.writeElement("sampleBuffer", "" + m_dataModel.getSampleBuffer());
					while (charts.hasNext())
					{
						chart = (Chart) charts.next();

						// For each line of every chart
						Enumeration lines = chart.getLines().elements();
						XmlElement chartElement = out.startElement("chart");
						out.writeElement("name", chart.getName());
						out.writeElement("type", chart.getType());

						while (lines.hasMoreElements())
						{
							// Cancelling stops the export between lines. out.cancel() is called
							// instead of finishing the XML document.
							if (monitor.isCanceled())
							{
								out.cancel();
								return;
							}

							line = (Line) lines.nextElement();

							// line element
							XmlElement lineElement = out.startElement("line");
							out.writeElement("name", line.getFullName());
							out.writeElement("color", line.getColor());

							// The real-time and file sources read points already held in the local
							// data file by their index across all lines. The historical source
							// queries the server for the visible time range.
							switch (m_viewSource)
							{
							case VIEW_SOURCE_REAL_TIME:
							case VIEW_SOURCE_BINARY_FILE:
								IlvDoublePoints points = m_dataFile.getPoints(dataIndex);
								data = new DataSet("");
								data.setData(points.getXValues(), points.getYValues(),
										points.size());
								break;
							case VIEW_SOURCE_HISTORICAL:
								data = line.getData(Sumo.getCurrentDFM(), minXRange,
									maxXRange);
								break;
							default:
								break;
							}

							timeStamp = data.getTimestamp();
							value = data.getData();
							// data element
							XmlElement dataElement = out.startElement("data");
							int numItems = data.getSize();
							for (int i = 0; i < numItems; i++)
							{
								// point element
								XmlElement itemElement = out.startElement("point");
								out.writeElement("time", String.valueOf(timeStamp[i]));
								out.writeElement("value", String.valueOf(value[i]));
								out.endElement(itemElement);
							}
							// end data element
							out.endElement(dataElement);
							// end line element
							out.endElement(lineElement);
							monitor.setProgress(nProgressTicker++);
							dataIndex++;
						}
						out.endElement(chartElement);
					}
					// Close the perf view element and file
					out.endElement(perfView);
					out.close();
					monitor.setProgress(maxProgress);
					JOptionPane.showMessageDialog(m_currentPanel, "\""
							+ m_view.getName() + "\" exported to file \""
							+ saveFile.getName() + "\"", "Export Succeeded",
							JOptionPane.INFORMATION_MESSAGE);
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(m_currentPanel,
							e.getMessage(), Constants.TITLE_ERROR,
							JOptionPane.ERROR_MESSAGE);
					Sumo.logError(e);
				}
			}
		};

		// Start the save thread
		(new Thread(r)).start();
	}

	private void saveToFileAsBinary(File file)
	{
		if (m_currentPanel != this)
		{
			m_currentPanel.saveToFileAsBinary(file);
			return;
		}

		// If file doesn't have the extension ".npv" add it
		String filename = file.getPath();
		if (!(filename.toLowerCase().endsWith(".npv")))
			file = new File(filename + ".npv");

		final File saveFile = file;
		final int maxProgress = m_view.getNumLines() + 1;

		// Create a progress bar dialog that displays the file
		// saving progress
		final ProgressMonitor monitor = new ProgressMonitor(this,
				"Saving to file " + file.getName(), "",
				// Range of values
				0, maxProgress);
		// Pop up immediately
		monitor.setMillisToDecideToPopup(0);
		monitor.setMillisToPopup(0);

		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{
					long minXRange = m_dataModel.getMinX();
					long maxXRange = m_dataModel.getMaxX();
					int nProgressTicker = 1;
					int dataIndex = 0;
					Chart chart;
					Line line;
					DataSet data;
					IlvDoublePoints points;
					Enumeration lines;

					// +1 for writing the header
					monitor.setProgress(nProgressTicker++);
					// Create the temporary file for writing
					File tempFile = Utility.createTempFile(saveFile);
					PerfViewFile perfFile = new PerfViewFile(tempFile, m_view,
						Constants.TILE_CAPACITY, minXRange, maxXRange,
						m_dataModel.getSampleRate(), m_dataModel.getSampleBuffer());

					for (Iterator charts = m_view.getCharts().iterator(); charts.hasNext(); )
					{
						chart = (Chart) charts.next();
						lines = chart.getLines().elements();
						while (lines.hasMoreElements())
						{
							// On cancel the temporary file is closed and removed, so the existing
							// target file is left untouched.
							if (monitor.isCanceled())
							{
								perfFile.close();
								tempFile.delete();
								return;
							}

							line = (Line) lines.nextElement();
							points = null;

							switch (m_viewSource)
							{
							case VIEW_SOURCE_BINARY_FILE:
							case VIEW_SOURCE_REAL_TIME:
								points = m_dataFile.getPoints(dataIndex);
								break;
							case VIEW_SOURCE_HISTORICAL:
								data = line.getData(Sumo.getCurrentDFM(), minXRange,
										maxXRange);
								double[] timeStamp = data.getTimestamp();
								double[] value = data.getData();
								points = new IlvDoublePoints();
								int numItems = data.getSize();
								for (int i = 0; i < numItems; i++)
									points.add(timeStamp[i], value[i]);
								break;
							}

							// Write the points data to file
							perfFile.setPoints(dataIndex, points);
							monitor.setProgress(nProgressTicker++);
							dataIndex++;
						}
					}

					// Close file and delete previous file (if it exists)
					perfFile.close();
					saveFile.delete();
					tempFile.renameTo(saveFile);

					monitor.setProgress(maxProgress);
					JOptionPane.showMessageDialog(m_currentPanel, "\""
							+ m_view.getName() + "\" saved to file \""
							+ saveFile.getName() + "\"", "Save Succeeded",
							JOptionPane.INFORMATION_MESSAGE);
				}
				catch (Exception e)
				{
					Utility.showExceptionDialog(m_currentPanel, e);
				}
			}
		};

		// Start the save thread
		(new Thread(r)).start();
	}

	private void print()
	{
		if (m_currentPanel != this)
		{
			m_currentPanel.print();
			return;
		}
		
		try
		{
			m_printController.print(true);
		}
		catch (PrinterException e)
		{
			Sumo.logException(e);
		}
	}

	private void printPreview()
	{
		if (m_currentPanel != this)
		{
			m_currentPanel.printPreview();
			return;
		}
		
		Frame owner = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
		m_printController.printPreview(owner);
	}

	/*************
	 * GUI Design
	 *************/
	private JPanel createComponents()
	{
		JPanel panel = new JPanel();
		// Set border
		int borderSize = 0;
		if (VIEW_SOURCE_BINARY_FILE == m_viewSource)
			// To distinguish from display from Report tree
			borderSize = DEFAULT_SPACING;
		panel.setBorder(BorderFactory
				.createEmptyBorder(borderSize, borderSize, borderSize, borderSize));
		double[][] tableSize = { { TableLayout.FILL },
				{ TableLayout.FILL, DEFAULT_SPACING, TableLayout.PREFERRED } };
		panel.setLayout(new TableLayout(tableSize));

		panel.add(createChartsPanel(), "0,0");
		m_controlPanel = new ControlPanel();
		panel.add(m_controlPanel, "0,2");
		return panel;
	}

	private JScrollPane createChartsPanel()
	{
		int numCharts = 0;
		if (m_view != null)
			numCharts = m_view.getNumCharts();
		JPanel chartsPanel = new JPanel();
		chartsPanel.setLayout(new GridLayout(numCharts, 1));
		JScrollPane chartsScrollPane = new JScrollPane(chartsPanel);
		chartsScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		chartsScrollPane.setBorder(new BoxBorder(2));

		if (m_view == null)
			return chartsScrollPane;
		
		try
		{
			// Create the charts for the view
			createChartsFromView();
			m_dataModel.synchronizeToCharts(m_charts);

			// Display the charts in the panel
			JLabel headerLabel;
			IlvChart chart;
			for (int i = 0; i < m_charts.size(); i++)
			{
				chart = (IlvChart) m_charts.elementAt(i);
				headerLabel = new JLabel(chart.getHeaderText());
				headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, DEFAULT_SPACING, 0));
				chart.setHeader(headerLabel);
				chartsPanel.add(chart);
			}
			initializePrint();
		}
		catch (Exception e)
		{
			Sumo.logException(e);
		}

		return chartsScrollPane;
	}

	private void createChartsFromView()
		throws NaException, FileNotFoundException, IOException
	{
		int i = 0;
		int index = 0;
		int nAllLineIndices = 0;
		IlvChartRenderer chartRenderer;
		IlvDataTileController controller;
		IlvLODDataSet dataSet;
		Line line;
		Vector lines;
		String color;

		boolean isFirstLoad = false;
		if (null == m_dataFile)
		{
			isFirstLoad = true;
			m_dataFile = new netapp.sumo.gui.PerfViewFile();
		}

		IlvStyle loadingStyle = new IlvStyle(new IlvPattern(
				14, Color.white, Color.lightGray));

		String[] defaultColorNames = Colors.getDefaultColorNames();
		Color lineColor;
		// A tile covers TILE_CAPACITY samples, so its time span is the capacity multiplied by the
		// sample rate. For example, a capacity of 100 at a 2 second rate gives a tile of 200 time
		// units.
		long tileInterval = Constants.TILE_CAPACITY * m_dataModel.getSampleRate();

		for (Iterator charts = m_view.getCharts().iterator(); charts.hasNext(); )
		{
			Chart chart = (Chart) charts.next();

			String type = chart.getType();
			if ((null == type) || type.equals("default") || type.equals(""))
				type = ChartRenderers.AREA_SUPERIMPOSED;

			String postUnits = chart.getUnits();
			if (postUnits.length() != 0)
				postUnits = " (" + postUnits + ")";

			IlvChart ilvChart = createChart(index, m_view.getName() + " - " +
				chart.getName() + postUnits);

			IlvDefaultDataSource ds = new IlvDefaultDataSource();
			// Get the data sources to interface to the DFM
			chart.addDataSources(Sumo.getCurrentDFM());
			boolean isServerQuery = (VIEW_SOURCE_BINARY_FILE != m_viewSource);
			lines = chart.getLines();
			IlvStyle[] styles = new IlvStyle[lines.size()];

			for (i = 0; i < lines.size(); i++)
			{
				line = (Line) lines.elementAt(i);
				color = line.getColor();
				try
				{
					lineColor = netapp.sumo.gui.Colors.toColor(color);
				}
				catch (Exception e)
				{
					// If a line's color cannot be parsed, a default color is chosen by the line's
					// index across all charts, wrapping around the palette, so neighbouring lines
					// in different charts still get different colors.
					lineColor = netapp.sumo.gui.Colors.toColor(
						defaultColorNames[nAllLineIndices % defaultColorNames.length]);
				}

				styles[i] = ChartRenderers.getStyle(type, lineColor);
				// Loader for the line's data
				DataTileLoader tileLoader = new DataTileLoader(m_dataFile, ilvChart,
					index, line, nAllLineIndices++, isServerQuery);

				// Create the controller that wraps the loader to
				// asynchronously load data
				controller = new IlvDataTileController(tileLoader,
					new IlvDefaultDataTileCache(), m_dataModel.getMinX(),
					tileInterval,
					// max size of the array of tiles
					Constants.TILE_CAPACITY);
				controller.addDataTileListener(tileLoader);

				// Create the data set that will be plugged to the chart. It
				// uses the controller to load data on demand
				dataSet = new IlvLODDataSet(controller);
				dataSet.setName(line.getFullName());
				dataSet.setLoadingStyle(loadingStyle);
				dataSet.showLoading(true);
				dataSet.setLoadingText("Loading...");
				// Add the data to the chart's data source.
				ds.addDataSet(dataSet);
			}
			// Assign the data source to the chart
			ilvChart.setDataSource(ds);
			// Set the chart's renderer styles based on chart's line renderer
			chartRenderer = ChartRenderers.createRenderer(type);
			chartRenderer.setStyles(styles);
			ilvChart.setRenderer(0, chartRenderer);

			index++;
		}

		// The backing binary file is created only after every loader has been built, and only when
		// no file existed before, so loaders for a view from a file reuse that file instead of a
		// temporary one.
		if (isFirstLoad)
		{
			File tempFile = File.createTempFile(TMP_BINARY_FILE, ".npv");
			m_dataFile.initialize(tempFile, m_view, Constants.TILE_CAPACITY,
				m_dataModel.getMinX(), m_dataModel.getMaxX(),
				m_dataModel.getSampleRate(), m_dataModel.getSampleBuffer());
			// The temporary binary file must be deleted since it is just
			// a temporary file
			m_dataFile.setDeleteOnClose(true);
		}
	}

	private IlvChart createChart(int chartIndex, String headerText)
	{
		IlvChart chart = new IlvChart();
		m_charts.addElement(chart);
		chart.setPreferredSize(new Dimension(Constants.CHART_WIDTH,
			Constants.CHART_HEIGHT));

		// Set borders; charts after the first one get more edges
		int edges = 1;
		if (chartIndex > 0)
			edges = 3;
		chart.setBorder(new CompoundBorder(
			new CustomBorder(edges, 1, 0, 0),
			// Set insets
			BorderFactory.createEmptyBorder(
				DEFAULT_SPACING * 2, DEFAULT_SPACING * 2, 
				DEFAULT_SPACING * 2, DEFAULT_SPACING * 2)));

		chart.setHeaderText(headerText);
		chart.setAntiAliasing(false);

		// Display the time units with the X Axis
		TimeSteps stepsDefinition = new TimeSteps(IlvTimeUnit.SECOND);
		chart.getXScale().setStepsDefinition(stepsDefinition);
		chart.getXScale().setVisible(true);
		Color bgColor = new Color(255, 255, 255);
		Color gridColor = new Color(192, 192, 192);
		chart.getXGrid().setMajorPaint(gridColor);
		chart.getYGrid(0).setMajorPaint(gridColor);
		chart.getChartArea().setPlotStyle(new IlvStyle(Color.black, bgColor));

		// Set the initial max value of the Y axis
		chart.getYAxis(0).setDataMax(1.0);

		// Set up the first chart and synchronize it with the
		// data model. The first chart will be the one responsible
		// for updating the min and max x values of the Data Model.
		if (null == m_mainChart)
		{
			m_mainChart = chart;
			chart.getXAxis().setAutoDataRange(false);
			chart.getXAxis().setAutoVisibleRange(false);
			chart.setResizingPolicy(m_dataModel);
			// Disable the standard scroll interaction,
			chart.setShiftScroll(false);
		}
		// Synchronize the rest of the charts with the main chart
		else
			chart.synchronizeAxis(m_mainChart, 1, true);

		// Add the popup when right (or meta)- click on the charts
		ChartPopupAdapter chartPopup = new ChartPopupAdapter(chart);
		chart.addInteractor(new MouseEventInteractor(chartPopup));

		return chart;
	}

	private CounterGroup getCounterGroup(boolean installRequired)
		throws AuthenticationException, NaException
	{
		return (CounterGroup) CounterGroup.getCounterGroups(Sumo.getCurrentDFM(), m_view,
			installRequired).iterator().next();
	}

	final void startTimer()
	{
		if (m_timer != null)
		{
			// The sample rate is in seconds and the Timer expects milliseconds. For example, a
			// rate of 2 gives a delay of 2000 ms. The rate is cast to int before multiplying.
			m_timer.setDelay((int)m_dataModel.getSampleRate() * 1000);
			m_timer.setInitialDelay((int)m_dataModel.getSampleRate() * 1000);
			m_timer.start();
		}
	}

	final void stopTimer()
	{
		if (m_timer != null)
			m_timer.stop();
	}

	protected void resetView(int viewSource)
	{
		VisualizationPanel oldPanel;
		switch (viewSource)
		{
			case VIEW_SOURCE_HISTORICAL:
				oldPanel = m_historicalPanel;
				m_historicalPanel = null;
				break;
			case VIEW_SOURCE_REAL_TIME:
				oldPanel = m_realTimePanel;
				m_realTimePanel = null;
				break;
			default:
				// Anything else can't be reset
				return;
		}
		// A cached panel that is not displayed is closed, and made again when it is next shown
		if ((oldPanel != null) && (oldPanel != m_currentPanel))
		{
			oldPanel.close();
			return;
		}
		switchView(viewSource, true);
	}

	protected void switchView(int viewSource)
	{
		switchView(viewSource, false);
	}

	protected boolean isRealTimeRunning()
	{
		if (m_parentPanel != this)
			return m_parentPanel.isRealTimeRunning();

		if (m_realTimePanel == null)
			return false;
		
		return true;
	}	

	/**
	 * Only the container panel (whose parent is itself) performs the switch; a child panel
	 * forwards the request to its parent, and the closePrevious flag is not forwarded on that
	 * path.
	 */
	protected void switchView(final int viewSrc, final boolean closePrevious)
	{
		if (m_parentPanel != this)
		{
			m_parentPanel.switchView(viewSrc);
			return;
		}

		new SwingWorker(m_cursorMode)
		{
			public Object construct()
			{
				switch (viewSrc)
				{
					case VIEW_SOURCE_REAL_TIME:
						if (m_realTimePanel == null)
							m_realTimePanel = createNewPanel(viewSrc, m_view.copy());
						return m_realTimePanel;
					case VIEW_SOURCE_HISTORICAL:
						if (m_historicalPanel == null)
							m_historicalPanel = createNewPanel(viewSrc, m_view.copy());
						return m_historicalPanel;
				}
				// Anything else can't be switched to
				return null;
			}

			public void finished()
			{
				// A panel that could not be created (the error is logged) changes nothing: the
				// displayed one stays, and its selector shows its own source again.
				if (get() == null)
				{
					if (m_currentPanel.m_controlPanel != null)
						m_currentPanel.m_controlPanel.resetViewSourceSilently();
					return;
				}

				// With closePrevious the displayed child is closed, which destroys its real-time
				// counter group and stops its timer. Otherwise it only loses focus, so its cached
				// panel and timer stay alive and can be shown again.
				if (closePrevious)
				{
					if (m_parentPanel != m_currentPanel)
						m_currentPanel.close();
				}
				else
					m_currentPanel.setFocus(false);

				// Replace the visible panel with the real-time/ historical
				VisualizationPanel panel = (VisualizationPanel)get();
				// The container always keeps exactly one child, and m_currentPanel is updated only
				// here, so the methods that forward to m_currentPanel reach the panel that is
				// visible.
				m_parentPanel.removeAll();
				m_parentPanel.add(panel);
				panel.revalidate();
				panel.repaint();
				m_currentPanel = panel;
				m_currentPanel.setFocus(true);
			}
		}.start();
	}

	private VisualizationPanel createNewPanel(int viewSrc, View tmpView)
	{
		DFM dfm;

		switch (viewSrc)
		{
		case VIEW_SOURCE_HISTORICAL:
			return new VisualizationPanel(m_parentPanel, tmpView, m_cursorMode, viewSrc);
		case VIEW_SOURCE_REAL_TIME:
			try
			{
				dfm = Sumo.getCurrentDFM();
				String tmpViewName = REALTIME_VIEW_PREFIX + tmpView.getName();
				String uniqueName = Utility.getUniqueName(tmpViewName);
				// Create a non-default, real-time copy of the counter group
				// for the cloned view
				CounterGroup counterGroup = getCounterGroup(true).copy();
				counterGroup.setName(uniqueName);
				counterGroup.setDefault(false);
				counterGroup.setIsRealTime(true);
				counterGroup.setSampleRate(2L);
				counterGroup.setSampleBuffer(21600L);
				counterGroup.create(dfm);

				View realTimeTmpView = tmpView.copy();
				// Set the counter group to use
				realTimeTmpView.setName(uniqueName);
				realTimeTmpView.setCounterGroupName(uniqueName);
				// Set the instance name to the DataSource's object name
				if (realTimeTmpView.isDefault())
				{
					// Reset lines in view so that they will be expanded to
					// lines relative to the counter group
					realTimeTmpView.setGroupNameOrId(null);
					realTimeTmpView.setApplianceNameOrId(null);
					setDataSourceInstanceToPerfObject(realTimeTmpView);
				}
				realTimeTmpView.expandGroups(dfm, counterGroup);
				realTimeTmpView.create(dfm);
				// The view is created on the server under the unique name, then renamed locally so
				// that the panel shows the user's view name.
				realTimeTmpView.setName(tmpView.getName());
				return new VisualizationPanel(m_parentPanel, realTimeTmpView,
					m_cursorMode, viewSrc);
			}
			catch (AuthenticationException ae)
			{
				Sumo.logException(ae);
			}
			catch (NaException ne)
			{
				DFM.logNaException(ne);
			}
			break;
		}

		return null;
	}

	protected void replaceCurrentComponents(JPanel panel)
	{
		removeAll();
		add(panel);
		panel.revalidate();
		panel.repaint();
		// The menu items are enabled again after the components are replaced, because
		// createDummyPanel disabled the whole container.
		m_menuCommands.enableMenuItems(m_menuCommands.getSupportedMenuItems());
		if (m_isFocused)
			m_menuCommands.displayCurrentState();
	}

	private void setDataSourceInstanceToPerfObject(View view)
	{
		// Set the instance name to the DataSource's object name
		for (Iterator itC = view.getCharts().iterator(); itC.hasNext(); )
		{
			Chart chart = (Chart)itC.next();
			Enumeration enumLines = chart.getLines().elements();
			while (enumLines.hasMoreElements())
			{
				Enumeration enumDataSources = ((Line)enumLines.nextElement()).
					getDataGroup().getDataSources().elements();

				while (enumDataSources.hasMoreElements())
				{
					DataSource dataSource = (DataSource)enumDataSources.nextElement();
					dataSource.setInstanceName(dataSource.getPerfObjectName());
				}
			}
		}
	}

	/***********************************
	inner class ControlPanel: a time scroll bar on top, with the
	data source and sample combo boxes on the left and the
	toolbar buttons on the right below it.
	***********************************/
	class ControlPanel extends JPanel
	{
		long[] m_sampleRates;
		long[] m_sampleBuffers;

		private ImageIcon m_pauseIcon;
		private ImageIcon m_playIcon;
		private JButton m_pauseButton;
		private JButton m_zoomInButton;
		private JButton m_zoomOutButton;
		// Should be updated every time m_viewSourceCombo is updated
		private JComboBox m_viewSourceCombo;
		JComboBox m_sampleRateCombo;
		JComboBox m_sampleBufferCombo;

		/** Creates a ControlPanel filled with controls. */
		public ControlPanel()
		{
			JPanel panel = this;
			// The popup menu
			panel.addMouseListener(m_mouseListener);
			double[][] tableSize = {
				{ TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } };
			panel.setLayout(new TableLayout(tableSize));

			TimeScrollBar scroller = new TimeScrollBar(JScrollBar.HORIZONTAL);
			// Needs to be done BEFORE the listener can be added
			scroller.setModel(m_dataModel.getScrollBarModel());
			scroller.addAdjustmentListener(m_dataModel);
			panel.add(scroller, "0,0,1,0");
			panel.add(createControlComboBoxes(), "0,1");
			panel.add(createControlToolBar(), "1,1,r,b");

			// Everything must be enabled to begin with
			// to call Utility.disableContainer()
			m_viewSourceCombo.setEnabled(true);
			m_sampleRateCombo.setEnabled(false);
			m_sampleBufferCombo.setEnabled(false);
			// The sample rate and buffer combos can be changed only for real time. A file panel
			// cannot switch back to a server source, and it has no timer to pause. Views that are
			// not allowed OP_REALTIME cannot switch source at all.
			switch (m_viewSource)
			{
				case VIEW_SOURCE_REAL_TIME:
					m_sampleRateCombo.setEnabled(true);
					m_sampleBufferCombo.setEnabled(true);
					break;
				case VIEW_SOURCE_BINARY_FILE:
					// User can't go back to the server from files
					m_viewSourceCombo.setEnabled(false);
					m_pauseButton.setEnabled(false);
					// falls through
				case VIEW_SOURCE_HISTORICAL:
					if (m_view != null)
						if (!m_view.isAllowed(View.OP_REALTIME))
							m_viewSourceCombo.setEnabled(false);
					break;
			}
		}

		/**
		* Selects the current view source. Do not trigger
		* listeners of type ItemListener or ActionListener
		*/
		public void resetViewSourceSilently()
		{
			Utility.setSelectedIndexSilently(m_viewSourceCombo, m_viewSource);
		}

		/////////////////////////////////
		// Initialization
		/////////////////////////////////
		private JPanel createControlComboBoxes()
		{
			JPanel panel = new JPanel();
			double[][] tableSizes = {
				{ TableLayout.PREFERRED, DEFAULT_SPACING + 2, TableLayout.PREFERRED,
					DEFAULT_SPACING + 2, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, 1, TableLayout.FILL } };
			panel.setLayout(new TableLayout(tableSizes));

			panel.add(new JLabel("Data Source:"), "0,0");
			// New combo
			Vector viewSources = new Vector();
			viewSources.add("Real-time");
			viewSources.add("Historical");
			if (VIEW_SOURCE_BINARY_FILE == m_viewSource)
				viewSources.add("File");
			m_viewSourceCombo = new JComboBox(viewSources);
			m_viewSourceCombo.setSelectedIndex(m_viewSource);
			// Add a listener
			m_viewSourceCombo.addActionListener(new ActionListener()
			{
				/* Switch to the view whenever a new data source index
				 * has been selected
				 */
				public void actionPerformed(ActionEvent e)
				{
					int viewSrc = m_viewSourceCombo.getSelectedIndex();

					// Check if the user selected real time, and is not currently in
					// real time. Don't show this warning every single time, and
					// let the property decide.
					if ((viewSrc == VIEW_SOURCE_REAL_TIME) && !isRealTimeRunning())
						if (!Utility.showWarningDialog(
							(Frame) ControlPanel.this.getTopLevelAncestor(),
							Constants.WARNING_REAL_TIME,
							Constants.PROPERTY_CONFIRM_REAL_TIME))
						{
							Utility.setSelectedIndexSilently(m_viewSourceCombo,
								VIEW_SOURCE_HISTORICAL);
							return;
						}

					switchView(viewSrc);
				}
			});
			panel.add(m_viewSourceCombo, "0,2");

			createSampleRatesAndBuffers();

			/********* Create the combo box to select the sample rate ***********/
			panel.add(new JLabel("Sample Rate:"), "2,0");
			m_sampleRateCombo = new JComboBox();
			int selectedIndex = 0;
			for (int i = 0; i < m_sampleRates.length; i++)
			{
				if (m_dataModel.getSampleRate() == m_sampleRates[i])
					selectedIndex = i;
				// Pass in the sample rate to format in seconds
				m_sampleRateCombo.addItem(formatSecondsToUnits(m_sampleRates[i]));
			}
			m_sampleRateCombo.setSelectedIndex(selectedIndex);
			m_sampleRateCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					long oldSampleRate = m_dataModel.getSampleRate();
					final long newSampleRate = m_sampleRates[m_sampleRateCombo.getSelectedIndex()];
					// Warn before switching from a rate of a minute or more
					// to a rate under a minute
					if ((oldSampleRate >= 60) &&
						(newSampleRate < 60) &&
						!Utility.showWarningDialog(
							(Frame)ControlPanel.this.getTopLevelAncestor(),
							Constants.WARNING_SAMPLE_RATE,
							Constants.PROPERTY_CONFIRM_SAMPLE_RATE))
					{
						// Reset the combo box.  To avoid activating previous listeners
						// and adding unintended behavior, change the index directly
						for (int n = 0; n < m_sampleRates.length; n++)
							if (m_sampleRates[n] == oldSampleRate)
								Utility.setSelectedIndexSilently(m_sampleRateCombo, n);
						return;
					}

					new SwingWorker(m_cursorMode)
					{
						public Object construct()
						{
							// This combo box is enabled only if the view source
							// is real-time
							m_dataModel.setSampleRate(newSampleRate);
							m_dataFile.setSampleRate(newSampleRate);
							m_counterGroup.setSampleRate(newSampleRate);

							// Apply the change to the counter group on the server
							try
							{
								m_counterGroup.modify(Sumo.getCurrentDFM(), m_counterGroup.getName());
							}
							catch (NaException ne)
							{
								DFM.logNaException(ne);
							}
							return null;
						}
						public void finished()
						{
							// Stop and restart the timer with the new sample rate
							stopTimer();
							startTimer();
						}
					}.start();
				}
			});
			panel.add(m_sampleRateCombo, "2,2");

			/********* Create the combo box to select the sample buffer ***********/
			panel.add(new JLabel("Sample Buffer:"), "4,0");
			m_sampleBufferCombo = new JComboBox();
			selectedIndex = 0;
			for (int i = 0; i < m_sampleBuffers.length; i++)
			{
				if (m_dataModel.getSampleBuffer() == m_sampleBuffers[i])
					selectedIndex = i;
				// Pass in sample buffer to format in seconds
				m_sampleBufferCombo.addItem(formatSecondsToUnits(m_sampleBuffers[i]));
			}
			m_sampleBufferCombo.setSelectedIndex(selectedIndex);
			m_sampleBufferCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					new SwingWorker(m_cursorMode)
					{
						public Object construct()
						{
							// This combo box is enabled only if the view source
							// is real-time
							long sampleBuffer = m_sampleBuffers[m_sampleBufferCombo.getSelectedIndex()];

							m_dataModel.setSampleBuffer(sampleBuffer);
							m_dataFile.setSampleBuffer(sampleBuffer);
							m_counterGroup.setSampleBuffer(sampleBuffer);

							// Apply the change to the counter group on the server
							try
							{
								m_counterGroup.modify(Sumo.getCurrentDFM(), m_counterGroup.getName());
							}
							catch (NaException ne)
							{
								DFM.logNaException(ne);
							}
							return null;
						}
						public void finished()
						{
						}
					}.start();
				}
			});
			panel.add(m_sampleBufferCombo, "4,2");
			
			return panel;
		} // createControlComboBoxes

		// Determine the possible sample rates/buffers
		private void createSampleRatesAndBuffers()
		{
			if (m_viewSource == VIEW_SOURCE_REAL_TIME)
			{
				m_sampleRates = new long[] { 1, 2, 3, 4, 5, 10, 15, 30, 60, 300,
					600, 900, 1800, 3600 };
				m_sampleBuffers = new long[] { 21600, 43200, 86400, 432000, 864000 };
			}
			else
			{
				m_sampleRates = new long[1];
				m_sampleRates[0] = m_dataModel.getSampleRate();
				m_sampleBuffers = new long[1];
				m_sampleBuffers[0] = m_dataModel.getSampleBuffer();
			}
		}

		// Format the sample rate or buffer to show it as a more meaningful String
		// inSeconds: the sample rate or buffer in seconds
		private String formatSecondsToUnits(long inSeconds)
		{
			// Create the array of time units in order from bigger
			// to smaller
			double[] timeUnits =
			{
				IlvTimeUnit.YEAR.getMillis(),
				IlvTimeUnit.MONTH.getMillis(),
				IlvTimeUnit.DAY.getMillis(),
				IlvTimeUnit.HOUR.getMillis(),
				IlvTimeUnit.MINUTE.getMillis(),
				IlvTimeUnit.SECOND.getMillis(),
			};
			String[] timeUnitNames = {"year", "month", "day", "hour", "min", "sec"};

			int i;
			long parsedTime;
			int cycle;
			// The units are tried from largest to smallest, and the first one that divides the
			// value evenly is used. For example, 3600 gives "1 hour", 900 gives "15 min" and 21600
			// gives "6 hour". A value of 0 matches no unit and gives an empty string.
			for (i = 0; i < timeUnits.length; i++)
			{
				cycle = (int)(timeUnits[i] / 1000);
				if (((inSeconds % cycle) == 0) && (inSeconds / cycle) > 0)
				{
					parsedTime = inSeconds / cycle;
					String timeUnitStr = timeUnitNames[i];
					// No need to show plurals since the context of the use of
					// this string shows whether this value is plural
					return new String("" + parsedTime + " " + timeUnitStr);
				}
			}
			return "";
		}

		//Create a JPanel with various toolbar buttons.
		private JPanel createControlToolBar()
		{
			JPanel controlPanel = new JPanel();
			int size = 27; // equals the size of the image icons + 3
			double[][] tableSizes =
			{
				{ size, size, 1, TableLayout.PREFERRED,
					0, size, size, 1, TableLayout.PREFERRED,
					0, size },
				// Make height 1 bigger than size to avoid having the buttons
				// cut off at the top
				{ size + 1 }
			};
			controlPanel.setLayout(new TableLayout(tableSizes));
			controlPanel.setBorder(BorderFactory.createEmptyBorder());

			//////////////////////////////////
			// Setup toggle Legend button //
			//////////////////////////////////
			ImageIcon legendIcon = Utility.getIcon("Legend24.gif");
			// Add a listener
			ActionListener aListener;
			aListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Toggle the legend for all charts
					IlvChart chart;
					for (int i = 0; i < m_charts.size(); i++)
					{
						chart = (IlvChart) m_charts.elementAt(i);
						chart.setLegendVisible(!chart.isLegendVisible());
					}
				} // actionPerformed
			}; // ActionListener

			// Use a JToggleButton to display toggle state
			JToggleButton toggleButton = new JToggleButton();
			toggleButton.addActionListener(aListener);
			toggleButton.setIcon(legendIcon);
			toggleButton.setToolTipText("Toggle Legend");
			controlPanel.add(toggleButton, "1,0");

			/////////////////////////
			// Add Separator //
			/////////////////////////
			JSeparator separator = new JSeparator(JSeparator.VERTICAL);
			controlPanel.add(separator, "3,0");

			/////////////////////////////////////
			// Setup zoom out button //
			/////////////////////////////////////
			// Create the zoom out button icon
			ImageIcon zoomOutIcon = Utility.getIcon("ZoomOut24.gif");
			aListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_dataModel.zoomOut(m_zoomInButton, m_zoomOutButton);
				}
			};
			m_zoomOutButton = new JButton();
			m_zoomOutButton.addActionListener(aListener);
			m_zoomOutButton.setToolTipText("Zoom Out");
			m_zoomOutButton.setIcon(zoomOutIcon);
			controlPanel.add(m_zoomOutButton, "5,0");

			//////////////////////////////////
			// Setup zoom in button //
			//////////////////////////////////
			// Create the zoom in button icon
			ImageIcon zoomInIcon = Utility.getIcon("ZoomIn24.gif");
			aListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_dataModel.zoomIn(m_zoomInButton, m_zoomOutButton);
				}
			};
			m_zoomInButton = new JButton();
			m_zoomInButton.addActionListener(aListener);
			m_zoomInButton.setToolTipText("Zoom In");
			m_zoomInButton.setIcon(zoomInIcon);
			controlPanel.add(m_zoomInButton, "6,0");

			/////////////////////////
			// Add Separator //
			/////////////////////////
			separator = new JSeparator(JSeparator.VERTICAL);
			controlPanel.add(separator, "8,0");

			///////////////////////////////////////
			// Setup Play/ Pause button //
			///////////////////////////////////////
			// Add a listener
			aListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					togglePause();
				}
			}; // ActionListener
			JButton animationButton = new JButton();
			animationButton.addActionListener(aListener);
			animationButton.setToolTipText("Play/Pause");
			controlPanel.add(animationButton, "10,0");
			m_pauseButton = animationButton;
			setPauseButtonIconState();
			return controlPanel;
		}

		/**
		 * m_timer is null for the historical and file panels. The button is disabled for file
		 * panels.
		 */
		private void togglePause()
		{
			// Click to toggle from play to pause mode
			if (m_isPaused)
				m_timer.start();
			else
				m_timer.stop();

			m_isPaused = !m_isPaused;
			setPauseButtonIconState();
		}

		private void setPauseButtonIconState()
		{
			if (null == m_pauseIcon)
				m_pauseIcon = Utility.getIcon("Pause24.gif");
			if (null == m_playIcon)
				m_playIcon = Utility.getIcon("Play24.gif");
			if (m_isPaused)
				m_pauseButton.setIcon(m_playIcon);
			else m_pauseButton.setIcon(m_pauseIcon);
		}
	} // ControlPanel

	/**
	 * Menu Commands used by the VisualizationPanel.
	 *
	 */
	private class VisualMenuCommands extends MenuCommands
	{
		public int getSupportedMenuItems()
		{
			return FILE_SAVE | FILE_SAVE_AS | FILE_EXPORT | FILE_PRINT |
				FILE_PRINT_PREVIEW;
		}

		public void fileSave()
		{
			if (m_lastSelectedBinaryFile == null)
			{
				Frame frame = (Frame) VisualizationPanel.this.getTopLevelAncestor();
				MainWin.binaryFileChooser.setDialogTitle(Constants.FILE_SAVE);
				if (MainWin.binaryFileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
					return;
				m_lastSelectedBinaryFile = MainWin.binaryFileChooser.getSelectedFile();
			}

			saveToFileAsBinary(m_lastSelectedBinaryFile);
		}

		public void fileSaveAs()
		{
			Frame frame = (Frame) VisualizationPanel.this.getTopLevelAncestor();
			MainWin.binaryFileChooser.setDialogTitle(Constants.FILE_SAVE_AS);
			if (m_lastSelectedBinaryFile != null)
				MainWin.binaryFileChooser.setSelectedFile(m_lastSelectedBinaryFile);

			if (MainWin.binaryFileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
			{
				m_lastSelectedBinaryFile = MainWin.binaryFileChooser.getSelectedFile();
				saveToFileAsBinary(m_lastSelectedBinaryFile);
			}
		}

		public void fileExport()
		{
			Frame frame = (Frame) VisualizationPanel.this.getTopLevelAncestor();
			MainWin.xmlFileChooser.setDialogTitle(Constants.FILE_EXPORT);
			if (m_lastSelectedXmlFile != null)
				MainWin.xmlFileChooser.setSelectedFile(m_lastSelectedXmlFile);

			if (MainWin.xmlFileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
			{
				m_lastSelectedXmlFile = MainWin.xmlFileChooser.getSelectedFile();
				saveToFileAsXml(m_lastSelectedXmlFile);
			}
		}

		public void filePrint()
		{
			print();
		}

		public void filePrintPreview()
		{
			printPreview();
		}
	}

	/**
	** Listens to the chart and intercepts all pops.
	*/
	private class MouseEventInteractor extends IlvChartInteractor
	{
		PopupMouseAdapter _popup;

		public MouseEventInteractor(PopupMouseAdapter popup)
		{
			_popup = popup;
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		public void processMouseEvent(MouseEvent e)
		{
			if (_popup != null)
				if (e.getID() == MouseEvent.MOUSE_PRESSED)
					_popup.mousePressed(e);
				else if (e.getID() == MouseEvent.MOUSE_RELEASED)
					_popup.mouseReleased(e);
		}
	}

	/**
	 * Handles a mouse click within the chart area by popping up a
	 * menu to change the chart renderer.
	 */
	private class ChartPopupAdapter extends PopupMouseAdapter implements ChartPopupListener
	{
		IlvChart _chart;

		public ChartPopupAdapter(IlvChart chart)
		{
			_chart = chart;
		}

		public void mouseClickedPopup(MouseEvent e)
		{
			ChartRenderers.createPopupMenu(this).show(e.getComponent(), e.getX(), e.getY());
		}

		public void mouseClickedNormal(MouseEvent e)
		{
		}

		public void setChartRenderer(String type)
		{
			// First access the styles used by the line renderer
			IlvStyle[] origStyles = _chart.getRenderer(0).getStyles();
			IlvStyle[] styles = new IlvStyle[origStyles.length];
			// Create for each style a style from the new type
			for (int i = 0; i < origStyles.length; i++)
				styles[i] = ChartRenderers.getStyle(type, (Color) origStyles[i].getStrokePaint());

			IlvChartRenderer renderer = ChartRenderers.createRenderer(type);
			renderer.setStyles(styles);
			_chart.setRenderer(0, renderer);
		}
	}
}
