// Stand-in for the management server (DFM) and the storage appliances: their XML APIs over HTTP on 127.0.0.1.
package stubs.dfm;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import netapp.manage.NaErrno;
import netapp.manage.http.HTTPMessage;
import netapp.manage.http.HTTPRequest;
import netapp.manage.http.HTTPResponse;

/**
 * Serves POST /apis/XMLrequest (the management server) and
 * POST /servlets/netapp.servlets.admin.XMLrequest_filer (the storage system named by the Host
 * header, else the data file's first) to one user, by Basic authorization.
 * <pre>
 * java stubs.dfm.DfmServer [port [user password [datafile]]]
 * </pre>
 * In a test: {@code new DfmServer(0, user, password, null).start()}, then {@code getPort()} and
 * {@code close()}.
 */
public class DfmServer {
    public static final int DEFAULT_PORT = 8088;
    public static final String DEFAULT_USER = "root";
    public static final String DEFAULT_PASSWORD = "secret";

    static final String DFM_URI = "/apis/XMLrequest";
    static final String FILER_URI = "/servlets/netapp.servlets.admin.XMLrequest_filer";

    private final ServerSocket socket;
    private final String user;
    private final String authorization;
    private final DfmData data;
    private final DfmApis apis;

    /**
     * Reads the data file (null: the one shipped, dfm-data.xml) and binds 127.0.0.1 at the port
     * (0: any free one).
     */
    public DfmServer(int port, String user, String password, String dataFile) throws Exception {
        try (InputStream in = dataFile == null ? DfmServer.class.getResourceAsStream("dfm-data.xml")
                                               : new FileInputStream(dataFile)) {
            data = new DfmData(in);
        }
        apis = new DfmApis(data);
        this.user = user;
        authorization = "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        // Binding the loopback address means, unlike a real server, it cannot be reached from
        // other hosts.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Serves on a daemon thread until close(). */
    public DfmServer start() {
        Thread t = new Thread(this::serve, "dfm-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> converse(s), "dfm-stand-in connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers requests on the connection while the client asks to keep it alive. */
    private void converse(Socket s) {
        try (s) {
            s.setSoTimeout(60000);
            boolean keepAlive = true;
            while (keepAlive) {
                HTTPRequest request = HTTPRequest.read(s.getInputStream());
                keepAlive = "Keep-Alive".equalsIgnoreCase(request.getHeader("Connection"));
                HTTPResponse response = answer(request);
                if (keepAlive) {
                    response.setHeader("Connection", "Keep-Alive");
                }
                response.write(s.getOutputStream());
            }
        } catch (Exception e) {
            // the client closed the connection, or it stayed idle too long
        }
    }

    private static HTTPResponse reply(int status, String reason, String body) {
        HTTPResponse response = new HTTPResponse(HTTPMessage.VERSION_1_0, status, reason);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        response.setHeader("Content-Type", status == 200 ? "text/xml" : "text/plain");
        response.setHeader("Content-Length", String.valueOf(bytes.length));
        response.setContents(bytes);
        return response;
    }

    HTTPResponse answer(HTTPRequest request) {
        // Only the one user and password given to the constructor are accepted, by an exact match
        // of the Basic header, whereas a real management server checks callers against its own
        // user accounts.
        if (!authorization.equals(request.getHeader("Authorization"))) {
            HTTPResponse response = reply(401, "Unauthorized", "Authorization failed\n");
            response.setHeader("WWW-Authenticate", "Basic realm=\"management server\"");
            return response;
        }
        boolean filer = FILER_URI.equals(request.getPath());
        if (request.getMethod() != HTTPMessage.METHOD_POST || !(filer || DFM_URI.equals(request.getPath()))) {
            return reply(404, "Not Found", "No API at " + request.getPath() + "\n");
        }
        String version = "1.0";
        String namespace = "http://www.soltevo.com/filer/admin";
        Xml envelope;
        try {
            envelope = Xml.parse(new ByteArrayInputStream(request.getContents()));
        } catch (Exception e) {
            envelope = null;
        }
        Xml results;
        try {
            if (envelope == null) {
                throw new DfmApis.Failure(NaErrno.EAPIERROR, "Unable to parse the request");
            }
            version = envelope.attrs.getOrDefault("version", version);
            namespace = envelope.attrs.getOrDefault("xmlns", namespace);
            if (envelope.kids.size() != 1) {
                throw new DfmApis.Failure(NaErrno.EAPIERROR, "expected one API call in <netapp>");
            }
            synchronized (apis) {
                // Storage system calls are answered in this one process for whichever system the
                // Host header names, whereas a real storage system answers only for itself at its
                // own address.
                results = filer ? new FilerApis(appliance(request)).call(data, envelope.kids.get(0))
                                : apis.call(envelope.kids.get(0), user);
            }
            results.attrs.put("status", "passed");
        } catch (DfmApis.Failure f) {
            results = failed(f.errno, f.getMessage());
        } catch (RuntimeException e) {
            results = failed(NaErrno.EINTERNALERROR, e.toString());
        }
        return reply(200, "OK", "<?xml version='1.0' encoding='UTF-8' ?>\r\n"
                     + "<!DOCTYPE netapp SYSTEM 'file:/etc/netapp_filer.dtd'>\r\n"
                     + "<netapp version='" + Xml.escape(version) + "' xmlns='" + Xml.escape(namespace) + "'>"
                     + results + "</netapp>\r\n");
    }

    private static Xml failed(int errno, String reason) {
        Xml results = new Xml("results");
        results.attrs.put("status", "failed");
        results.attrs.put("reason", reason);
        results.attrs.put("errno", String.valueOf(errno));
        return results;
    }

    /** The storage system the Host header names, else the data file's first. */
    private Xml appliance(HTTPRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        Xml a = data.appliance(host);
        return a != null ? a : data.appliances.get(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String user = args.length > 2 ? args[1] : DEFAULT_USER;
        String password = args.length > 2 ? args[2] : DEFAULT_PASSWORD;
        DfmServer server = new DfmServer(port, user, password, args.length > 3 ? args[3] : null);
        System.out.println("Management server stand-in listening on 127.0.0.1 port " + server.getPort()
                           + " (user " + user + ")");
        server.serve();
    }
}
