/*
 * Holds a Table's columns, rows, widths, hot spots, sort keys and messages in package-private
 * fields that Table reads and writes directly.
 */
package com.soltevo.gui;

import java.awt.Rectangle;

public
class TableState extends ScrolledPanelState
{
	int				colCount = 0;
	TableColumn[]	colArray = null;
	int[]			colWidth = null;
	boolean[]		colValid = null;
	
	int				rowCount = 0;
	String[][]		rowArray = null;
	
	Rectangle[]		hotSpots = null;
	int[]			sortArray = {-1, -1, -1, -1, -1};
	int				sortDepth = 0;
	boolean			sortIncreasing = true;
	boolean			sortNeeded = true;
	
	String			emptyText = null;
	String			errorText = null;
}
