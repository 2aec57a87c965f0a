import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.Supplier;

import org.junit.Test;

import stubs.applet.AppletHost;
import stubs.appliance.ApplianceServer;
import stubs.appliance.Console;

/**
 * The console applet as a page runs it, against the appliance stand-in's console.
 */
public class TermTest
{
	@Test
	public void typedLineIsAnsweredDisconnectEndsTheSessionConnectReadsThePageAgain () throws Exception
	{
		ApplianceServer server = ApplianceServer.start(0);
		Console console = server.getConsole();
		Applet applet = AppletHost.open("term", server.getUrl() + "console.html",
				"connect_port=" + console.getConnectPort(), "char_port=" + console.getCharPort());
		Terminal terminal = AppletHost.find(applet, Terminal.class).get(0);
		type(terminal, "show dsk\b\bisk\n");
		waitFor(() -> terminal.getText().endsWith("appliance> show disk\n2 words: show, disk\nappliance> "));

		AppletHost.press(applet, "Disconnect");
		assertTrue(terminal.getText().contains("Connection closed.\n"));
		waitFor(() -> console.getKeys().endsWith("\u0004"));

		AppletHost.press(applet, "Connect");
		assertNotNull(server.lastAnswer("/console.html"));
		assertTrue(terminal.getText().contains("Connected.\n"));
		type(terminal, "again\n");
		waitFor(() -> terminal.getText().endsWith("again\n1 word: again\nappliance> "));

		// As a user would, Connect is pressed once the terminal has shown and finished closing the session.
		console.close();
		waitFor(() -> terminal.getText().endsWith("Connection closed.\n")
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ReaderWriter));
		AppletHost.press(applet, "Connect");
		assertTrue(terminal.getText().endsWith("Connect failed.\n"));
		AppletHost.close(applet);
		server.close();
	}

	@Test
	public void aFailedFirstConnectionIsShownAndConnectThenReachesTheConsole () throws Exception
	{
		ApplianceServer server = ApplianceServer.start(0);
		Console console = server.getConsole();
		int[] closed = new int[2];
		for (int i = 0; i < closed.length; i++)
		{
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
			{
				closed[i] = socket.getLocalPort();
			}
		}
		Applet applet = AppletHost.open("term", server.getUrl() + "console.html",
				"connect_port=" + closed[0], "char_port=" + closed[1]);
		Terminal terminal = AppletHost.find(applet, Terminal.class).get(0);
		assertTrue(terminal.getText().endsWith("Connect failed.\n"));

		AppletHost.press(applet, "Connect");
		assertTrue(terminal.getText().contains("Connected.\n"));
		type(terminal, "caf\u00e9\n");
		waitFor(() -> console.getKeys().endsWith("caf\u00e9\n") && terminal.getText().matches("(?s).*word: caf.*\nappliance> "));

		// ^V, then the text the paste inserts: all its bytes go to the console
		type(terminal, "\u0016");
		terminal.append("n\u00e9 ok\n");
		waitFor(() -> console.getKeys().endsWith(" ok\n"));
		AppletHost.close(applet);
		server.close();
	}

	@Test
	public void standaloneMainBuildsTheTerminal ()
	{
		Terminal.main(new String[0]);
	}

	private static void type (Terminal terminal, String keys)
	{
		for (char key : keys.toCharArray())
		{
			terminal.dispatchEvent(new KeyEvent(terminal, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, key));
			terminal.dispatchEvent(new KeyEvent(terminal, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
		}
	}

	private static void waitFor (Supplier<Boolean> condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.get(); i++)
			Thread.sleep(50);
		assertTrue(condition.get());
	}
}
