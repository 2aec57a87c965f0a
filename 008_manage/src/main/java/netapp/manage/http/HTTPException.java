package netapp.manage.http;

/**
 * Raised when an HTTP message is malformed.
 */
public class HTTPException extends Exception {
    /**
     * Carries a message only, with no cause.
     */
    public HTTPException( String reason) {
	super(reason);
    }
}
