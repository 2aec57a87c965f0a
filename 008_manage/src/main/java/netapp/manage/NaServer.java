package netapp.manage;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import netapp.manage.http.HTTPClient;
import netapp.manage.http.HTTPException;
import netapp.manage.http.HTTPRequest;
import netapp.manage.http.HTTPResponse;

/**
 * <p>Represents a manageability SDK connection to an appliance that is over a specific transport protocol
 * and is either a Filer, NetCache, Agent, or Data Fabric Manager.  NaServer references specific
 * version number and credentials that are sent to the appliance.
 */
public class NaServer
{
    /** A NetApp Filer. */
    public final static int SERVER_TYPE_FILER = 1;
    /** A NetCache appliance. */
    public final static int SERVER_TYPE_NETCACHE = 2;
    /** A SnapManager host to be managed by Data Fabric Manager. */
    public final static int SERVER_TYPE_AGENT = 3;
    /** NetApp Data Fabric Manager. */
    public final static int SERVER_TYPE_DFM = 4;

    /** HTTP transport. */
    public static final int TRANSPORT_TYPE_HTTP  = 1;
    /** HTTPS transport. */
    public static final int TRANSPORT_TYPE_HTTPS = 2;

    /**
     * Used by getPort only when no explicit port was set.
     */
    private final static int TCP_PORT_FILER    = 80;
    private final static int TCP_PORT_NETCACHE = 80;
    private final static int TCP_PORT_AGENT    = 4092;
    private final static int TCP_PORT_DFM      = 8088;

    /**
     * Use this constant to pass in to the <code>setStyle</code> NaServer method.
     *
     * @see netapp.manage.NaServer#setStyle
     */
    public final static int LOGIN_PASSWORD = 1;
    /**
     * Use this constant to pass in to the <code>setStyle</code> NaServer method.
     *
     * @see netapp.manage.NaServer#setStyle
     */
    public final static int HOSTSEQUIV = 2;

    private final static String FILER_REQUEST_URI =
        "/servlets/netapp.servlets.admin.XMLrequest_filer";
    private final static String NETCACHE_REQUEST_URI =
        "/servlets/netapp.servlets.admin.XMLrequest";
    private final static String AGENT_REQUEST_URI =
        "/apis/XMLrequest";
    private final static String DFM_REQUEST_URI =
        "/apis/XMLrequest";

    /**
     * Prefix sent before every request body; the <netapp> element follows it.
     */
    private final static String XML_REQUEST_BEGIN = 
        "<?xml version='1.0' encoding='utf-8' ?>\r\n" +
        "<!DOCTYPE netapp SYSTEM 'file:/etc/netapp_filer.dtd'>\r\n";
    private final static String FILER_NAMESPACE = "http://www.soltevo.com/filer/admin";

    private String server;
    private int type = SERVER_TYPE_FILER;
    private int transport = TRANSPORT_TYPE_HTTP;
    private String login;
    private String password;
    private int style = LOGIN_PASSWORD;
    /**
     * Zero means "not set"; getPort then picks a default by server type.
     */
    private int port = 0;
    private int major;
    private int minor;
    private int snoop = 0;
    private boolean keepAlive = false;
    /**
     * Cached keep-alive HTTPClient connections, guarded by this object's lock.
     */
    private List sessions = new ArrayList();
    /**
     * Watcher that prunes the cache; it stops itself once it finds the cache empty.
     */
    private Thread watcherThread = null;


