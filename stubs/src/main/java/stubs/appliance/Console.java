// Stand-in for the appliance's remote console: the console page and its connect and char ports.
package stubs.appliance;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A console on two ports of 127.0.0.1. A connection to the connect port is a session's stream
 * (the latest one is the session); each connection to the char port brings one key as
 * "key=&lt;c&gt;", or nothing to keep the session alive. Keys are echoed into the session's
 * stream, a finished line is answered with its words and a new prompt, ^D ends the session.
 * As an Endpoint it answers the console page, whose PARAM line names the two ports.
 */
public class Console implements ApplianceServer.Endpoint {
    private static final String PROMPT = "appliance> ";
    private final ServerSocket connect;
    private final ServerSocket chars;
    private final StringBuilder line = new StringBuilder();
    private final StringBuilder keys = new StringBuilder();
    private Socket session;

    /** Binds the connect and char ports (0 for free ones) and serves them on daemon threads. */
    Console(int connectPort, int charPort) throws IOException {
        connect = new ServerSocket(connectPort, 50, InetAddress.getByName("127.0.0.1"));
        chars = new ServerSocket(charPort, 50, InetAddress.getByName("127.0.0.1"));
        serve(connect, this::open);
        serve(chars, this::key);
        System.out.println("Console stand-in: connect_port " + getConnectPort() + ", char_port " + getCharPort());
    }

    public int getConnectPort() {
        return connect.getLocalPort();
    }

    public int getCharPort() {
        return chars.getLocalPort();
    }

    /** The keys that came on the char port, in order. */
    public synchronized String getKeys() {
        return keys.toString();
    }

    /** Closes both ports and the session. */
    public synchronized void close() throws IOException {
        connect.close();
        chars.close();
        end(session);
    }

    public byte[] answer(Map<String, String> params) {
        return ("<html><body>\n<applet code=term width=800 height=600>\n"
                + "<param name=connect_port value=" + getConnectPort() + "><param name=char_port value="
                + getCharPort() + ">\n</applet>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Hands each connection to the port to the handler, one after the other, as they came. */
    private static void serve(ServerSocket port, Consumer<Socket> handler) {
        Thread thread = new Thread(() -> {
            while (!port.isClosed()) {
                try {
                    handler.accept(port.accept());
                } catch (IOException e) {
                    if (!port.isClosed())
                        e.printStackTrace();
                }
            }
        }, "console port " + port.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    /** A new session; what the client writes on its stream is read and dropped until it closes. */
    private synchronized void open(Socket client) {
        end(session);
        session = client;
        line.setLength(0);
        notifyAll();
        Thread reader = new Thread(() -> {
            try {
                InputStream in = client.getInputStream();
                while (in.read() >= 0) {
                    // the keys count as they come on the char port
                }
            } catch (IOException e) {
                // closed
            }
            end(client);
        });
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void end(Socket client) {
        if (client == null)
            return;
        if (client == session)
            session = null;
        try {
            client.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void key(Socket client) {
        try (Socket c = client) {
            String message = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (message.startsWith("key=") && message.length() > 4)
                type(message.charAt(4));
        } catch (Exception e) {
            System.out.println("Console: " + e);
        }
    }

    private synchronized void type(char key) throws Exception {
        keys.append(key);
        if (session == null && key != 4)
            wait(2000); // a session's first key may come before its stream is accepted
        if (session == null)
            return;
        StringBuilder out = new StringBuilder();
        if (key == 4) {
            out.append("\r\nlogout\r\n");
        } else if (key == '\n' || key == '\r') {
            String[] words = line.toString().trim().split("\\s+");
            out.append("\r\n");
            if (!words[0].isEmpty())
                out.append(words.length).append(words.length == 1 ? " word: " : " words: ")
                   .append(String.join(", ", words)).append("\r\n");
            out.append(PROMPT);
            line.setLength(0);
        } else if (key == '\b') {
            if (line.length() > 0) {
                line.setLength(line.length() - 1);
                out.append(key);
            }
        } else if (key >= ' ') {
            line.append(key);
            out.append(key);
        }
        session.getOutputStream().write(out.toString().getBytes(StandardCharsets.UTF_8));
        if (key == 4)
            end(session);
    }
}
