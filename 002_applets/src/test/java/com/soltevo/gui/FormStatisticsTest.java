package com.soltevo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;

/**
 * This version's statistics forms on an applet whose server sends the reply in two pieces; in the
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
	 * lines, when the header, one row and five lines of the next come first and the rest half a
	 * second later.
	 */
	private static void assertAllRowsRead (String pkg, int type, int rowLines) throws Exception
	{
		ApplianceServer server = ApplianceServer.start(0);
		URL records = new URL(server.getUrl() + "cgi/sm_stats?type=" + type);
		String reply = new String(records.openStream().readAllBytes(), StandardCharsets.UTF_8);
		server.close();
		String[] lines = reply.split("\n");
		String first = String.join("\n", Arrays.copyOf(lines, rowLines + 6)) + "\n";
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try (Socket client = socket.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					while (!in.readLine().isEmpty())
						continue;
					OutputStream out = client.getOutputStream();
					out.write(("HTTP/1.0 200 OK\r\n\r\n" + first).getBytes(StandardCharsets.UTF_8));
					out.flush();
					Thread.sleep(500);
					out.write(reply.substring(first.length()).getBytes(StandardCharsets.UTF_8));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}).start();
			Applet applet = AppletHost.open(Applet.class.getName(), "http://127.0.0.1:" + socket.getLocalPort() + "/type" + type + ".html");
			AppletSettings settings = new AppletSettings(applet);
			Constructor<?> options = Class.forName(pkg + ".FormOptions").getDeclaredConstructor(AppletSettings.class);
			Constructor<?> form = Class.forName(pkg + ".FormStatistics").getDeclaredConstructor(AppletSettings.class, options.getDeclaringClass());
			options.setAccessible(true);
			form.setAccessible(true);
			Container statistics = (Container)form.newInstance(settings, options.newInstance(settings));
			AppletHost.find(statistics, Table.class).get(0).addFinished();
			TableState state = (TableState)settings.getData("FORM_STATISTICS_STATE");
			assertTrue(state.rowCount > 1);
			assertEquals((lines.length - 1) / rowLines, state.rowCount);
			assertEquals(lines[lines.length - rowLines], state.rowArray[state.rowCount - 1][0]);
			AppletHost.close(applet);
		}
	}
}
