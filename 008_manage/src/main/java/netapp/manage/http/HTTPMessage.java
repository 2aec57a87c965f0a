package netapp.manage.http;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Common part of requests and responses: version, headers and body. Subclasses supply the first
 * line.
 */
public abstract class HTTPMessage {
    // Symbolic constants for use with returned integer information
    // version
    public final static int VERSION_1_0 = 1;
    public final static int VERSION_1_1 = 2;

    // request methods
    public final static int METHOD_GET = 1;
    public final static int METHOD_POST = 2;

    // Cosntant bytes
    private final static byte[] CRLF = { '\r', '\n' };

    // Message information
    protected int version;

    // The message header has a single caps convention, and 
    // a multiple-lookup convention. We have two maps:
    // The first map is for the caps convention.
    // The second map maps the lower-case version of the header-label to the
    // ugly caps version. This lets the programmer continue to use the
    // caps convention, while use the multiple-lookup convention internally.
    protected Map headerLowerCase;
    /**
     * Keys are the first spelling seen for a name, ignoring case. After reading "Content-Length",
     * setHeader("content-length", v) stores the value under "Content-Length".
     */
    protected Map header;

    protected byte[] contents;

    protected HTTPMessage( int version) {
	this.version = version;
	this.headerLowerCase = new HashMap();
	this.header = new HashMap();
	this.contents = null;
    }

    public void setContents( byte[] data) {
	this.contents = data;
    }

    public byte[] getContents() {
	return contents;
    }

    /**
     * The first spelling used becomes fixed for this message. Even getHeader and removeHeader
     * register a spelling, and removing a header does not forget it.
     */
    private String fixHeaderKey( String key) {
	// Get our approved label
	String newKey = (String) headerLowerCase.get( key.toLowerCase());
	// If we didn't find one, make one
	if (null == newKey) {
	    newKey = key;
	    // Now create a unique "approved" label
	    headerLowerCase.put(key.toLowerCase(), key);
	}

	return newKey;
    }

    public String getHeader( String key) {
	key = fixHeaderKey( key);

	return (String) header.get( key);
    }

    public void setHeader( String key, String value) {
	key = fixHeaderKey( key);

	if (null == value)
	    header.remove( key);
	else
	    header.put( key, value);
    }

    public String removeHeader( String key) {
	return (String) header.remove( fixHeaderKey( key));
    }

    // Version conversion routines
    protected static int versionFromString( String versionStr) throws HTTPException {
	if (versionStr.equalsIgnoreCase( "HTTP/1.0"))
	    return VERSION_1_0;
	if (versionStr.equalsIgnoreCase( "HTTP/1.1"))
	    return VERSION_1_1;

	throw new HTTPException("Invalid version: " + versionStr);
    }

    protected static String versionToString( int version) {
	switch (version) {
		case VERSION_1_0 : return "HTTP/1.0";
		case VERSION_1_1 : return "HTTP/1.1";
	}
	// An unknown version gives "", which firstLine trims away.
	return "";
    }

    protected static int methodFromString( String methodStr) throws HTTPException {
	if (methodStr.equalsIgnoreCase( "GET"))
	    return METHOD_GET;
	if (methodStr.equalsIgnoreCase( "POST"))
	    return METHOD_POST;

	throw new HTTPException("Unknown method: " + methodStr);
    }

    protected static String methodToString( int method) {
	switch (method) {
		case METHOD_GET : return "GET";
		case METHOD_POST : return "POST";
	}
	return "UNKNOWN";
    }

    protected static String readLine( InputStream in) throws IOException {
	// The buffer starts at 128 bytes and doubles once it is more than half full, so the next byte
	// always fits. The 65th byte grows it to 256.
	byte[] inLine = new byte[128];
	int count = 0;
	int ch;

	// Read until EOF or end of line
	while (true) {
	    ch = in.read();
	    // EOF before any byte throws EOFException. EOF after a partial line returns that line.
	    if (0 > ch) {
		if (0 == count)
		    throw new EOFException();
		break;
	    }
	    if ('\n' == ch) //NL
		break;

	    // A CR must be followed by LF, and the byte after CR is consumed either way.
	    if ('\r' == ch) {//CR
		// Read until LF
		if ('\n' != in.read()) 
		    throw new IOException("Invalid line terminator");
		break;
	    }

	    // Do we need to enlarge our buffer
	    inLine[count++] = (byte) ch;
	    if (inLine.length < count * 2) {
		byte[] tmpLine = new byte[inLine.length * 2];
		System.arraycopy( inLine, 0, tmpLine, 0, count);
		inLine = tmpLine;
	    }
	}
	// Make a string
	String msg = (new String(inLine, 0, count)).trim();

	if (0 < HTTPClient.snoop)
	    System.err.println("Read Line === " + msg);

	return msg;
    }
    
