package netapp.manage;

/**
 * Raised when the appliance refuses the login and password (HTTP 401).
 */
public class NaAuthenticationException extends NaException
{
    /**
     * A subclass of NaException, so catch it before the general one.
     */
    public NaAuthenticationException(String reason)
    {
        super(reason);
    }
}
