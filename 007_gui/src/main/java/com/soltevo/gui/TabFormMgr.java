/*
 * add puts a button in the tab row and the page in a CardLayout panel, named by its index.
 * actionPerformed maps the clicked button back to that index. The selected index is kept in a
 * TabFormMgrState given to the constructor, so a new manager built with the same state opens on
 * the same page. Switching pages casts them to TabForm.
 */
package com.soltevo.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Pages under a row of tab buttons; a switch asks the shown page's onExit, then calls the new
 * page's onEntry.
 */
public
class TabFormMgr extends Panel implements ActionListener
{
	//
	// Public methods
	//
	public void add (Component form, String title)
	{
		Button button = new Button(title);
		button.addActionListener(this);
		tabs.add(button);
		// The card's name is the page's index before its button is stored, so the first page is
		// "0".
		forms.add(form, String.valueOf(buttons.size()));
		buttons.addElement(button);
		// The selected page is shown when it is added, and onEntry is not called for it.
		if (buttons.size() - 1 == state.selected)
			cards.show(forms, String.valueOf(state.selected));
		paintTabs();
	}
	
	//
	// Event handlers
	//
	public void actionPerformed (ActionEvent e)
	{
		int index = buttons.indexOf(e.getSource());
		if (index == state.selected)
			return;
		
		// If the current page's onExit returns false, the switch is cancelled and nothing changes.
		if (!((TabForm)forms.getComponent(state.selected)).onExit())
			return;
		state.selected = index;
		cards.show(forms, String.valueOf(index));
		((TabForm)forms.getComponent(index)).onEntry();
		paintTabs();
	}
	
	//
	// Private methods
	//
	private void paintTabs ()
	{
		for (int i = 0; i < buttons.size(); i++)
		{
			((Button)buttons.elementAt(i)).setBackground(
									(i == state.selected) ?
									StyleMgr.TABLE_HEAD_BGCOLOR :
									Color.lightGray);
			((Button)buttons.elementAt(i)).setForeground(
									(i == state.selected) ?
									StyleMgr.TABLE_HEAD_COLOR :
									Color.black);
		}
	}
	
	//
	// Private instance variables
	//
	private TabFormMgrState	state = null;
	private Panel			tabs = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	private CardLayout		cards = new CardLayout();
	private Panel			forms = new Panel(cards);
	private Vector			buttons = new Vector();
	
	//
	// Constructors
	//
	public TabFormMgr (TabFormMgrState state)
	{
		this.state = state;
		setLayout(new BorderLayout());
		// super.add is needed because this class's add(Component, String) would add the panel as a
		// page.
		super.add(tabs, BorderLayout.NORTH);
		super.add(forms, BorderLayout.CENTER);
	}
}
