package netapp.sumo.security;

/**
 * Exception which is thrown when Sumo is exited during
 * the authentication process
 */
public class AuthenticationExitedException
	extends Exception
{
	/**
	 * Constructor
	 */
	public AuthenticationExitedException()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message The message for the Exception
	 */
	public AuthenticationExitedException(String message)
	{
		super(message);
	}
}
