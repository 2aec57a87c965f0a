package netapp.sumo.dfm;

import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.manage.NaIOException;
import netapp.manage.NaServer;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.event.io.AddressInUseEvent;
import netapp.sumo.event.io.ConnectionRefusedEvent;
import netapp.sumo.event.io.ConnectionResetEvent;
import netapp.sumo.event.io.ConnectionTimedOutEvent;
import netapp.sumo.gui.MainWin;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ThrottledZephyrServer;

/**
 * This class represents one DataFabric Manager server.
 */

public class DFM extends ThrottledZephyrServer
{
    public static final String    DFM_NAME                = "DataFabric Manager";

    final static boolean          API_IS_LOW_PRIORITY     = true;

    /**
     * Keys under which setDefault stores and getDefault reads the default server's settings; both
     * must use the same keys.
     */
    static final String           KEY_DFM_SERVER          = "dfm.default.server";
    static final String           KEY_LOGIN               = "dfm.default.login";
    static final String           KEY_PASSWORD            = "dfm.default.password";
    static final String           KEY_PORT                = "dfm.default.port";
    static final String           KEY_PROTOCOL            = "dfm.default.protocol";

    public static final int       DEFAULT_HTTP_PORT       = 8088;
    public static final int       DEFAULT_HTTPS_PORT      = 8488;


    /**
     * Constructor.  Uses ZAPI defaults.
     *
     * @param name DataFabric Manager server
     */

    public DFM( String name )
    {
        super( name );

        // Every new DFM starts on HTTPS at port 8488 until setTransportHTTP or setPort changes it.
        setDefaultZephyr();
    }


    /**
     * Constructor.
     *
     * @param name DataFabric Manager server
     * @param credentials Credentials to connect
     */

    public DFM( String name,
                Credentials credentials )
    {
        super( name, credentials );

        // Same defaults as the single-argument constructor, applied after the credentials are set.
        setDefaultZephyr();
    }


    void setDefaultZephyr()
    {
        setServerType( NaServer.SERVER_TYPE_DFM );
        setTransportHTTPS();
    }


    public void setTransportHTTP()
    {
        setTransportType( NaServer.TRANSPORT_TYPE_HTTP );
        // Transport and port change together, so calling this after setPort replaces a custom port
        // with 8088.
        setPort( DEFAULT_HTTP_PORT );
    }


    public void setTransportHTTPS()
    {
        setTransportType( NaServer.TRANSPORT_TYPE_HTTPS );
        // Likewise resets any custom port to 8488.
        setPort( DEFAULT_HTTPS_PORT );
    }


    // Calls static Group.getGroups() for this DFM.

    public TreeSet getGroups()
      throws NaException
    {
        return Group.getGroups( this );
    }


    // Calls static PerfObject.getObjects() for this DFM.

    public TreeSet getPerformanceObjects( Appliance appliance )
      throws NaException
    {
        return PerfObject.getObjects( this, appliance );
    }


    // Save settings for the default DataFabric Manager server

    public static void setDefault( DFM dfm )
    {
        Sumo.setSetting( KEY_DFM_SERVER, dfm.getName() );
        Credentials credentials = dfm.getCredentials();
        // Login stays null when there are no credentials. The password is never saved, so
        // getDefault takes it only from Sumo.getPassword.
        String login = null;
        if( credentials != null )
            login = credentials.getUsername();
        Sumo.setSetting( KEY_LOGIN, login );
        // Stored as decimal text; getDefault reads it back with Integer.parseInt.
        Sumo.setSetting( KEY_PORT, Integer.valueOf( dfm.getPort() ).toString() );
        Sumo.setSetting( KEY_PROTOCOL, dfm.getTransportTypeString() );
    }


    // Load settings for the default DataFabric Manager server

    public static DFM getDefault()
    {
        // Values from Sumo.getServer and Sumo.getLogin take precedence over saved settings;
        // missing saved values fall back to empty strings.
        String dfm   = Sumo.getServer();
        if( dfm == null )
            dfm = Sumo.getSetting( KEY_DFM_SERVER, "" );

        String login = Sumo.getLogin();
        if( login == null )
            login = Sumo.getSetting( KEY_LOGIN, "" );

        String password = Sumo.getPassword();
        // The password is never read from settings; without Sumo.getPassword it is empty.
        if( password == null )
            password = "";

        DFM maybeDFM = new DFM( dfm, new Credentials( login, password ) );

        String port = Sumo.getSetting( KEY_PORT );
        // A saved port overrides the 8488 default set by the constructor; a non-numeric value
        // throws NumberFormatException.
        if( port != null )
            maybeDFM.setPort( Integer.parseInt( port ) );

        String protocol = Sumo.getSetting( KEY_PROTOCOL );
        if( protocol != null )
        {
            maybeDFM.setTransportType( protocol );
        }

        Sumo.logInfo( "Default DataFabric Manager server is "+maybeDFM );

        return maybeDFM;
    }


    /**
     * Throttled getResult at normal priority.
     *
     * @param request The filled-in NaElement request object.
     * @throws NaException
     * @return NaElement containing the result of the fetch.
     */

