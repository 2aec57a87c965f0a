package netapp.sumo.dfm;

import netapp.manage.NaException;
import netapp.sumo.Sumo;

/**
 * This thread is not necessary for anything other than the Global
 * "Group" which cannot be availed using standard group queries.
 */

public class GlobalQueryThread extends Thread
{
    DFM _dfm;

    /** 
     * Constructor.  Starts the thread.
     *
     * @param dfm DataFabric Manager server
     */

    public GlobalQueryThread( DFM dfm )
    {
        // Assigned before start() so run() sees the server.
        _dfm = dfm;

        start();
    }


    public void run()
    {
        try
        {
            Sumo.logDebug( "netapp.sumo.dfm.GlobalQueryThread starting" );

            Group.fetchGlobalMembers( _dfm );
        }
        catch( NaException e )
        {
            // Failures are only logged; the thread that created this one is not told.
            DFM.logNaException( e );
        }
    }

}
