/*
 * Starts the client and serves as its process-wide hub. One static instance, reached through
 * getSumo, holds the event listeners inherited from SumoDistributor, and every static log method
 * wraps its message in a LogEvent and fires it to them. main parses command-line flags into static
 * fields. initialize then registers the console and file listeners, logs startup facts, loads
 * persisted settings and picks the default DFM server. After that, main opens the about report,
 * the klink client, or the login dialog and main window. Settings live in one local persistent
 * Settings object: getSetting reads it, and gracefullyExit writes it to disk before ending the
 * JVM.
 */
package netapp.sumo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import netapp.manage.NaException;
import netapp.sumo.client.Client;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.GlobalQueryThread;
import netapp.sumo.event.ConsoleLogListener;
import netapp.sumo.event.Event;
import netapp.sumo.event.FileListener;
import netapp.sumo.event.LogEvent;
import netapp.sumo.event.LogWindow;
import netapp.sumo.event.PriorityEvent;
import netapp.sumo.gui.LoginFrame;
import netapp.sumo.gui.MainWin;
import netapp.sumo.security.AuthenticationCancelledException;
import netapp.sumo.security.AuthenticationExitedException;
import netapp.sumo.util.MemoryLoggerThread;
import netapp.sumo.util.Settings;

public class Sumo extends SumoDistributor
{
    private static final String PRODUCT_NAME = "DataFabric Manager Client";
    private static final String SHORT_PRODUCT_NAME = "dfm-client";
    private static final String LOG_FILE_NAME = SHORT_PRODUCT_NAME + ".log";

    public static final String KEY_LOG_XML = "log.xml";
    public static final String KEY_LOG_API_TIME = "log.api.time";
    public static final String KEY_DEBUG_LEVEL = "debug.level";

    public static final String UNKNOWN = "???";

    public static final String TOP_LEVEL_HELP_FILE = "DataFabric(tm)_Manager_Client_Help.htm";

    public static final String SUMO_ICON = "netapp-logo-18x18.gif";  

    static final String PROPERTY_CWD = "user.dir";
    static final String THIS_DIR = ".";
    static final String LIBRARY_DIR = "lib";
    static final String IMAGES_DIR = "images";
    static final String HELP_DIR = "help";

    /**
     * Read by loadSettings and persisted by gracefullyExit.
     */
    static Settings _localSettings = new Settings( Settings.TYPE_LOCAL_PERSISTENT );
    static Sumo _theSumo = new Sumo();

    /**
     * Values from the -debug, -dfm, -login and -password options; each stays null when its option
     * is absent.
     */
    static String _defaultDebug = null;
    static String _defaultServer = null;
    static String _defaultLogin = null;
    static String _defaultPassword = null;
    /**
     * This level is used when neither -debug nor a parsable debug.level setting supplies one.
     */
    static int _debugLevel = PriorityEvent.PRI_INFO;
    /**
     * Starts true; main clears it for -noxml, and loadSettings then combines it with the log.xml
     * setting.
     */
    static boolean _logXML = true;
    static boolean _logAPITime = false;
    /**
     * main sets this to true unless -about is given.
     */
    static boolean _isThereAGUI = false;

    static LogWindow _logWindow = null;

    static boolean _started = false;

    private static DFM _dfm = null;
    
    private Sumo()
    {
    }

    public static void startNotify()
    {
	_started = true;
    }

    public static String getProductName()
    {
	return PRODUCT_NAME;
    }

    public static String getShortProductName()
    {
	return SHORT_PRODUCT_NAME;
    }

    public static String getServer()
    {
	return _defaultServer;
    }

    public static String getLogin()
    {
	return _defaultLogin;
    }

    public static String getPassword()
    {
	return _defaultPassword;
    }

    public static DFM getCurrentDFM()
    {
	return _dfm;
    }

    public static void setCurrentDFM(DFM server)
    {
	_dfm = server;
	// The server is logged through string concatenation, so a null server logs as "null".
	logInfo("DataFabric Manager server is " + server);
    }

    private static void addEventListeners()
    {
        // The console listener is added before the file is opened, so a failure to open the log
        // file is still reported on the console.
        _theSumo.addListener(new ConsoleLogListener());

        String path = getLogFilePath();
        try
        {
            // If the log file cannot be opened, only the console listener remains and startup
            // continues.
            _theSumo.addListener( new FileListener(path) );
            Sumo.logDebug("added listener to " + path);
        }
        catch (FileNotFoundException e)
        {
            Sumo.logError("could not log to " + path);
            Sumo.logException(e);
        }
    }

