package netapp.sumo.dfm;

import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaException;

/**
 * Provides convenient access to the privileges of the
 * logged-in DataFabric Manager user.
 * (This class is informally a "singleton")
 */

public class Privileges
{
    /**
     * The only codes hasPrivilege knows; any other value returns false.
     */
    public static final int PRIV_GLOBAL_READ   = 0;
    public static final int PRIV_GLOBAL_WRITE  = 1;
    public static final int PRIV_GLOBAL_DELETE = 2;

    /**
     * Static, so shared by the whole process and all DFM servers; all stay false until
     * getPrivileges succeeds.
     */
    private static boolean _hasGlobalRead   = false;
    private static boolean _hasGlobalWrite  = false;
    private static boolean _hasGlobalDelete = false;


    /**
     * Whether the user has the given privilege, as last
     * fetched by getPrivileges().
     *
     * @param type integer of the privilege being checked.
     */

    public static boolean hasPrivilege( int type )
    {
        boolean hasPrivilege;

        switch( type )
        {
            case PRIV_GLOBAL_READ:
                hasPrivilege = _hasGlobalRead;
                break;
            case PRIV_GLOBAL_WRITE:
                hasPrivilege = _hasGlobalWrite;
                break;
            case PRIV_GLOBAL_DELETE:
                hasPrivilege = _hasGlobalDelete;
                break;
            default:
                hasPrivilege = false;
                break;
        }

        return hasPrivilege;
    }


    public static void getPrivileges( DFM dfm )
      throws NaException
    {
        NaElement request = new NaElement( "dfm-user-priv-get" );
        NaElement result = dfm.getResult( request );

        if( result.resultsStatus() == false )
        {
            throw new NaException( result.resultsReason() );
        }

        // A comma-separated list; tokens are matched exactly and case-sensitively, with no
        // trimming, so "READ, WRITE" leaves " WRITE" unmatched.
        String availPrivs = result.childGetString( "privilege" );

        StringTokenizer st = new StringTokenizer( availPrivs, "," );
        _hasGlobalRead = _hasGlobalWrite = _hasGlobalDelete = false;

        while( st.hasMoreTokens() == true )
        {
            String currentPrivilege = st.nextToken();

            // Each call starts from no privileges, so a later login for a user with fewer
            // privileges keeps none of the earlier ones.
            if( currentPrivilege.compareTo( "FULL" ) == 0 )
            {
                _hasGlobalRead  = true;
                _hasGlobalWrite = true;
                _hasGlobalDelete = true;
            }
            else if( currentPrivilege.compareTo( "READ" ) == 0 )
            {
                _hasGlobalRead = true;
            }
            else if( currentPrivilege.compareTo( "WRITE" ) == 0 )
            {
                _hasGlobalWrite = true;
            }
            else if( currentPrivilege.compareTo( "DELETE" ) == 0 )
            {
                _hasGlobalDelete = true;
            }
        }
    }

}
