package netapp.manage.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Holds one socket to one host and port for requests sent one after another. isCompatible,
 * isTimedOut and getUseCount let a caller decide whether to reuse it.
 */
public class HTTPClient {

    // All connections timeout after 30 seconds
    private static final long TIMEOUT = 30000;
    
    /**
     * Guards the one-time lazy creation of the shared sslFactory.
     */
    private static Object lock = new Object();
    private static SocketFactory plainFactory = SocketFactory.getDefault();
    private static SocketFactory sslFactory = null;

    // Set above zero to see what is going on
    public static int snoop = 0;
    // ssl is true for an SSL-based connection
    private boolean ssl;
    private String host;
    private int port;
    private Socket sock;
    private OutputStream out;
    private InputStream in;

    // We only keep the number of uses
    private int useCount;
    // Record our time every time we are used
    private long lastTimeUsed;

    // Return a SocketFactory that validates certificates with the platform's default trust managers
    private static SocketFactory makeSSLFactory() {
	// Install the SSL algorithm
	try {
	    SSLContext sslctx = SSLContext.getInstance("TLS");

	    // Null key and trust managers make the context use the platform defaults.
	    sslctx.init( null, null, new SecureRandom());
	    return sslctx.getSocketFactory();
	}
	catch (NoSuchAlgorithmException e) {
	    // A null factory makes the constructor throw IOException("Can't create SSL socket").
	    return null;
	}
	catch (KeyManagementException e) {
	    return null;
	}
    }

    // Create the proper type of factory, using a plain factory by default
    public HTTPClient(boolean ssl, String host, int port) throws IOException {
	this.ssl = ssl;
	this.host = host;
	this.port = port;

	if (ssl) {
	    synchronized( lock) {
		// Create the SSL factory only once
		if(null == sslFactory)
		    sslFactory = makeSSLFactory();
	    }
	    if(null == sslFactory)
		throw new IOException("Can't create SSL socket");
	    sock = sslFactory.createSocket(host, port);
	    // Check that the certificate names the host we asked for
	    SSLParameters params = ((SSLSocket) sock).getSSLParameters();
	    // With "HTTPS" the handshake also checks the certificate's names against host. Without it,
	    // only the certificate chain is checked.
	    params.setEndpointIdentificationAlgorithm("HTTPS");
	    ((SSLSocket) sock).setSSLParameters(params);
	} else {
	    sock = plainFactory.createSocket(host, port);
	}
	out = sock.getOutputStream();
	in = sock.getInputStream();
	useCount = 0;
	lastTimeUsed = System.currentTimeMillis();
    }

    public void close() {
	try {
	    out.close();
	    in.close();
	    sock.close();
	} catch (IOException ignore) {}
    }

    public boolean isCompatible(boolean inbSsl, String inbHost, int inbPort) {
	return ssl == inbSsl &&
	       inbHost.equals( host) &&
	       inbPort == port;
    }
    
    public boolean isTimedOut() {
	// The idle limit is 30000 ms, counted from construction or from the last request that
	// completed.
	return System.currentTimeMillis() > lastTimeUsed + TIMEOUT;
    }

    public int getUseCount() {
	return useCount;
    }

    public HTTPResponse doRequest( HTTPRequest req) throws IOException, HTTPException {
	// The default port 80 is left out of Host. Any other port is appended, for example
	// "host:8443".
	req.setHeader("Host", host +
		 (80 == port ? "" : ":" + port));
	req.write( out);
	HTTPResponse rsp = HTTPResponse.read( in);

	// These are only updated after a response was fully read. A request that throws leaves them
	// unchanged.
	++useCount;
	lastTimeUsed = System.currentTimeMillis();

	return rsp;
    }
}
