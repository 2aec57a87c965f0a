/*
 * setConstraints stores a rectangle for each component, and layoutContainer applies the stored
 * rectangles to the container's children. The preferred and minimum sizes are the constructor's
 * width and height, whatever the children are.
 */
package com.soltevo.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Places each component at the position and size set for it; a width or height of -1 takes the
 * component's preferred one. The layout's own size is fixed.
 */
public
class PositionLayout implements LayoutManager
{
	public void setConstraints (
							Component component,
							int x,
							int y,
							int width,
							int height)
	{
		// A second call for the same component replaces its rectangle.
		constraints.put(component, new Rectangle(x, y, width, height));
	}
	
	public void addLayoutComponent (String name, Component component)
	{
	}
	
	public void removeLayoutComponent (Component component)
	{
		// Dropping the entry keeps a removed component from staying in the table.
		constraints.remove(component);
	}
	
	public Dimension preferredLayoutSize (Container parent)
	{
		return new Dimension(width, height);
	}
	
	public Dimension minimumLayoutSize (Container parent)
	{
		return preferredLayoutSize(parent);
	}
	
	public void layoutContainer (Container parent)
	{
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component component = parent.getComponent(i);
			Rectangle bounds = (Rectangle)constraints.get(component);
			// A component with no rectangle is left where it is.
			if (bounds == null)
				continue;
			Dimension size = component.getPreferredSize();
			// For example, (10, 20, -1, 30) with a preferred size of 80×15 gives bounds of 10, 20,
			// 80, 30.
			component.setBounds(
							bounds.x,
							bounds.y,
							(bounds.width == -1) ? size.width : bounds.width,
							(bounds.height == -1) ? size.height : bounds.height);
		}
	}
	
	private int			width = 0;
	private int			height = 0;
	private Hashtable	constraints = new Hashtable();
	
	public PositionLayout (int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
