package netapp.manage.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class HTTPResponse extends HTTPMessage {
    // Message information
    private int statusCode;
    private String reasonPhrase;

    public HTTPResponse( int version, int statusCode, String reasonPhrase) {
	super(version);
	this.statusCode = statusCode;
	this.reasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
	return statusCode;
    }

    public String getReasonPhrase() {
	return reasonPhrase;
    }

    public static HTTPResponse read( InputStream in) 
	    throws IOException, HTTPException {
	String cur = readLine( in);

	// Parse out version & status code
	StringTokenizer st = new StringTokenizer(cur);
	// At least a version and a status code are required. The reason phrase may be empty.
	if (2 > st.countTokens())
	    throw new HTTPException("Malformed response: " + cur);
	int version = versionFromString( st.nextToken());
	int statusCode = Integer.parseInt( st.nextToken());
	// Get the rest of the string as the reason phrase
	String reasonPhrase = cur.substring(versionToString(version).length() +
		 1 + Integer.toString( statusCode).length()).trim();
	HTTPResponse res = new HTTPResponse( version, statusCode, reasonPhrase);

	// Read in the header lines
	cur = readLine( in);
	// The body is read after the headers for every response, whatever its status.
	while (0 < cur.length()) {
	    res.processHeaderLine( cur);
	    cur = readLine( in);
	}

	// Read in the content
	res.readContents( in);

	return res;
    }

    /**
     * Reuse needs a framed body (a length or chunking) so the response ends at a known point
     * rather than at connection close.
     */
    public boolean canKeepAlive() {
	// We need the Content-Length field or use chunked encoding
	String hdr = getHeader("Content-Length");
        String transEnc = getHeader("Transfer-Encoding");
	if (null == hdr && (null == transEnc)) {
	    return false;
	}

	// HTTP/1.1 stays open unless Connection is "close". HTTP/1.0 stays open only with
	// "Keep-Alive".
	hdr = getHeader("Connection");

        // A 1.1 version defaults to true, unless "close" is specified
	if (VERSION_1_1 == version)
	    return null == hdr || !(hdr.equalsIgnoreCase("close"));

	// A 1.0 version defaults to false, unless "Keep-Alive" is specified
	if (VERSION_1_0 == version)
	    return null != hdr && hdr.equalsIgnoreCase("Keep-Alive");

	// Anyone else can't keep alive
	return false;
    }

    protected String firstLine() {
	return versionToString(version) + " " +
	       (statusCode + " " + reasonPhrase).trim() + "\r\n";
    }
}
