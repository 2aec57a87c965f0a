package netapp.manage.http;

/**
 * Base64 encoding of strings, as used by the Basic authorization header.
 */
public class Base64 {
    // Encodes the string's bytes; with lineBreaks the result is cut into MIME lines
    public static String encodeString( String str, boolean lineBreaks) {
	// The platform's default charset decides the bytes of non-ASCII text.
	byte[] data = str.getBytes();
	if (lineBreaks)
	    return java.util.Base64.getMimeEncoder().encodeToString( data);
	return java.util.Base64.getEncoder().encodeToString( data);
    }
}
