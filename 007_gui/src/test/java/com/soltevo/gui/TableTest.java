package com.soltevo.gui;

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
}
