/*
 * NaException for I/O failures; NaServer throws it when a connection cannot be opened or a new
 * connection's request fails.
 */
package netapp.manage;

public class NaIOException extends NaException
{
    public NaIOException(String reason)
    {
        super(reason);
    }
    public NaIOException(String reason, Throwable cause)
    {
        super(reason, cause);
    }
    public NaIOException(Throwable cause)
    {
        super(cause);
    }
}
