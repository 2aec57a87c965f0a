/*
 * Draws text left-aligned from the box's top left and orders rows by String.compareTo on its cell,
 * which compares character codes, so uppercase letters sort before lowercase ones.
 */
package com.soltevo.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public
class TableColumnString extends TableColumn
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
		FontMetrics metrics = graphics.getFontMetrics();
		
		graphics.drawString(
							string,
							clipBounds.x,
							clipBounds.y + metrics.getAscent());
	}
	
	public Dimension getMaxDimension (
									Object[][] array,
									int	lowIndex,
									int	highIndex,
									FontMetrics metrics)
	{
		// Starting from the label keeps the column at least as wide as its header text in these
		// metrics.
		int maxWidth = metrics.stringWidth(columnLabel);
		int maxHeight = metrics.getHeight();
		for (int i = lowIndex; i < highIndex; i++)
		{
			maxWidth = Math.max(
								maxWidth,
								metrics.stringWidth(
													(String)array[i][column]));
		}
		return new Dimension(maxWidth, maxHeight);
	}
	
	public int compare (Object object1, Object object2)
	{
		String string1 = ((String[])object1)[column];
		String string2 = ((String[])object2)[column];
		return string1.compareTo(string2);
	}
	
	//
	// Constructors
	//
	public TableColumnString (String columnLabel)
	{
		super(columnLabel);
	}
}
