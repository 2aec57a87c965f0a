// Stand-in for the appliance's web server, as far as its applets fetch data from it.
package stubs.appliance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP/1.0 on 127.0.0.1: each GET goes to the Endpoint registered for its path, which computes
 * the answer from its own model. <pre>ApplianceServer [port [connect_port char_port]]</pre>
 * (default 8080; the console's ports 4000 and 4001).
 */
public class ApplianceServer implements Runnable {

    /** Answers the GETs of one path. */
    public interface Endpoint {
        /** The body to send; params holds the decoded query. */
        byte[] answer(Map<String, String> params) throws Exception;
    }

    private final ServerSocket socket;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> lastAnswers = new ConcurrentHashMap<>();
    private final Console console;
    /** Milliseconds between the two halves of each reply's body, as a slow network parts them; 0 sends a reply in one write. */
    private volatile int splitPause;

    /** Binds the port (0 for a free one) and registers the endpoints; the console takes free ports. */
    public ApplianceServer(int port) throws IOException {
        this(port, 0, 0);
    }

    /** Binds the port and the console's connect and char ports (0 for free ones), registers the endpoints. */
    public ApplianceServer(int port, int connectPort, int charPort) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        register("/cgi/sm_stats", new StreamStats());
        register("/servlets/netapp.servlets.admin.rdonly.GetChartData", new ChartData());
        register("/console.html", console = new Console(connectPort, charPort));
        register("/dfdrm/mirror/topology", new MirrorTopology());
        register("/dfm/report/streaming-global", new StreamingReports(false));
        register("/dfm/report/streaming-content", new StreamingReports(true));
    }

    /** Binds a port (0 for a free one) and serves on a daemon thread. */
    public static ApplianceServer start(int port) throws IOException {
        ApplianceServer server = new ApplianceServer(port);
        Thread thread = new Thread(server, "appliance server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The base URL, e.g. http://127.0.0.1:8080/ */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last body sent for a path, or null. */
    public byte[] lastAnswer(String path) {
        return lastAnswers.get(path);
    }

    public void setSplitPause(int millis) {
        splitPause = millis;
    }

    public Console getConsole() {
        return console;
    }

    public void close() throws IOException {
        console.close();
        socket.close();
    }

    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> handle(client)).start();
            } catch (IOException e) {
                if (!socket.isClosed())
                    e.printStackTrace();
            }
        }
    }

    private void handle(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String request = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers are not needed
            }
            String target = request.split(" ")[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new HashMap<>();
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                               eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            Endpoint endpoint = endpoints.get(path);
            String status = "200 OK";
            byte[] body;
            if (endpoint == null) {
                status = "404 Not Found";
                body = (path + " not found\n").getBytes(StandardCharsets.UTF_8);
            } else {
                try {
                    body = endpoint.answer(params);
                    lastAnswers.put(path, body);
                } catch (Exception e) {
                    status = "500 Internal Server Error";
                    body = (e + "\n").getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println(request + " -> " + status + ", " + body.length + " bytes");
            // One write for head and body, or for head and the whole lines of the body's first half
            // when replies are split.
            int pause = splitPause;
            int half = body.length;
            while (pause > 0 && half > 0 && (half > body.length / 2 || body[half - 1] != '\n'))
                half--;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            reply.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length
                         + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            reply.write(body, 0, half);
            c.getOutputStream().write(reply.toByteArray());
            if (half < body.length) {
                c.getOutputStream().flush();
                Thread.sleep(pause);
                c.getOutputStream().write(body, half, body.length - half);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r')
                line.append((char) b);
        }
        return line.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int connectPort = args.length > 2 ? Integer.parseInt(args[1]) : 4000;
        int charPort = args.length > 2 ? Integer.parseInt(args[2]) : 4001;
        ApplianceServer server;
        try {
            server = new ApplianceServer(port, connectPort, charPort);
        } catch (BindException e) {
            System.out.println("Port " + port + ", " + connectPort + " or " + charPort + " is taken (a server may already run there): " + e.getMessage());
            return;
        }
        System.out.println("Appliance web server stand-in at " + server.getUrl());
        server.run();
    }
}
