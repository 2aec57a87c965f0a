/*
 * doLayout decides which scrollbars are needed, sizes the visible area and sets each bar's range.
 * adjustmentValueChanged saves the positions in a ScrolledPanelState and then either moves the
 * scrolled component or repaints the drawn surface. The state object can be passed in, so the
 * scroll positions outlive a single panel.
 */
package com.soltevo.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Panel with a horizontal and a vertical scrollbar, shown when needed. It scrolls either the one
 * component given to setComponentToScroll, or a surface the subclass draws in paintScrolledPanel
 * and sizes by getPreferredSize.
 */
public
class ScrolledPanel extends Panel implements AdjustmentListener
{
	//
	// Public methods
	//
	public void setComponentToScroll (Component component)
	{
		this.component = component;
		// The viewport has no layout manager, so the bounds doLayout gives the component are kept,
		// and the viewport cuts off whatever lies outside it.
		viewport = new Panel(null);
		viewport.add(component);
		add(viewport);
		invalidate();
	}
	
	/**
	 * Draws the surface, moved left and up by the scroll positions.
	 */
	public void paintScrolledPanel (
								Graphics graphics,
								int scrollHorzPos,
								int scrollVertPos)
	{
	}
	
	//
	// Overridden methods
	//
	public void paint (Graphics graphics)
	{
		paintScrolledPanel(graphics, scrollHorz.getValue(), scrollVert.getValue());
	}
	
	public void doLayout ()
	{
		Dimension size = getSize();
		// Without a component, a subclass's getPreferredSize gives the size of the drawn surface.
		Dimension content =
						(component == null) ?
						getPreferredSize() :
						component.getPreferredSize();
		int barW = scrollVert.getPreferredSize().width;
		int barH = scrollHorz.getPreferredSize().height;
		// The horizontal check runs again after the vertical one because a vertical bar narrows
		// the view. For example, with a 400×300 panel, 390×500 content and 16-pixel bars, vert is
		// true, and then 390 > 384 makes horz true.
		boolean horz = content.width > size.width;
		boolean vert = content.height > (size.height - (horz ? barH : 0));
		horz = content.width > (size.width - (vert ? barW : 0));
		int viewW = size.width - (vert ? barW : 0);
		int viewH = size.height - (horz ? barH : 0);
		
		// The maximum is never below the visible amount, and a saved position is fitted into the
		// range by Scrollbar.
		scrollHorz.setValues(state.scrollHorzPos, viewW, 0, Math.max(content.width, viewW));
		scrollVert.setValues(state.scrollVertPos, viewH, 0, Math.max(content.height, viewH));
		scrollHorz.setBounds(0, viewH, viewW, barH);
		scrollVert.setBounds(viewW, 0, barW, viewH);
		scrollHorz.setVisible(horz);
		scrollVert.setVisible(vert);
		if (component != null)
		{
			viewport.setBounds(0, 0, viewW, viewH);
			// The component sits at the negative scroll offsets and is at least as large as the
			// viewport.
			component.setBounds(
							-scrollHorz.getValue(),
							-scrollVert.getValue(),
							Math.max(content.width, viewW),
							Math.max(content.height, viewH));
		}
		repaint();
	}
	
	//
	// Event handlers
	//
	public void adjustmentValueChanged (AdjustmentEvent e)
	{
		// Both positions are saved whichever bar moved.
		state.scrollHorzPos = scrollHorz.getValue();
		state.scrollVertPos = scrollVert.getValue();
		if (component != null)
			component.setLocation(-state.scrollHorzPos, -state.scrollVertPos);
		else
			repaint();
	}
	
	//
	// Instance variables
	//
	protected Scrollbar			scrollHorz = new Scrollbar(Scrollbar.HORIZONTAL);
	protected Scrollbar			scrollVert = new Scrollbar(Scrollbar.VERTICAL);
	
	private ScrolledPanelState	state = null;
	private Component			component = null;
	private Panel				viewport = null;
	
	//
	// Constructors
	//
	public ScrolledPanel ()
	{
		this(new ScrolledPanelState());
	}
	
	public ScrolledPanel (ScrolledPanelState state)
	{
		this.state = state;
		// With no layout manager, doLayout places the bars itself.
		setLayout(null);
		scrollHorz.addAdjustmentListener(this);
		scrollVert.addAdjustmentListener(this);
		add(scrollHorz);
		add(scrollVert);
	}
}
