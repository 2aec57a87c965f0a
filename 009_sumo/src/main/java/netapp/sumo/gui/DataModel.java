package netapp.sumo.gui;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartResizingPolicy;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvMultipleTimeUnit;
import ilog.views.chart.IlvTimeUnit;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;

/**
 * Data model of the chart.  This class provides a data model for
 * a IlvChart to enable continuous charting.  We implement a
 * IlvChartResizingPolicy and provide our own strategy.
 */
class DataModel
implements AdjustmentListener, IlvChartResizingPolicy {

	// Data range; shifted by increaseDataModel().
	private long m_minX;
	private long m_maxX;

	// Rate at which we sample the data.
	private long m_sampleRate;
	private long m_sampleBuffer;

	private long m_visMinX;
	private long m_visMaxX;

	/**
	 * 29 slots are filled by initializeZoomSteps: 6 second steps, 6 minute, 6 hour, 5 day, 5 month
	 * and 1 year. A larger index means a wider zoom.
	 */
	private IlvTimeUnit[] m_zoomSteps = new IlvTimeUnit[29];
	private int m_zoomIndex = 8;

	private Vector m_charts;
	private DefaultBoundedRangeModel m_scrollBarModel;

	public DataModel(int viewSource) {
		// Initialize this class.  Set minimum and maximum
		// values and the zoom steps.
		m_sampleRate = 60;
		// Defaults: one sample every 60 s over a 86400 s buffer, ending now in epoch seconds.
		m_sampleBuffer = 86400;
		m_maxX = System.currentTimeMillis() / 1000;
		m_minX = m_maxX - m_sampleBuffer;
		initializeZoomSteps();

		if (viewSource == VisualizationPanel.VIEW_SOURCE_REAL_TIME) {
			// Index 7 is the two-minute step, and the default 8 is the five-minute step.
			m_zoomIndex = 7;
		}
		// Initialize the visible Minimum and Maximum values.
		m_visMaxX = m_maxX;
		// The minimal value is obtained by translating by the visible width.
		m_visMinX = m_visMaxX - calculateVisibleSeconds(-1);

		// Create the scroll-bar model
		m_scrollBarModel = new DefaultBoundedRangeModel();
		updateScrollBarModel();
	}

	public void setSampleRate(long sampleRate) {
		m_sampleRate = sampleRate;
	}

	public long getSampleRate() {
		return m_sampleRate;
	}

	public void setSampleBuffer(long sampleBuffer) {
		m_sampleBuffer = sampleBuffer;
	}

	public long getSampleBuffer() {
		return m_sampleBuffer;
	}

	public void setMinX(long min) {
		m_minX = min;
		// Be sure m_visMinX is >= m_minX
		if (m_visMinX < m_minX) {
			m_visMinX = m_minX;
			m_visMaxX = m_visMinX + calculateVisibleSeconds(-1);
		}
		updateScrollBarModel();
		updateCharts();
	}

	public long getMinX() {
		return m_minX;
	}

	public void setMaxX(long max) {
		m_maxX = max;
		// Be sure m_visMaxX is <= m_maxX
		if (m_visMaxX > m_maxX) {
			m_visMaxX = m_maxX;
			// Be sure visual width of the rectangle does not change
			m_visMinX = m_visMaxX - calculateVisibleSeconds(-1);
		}
		updateScrollBarModel();
		updateCharts();
	}

	public long getMaxX() {
		return m_maxX;
	}

	public DefaultBoundedRangeModel getScrollBarModel() {
		return m_scrollBarModel;
	}

	public void synchronizeToCharts(Vector charts) {
		m_charts = charts;
		updateCharts();
	}

	public void zoomIn(JButton zoomInButton, JButton zoomOutButton) {
		if (m_zoomIndex > 0) {
			m_zoomIndex--;
			updateVisibleRange(calculateVisibleSeconds(-1), true);
		}
		// Disable the zoom in button if zoomed all the way in.
		if (m_zoomIndex == 0) {
			zoomInButton.setEnabled(false);
		}
		zoomOutButton.setEnabled(true);
	}

	public void zoomOut(JButton zoomInButton, JButton zoomOutButton) {
		if (m_zoomIndex < m_zoomSteps.length - 1) {
			m_zoomIndex++;
			updateVisibleRange(calculateVisibleSeconds(-1), true);
		}
		// Disable the zoom out button if zoomed all the way out.
		if (m_visMinX == m_minX && m_visMaxX == m_maxX) {
			zoomOutButton.setEnabled(false);
		} else if (m_zoomIndex == m_zoomSteps.length - 1) {
			zoomOutButton.setEnabled(false);
		}
		zoomInButton.setEnabled(true);
	}

	public void adjustmentValueChanged(AdjustmentEvent evt) {
		// Simply synchronize the position of the visible window to that
		// of the scroll bar.
		long diff = m_visMaxX - m_visMinX;
		m_visMinX = m_minX + evt.getValue();
		// The scroll bar value is the window's offset from m_minX, so the window keeps its width
		// while it moves.
		m_visMaxX = m_visMinX + diff; // diff is always positive
		updateCharts();
	}

	/**
	 * This is the callback for IlvChartResizingPolicy. Compute the
	 * visible range on every resize without updating the charts.
	 *
	 * @param chart the IlvChart being drawn.
	 * @param xAxis the XAxis being drawn (UNUSED)
	 * @param oldBounds the bounds of the rectangle region before
	 * the resizing.
	 * @param newBounds the bounds of the rectangle region after
	 * the resizing.
	 */
	public IlvDataInterval computeVisibleRange(IlvChart chart, IlvAxis xAxis,
											   Rectangle oldBounds, Rectangle newBounds) {
		// A resize keeps the current zoom step but rescales the window to the new pixel width. The
		// charts are not updated, because the chart is already redrawing.
		updateVisibleRange(calculateVisibleSeconds(newBounds.width), false);
		IlvDataInterval visibleXInterval = new IlvDataInterval();
		visibleXInterval.min = m_visMinX;
		visibleXInterval.max = m_visMaxX;
		return visibleXInterval;
	}

	public void increaseDataModel() {
		// Slides both the data range and the window forward by one sample so the view follows new
		// data.
		m_minX += m_sampleRate;
		m_maxX += m_sampleRate;
		m_visMinX += m_sampleRate;
		m_visMaxX += m_sampleRate;
		updateScrollBarModel();
		updateCharts();
	}

	private void initializeZoomSteps() {
		// Set up the dynamic zoom steps.
		int count = 0;

		int[] seconds = new int[] { 1, 2, 5, 10, 15, 30 };
		for (int i = 0; i < seconds.length; i++) {
			m_zoomSteps[count++] = new IlvMultipleTimeUnit(IlvTimeUnit.SECOND, seconds[i]) {
				public String getFormatString()
				{
					return "h:mm:ssa";
				}
			};
		}

		int[] minutes = new int[] { 1, 2, 5, 10, 15, 30 };
		for (int i = 0; i < minutes.length; i++) {
			m_zoomSteps[count++] = new IlvMultipleTimeUnit(IlvTimeUnit.MINUTE, minutes[i]) {
				public String getFormatString()
				{
					return "h:mma";
				}
			};
		}

		int[] hours = new int[] { 1, 2, 3, 4, 6, 12 };
		for (int i = 0; i < hours.length; i++) {
			m_zoomSteps[count++] = new IlvMultipleTimeUnit(IlvTimeUnit.HOUR, hours[i]) {
				public String getFormatString()
				{
					return "ha";
				}
			};
		}

		int[] days = new int[] { 1, 2, 5, 10, 15 };
		for (int i = 0; i < days.length; i++) {
			m_zoomSteps[count++] = new IlvMultipleTimeUnit(IlvTimeUnit.DAY, days[i]) {
				public String getFormatString()
				{
					return "MMM d";
				}
			};
		}

		int[] months = new int[] { 1, 2, 3, 4, 6 };
		for (int i = 0; i < months.length; i++) {
			m_zoomSteps[count++] = new IlvMultipleTimeUnit(IlvTimeUnit.MONTH, months[i]) {
				public String getFormatString()
				{
					return "MMM ''yy";
				}
			};
		}

		m_zoomSteps[count++] = new IlvMultipleTimeUnit(IlvTimeUnit.YEAR, 1) {
			public String getFormatString()
			{
				return "yyyy";
			}
		};
	}

	private long calculateVisibleSeconds(int width) {
		double result;
		// Get the draw rect of the chart
		if (width == -1) {
			// If charts exist, use the draw rect width of the first
			// chart, otherwise use a default preview width.
			if (m_charts == null) {
				// 446 is the default preview width used when no chart exists.
				width = 446;
			} else {
			Rectangle drawRect = ((IlvChart)
				m_charts.elementAt(0)).getChartArea().getDrawRect();
			width = drawRect.width;
			}
		}
		// The axis uses a step of 100 pixels, so scale the
		// zoom step's seconds by width / 100.
		result = width * ((long)(m_zoomSteps[m_zoomIndex].getMillis() / 1000D) / 100F);
		return (long) result;
	}

	private void updateVisibleRange(long width, boolean setCharts) {
		// This routine is called whenever the min and max need to be
		// adjusted (when zooming, and when the chart is resized).

		// Keep visible minimum and maximum at the center of the chart. If they don't
		// fit into the available range, adjust them to be kept into range
		// and to keep the visible width constant.
		long xStep = width / 2;
		// The window is re-centred on its old midpoint. Overflow on one side is shifted onto the
		// other, then both ends are clamped to the data range.
		long xCenter = m_visMinX + (m_visMaxX - m_visMinX) / 2;

		// Determine the new min = center - xstep, and max = center + xstep.
		m_visMinX = xCenter - xStep;
		m_visMaxX = xCenter + xStep;

		long translationMin = 0;
		long translationMax = 0;
		// If the visMin + visWidth falls outside the available area
		// then modify visMin to fit inside the maximum range.
		if (m_visMinX < m_minX) {
			translationMin = m_minX - m_visMinX;
		    // Since visMinX should not go outside either boundary
		    // we need to adjust visMaxX to be able to keep
		    // visMinX inside the boundary.
		}

		// The same if the visMax + visWidth falls outside the available area
		// then modify visMax to fit inside the maximum range.
		if (m_visMaxX > m_maxX) {
			translationMax = m_visMaxX - m_maxX;
		}

		// Translate visMinX and visMaxX.
		m_visMinX -= translationMax;
		m_visMaxX += translationMin;

		// Make sure we still remain inside the data boundaries.  This is absolutely
		// necessary if the new visible range is greater by far than the available
		// range.
		m_visMinX = Math.max(m_visMinX, m_minX);
		m_visMaxX = Math.min(m_visMaxX, m_maxX);

		updateScrollBarModel();
		if (setCharts) {
			updateCharts();
		}
	}

	private void updateCharts() {
		// Charts not yet set
		if (m_charts == null) {
			return;
		}
		// Synchronize the X axis data and visible ranges.
		IlvAxis xAxis = ((IlvChart) m_charts.elementAt(0)).getXAxis();
		xAxis.setDataRange(m_minX, m_maxX);
		xAxis.setVisibleRange(m_visMinX, m_visMaxX);

		// DataModel notifies all TimeSteps when the zoom changes in order
		// to provide the correct time unit.
		IlvTimeUnit timeUnit = m_zoomSteps[m_zoomIndex];
		int size = m_charts.size();
		for (int chartIdx = 0; chartIdx < size; chartIdx++) {
			TimeSteps tickSteps = (TimeSteps)
				((IlvChart) m_charts.elementAt(chartIdx)).getXScale().getStepsDefinition();
			tickSteps.setTimeUnit(timeUnit);
		}
	}

	private float calculateSecondsPerPixel(int width) {
		return (float) (m_visMaxX - m_visMinX) / width;
	}

	/**
	 * Update the values of the scrollbar model.
	 */
	private void updateScrollBarModel() {
		// The values are cast to int, so the ranges are assumed to fit in int seconds. Value is
		// the offset, extent is the window width, and the maximum is the full range.
		m_scrollBarModel.setRangeProperties((int) (m_visMinX - m_minX),
											(int) (m_visMaxX - m_visMinX),
											0,
											(int) (m_maxX - m_minX),
											false);
	}
}
