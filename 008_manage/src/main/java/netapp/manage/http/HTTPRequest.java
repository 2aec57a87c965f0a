package netapp.manage.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * This is a class to implement most of HTTP.
 * Use it to create and send basic HTTPRequests
 */
public class HTTPRequest extends HTTPMessage {
    // Message information
    private int method;
    private String path;

    public HTTPRequest( int method, String path, int version) {
	super(version);
	this.method = method;
	this.path = path;
    }

    public int getMethod() {
	return method;
    }

    public String getPath() {
	return path;
    }

    public void setBasicAuthorization( String user, String pass) {
	// Use the Base64-encoding of name:pass
	String auth = user + ":" + pass;

	// The credentials are joined as user:pass before encoding.
	setHeader("Authorization", "Basic " +
		  Base64.encodeString( auth, false));
    }

    public static HTTPRequest read( InputStream in) 
	    throws IOException, HTTPException {
	String cur = readLine( in);

	// Parse out version & method
	StringTokenizer st = new StringTokenizer(cur);
	// Exactly method, path and version are required, so a path containing blanks is rejected.
	if (3 != st.countTokens())
	    throw new HTTPException("Malformed request: " + cur);
	int method = methodFromString( st.nextToken());
	String path = st.nextToken();
	int version = versionFromString( st.nextToken());
	HTTPRequest res = new HTTPRequest( method, path, version);

	// Read in the header lines
	cur = readLine( in);
	while (0 < cur.length()) {
	    res.processHeaderLine( cur);
	    cur = readLine( in);
	}

	// A GET body is not read, and any such bytes stay in the stream.
	if (METHOD_GET == method)
	    return res;

	// Read in the content
	res.readContents( in);

	return res;
    }

    protected String firstLine() {
	// The trim drops the trailing space when versionToString returns "".
	return methodToString( method) + " " +
	       (path + " " + versionToString(version)).trim() + "\r\n";
    }
}
