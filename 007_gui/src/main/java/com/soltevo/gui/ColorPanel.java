package com.soltevo.gui;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Panel with a given layout and background colour.
 */
public
class ColorPanel extends Panel
{
	/**
	 * A null layout leaves children at the bounds they are given.
	 */
	public ColorPanel (LayoutManager layout, Color color)
	{
		super(layout);
		setBackground(color);
	}
}