    /**
     * Creates a new <code>NaServer</code> object that takes the name
     * of the appliance that you want to connect to and the API version that you
     * wish to use.
     * <br><br><b>Sample Usage</b>
     * <pre>
     * NaServer s = NaServer("localhost", 1, 3)
     * </pre>
     * @param   server  Name of the appliance to connect to.
     * @param   major   API major version number; for NetApp API 1.2, the major
     * version number is 1.
     * @param   minor   API minor version number; for NetApp API 1.2, the minor
     * version number is 2.
     */
    public NaServer(String server, int major, int minor)
    {
        this.server = server;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Disables keep alive, closes all cached connections and interrupts the
     * connection watcher thread.
     * <pre>
     * s.close()
     * </pre>
     */
    public synchronized void close() {
        // Closing cached connections first means the interrupted watcher will see an empty cache.
        setKeepAliveEnabled(false);
        if (null != watcherThread) {
            watcherThread.interrupt();
        }
    }

    /**
     * Turns keep alive on or off.  When on, connections that the server allows to be
     * kept open are cached and reused for later requests.  Turning it off closes all
     * cached connections.
     * <br><br><b>Sample Usage</b>
     * <br><br><br><pre>
     * s.setKeepAliveEnabled(true)</pre><br>
     * @param   enabled Is true or false.
     */
    public synchronized void setKeepAliveEnabled(boolean enabled) {
        if (!enabled) {
            // Each client is removed before closing so the list never holds a closed client.
            Iterator ids = sessions.iterator();
            while (ids.hasNext()) {
                HTTPClient client = (HTTPClient)ids.next();
                ids.remove();
                client.close();
            }
            keepAlive = false;
        } else {
            keepAlive = true;
        }
    }

    /**
     * Drops clients that are timed out or no longer match the current transport, host and port, so
     * a changed setting is not served by an old connection. Clears watcherThread when the cache
     * empties, which ends the watcher loop.
     */
    private synchronized void cleanSessionCache() {
        boolean wantSecure = TRANSPORT_TYPE_HTTPS == transport;
        Iterator ids = sessions.iterator();
        while (ids.hasNext()) {
            HTTPClient client = (HTTPClient)ids.next();
            if (!client.isCompatible(wantSecure, server, getPort()) ||
                client.isTimedOut()) {
                ids.remove();
                client.close();
            }
        }
        if (0 == sessions.size()) {
            watcherThread = null;
        }
    }

    /**
     * Takes cached clients in insertion order, closing any stale or mismatched ones, and opens a
     * new connection only when none is usable. A cached client is removed while in use, so two
     * threads never share one.
     */
    private synchronized HTTPClient getSession()
        throws NaException
    {
        boolean wantSecure = TRANSPORT_TYPE_HTTPS == transport;
        while (sessions.size() > 0) {
            HTTPClient client = (HTTPClient)sessions.remove(0);
            if (!client.isTimedOut() && client.isCompatible(wantSecure, server, getPort())) {
                return client;
            } else {
                client.close();
            }
        }
        try {
            return new HTTPClient(wantSecure, server, getPort());
        }
        catch (UnknownHostException e) {
            throw new NaUnknownHostException("UnknownHostException while trying to connect, msg=" +
                                             e.getMessage());
        }
        catch (IOException e) {
            throw new NaIOException("IOException while trying to connect, msg=" + e.getMessage());
        }
    }

    private synchronized void cacheSession(HTTPClient client) {
        sessions.add(client);
        if (null == watcherThread) {
            // The thread is only created here; its loop runs while watcherThread still refers to
            // it.
            watcherThread = new Thread(new Runnable() {
                public void run() {
                    Thread current = Thread.currentThread();
                    while (watcherThread == current) {
                        cleanSessionCache();
                        // Checked again after cleaning, since cleanSessionCache may have cleared
                        // watcherThread.
                        if (watcherThread != current) {
                            break;
                        }
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            // eat
                        }
                    }
                }
            });
            watcherThread.setDaemon(true);
            watcherThread.start();
        }
    }

    /**
     * Sets the port that is going to be used to connect to the host.
     * @param   port  Port number
     */
    public synchronized void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Returns the port number that is used to connect to the host.
     *
     * @return      Appliance port number.
     */
    public int getPort()
    {
        // An explicit port always wins over the per-type default.
        if (0 != port) {
            return port;
        }
        switch (type) {
            case SERVER_TYPE_FILER:
                return TCP_PORT_FILER;
            case SERVER_TYPE_NETCACHE:
                return TCP_PORT_NETCACHE;
            case SERVER_TYPE_AGENT:
                return TCP_PORT_AGENT;
            case SERVER_TYPE_DFM:
                return TCP_PORT_DFM;
            default:
                return TCP_PORT_FILER;
        }
    }

    public int getServerType()
    {
        return type;
    }

    private String getURISuffix()
    {
        switch (type) {
            case SERVER_TYPE_FILER:
                return FILER_REQUEST_URI;
            case SERVER_TYPE_NETCACHE:
                return NETCACHE_REQUEST_URI;
            case SERVER_TYPE_AGENT:
                return AGENT_REQUEST_URI;
            case SERVER_TYPE_DFM:
                return DFM_REQUEST_URI;
            default:
                return FILER_REQUEST_URI;
        }
    }

    /**
     * Sets the host application type.
     * </p>
     * <pre> s.setServerType(NaServer.SERVER_TYPE_FILER)</pre>
     * @param   type  Possible values: <code>NaServer.SERVER_TYPE_FILER</code> -
     * Filer (default),
     * <code>NaServer.SERVER_TYPE_NETCACHE</code> - NetCache appliance,
     * <code>NaServer.SERVER_TYPE_AGENT</code> - SnapManager host to be managed by a DFM, or
     * <code>NaServer.SERVER_TYPE_DFM</code> - NetApp Data Fabric Manager.
     */
    public synchronized void setServerType(int type)
    {
        switch (type) {
            case SERVER_TYPE_FILER:
            case SERVER_TYPE_NETCACHE:
            case SERVER_TYPE_AGENT:
            case SERVER_TYPE_DFM:
                this.type = type;
                break;
            default:
                throw new IllegalArgumentException("Unknown API server type: " + type);
        }
    }

