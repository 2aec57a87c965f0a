/*
 * Runs NaServer against a local socket that reads one HTTP request into received and writes back
 * whatever reply holds. Each test sets the reply, makes a call, and then checks both the request
 * sent and the parsed answer. The tests cover the XML envelope, Basic authorization, failed
 * results, a 401, a missing DOCTYPE, the default port, lower-case and chunked framing, UTF-8, a
 * kept-alive connection and HTTPS host checks.
 */
package netapp.manage;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import netapp.manage.http.HTTPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NaServerTest {
    private ServerSocket listener;
    /**
     * These fields are volatile because the listener thread writes received and the test thread
     * writes reply.
     */
    private volatile HTTPRequest received;
    private volatile String reply;
    /**
     * One permit is released for each connection the client has closed.
     */
    private final Semaphore hungUp = new Semaphore(0);

    @Before
    public void open() throws Exception {
        // Port 0 lets the system choose a free port.
        listener = new ServerSocket(0);
        listen();
    }

    private void listen() {
        Thread t = new Thread(() -> {
            while (true) {
                // Connections are served one at a time, and each socket is closed once the client
                // hangs up.
                try (Socket s = listener.accept()) {
                    received = HTTPRequest.read(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes("UTF-8"));
                    // Like a persistent connection, it stays open until the client closes it
                    InputStream in = s.getInputStream();
                    // The loop reads until -1, which means the client closed its side.
                    while (in.read() >= 0) {
                    }
                    hungUp.release();
                } catch (Exception e) {
                    // Any failure ends the thread, including accept throwing once the listener is
                    // closed.
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @After
    public void close() throws Exception {
        listener.close();
    }

    private void answer(String status, String body) {
        // Content-Length counts UTF-8 bytes rather than characters, so "é" counts 2.
        reply = "HTTP/1.0 " + status + "\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length
                + "\r\n\r\n" + body;
    }

    private NaServer server() {
        NaServer s = new NaServer("127.0.0.1", 1, 0);
        s.setServerType(NaServer.SERVER_TYPE_DFM);
        s.setAdminUser("admin", "secret");
        // Without this call, NaServer would use its default port.
        s.setPort(listener.getLocalPort());
        return s;
    }

    private static final String HEAD = "<?xml version='1.0'?><!DOCTYPE netapp SYSTEM 'x.dtd'>";

    @Test
    public void invokeSendsEnvelopeAndReadsResults() throws Exception {
        answer("200 OK", HEAD + "<netapp version='1.0'><results status='passed'>"
               + "<version>2.1</version><items><item>a</item><item>b</item></items></results></netapp>");
        NaElement in = new NaElement("dfm-about");
        in.childAddString("include-details", "true");
        NaElement out = server().invokeElem(in);

        assertEquals(HTTPRequest.METHOD_POST, received.getMethod());
        assertEquals("/apis/XMLrequest", received.getPath());
        // The user and password set in server() must arrive as a Basic header.
        assertEquals("Basic YWRtaW46c2VjcmV0", received.getHeader("Authorization"));
        String body = new String(received.getContents(), "UTF-8");
        assertTrue(body, body.contains("<netapp version='1.0'"));
        assertTrue(body, body.contains("<dfm-about><include-details>true</include-details></dfm-about>"));

        assertTrue(out.resultsStatus());
        assertEquals("2.1", out.childGetString("version"));
        // The items element must come back with both of its item children.
        assertEquals(2, out.childGet("items").childrenGet().size());
    }

    @Test
    public void errorsAreReported() throws Exception {
        // The errno attribute must be read as the number 13001.
        answer("200 OK", HEAD + "<netapp version='1.0'><results status='failed' reason='no such view' errno='13001'/></netapp>");
        NaElement out = server().invokeElem(new NaElement("perf-view-destroy"));
        assertFalse(out.resultsStatus());
        assertEquals("no such view", out.resultsReason());
        assertEquals(13001, out.resultsErrno());

        // A 401 status must raise NaAuthenticationException, not return an element.
        answer("401 Unauthorized", "");
        try {
            server().invokeElem(new NaElement("dfm-about"));
            fail();
        } catch (NaAuthenticationException expected) {
        }

        // A reply with no DOCTYPE must fail with a message that mentions DOCTYPE.
        answer("200 OK", "<netapp version='1.0'><results status='passed'/></netapp>");
        try {
            server().invokeElem(new NaElement("dfm-about"));
            fail();
        } catch (NaException expected) {
            assertTrue(expected.getMessage().contains("DOCTYPE"));
        }
    }

    @Test
    public void defaultPortIsUsedWhenNoneSet() throws Exception {
        // The listener is closed so that port 8088 can be bound. If 8088 is busy,
        // assumeNoException skips the test instead of failing it.
        listener.close();
        try {
            listener = new ServerSocket(8088);
        } catch (java.io.IOException busy) {
            org.junit.Assume.assumeNoException(busy);
        }
        listen();
        answer("200 OK", HEAD + "<netapp version='1.0'><results status='passed'/></netapp>");
        // No setPort or user is set here, so the request reaching 8088 shows that this is the port
        // used by default.
        NaServer s = new NaServer("127.0.0.1", 1, 0);
        s.setServerType(NaServer.SERVER_TYPE_DFM);
        assertTrue(s.invokeElem(new NaElement("dfm-about")).resultsStatus());
    }

    private static final String PASSED = HEAD + "<netapp version='1.0'><results status='passed'>"
        + "<name>cache 1</name></results></netapp>";

    /**
     * If the lower-case header were missed, the client could wait for more data while the listener
     * waits for a hang-up; the timeout ends that wait.
     */
    @Test(timeout = 10000)
    public void lowerCaseContentLengthIsRead() throws Exception {
        // PASSED is ASCII, so its character count equals its byte count.
        reply = "HTTP/1.1 200 OK\r\ncontent-length: " + PASSED.length()
            + "\r\n\r\n" + PASSED;
        assertTrue(server().invokeElem(new NaElement("dfm-about")).resultsStatus());
    }

    @Test(timeout = 10000)
    public void chunkedReplyIsJoined() throws Exception {
        // The reply is split into two chunks whose sizes are in hex, and a chunk of size 0 ends
        // the body.
        String first = PASSED.substring(0, 40), rest = PASSED.substring(40);
        reply = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
            + Integer.toHexString(first.length()) + "\r\n" + first + "\r\n"
            + Integer.toHexString(rest.length()) + "\r\n" + rest + "\r\n0\r\n\r\n";
        NaElement out = server().invokeElem(new NaElement("dfm-about"));
        assertEquals("cache 1", out.childGetString("name"));
    }

    @Test
    public void nonAsciiTextTravelsAsUtf8() throws Exception {
        // answer counts bytes, so the multi-byte characters get the right Content-Length.
        answer("200 OK", PASSED.replace("cache 1", "caf\u00e9 \u65e5\u672c"));
        NaElement in = new NaElement("group-create");
        in.childAddString("group-name", "caf\u00e9 \u65e5\u672c");
        NaElement out = server().invokeElem(in);
        String body = new String(received.getContents(), "UTF-8");
        assertTrue(body, body.contains("<group-name>caf\u00e9 \u65e5\u672c</group-name>"));
        assertEquals("caf\u00e9 \u65e5\u672c", out.childGetString("name"));
    }

    @Test(timeout = 20000)
    public void keptConnectionIsClosedOnceItNoLongerMatches() throws Exception {
        reply = "HTTP/1.1 200 OK\r\nContent-Length: " + PASSED.length()
            + "\r\n\r\n" + PASSED;
        NaServer s = server();
        s.setKeepAliveEnabled(true);
        assertTrue(s.invokeElem(new NaElement("dfm-about")).resultsStatus());
        // After the first call the connection must stay open, with no hang-up within one second.
        assertFalse(hungUp.tryAcquire(1, TimeUnit.SECONDS));
        // No further call is made, yet the cached connection, now for a different port, must be
        // closed within 15 seconds.
        s.setPort(listener.getLocalPort() + 1);
        assertTrue("the cached connection was never closed", hungUp.tryAcquire(15, TimeUnit.SECONDS));
    }

    /**
     * keytool makes an EC key pair named alias, valid for 2 days, with the given subject
     * alternative name, stored in a PKCS12 file with password changeit.
     */
    private static KeyStore keys(File dir, String alias, String san) throws Exception {
        File f = new File(dir, alias + ".p12");
        f.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-keystore", f.getPath(), "-storepass", "changeit", "-alias", alias, "-keyalg", "EC",
            "-dname", "CN=" + alias, "-ext", "SAN=" + san, "-validity", "2").inheritIO().start();
        // Exit code 0 means keytool succeeded.
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, "changeit".toCharArray());
        }
        return ks;
    }

    private void serveTls(KeyStore ks) throws Exception {
        listener.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The new TLS listener gets a free port, and listen starts again because the old thread
        // ended when the old listener closed.
        listener = ctx.getServerSocketFactory().createServerSocket(0);
        listen();
    }

    @Test(timeout = 60000)
    public void httpsTakesOnlyACertificateForTheHost() throws Exception {
        File dir = Files.createTempDirectory("tls").toFile();
        dir.deleteOnExit();
        KeyStore here = keys(dir, "here", "ip:127.0.0.1");
        KeyStore elsewhere = keys(dir, "elsewhere", "dns:elsewhere.invalid");
        // Both certificates are trusted; only the first names the host the client connects to
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store to fill.
        trust.load(null, null);
        trust.setCertificateEntry("here", here.getCertificate("here"));
        trust.setCertificateEntry("elsewhere", elsewhere.getCertificate("elsewhere"));
        File trustFile = new File(dir, "trust.p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "changeit".toCharArray());
        }
        // These properties make the file the default trust store for the rest of the virtual
        // machine's run.
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        answer("200 OK", PASSED);

        serveTls(here);
        NaServer s = server();
        s.setTransportType(NaServer.TRANSPORT_TYPE_HTTPS);
        assertTrue(s.invokeElem(new NaElement("dfm-about")).resultsStatus());

        // This certificate is trusted but names another host, so the call must fail with
        // NaIOException.
        serveTls(elsewhere);
        s = server();
        s.setTransportType(NaServer.TRANSPORT_TYPE_HTTPS);
        try {
            s.invokeElem(new NaElement("dfm-about"));
            fail("a certificate for another host was taken");
        } catch (NaIOException expected) {
        }
    }
}
