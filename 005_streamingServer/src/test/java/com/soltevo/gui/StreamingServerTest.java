/*
 * Runs the same checks as the detailed test against the streaming-server applet, which has 12
 * columns per row and no "Unknown" substitution. Each test opens its own applet on a page from one
 * shared local server. The table's contents are read from the settings under
 * "FORM_STATISTICS_STATE" and compared with the last /cgi/sm_stats reply.
 */
package com.soltevo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Checkbox;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * The applet as a page runs it, against the appliance stand-in; in the table's package to read
 * what the table holds. Each test has its own page, so its saved settings are its own.
 */
public class StreamingServerTest
{
	private static final String APPLET = "com.soltevo.applets.status.streamingServer.StreamingServer";
	private static ApplianceServer server;
	
	@BeforeClass
	public static void startServer () throws Exception
	{
		// Port 0 lets the system choose a free port for the shared server.
		server = ApplianceServer.start(0);
	}
	
	@AfterClass
	public static void stopServer () throws Exception
	{
		server.close();
	}
	
	@Test
	public void showsTheRowsTheServerSent () throws Exception
	{
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "rows.html");
		// After one leading line, each row takes 12 lines, so a 25-line reply gives (25 - 1) / 12
		// = 2 rows.
		String[] lines = new String(server.lastAnswer("/cgi/sm_stats"), StandardCharsets.UTF_8).split("\n");
		TableState state = tableState(applet);
		assertEquals(12, state.colCount);
		assertTrue(state.rowCount > 0);
		assertEquals((lines.length - 1) / 12, state.rowCount);
		for (int i = 0; i < state.rowCount; i++)
		{
			for (int j = 0; j < 12; j++)
				assertEquals(lines[1 + (i * 12) + j], state.rowArray[i][j]);
		}
		AppletHost.close(applet);
	}
	
	@Test
	public void readsAReplyThatArrivesInTwoPieces () throws Exception
	{
		// The second half of the reply comes half a second after the first.
		server.setSplitPause(500);
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "pieces.html");
		// The pause is reset at once because later tests share this server.
		server.setSplitPause(0);
		String[] lines = new String(server.lastAnswer("/cgi/sm_stats"), StandardCharsets.UTF_8).split("\n");
		TableState state = tableState(applet);
		assertTrue(state.rowCount > 1);
		assertEquals((lines.length - 1) / 12, state.rowCount);
		assertEquals(lines[lines.length - 12], state.rowArray[state.rowCount - 1][0]);
		AppletHost.close(applet);
	}
	
	@Test
	public void columnHiddenInOptionsStaysHiddenInANewInstance () throws Exception
	{
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "options.html");
		// The Media box is cleared on the Options page before the test goes back to Statistics,
		// where index 1 is the Media column.
		AppletHost.press(applet, "Options");
		media(applet).setState(false);
		AppletHost.press(applet, "Statistics");
		assertFalse(tableState(applet).colValid[1]);
		AppletHost.close(applet);
		
		// Reopening the same page reaches the same settings, so the column should still be hidden.
		applet = AppletHost.open(APPLET, server.getUrl() + "options.html");
		assertFalse(media(applet).getState());
		assertFalse(tableState(applet).colValid[1]);
		AppletHost.close(applet);
	}
	
	private static TableState tableState (Applet applet)
	{
		return (TableState)new AppletSettings(applet).getData("FORM_STATISTICS_STATE");
	}
	
	private static Checkbox media (Applet applet)
	{
		// This takes the first checkbox labelled "Media"; get throws if none exists.
		return AppletHost.find(applet, Checkbox.class).stream()
				.filter(checkbox -> checkbox.getLabel().equals("Media")).findFirst().get();
	}
}
