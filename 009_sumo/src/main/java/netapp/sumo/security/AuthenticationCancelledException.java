package netapp.sumo.security;

/**
 * Exception which is thrown when the user cancels the authentication process
 */
public class AuthenticationCancelledException
	extends Exception
{
	/**
	 * Constructor
	 */
	public AuthenticationCancelledException()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message The message for the Exception
	 */
	public AuthenticationCancelledException(String message)
	{
		super(message);
	}
}
