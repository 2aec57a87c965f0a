package netapp.sumo.security;

/**
 * Container class to transport the entered user name and password
 */
public class Credentials
{
	/**
	 * Used when only a password is supplied.
	 */
	public static final String DEFAULT_USER = "root";
	
	/**
	 * Both fields are null when constructed with null arguments, and no checks are made here.
	 */
	protected String _username = null;
	protected String _password = null;
	
	/**
	 * Constructor
	 * 
	 * @param username Username that was entered
	 * @param password Password that was entered
	 */	
	public Credentials(String username, String password)
	{
		_username = username;
		_password = password;
	}

	/**
	 * Constructor
	 * 
	 * @param password Password that was entered 
	 */	
	public Credentials(String password)
	{
		this(DEFAULT_USER, password);
	}
	
	/**
	 * Sets the username
	 * 
	 * @param name New username
	 */	
	public void setUsername(String name)
	{
		_username = name;
	}
	
	/**
	 * @return Username that was entered
	 */
	public String getUsername()
	{
		return _username;
	}
	
	/**
	 * Sets the password
	 * 
	 * @param pwd New password
	 */	
	public void setPassword(String pwd)
	{
		_password = pwd;
	}
	
	/**
	 * @return Password that was entered
	 */
	public String getPassword()
	{
		return _password;
	}
}
