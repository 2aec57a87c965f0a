package netapp.sumo.security;

/**
 * Exception which is thrown when some error happens during authentication
 */
public class AuthenticationException
	extends Exception
{
	/**
	 * Constructor
	 * 
	 * @param message The message for the Exception
	 */
	public AuthenticationException(String message)
	{
		super(message);
	}

}
