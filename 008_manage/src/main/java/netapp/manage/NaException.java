package netapp.manage;

/**
 * Raised when a call to the appliance fails; the message keeps the text of its cause.
 */
public class NaException extends Exception
{
    public NaException(String reason)
    {
        super(reason);
    }
    /**
     * Keeps the cause for the stack trace.
     */
    public NaException(String reason, Throwable cause)
    {
        super(reason, cause);
    }
    /**
     * The message becomes the cause's toString, which keeps the cause's text.
     */
    public NaException(Throwable cause)
    {
        super(cause);
    }
}