    protected void readContents( InputStream in) throws IOException {
	// Read the content based on the length portion of the header
	String lengthStr = getHeader("Content-Length");

	if (null == lengthStr) {
	    // Read in the chunked content, or else the content until end of stream
	    ByteArrayOutputStream contentOS = new ByteArrayOutputStream();
	    byte[] arr = new byte[1024];
	    int nInput;
	    if ("chunked".equalsIgnoreCase( getHeader("Transfer-Encoding"))) {
		// Each chunk is a hex size line, the data and a line end; size zero ends them
		int chunkSize;
		// Anything after ";" on the size line is dropped and the rest is read as hex, so "1a;x=y"
		// gives 26. A non-hex size throws NumberFormatException.
		while (0 < (chunkSize = Integer.parseInt( readLine( in).split(";")[0].trim(), 16))) {
		    while (0 < chunkSize) {
			if (0 > (nInput = in.read( arr, 0, Math.min( chunkSize, arr.length))))
			    throw new EOFException("Encountered EOF inside a chunk");
			contentOS.write( arr, 0, nInput);
			chunkSize -= nInput;
		    }
		    // Consumes the line end that follows the chunk data.
		    readLine( in);
		}
		// Skip the trailer up to the empty line
		while (0 < readLine( in).length())
		    ;
	    } else {
		// With neither length nor chunking, the body runs until the peer closes the stream, so
		// canKeepAlive reports false.
		while (0 <= (nInput = in.read( arr)))
		    contentOS.write( arr, 0, nInput);
	    }

	    setContents( contentOS.toByteArray());
	}
	else {
	    byte[] contentBA;
	    // A malformed length throws NumberFormatException, and a negative one fails when the array
	    // is allocated.
	    int amountToRead = Integer.parseInt( lengthStr);
	    int amountRead = 0;
	    int nLength;

	    // Create a byte array of the anticipated size
	    contentBA = new byte[amountToRead];

	    // Read into the content buffer
	    while (amountRead < amountToRead) {
		// read may return fewer bytes than asked for, so the loop continues until amountToRead
		// bytes have arrived.
		if (0 > (nLength = in.read( contentBA, amountRead,
			 amountToRead - amountRead)))
		    throw new EOFException("Encountered EOF at "+amountRead+
			"/"+amountToRead+" bytes");
		amountRead += nLength;
	    }
	    setContents( contentBA);
	}
    }

    public void write( OutputStream out) throws IOException {
	// Every header line already ends in CRLF, so the extra CRLF is the blank line that ends the
	// headers. The text is encoded with the platform default charset.
	out.write( toString().getBytes());
	out.write( CRLF);
	if (null != contents)
	    out.write( contents);
	out.flush();

	if (0 < HTTPClient.snoop)
	    System.err.println("SENDING ======\n" + toString() + "\n" +
		    (null == contents ? "" : new String(contents)));
    }

    protected void processHeaderLine( String headerLine) throws HTTPException {
	// Parse the name and the value
	int colonIndex = headerLine.indexOf(':');
	if (0 > colonIndex)
	    throw new HTTPException("Invalid header line: " + headerLine);
	String name = headerLine.substring( 0, colonIndex);
	// Only the first colon splits, so "Host: a:8080" gives "a:8080". The name is not trimmed, and
	// a repeated header replaces the earlier one.
	String value = headerLine.substring( colonIndex + 1).trim();
	// Add in the header line
	header.put( fixHeaderKey( name), value);
    }

    protected abstract String firstLine();

    protected String headersString() {
	// Write out each header pair
	StringBuffer hs = new StringBuffer();
	// HashMap order, so the order of headers on the wire is unspecified.
	Iterator i = header.keySet().iterator();
	while (i.hasNext()) {
	    String key = (String) i.next();
	    hs.append(key + ": " + header.get(key) + "\r\n");
	}
	return hs.toString();
    }

    public String toString() {
	return firstLine() + headersString();
    }
}
