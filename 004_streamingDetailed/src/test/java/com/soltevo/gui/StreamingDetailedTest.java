/*
 * Opens the streaming-detailed applet on pages from a local test server and reads the table's
 * contents from the settings the applet keeps under "FORM_STATISTICS_STATE". The tests compare the
 * table with the server's /cgi/sm_stats reply, read a reply sent in two parts, sort by clicking a
 * column header, and hide a column on the Options page. One server serves every test and is
 * started once for the class, while each test opens and closes its own applet.
 */
package com.soltevo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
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
public class StreamingDetailedTest
{
	private static final String APPLET = "com.soltevo.applets.status.streamingDetailed.StreamingDetailed";
	private static ApplianceServer server;
	
	@BeforeClass
	public static void startServer () throws Exception
	{
		// Port 0 lets the system choose a free port, and getUrl then gives the base address for
		// the test pages.
		server = ApplianceServer.start(0);
	}
	
	@AfterClass
	public static void stopServer () throws Exception
	{
		server.close();
	}
	
	@Test
	public void showsTheStreamsTheServerSent () throws Exception
	{
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "rows.html");
		// One line comes before the data, then each row takes 20 lines, so a 41-line reply gives
		// (41 - 1) / 20 = 2 rows.
		String[] lines = new String(server.lastAnswer("/cgi/sm_stats"), StandardCharsets.UTF_8).split("\n");
		TableState state = tableState(applet);
		assertEquals(20, state.colCount);
		assertTrue(state.rowCount > 0);
		// Integer division drops any trailing lines that do not make a whole row.
		assertEquals((lines.length - 1) / 20, state.rowCount);
		for (int i = 0; i < state.rowCount; i++)
		{
			for (int j = 0; j < 20; j++)
			{
				String line = lines[1 + (i * 20) + j];
				// A "0" in column 6 is expected to read "Unknown" in the table, and every other
				// field is expected unchanged.
				assertEquals((j == 6 && line.equals("0")) ? "Unknown" : line, state.rowArray[i][j]);
			}
		}
		AppletHost.close(applet);
	}
	
	@Test
	public void readsAReplyThatArrivesInTwoPieces () throws Exception
	{
		// The second half of the reply comes half a second after the first.
		server.setSplitPause(500);
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "pieces.html");
		// The pause is cleared at once because the server is shared, so later tests get whole
		// replies.
		server.setSplitPause(0);
		String[] lines = new String(server.lastAnswer("/cgi/sm_stats"), StandardCharsets.UTF_8).split("\n");
		TableState state = tableState(applet);
		assertTrue(state.rowCount > 1);
		assertEquals((lines.length - 1) / 20, state.rowCount);
		assertEquals(lines[lines.length - 20], state.rowArray[state.rowCount - 1][0]);
		AppletHost.close(applet);
	}
	
	@Test
	public void headerClickSortsNumbersAndSecondClickReverses () throws Exception
	{
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "sort.html", "width=2000");
		Table table = AppletHost.find(applet, Table.class).get(0);
		TableState state = tableState(applet);
		// Column 7 holds integers, which are parsed below to check the order.
		int bitRate = 7;
		// The loop runs twice: sign 1 checks ascending order after the first click, and sign -1
		// checks descending order after the second.
		for (int sign = 1; sign >= -1; sign -= 2)
		{
			// The hot spot's width stays 0 until the header is laid out, so the loop waits up to
			// 200 × 50 ms = 10 s.
			Rectangle hotSpot = state.hotSpots[bitRate];
			for (int i = 0; i < 200 && hotSpot.width == 0; i++)
				Thread.sleep(50);
			// The click lands 2 pixels inside the hot spot's top left corner.
			table.dispatchEvent(new MouseEvent(
									table, MouseEvent.MOUSE_CLICKED, 0, 0,
									hotSpot.x + 2, hotSpot.y + 2, 1, false));
			// Multiplying by sign lets one comparison check both directions: each neighbouring
			// pair must compare at most 0.
			for (int i = 1; i < state.rowCount; i++)
			{
				assertTrue(sign * Integer.compare(
									Integer.parseInt(state.rowArray[i - 1][bitRate]),
									Integer.parseInt(state.rowArray[i][bitRate])) <= 0);
			}
		}
		AppletHost.close(applet);
	}
	
	@Test
	public void columnHiddenInOptionsStaysHiddenInANewInstance () throws Exception
	{
		Applet applet = AppletHost.open(APPLET, server.getUrl() + "options.html");
		// The box is cleared on the Options page, and the test returns to Statistics before
		// reading colValid, where index 2 is the Client IP column.
		AppletHost.press(applet, "Options");
		clientIp(applet).setState(false);
		AppletHost.press(applet, "Statistics");
		assertFalse(tableState(applet).colValid[2]);
		AppletHost.close(applet);
		
		// The same page and class get the same AppletSettings set, so the hidden column should
		// carry over to this new instance.
		applet = AppletHost.open(APPLET, server.getUrl() + "options.html");
		assertFalse(clientIp(applet).getState());
		assertFalse(tableState(applet).colValid[2]);
		AppletHost.close(applet);
	}
	
	private static TableState tableState (Applet applet)
	{
		// A new AppletSettings for the same applet reaches the data the applet stored.
		return (TableState)new AppletSettings(applet).getData("FORM_STATISTICS_STATE");
	}
	
	private static Checkbox clientIp (Applet applet)
	{
		// This takes the first checkbox labelled "Client IP"; get throws if there is none.
		return AppletHost.find(applet, Checkbox.class).stream()
				.filter(checkbox -> checkbox.getLabel().equals("Client IP")).findFirst().get();
	}
}
