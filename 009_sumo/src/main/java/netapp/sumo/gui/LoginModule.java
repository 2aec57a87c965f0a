package netapp.sumo.gui;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.About;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Privileges;
import netapp.sumo.security.Credentials;

/**
 * LoginModule is a class called by LoginDialog, and holds the
 * code to actually perform the DFM login.  The display text of a
 * failed login is stored in the class variable errMsg.
 */ 
class LoginModule
{
    /**
     * Failure count at which LoginDialog starts logging warnings; it does not limit the number of
     * attempts.
     */
    public static final int MAX_LOGIN_ATTEMPTS = 3;

    public static String errMsg;

    /**
     * Logs in to the given DFM server and makes it the current DFM.
     *
     * @param userName
     * @param password
     * @param dfmServer
     * @param protocol
     * @param port
     *
     * @return true if the login succeeded
     */
    public static boolean login(
                String userName,
                String password,
                String dfmServer,
                String protocol,
                String port
        )
        {
                // Result of the login
                boolean result;

                try
                {
			Credentials credentials = new Credentials(userName, password);
			DFM dfm = new DFM(dfmServer, credentials);
			dfm.setTransportType(protocol);
			// A non-numeric port throws NumberFormatException, which this catch does not handle,
			// so it propagates out of login without setting errMsg.
			dfm.setPort(Integer.parseInt(port));
			Sumo.logDebug(dfm.toString());
			// Fetching the server info and privileges comes before the DFM is made the default and
			// current one, so a failure here leaves the previous DFM in place.
			About.getAbout(dfm);
			Privileges.getPrivileges(dfm);
			DFM.setDefault(dfm);
			Sumo.setCurrentDFM(dfm);

			Sumo.logNotice("estimated server time drift: " +
				dfm.getTimeDrift() + " sec");
			result = true;

                } // end try
		catch(NaException e)
		{
			// Static and shared; it is overwritten by each failure and is not cleared when a login
			// succeeds.
			errMsg = e.getMessage();
			DFM.logNaException(e);
			result = false;
		}

                return result;

    } // end public static boolean login

} // end class LoginModule