    public NaElement getResult( NaElement request )
      throws NaException
    {
        // Normal-priority path; getResultLowPriority is the only caller passing true.
        return getResult( request,
                          false );
    }


    /**
     * Throttled getResult for API that is a low priority.
     *
     * @param request The filled-in NaElement request object.
     * @throws NaException
     * @return NaElement containing the result of the fetch.
     */

    public NaElement getResultLowPriority( NaElement request )
      throws NaException
    {
        return getResult( request,
                          true );
    }



    /**
     * Throttled getResult.  Updates the GUI status bar, if any.
     *
     * @param request - filled in NaElement.
     * @param lowPriority - whether the fetch is a low priority one.
     * @throws NaException
     * @return NaElement
     */

    private NaElement getResult( NaElement request,
                                 boolean lowPriority )
      throws NaException
    {
        try
        {
            // The status bar is touched only when a GUI exists: success marks it ok, any
            // NaException (including NaIOException) marks it not ok and is rethrown unchanged.
            NaElement result = getResultThrottled( request,
                                                   lowPriority );          
    
            if( Sumo.isThereAGUI() )
                MainWin.statusBar.setStatusIsOk( true );

            return result;
        }
        catch( NaIOException e )
        {
            if( Sumo.isThereAGUI() )
                MainWin.statusBar.setStatusIsOk( false );

            throw e;
        }
        catch( NaException e )
        {
            if( Sumo.isThereAGUI() )
                MainWin.statusBar.setStatusIsOk( false );

            throw e;
        }
    }


    /**
     * Log exceptions, as a specific connection event where recognized.
     *
     * @param e NaException
     */

    public static void logNaException( NaException e )
    {
        // Matches substrings of the message in this order; the first match decides the event, and
        // unmatched messages are logged as plain errors.
        String reason = e.getMessage();

        if( reason.indexOf( "Connection refused" ) != -1 )
        {
            Sumo.log( new ConnectionRefusedEvent( e ) );
        }
        else if( reason.indexOf( "Connection timed out" ) != -1 )
        {
            Sumo.log( new ConnectionTimedOutEvent( e ) );
        }
        else if( reason.indexOf( "Connection reset" ) != -1 )
        {
            Sumo.log( new ConnectionResetEvent( e ) );
        }
        else if( reason.indexOf( "Address already in use" ) != -1 )
        {
            Sumo.log( new AddressInUseEvent( e ) );
        }
        else
        {
            Sumo.logError( e.toString() );
        }
    }


    /**
     * Calculate the DataFabric Manager server's time difference (i.e., system
     * clock drift) by comparing the System.currentTimeMillis() to
     * that of the DataFabric Manager server's system time.
     *
     * @return long the difference in time (seconds)
     * @throws NaException
     */

    public long getTimeDrift()
      throws NaException
    {
        // Local times are taken just before and after the query so the interval brackets the
        // moment the server read its clock.
        long timeBeforeAboutQuery = System.currentTimeMillis();
        About about = About.getAbout( this );
        long timeAfterAboutQuery = System.currentTimeMillis();

        long elapsedTime = timeAfterAboutQuery - timeBeforeAboutQuery;
 
        Sumo.logDebug( "During server time drift calculation, "
                       +"round trip time to server was "
                       +elapsedTime+" ms" );
 
        // Only a warning; the drift is still returned, but it can be off by up to half the round
        // trip.
        if( elapsedTime > 2000L )
        {
            Sumo.logWarning( "During server time drift calculation, "
                           +"round trip time to server exceeded 2000 ms" );
        }

        // Midpoint of the round trip, in seconds
        long currentTimeSeconds =
                        ( timeAfterAboutQuery
                        + timeBeforeAboutQuery )
                        / 2000L;

        // Example: before 1241118620000 ms, after 1241118621000 ms gives 2482237241000 / 2000 =
        // 1241118620 s after integer division; a server time of 1241118621 returns 1, so positive
        // means the server clock is ahead.
        return Long.parseLong( about.getSystemTime() ) - currentTimeSeconds;
    }



    /**
     * ============================================================================== 
     *         Start of instrumentation supporting developer testing
     * ==============================================================================
     */

    /**
     * devTime Main method.
     */

    public static void main( String args[] )
    {
        try
        {
            DFM dfm = new DFM( args[ 0 ],
                               new Credentials( args[ 1 ],
                                                args[ 2 ] ) );
            dfm.setTransportHTTP();

            System.out.println( dfm );

            About about = About.getAbout( dfm );
            System.out.println( about );

            // Five calls in a row show how much the drift varies with round trip time.
            for( int i=0; i<5; i++ )
            {
                System.out.println( "Time drift: "+dfm.getTimeDrift()+" (sec)" );
            }
        }
        catch ( ArrayIndexOutOfBoundsException e )
        {
            System.out.println( "usage: DFM {dfm-server} {login} {password}" );
        }
        catch ( Exception e )
        {
            System.out.println( e );
            e.printStackTrace();
        }
    }

}
