/*
 * Scroll positions in pixels that a ScrolledPanel reads and updates.
 */
package com.soltevo.gui;

public
class ScrolledPanelState
{
	int scrollHorzPos = 0;
	int scrollVertPos = 0;
}