    private static void initialize()
    {
        About about = Sumo.getAbout();
        // Listeners are registered before the first log call, so the startup messages that follow
        // reach the console and the log file.
        addEventListeners();
        logNotice(getProductName() + " is starting ...");
        logNotice(getProductName() + " Version is " + about.getClientVersion());
        logInfo(getProductName() + " Build is " + about.getClientBuild());
        logInfo(getProductName() + " Working Directory is '" + Sumo.getInstallDir() + "'");
        // Settings load after the version lines, so the XML flag and debug level that depend on
        // them are set only from this point on.
        loadSettings();
        
        // main later passes this default server to GlobalQueryThread when login succeeds.
        _dfm = DFM.getDefault();
        new MemoryLoggerThread();
    }

    private static void loadSettings()
    {
        // load the settings
        try
        {
            _localSettings.load();
        }
        catch (FileNotFoundException e)
        {
            // A missing file is not an error: defaults apply, and gracefullyExit writes the file
            // later.
            Sumo.logInfo("properties file not found - it will be created on exit");
        }
        catch (IOException e)
        {
            Sumo.logError("error loading settings");
            Sumo.logException(e);
        }

        // read the XML logging setting
        String xml = Sumo.getSetting(KEY_LOG_XML);
        // A -noxml given to main stays in force; otherwise the setting decides.
        _logXML = _logXML && (xml != null && !xml.equals("false"));

        String apiTime = Sumo.getSetting(KEY_LOG_API_TIME);
        // As with log.xml, a missing key counts as off. For example, no log.api.time entry gives
        // false, while "true" or "yes" gives true.
        _logAPITime = (apiTime != null && !apiTime.equals("false"));

        // set the debug level
        if (_defaultDebug != null)
        {
            // A -debug value takes priority over the stored setting and, through setDebugLevel,
            // replaces it. main has already checked that the value parses.
            Sumo.setDebugLevel(Integer.parseInt(_defaultDebug));
        }
        else
        {  
            String raw = Sumo.getSetting(KEY_DEBUG_LEVEL);
            // Only a present value other than "false" is parsed; "false" or a missing key keeps
            // the PRI_INFO default.
            if (raw != null && !raw.equals("false"))
            {
                try
                {
                    _debugLevel = Integer.parseInt(raw);
                }
                catch (NumberFormatException e)
                {
                    // An unparsable stored level is reported, and _debugLevel keeps its previous
                    // value.
                    Sumo.logError("invalid settings key " + KEY_DEBUG_LEVEL + ": " + raw);
                    Sumo.logException(e);
                }
            }
        }
    }  

    public static Sumo getSumo()
    {
	return _theSumo;
    }

    public static About getAbout()
    {
	// A new About is built on each call; since it holds no state, its values are always current.
	return new About();
    }

    public void about()
    {
	System.out.print( getAbout() );
    }

    public static String getLibraryDir()
    {
	// Joins the install directory and subdirectory with the platform separator; for example, /app
	// and lib give /app/lib.
	return getInstallDir() + getSeparator() + LIBRARY_DIR;
    }

    public static String getImageDir()
    {
	return getInstallDir() + getSeparator() + IMAGES_DIR;
    }

    public static String getHelpDir()
    {
	return getInstallDir() + getSeparator() + HELP_DIR;
    }

    public static String getSeparator()
    {
	return (String) System.getProperties().get( "file.separator" );
    }

    public static String getInstallDir()
    {
	System.getProperty(PROPERTY_CWD);
	// The install directory is the process working directory, resolved from ".".
	File f = new File(THIS_DIR);
	try
	{
	    return f.getCanonicalPath();
	}
	catch ( IOException ioe )
	{
	    // If canonical resolution fails, the absolute path is used instead, which may still end in
	    // "/.", e.g. /app/.
	    return f.getAbsolutePath();
	}
    }

    public static String getLogFilePath()
    {
	return getInstallDir() + getSeparator() + LOG_FILE_NAME;
    }

    public static String getHomeDir()
    {
	return (String) System.getProperties().get( "user.home" );
    }

    public static void setDebugLevel(int level)
    {
        _debugLevel = level;
        // The level is also stored as a setting, so a level given by -debug is saved by
        // gracefullyExit and used on a later start without the option.
        setSetting(KEY_DEBUG_LEVEL, Integer.toString(_debugLevel));
    }

    public static int getDebugLevel() 
    {
	return _debugLevel;
    }

    public static void log(LogEvent e)
    {
	// Every log method ends here, which delivers the event to all listeners currently registered
	// on the single instance.
	_theSumo.fireEvent(e); 
    }

    public static void logDebug( String message )
    {
	log( PriorityEvent.PRI_DEBUG, message );
    }

    public static void logInfo( String message )
    {
	log( PriorityEvent.PRI_INFO, message );
    }

    public static void logNotice( String message )
    {
	log( PriorityEvent.PRI_NOTICE, message );
    }

    public static void logWarning( String message )
    {
	log( PriorityEvent.PRI_WARNING, message );
    }

    public static void logError( Throwable e )
    {
	logException( PriorityEvent.PRI_ERROR, e );
    }

