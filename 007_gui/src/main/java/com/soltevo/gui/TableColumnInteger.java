/*
 * Draws integer text right-aligned and orders rows by each cell's int value. With percent set,
 * text that parses as an int gets a "%" suffix both when painted and when measured, so the
 * measured width matches what is drawn.
 */
package com.soltevo.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public
class TableColumnInteger extends TableColumn
{
	//
	// Overridden methods
	//
	public void paint (
					Graphics graphics,
					Rectangle clipBounds,
					Object object)
	{
		String string = (String)object;
		if (percent)
		{
			try
			{
				// The parse only tests the text; anything that is not an int is drawn without the
				// suffix.
				Integer.parseInt(string);
				string = string + "%";
			}
			catch (Exception e) { }
		}
		FontMetrics metrics = graphics.getFontMetrics();
		
		// Right-aligned: e.g. a 30-pixel string in a box at x 10, 50 wide, starts at x 30.
		graphics.drawString(
							string,
							clipBounds.x +
							clipBounds.width -
							metrics.stringWidth(string),
							clipBounds.y +
							metrics.getAscent());
	}
	
	public Dimension getMaxDimension (
									Object[][] array,
									int	lowIndex,
									int	highIndex,
									FontMetrics metrics)
	{
		int maxWidth = metrics.stringWidth(columnLabel);
		int maxHeight = metrics.getHeight();
		String string = null;
		for (int i = lowIndex; i < highIndex; i++)
		{
			string = (String)array[i][column];
			if (percent)
			{
				try
				{
					Integer.parseInt(string);
					string = string + "%";
				}
				catch (Exception e) { }
			}
			
			maxWidth = Math.max(
								maxWidth,
								metrics.stringWidth(string));
		}
		return new Dimension(maxWidth, maxHeight);
	}
	
	public int compare (Object object1, Object object2)
	{
		String string1 = ((String[])object1)[column];
		String string2 = ((String[])object2)[column];
		
		int value1 = 0;
		int value2 = 0;
		
		try
		{
			value1 = Integer.parseInt(string1);
		}
		catch (Exception e)
		{
			// Text that fails to parse, null included, counts as Integer.MIN_VALUE, so such cells
			// tie with each other and sort first when increasing.
			value1 = Integer.MIN_VALUE;
		}
		
		try
		{
			value2 = Integer.parseInt(string2);
		}
		catch (Exception e)
		{
			value2 = Integer.MIN_VALUE;
		}
		
		if (value1 > value2)
			return 1;
		if (value1 < value2)
			return -1;
		return 0;
	}
	
	//
	// Private variables
	//
	private	boolean	percent = false;
	
	//
	// Constructors
	//
	public TableColumnInteger (String columnLabel)
	{
		super(columnLabel);
	}
	
	public TableColumnInteger (
								String columnLabel,
								boolean percent)
	{
		super(columnLabel);
		this.percent = percent;
	}
}
