/*
 * Drives Table directly, without an applet. The first test sends mouse events to a table that has
 * a column but no rows. The second adds new columns after sorting by a column that clearColumns
 * removed. The first test passes as long as nothing throws.
 */
package com.soltevo.gui;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class TableTest
{
	@Test
	public void mouseOverColumnsWithoutRows ()
	{
		Table table = new Table();
		table.addColumn(new TableColumnString("Cache"));
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
	}
	
	@Test
	public void newColumnsAfterASortByAClearedOne ()
	{
		TableState state = new TableState();
		Table table = new Table(state);
		for (String label : new String[] {"Cache", "URL", "Clients"})
			table.addColumn(new TableColumnString(label));
		table.addRow(new String[] {"a", "b", "c"});
		table.addFinished();
		// Column 2 exists only until clearColumns removes it below.
		table.sort(2, true);
		table.clearColumns();
		table.addColumn(new TableColumnString("Cache"));
		table.addRow(new String[] {"b"});
		table.addRow(new String[] {"a"});
		table.addFinished();
		// Sorting the new single column must put "a" before "b".
		table.sort(0, true);
		assertEquals("a", state.rowArray[0][0]);
		assertEquals("b", state.rowArray[1][0]);
	}
}
