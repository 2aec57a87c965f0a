package com.soltevo.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays components out left to right in rows of a fixed number of columns, from the top left
 * corner; every cell is as large as the largest preferred size, each component at the left of its
 * cell with its preferred width.
 */
public
class Grid implements LayoutManager
{
	/**
	 * Placement goes by component index alone, so names are ignored and nothing is kept.
	 */
	public void addLayoutComponent (String name, Component component)
	{
	}
	
	public void removeLayoutComponent (Component component)
	{
	}
	
	public Dimension preferredLayoutSize (Container parent)
	{
		Dimension cell = cellSize(parent);
		Insets insets = parent.getInsets();
		// Rounded up: 5 components in 2 columns take 3 rows. columns must be at least 1, or this
		// divides by zero.
		int rows = (parent.getComponentCount() + columns - 1) / columns;
		return new Dimension(
						insets.left + insets.right + (cell.width * columns),
						insets.top + insets.bottom + (cell.height * rows));
	}
	
	/**
	 * Minimum equals preferred, so a parent never squeezes the grid.
	 */
	public Dimension minimumLayoutSize (Container parent)
	{
		return preferredLayoutSize(parent);
	}
	
	public void layoutContainer (Container parent)
	{
		Dimension cell = cellSize(parent);
		Insets insets = parent.getInsets();
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component component = parent.getComponent(i);
			// Column i % columns, row i / columns. The width is the component's own, leaving space
			// on the right of narrower ones; the height fills the cell.
			component.setBounds(
							insets.left + (cell.width * (i % columns)),
							insets.top + (cell.height * (i / columns)),
							component.getPreferredSize().width,
							cell.height);
		}
	}
	
	private Dimension cellSize (Container parent)
	{
		// With no components the cell is 0×0, and the size is only the insets.
		Dimension cell = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Dimension size = parent.getComponent(i).getPreferredSize();
			cell.width = Math.max(cell.width, size.width);
			cell.height = Math.max(cell.height, size.height);
		}
		return cell;
	}
	
	private int columns = 1;
	
	public Grid (int columns)
	{
		this.columns = columns;
	}
}