    /**
     * Returns the appliance transport type.
     *
     * @return      Transport type.
     */
    public int getTransportType()
    {
        return transport;
    }

    /**
     * Sets the transport type of the host application.
     *
     * <br><pre>
     * s.setTransportType(NaServer.TRANSPORT_TYPE_HTTP)</pre>
     * </br>
     *
     * @param   transport  Possible values: <code>NaServer.TRANSPORT_TYPE_HTTP</code> - Specify HTTP transport protocol to establish connection (default).
     * <code>NaServer.TRANSPORT_TYPE_HTTPS</code> - Specify HTTPS transport protocol to establish connection.
     */
    public synchronized void setTransportType(int transport)
    {
        switch (transport) {
            case TRANSPORT_TYPE_HTTP:
            case TRANSPORT_TYPE_HTTPS:
                this.transport = transport;
                break;
            default:
                throw new IllegalArgumentException("Unknown API transport type: " + transport);
        }
    }

    /**
     * Sets the user name and password sent with each request using basic authorization.
     * <br><br><b>Sample Usage</b>
     * <br><pre>
     * s.setAdminUser('root', 'apassword')</pre>
     *
     * @param   login     Appliance username.
     * @param   password  Appliance password.
     */
    public void setAdminUser(String login, String password)
    {
        this.login = login;
        this.password = password;
    }

    /**
     * Sets the type of authorization of your appliance.
     * <br><br><b>Sample Usage</b>
     * <br><br><pre>
     * s.setStyle(NaServer.LOGIN_PASSWORD)</pre>
     *
     * @param   style     Use <code>NaServer.LOGIN_PASSWORD</code> when you are using given username and password as a client on filer
     * and <code>NaServer.HOSTSEQUIV</code> when using the user equivalence.
     */
    public void setStyle(int style)
        throws NaException
    {
        switch (style) {
            case LOGIN_PASSWORD:
            case HOSTSEQUIV:
                this.style = style;
                break;
            default:
                throw new NaException("Invalid value for style");
        }
    }

    /**
     * Sets the tracing level.  At 1 or higher, connection handling is logged to
     * standard err; at 2 or higher, the response bodies are logged as well.
     * <br><br><b>Sample Usage</b>
     * <br><br><pre>
     * s.setSnoop(1)</pre>
     *
     * @param   trace     Tracing level.
     */
    public void setSnoop(int trace)
    {
        this.snoop = trace;
        // The tracing level is also written to a static field of HTTPClient, so it applies to all
        // servers.
        HTTPClient.snoop = trace;
    }

    /**
     * Returns the existing style of authorization to your appliance.
     * <br><pre>
     * s.getStyle()</pre>
     *
     * @return      <code>NaServer.LOGIN_PASSWORD</code> for password or <code>NaServer.HOSTSEQUIV</code> for user equivalence.
     */
    public int getStyle()
    {
        return style;
    }

