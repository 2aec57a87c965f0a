package com.soltevo.gui;

import static org.junit.Assert.assertTrue;

import java.applet.Applet;

import org.junit.Test;

import stubs.applet.AppletHost;

/**
 * The applet as a page runs it; in the table's package to see the table's scrollbar.
 */
public class SysStatTest
{
	@Test
	public void showsItsTable () throws Exception
	{
		Applet applet = AppletHost.open(
							"com.soltevo.applets.status.sysStat.SysStat",
							"http://127.0.0.1/status/sysStat.html");
		// get(0) takes the first table found in the applet.
		Table table = AppletHost.find(applet, Table.class).get(0);
		assertTrue(table.isShowing());
		// Ten thousand rows need at least ten thousand pixels.
		assertTrue(table.scrollVert.isVisible());
		// The range must exceed 10000, so every row counts toward the height.
		assertTrue(table.scrollVert.getMaximum() > 10000);
		AppletHost.close(applet);
	}
}
