package com.soltevo.gui;

/**
 * Kept apart so a new manager given the same state opens on the same page.
 */
public
class TabFormMgrState
{
	/**
	 * Index of the page shown, in the order the pages were added.
	 */
	int selected = 0;
}
