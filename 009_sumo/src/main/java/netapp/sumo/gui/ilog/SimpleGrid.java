/*
 * Draws grid lines at each multiple of spacing that falls in the axis's visible range; nothing is
 * drawn until the grid belongs to a chart.
 */
package netapp.sumo.gui.ilog;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.util.IlvDoubleArray;

import java.awt.Graphics;
import java.awt.Paint;

public class SimpleGrid
	extends IlvGrid
{
	private double spacing;

	public SimpleGrid(Paint paint, double spacing)
	{
		super(paint);
		if (spacing <= 0)
			throw new IllegalArgumentException("Spacing must be striclty positive");
		this.spacing = spacing;
	}

	public void draw(Graphics g)
	{
		if (getChart() == null)
			return;
		IlvDataInterval range = getAxis().getVisibleRange();
		IlvDoubleArray values = new IlvDoubleArray(16);
		// Rounds up to the first multiple: spacing 10 and a minimum of 23 give 30.
		double value = spacing * Math.ceil(range.getMin() / spacing);
		while (range.isInside(value))
		{
			values.add(value);
			value += spacing;
		}
		if (values.size() > 0)
			draw(g, values, true);
	}
}
