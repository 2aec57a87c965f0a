package com.soltevo.gui;

/**
 * A page of a TabFormMgr, told when it is left and when it is shown.
 */
public
interface TabForm
{
	/**
	 * Called when the page is shown.
	 */
	public boolean onEntry ();
	
	/**
	 * Called before another page is shown; returning false keeps this page.
	 */
	public boolean onExit ();
}
