/*
 * Gathers client, operating-system and JVM facts for display. The client name, install directory,
 * version and build come from Sumo, Version and Build. OS and Java details are read from JVM
 * system properties. Memory figures come from Runtime and are passed through Unit.format with a
 * byte unit. toString puts all of them into a fixed-width report in three sections, which Sumo
 * prints for the -about option. Every getter reads its source again on each call, so an About
 * instance holds no state of its own.
 */
package netapp.sumo;

import netapp.sumo.util.Unit;
import netapp.sumo.version.Build;
import netapp.sumo.version.Version;

public class About
{

    /**
     * Standard JVM system property keys; each getter passes one of them to getSystemProperty.
     */
    static final String JAVA_NAME_KEY = "java.vm.name"; 
    static final String JAVA_VERSION_KEY = "java.version"; 
    static final String JAVA_VENDOR_KEY = "java.vendor"; 
    static final String OS_NAME_KEY = "os.name"; 
    static final String OS_ARCH_KEY = "os.arch"; 
    static final String OS_VERSION_KEY = "os.version"; 
  
    public String getInstallDir()
    {
	return Sumo.getInstallDir();
    }

    public String getClientName()
    {
	return Sumo.getProductName();
    }
    
    public String getClientVersion()
    {
	return Version.getVersion();
    }

    public String getClientBuild()
    {
	return Build.getBuild();
    }

    private static String getSystemProperty( String key )
    {
	// Properties.get returns null for an absent key, so any of the property getters can return
	// null.
	return (String) System.getProperties().get( key );
    }

    public boolean isOSWindows()
    {
	// This is a case-sensitive substring test, so any OS name containing "Windows", e.g. "Windows
	// 10", counts.
	return getOSName().indexOf("Windows") != -1;
    }

    public String getOSName()
    {
	return getSystemProperty( OS_NAME_KEY );
    }

    public String getOSArch()
    {
	return getSystemProperty( OS_ARCH_KEY );
    }

    public String getOSVersion()
    {
	return getSystemProperty( OS_VERSION_KEY );
    }

    public String getJavaName()
    {
	return getSystemProperty( JAVA_NAME_KEY );
    }

    public String getJavaVendor()
    {
	return getSystemProperty( JAVA_VENDOR_KEY );
    }

    public String getJavaVersion()
    {
	return getSystemProperty( JAVA_VERSION_KEY );
    }

    private String formatLong( long l )
    {
	// The byte count is passed as a decimal string with unit "B", and Unit.format decides the
	// scaling and the suffix.
	return Unit.format( Long.toString( l ), "B" );
    }

    public String getJavaFreeMemory()
    {
	// Runtime values are sampled at call time, so two calls, or the figures in two reports, can
	// differ.
	return formatLong( Runtime.getRuntime().freeMemory() );
    }

    public String getJavaTotalMemory()
    {
	return formatLong( Runtime.getRuntime().totalMemory() );
    }

    public String getJavaMaxMemory()
    {
	return formatLong( Runtime.getRuntime().maxMemory() );
    }

    public String toString()
    {
	// Each section label is padded to 23 characters and each field label to 14. This matches the
	// 23-space prefix on the continuation lines, so all values line up in one column.
	final String CLIENT_BORDER = "Client                 ";
	final String OS_BORDER = "Operating System       ";
	final String JAVA_BORDER = "Java                   ";

	StringBuffer sb = new StringBuffer();

	sb.append( CLIENT_BORDER + "Name          " + getClientName() +
			"\n" );
	sb.append( "                       " + "Version       " +
			getClientVersion() + "\n" );
	sb.append( "                       " + "Build         " +
			getClientBuild() + "\n" );
	sb.append( "                       " + "Install Dir   " +
			getInstallDir() + "\n" );
	// A blank line separates the client, OS and Java sections.
	sb.append( "\n" );
	sb.append( OS_BORDER + "Name          " + getOSName() + 
			"\n" );
	sb.append( "                       " + "Architecture  " + getOSArch()
			+ "\n" );
	sb.append( "                       " + "Version       " + getOSVersion() 
			+ "\n" );
	sb.append( "\n" );
	sb.append( JAVA_BORDER + "Name          " + 
			getJavaName() + "\n" );
	sb.append( "                       " + "Vendor        " +
			getJavaVendor() + "\n" );
	sb.append( "                       " + "Version       " +
			getJavaVersion() + "\n" );
	sb.append( "                       " + "Memory Free   " +
			getJavaFreeMemory() + "\n" );
	sb.append( "                       " + "Memory Total  " +
			getJavaTotalMemory() + "\n" );
	sb.append( "                       " + "Memory Max    " +
			getJavaMaxMemory() + "\n" );

	return sb.toString();
    }

}
