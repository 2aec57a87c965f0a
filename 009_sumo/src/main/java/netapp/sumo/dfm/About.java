package netapp.sumo.dfm;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.security.Credentials;

/**
 * Information gained solely through the 'dfm-about' XML element.
 *
 * Example XML for About() / dfm.dfm-about
 * <pre>
 *   <results status="passed"> 
 *     <version>3.3</version> 
 *     <serial-number>...</serial-number> 
 *     <host-name>...</host-name> 
 *     <node-limit>125</node-limit> 
 *     <operating-system>Windows Server (TM) 2003, Standard Edition  Build: 3790</operating-system> 
 *     <cpu-count>1</cpu-count> 
 *     <system-memory>2 GB</system-memory> 
 *     <install-dir>D:\Program Files (x86)\Network Appliance\DataFabric Manager</install-dir> 
 *     <system-time>1241118621</system-time> 
 *   </results>
 * </pre>
 */

public class About
{
    /**
     * All fields keep the raw reply text; nothing is parsed here, so numeric values such as node
     * limit and cpu count stay strings.
     */
    String _version;           // getVersion() 3.3
    String _serialNumber;      // getSerialNumber()
    String _hostName;          // getHostName() localhost
    String _nodeLimit;         // getNodeLimit() 125
    String _operatingSystem;   // getOperatingSystem() SunOS Release: 5.10
    String _cpuCount;          // getCpuCount() 32
    String _systemMemory;      // getSystemMemory() 4 GB
    String _installDir;        // getInstallDir() /opt/NTAP/DataFabricManager 
    /**
     * Seconds since the epoch on the server, e.g. 1241118621; getTimeDrift parses it with
     * Long.parseLong and compares it with local seconds.
     */
    String _systemTime;        // getSystemTime() 1241118621


    /**
     * Constructor.
     *
     * @param result contains a <code>dfm-about</code> XML element
     */

    public About( NaElement result )
    {
        // Each field is read from the reply child with the same name as in the example above; the
        // field order has no effect.
        _version         = result.childGetString( "version"          );
        _serialNumber    = result.childGetString( "serial-number"    );
        _hostName        = result.childGetString( "host-name"        );
        _nodeLimit       = result.childGetString( "node-limit"       );
        _operatingSystem = result.childGetString( "operating-system" );
        _cpuCount        = result.childGetString( "cpu-count"        );
        _systemMemory    = result.childGetString( "system-memory"    );
        _installDir      = result.childGetString( "install-dir"      );
        _systemTime      = result.childGetString( "system-time"      );
    }


    /**
     * Fetch "About" data from the DataFabric Manager.
     *
     * @param dfm DataFabric Manager
     * @throws NaException with a message suitable for an end-user.  The message
     *     will contain the DataFabric Manager "reason."
     */
 
    public static About getAbout( DFM dfm )
      throws NaException
    {
        // dfm-about takes no arguments; the request is sent as is.
        NaElement request = new NaElement( "dfm-about" );

        NaElement result = dfm.getResult( request );
        // A failed status becomes an NaException carrying the server's reason, so an About is only
        // ever built from a passed reply.
        if( result.resultsStatus() == false )
        {
            throw new NaException( result.resultsReason() );
        }

        // The reply is read once; later server changes are not reflected in this object.
        return new About( result );
    }


    public String getVersion()
    {
        return _version;
    }


    public String getSerialNumber()
    {
        return _serialNumber;
    }


    public String getHostName()
    {
        return _hostName;
    }


    public String getNodeLimit()
    {
        return _nodeLimit;
    }


    public String getOperatingSystem()
    {
        return _operatingSystem;
    }


    public String getCpuCount()
    {
        return _cpuCount;
    }


    public String getSystemMemory()
    {
        return _systemMemory;
    }


    public String getInstallDir()
    {
        return _installDir;
    }


    public String getSystemTime()
    {
        return _systemTime;
    }


    public String toString()
    {
        // Output is one line in the form "[ version=3.3,serial number=...,... ]"; absent values
        // print as "null".
        StringBuffer sb = new StringBuffer();

        sb.append( "[ " );
        sb.append( "version=" + _version );
        sb.append( "," );
        sb.append( "serial number=" + _serialNumber );
        sb.append( "," );
        sb.append( "host name=" + _hostName );
        sb.append( "," );
        sb.append( "node limit=" + _nodeLimit );
        sb.append( "," );
        sb.append( "os=" + _operatingSystem );
        sb.append( "," );
        sb.append( "cpu count=" + _cpuCount );
        sb.append( "," );
        sb.append( "system memory=" + _systemMemory );
        sb.append( "," );
        sb.append( "install dir=" + _installDir );
        sb.append( "," );
        sb.append( "system time=" + _systemTime );
        sb.append( " ]" );

        return sb.toString();

    }


    /**
     * ==============================================================
     *       Start of data/methods supporting devtime main method
     * ==============================================================
     */


    public static void main( String args[] )
    {
        try
        {
            // Arguments are server, login, password in that order; fewer than three reach the
            // ArrayIndexOutOfBoundsException handler below and print usage.
            DFM DataFabricManager = new DFM( args[ 0 ],
                                             new Credentials( args[ 1 ],
                                                              args[ 2 ] ) );
            DataFabricManager.setTransportHTTP();
            About about = About.getAbout( DataFabricManager );

            System.out.println( about );
        }
        catch( ArrayIndexOutOfBoundsException e )
        {
            System.out.println( "usage: About {dfm} {login} {password}" );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
