package com.soltevo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * This version's statistics forms on an applet whose server sends its reply in two pieces; in the
 * table's package to read what the table holds.
 */
public class FormStatisticsTest
{
	@Test
	public void detailedFormReadsAReplyThatArrivesInTwoPieces () throws Exception
	{
		assertAllRowsRead("com.soltevo.applets.status.streamingDetailed", 1, 20);
	}
	
	@Test
	public void serverFormReadsAReplyThatArrivesInTwoPieces () throws Exception
	{
		assertAllRowsRead("com.soltevo.applets.status.streamingServer", 0, 12);
	}
	
	/**
	 * The package's form holds every row of the stand-in's reply of this type, rows of rowLines
	 * lines, when the second half of the reply comes half a second after the first.
	 */
	private static void assertAllRowsRead (String pkg, int type, int rowLines) throws Exception
	{
		ApplianceServer server = ApplianceServer.start(0);
		// The second half of every reply comes 500 ms after the first.
		server.setSplitPause(500);
		Applet applet = AppletHost.open(Applet.class.getName(), server.getUrl() + "type" + type + ".html");
		AppletSettings settings = new AppletSettings(applet);
		// The forms and their options are not public, so they are made through their constructors
		// by reflection. Both packages must have the same shape.
		Constructor<?> options = Class.forName(pkg + ".FormOptions").getDeclaredConstructor(AppletSettings.class);
		Constructor<?> form = Class.forName(pkg + ".FormStatistics").getDeclaredConstructor(AppletSettings.class, options.getDeclaringClass());
		options.setAccessible(true);
		form.setAccessible(true);
		Container statistics = (Container)form.newInstance(settings, options.newInstance(settings));
		AppletHost.find(statistics, Table.class).get(0).addFinished();
		String[] lines = new String(server.lastAnswer("/cgi/sm_stats"), StandardCharsets.UTF_8).split("\n");
		// The form has already read its reply, so the server can go before the state is checked.
		server.close();
		TableState state = (TableState)settings.getData("FORM_STATISTICS_STATE");
		assertTrue(state.rowCount > 1);
		assertEquals((lines.length - 1) / rowLines, state.rowCount);
		assertEquals(lines[lines.length - rowLines], state.rowArray[state.rowCount - 1][0]);
		AppletHost.close(applet);
	}
}