    public static void logError( String message )
    {
	// The message is wrapped in an Exception so it goes through the same stack-trace formatting as
	// thrown errors. The critical, alert and emergency string overloads work the same way.
	logError( new Exception(message) );
    }

    public static void logCritical( Throwable e )
    {
	logException( PriorityEvent.PRI_CRITICAL, e );
    }

    public static void logCritical( String message )
    {
	logCritical( new Exception(message) );
    }

    public static void logAlert( Throwable e )
    {
	logException( PriorityEvent.PRI_ALERT, e );
    }

    public static void logAlert( String message )
    {
	logAlert( new Exception(message) );
    }

    public static void logEmergency( Throwable e )
    {
	logException( PriorityEvent.PRI_EMERGENCY, e );
    }

    public static void logEmergency( String message )
    {
	logEmergency( new Exception(message) );
    }

    public static void log( int level, String message )
    {
	log( new LogEvent( level, message ) );
    }

    public static void logException( int level, Throwable e )
    {
	log( level, Event.getStackTraceString(e) );
    }

    public static void logException( Throwable e )
    {
	logException( PriorityEvent.PRI_ERROR, e );
    }

    public static String getSetting( String key )
    {
	return _localSettings.get(key);
    }

    public static String getSetting( String key, String defaultValue )
    {
	return _localSettings.get(key, defaultValue);
    }

    public static void setSetting( String key, String value )
    {
	_localSettings.set( key, value );
    }

    public static LogWindow getLogWindow()
    {
	return _logWindow;
    }

    public static void gracefullyExit()
    {
	try
	{
	    // Settings are written before exit. If writing fails, the failure is logged and the
	    // process still exits with status 0.
	    _localSettings.persist();
	}
	catch ( IOException ioe )
	{
	    log( PriorityEvent.PRI_ERROR, ioe.toString() );
	}
	logInfo(getProductName() + " is exiting ...");
	System.exit(0);
    }

    public static boolean logXML() 
    {
	return _logXML;
    }

    public static boolean logAPITime() 
    {
	return _logAPITime;
    }

    public static boolean isThereAGUI()
    {
	return _isThereAGUI;
    }

    public static void main(String args[])
    {
	boolean displayKlinkWindow = false;
	boolean about = false;
	_isThereAGUI = true;

        try {
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equals("-noxml"))
                    _logXML = false;
                if (args[i].equals("-klink"))
                    displayKlinkWindow = true;
                if (args[i].equals("-about"))
                {
                    about = true;
                    _isThereAGUI = false;
                }
                // Options that take a value consume the next argument through ++i. A final option
                // with no value raises ArrayIndexOutOfBoundsException, which prints the usage line
                // and exits with status 1.
                if (args[i].equals("-dfm"))
                    _defaultServer = args[++i];
                if (args[i].equals("-login"))
                    _defaultLogin = args[++i];
                if (args[i].equals("-password"))
                    _defaultPassword = args[++i];
                // A non-numeric -debug value throws NumberFormatException. The generic handler
                // below catches it, prints the trace and exits with status 1.
                if (args[i].equals("-debug"))
                {
                    _defaultDebug = args[++i];
                    // fail early on a non-numeric debug level
                    Integer.parseInt(_defaultDebug);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("usage: run [-noxml] [-klink] [-about] [-dfm] [-login] [-password] [-debug N]");
            System.exit(1);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

	// initialize runs only after parsing, because loadSettings depends on _logXML and
	// _defaultDebug being set above.
	initialize();
	if ( about )
	{
	    _theSumo.about();
	    // gracefullyExit ends the JVM, so control never returns here after the report.
	    gracefullyExit();
	}
	else if ( displayKlinkWindow )
	{
	    Sumo.logInfo("launching klink's gui");
	    try
	    {
		new Client();
	    }
	    catch ( NaException e )
	    {
		Sumo.logCritical( e );
	    }
	}
	else
	{
            // The log window joins as a listener only in this GUI branch, so it receives messages
            // logged from here on, not the startup ones.
            _logWindow = new LogWindow();

            _theSumo.addListener(_logWindow);

            try {
                // Constructing the LoginFrame produces the login result. A normal return means
                // online mode, AuthenticationCancelledException means offline mode, and
                // AuthenticationExitedException ends the program.
                LoginFrame loginDialog = new LoginFrame();
                Sumo.logInfo("User " + loginDialog.dlg.getLoginName() + " has logged in" );
                Sumo.logNotice( "Launching the performance gui in online mode.");
                new GlobalQueryThread(_dfm);
            } catch (AuthenticationCancelledException e) {
                Sumo.logNotice( "Launching the performance gui in offline mode.");
            } catch (AuthenticationExitedException e) {
                Sumo.gracefullyExit();
            }
            // The main window opens in both online and offline mode. An exit from the login dialog
            // never reaches it, because gracefullyExit stops the JVM.
            new MainWin();
	}
    }
}
