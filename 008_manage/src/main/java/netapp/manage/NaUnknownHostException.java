/*
 * NaException that NaServer throws when resolving the host name fails while connecting.
 */
package netapp.manage;

public class NaUnknownHostException extends NaException
{
    public NaUnknownHostException(String reason)
    {
        super(reason);
    }
}
