/*
 * Base for a table column: Table asks it to paint one cell into a text box, to measure its widest
 * cell over a row range for the column width, and to compare two whole rows by its own cell. Table
 * sets that cell's index through setColumnNumber when it stores the column.
 */
package com.soltevo.gui;

import com.soltevo.util.QuickSortComparator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public abstract
class TableColumn implements QuickSortComparator
{
	//
	// Public methods
	//
	public void setColumnNumber (int column)
	{
		this.column = column;
	}
	
	public String getColumnLabel ()
	{
		return columnLabel;
	}
	
	public abstract
			void paint (
						Graphics graphics, Rectangle clipBounds,
						Object object);
	
	public abstract
			Dimension getMaxDimension (
								Object[][] array,
								int		lowIndex,
								int		highIndex, 
								FontMetrics fontMetrics);
	
	public abstract
			int compare (Object object1, Object object2);
	
	//
	// Instance variables
	//
	protected String columnLabel;
	protected int column;
	
	//
	// Constructors
	//
	public TableColumn (String columnLabel)
	{
		super();
		this.columnLabel = columnLabel;
	}
}