    /**
     * Sends the request wrapped in a <netapp> element with this server's version and namespace,
     * and returns the "results" child of the reply, or null if there is none. HTTP 401 raises
     * NaAuthenticationException; any other non-200 status raises NaException.
     */
    public NaElement invokeElem(NaElement request)
        throws NaException
    {
        HTTPResponse response = null;
        String sbody = null;
        HTTPRequest req =
            new HTTPRequest(HTTPRequest.METHOD_POST, getURISuffix(), HTTPRequest.VERSION_1_0);
        byte body[] =
            (XML_REQUEST_BEGIN +
             "<netapp version='" + major + "." + minor + "'" +
                 " xmlns='" + FILER_NAMESPACE + "'>" +
                 request.toString() +
             "</netapp>\r\n").getBytes(StandardCharsets.UTF_8);
        req.setContents(body);
        // The length is computed from the encoded bytes, not the character count.
        req.setHeader("Content-Length", "" + body.length);
        req.setBasicAuthorization(login, password);
        if (keepAlive) {
            req.setHeader("Connection", "Keep-Alive");
        }
        // Retries only when a reused connection fails with an I/O error, since a cached connection
        // may have been closed by the server; a failure on a fresh connection is thrown at once.
        for (;;) {
            HTTPClient client = getSession();
            // A use count of zero marks a connection that has not yet carried a request.
            boolean fresh = (0 == client.getUseCount());
            if (snoop > 0) {
                System.err.println(fresh ?
                    "*** Using new connection" : "*** Reusing existing connection");
            }
            try {
                response = client.doRequest(req);
            }
            catch (IOException e) {
                client.close();
                if (fresh) {
                    throw new NaIOException(e);
                } else {
                    // Do it again.
                    if (snoop > 0) {
                        System.err.println("*** Failed attempt (" + e + ") trying again");
                    }
                    continue;
                }
            }
            catch (HTTPException e) {
                client.close();
                throw new NaException(e);
            }
            // Only when both sides allow it is the connection returned to the cache; otherwise it
            // is closed.
            if (keepAlive && response.canKeepAlive()) {
                if (snoop > 0) {
                    System.err.println("*** Saving connection for future use");
                }
                cacheSession(client);
            } else {
                if (snoop > 0) {
                    System.err.println("*** Closing non-reusable connection");
                }
                client.close();
            }
            sbody = new String(response.getContents(), StandardCharsets.UTF_8);
            if (snoop > 1) {
                System.err.println("BODY =====\n" + sbody + "\n===== END BODY");
            }
            // The connection has already been cached or closed before the status is checked, so an
            // error reply does not leak it.
            if (401 == response.getStatusCode()) {
                throw new NaAuthenticationException("Authorization failed");
            } else if (200 != response.getStatusCode()) {
                throw new NaException(response.getStatusCode() + " " +
                                      response.getReasonPhrase());
            }
            break;
        }
        if (0 == sbody.length()) {
            throw new NaException("body of server response empty");
        } else {
            // Drop everything from the DOCTYPE up to the <netapp> element before parsing.
            int pos_doc = sbody.indexOf("<!DOCTYPE");
            int pos_nap = sbody.indexOf("<netapp");
            if (pos_doc < 0) {
                throw new NaException(
                    "server response did not contain <!DOCTYPE>");
            } else if (pos_nap < 0) {
                int pos_tag = sbody.indexOf("<", pos_doc);
                if (pos_tag < 0) {
                    throw new NaException(
                        "Output from server doesn't contain <netapp> element.");
                }
                // With no <netapp> element, the body minus the DOCTYPE is thrown as the message.
                throw new NaException(sbody.substring(0, pos_doc) + sbody.substring(pos_tag));
            } else {
                // Example: "<?xml ...?><!DOCTYPE netapp ...><netapp ...>" becomes "<?xml
                // ...?><netapp ...>", so the parser never loads the DTD.
                sbody = sbody.substring(0, pos_doc) + sbody.substring(pos_nap);
            }
            if (snoop > 1) {
                System.err.println("MODIFIED BODY =====\n" + sbody +
                                   "\n===== END MODIFIED BODY");
            }
        }
        NaXMLhandler domparse = new NaXMLhandler();
        NaElement netapp_ne = domparse.doRequest(sbody);
        if (!netapp_ne.name().equals("netapp")) {
            throw new NaException("Output from server doesn't contain <netapp> element.");
        }
        // More than one element inside <netapp> is only logged; the first "results" child is still
        // returned.
        if (netapp_ne.childrenGet().size() != 1) {
            System.err.println("Unexpected - received multiple elements in <netapp>, " +
                "expecting only one: " + netapp_ne.toString());
        }
        return netapp_ne.childGet("results");
    }

    private String getTransportString()
    {
        switch (transport) {
            case TRANSPORT_TYPE_HTTP:
                return "HTTP";
            case TRANSPORT_TYPE_HTTPS:
                return "HTTPS";
            default:
                return Integer.toString(transport);
        }
    }

    private String getAuthStyleString()
    {
        switch (style) {
            case LOGIN_PASSWORD:
                return "password";
            case HOSTSEQUIV:
                return "host-equiv";
            default:
                return Integer.toString(style);
        }
    }

    /**
     * Returns a string representation of the object.
     *
     * @return      String representation of the object.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[ ");
        sb.append("server=" + server);
        sb.append(",");
        sb.append("uri=" + getURISuffix());
        sb.append(",");
        sb.append("login=" + login);
        sb.append(",");
        // The password is never included.
        sb.append("password=(hidden)");
        sb.append(",");
        sb.append("auth-style=" + getAuthStyleString());
        sb.append(",");
        sb.append("protocol=" + getTransportString());
        sb.append(",");
        sb.append("port=" + getPort());
        sb.append(",");
        sb.append("version=" + major + "." + minor);
        sb.append(" ]");
        return sb.toString();
    }
}
