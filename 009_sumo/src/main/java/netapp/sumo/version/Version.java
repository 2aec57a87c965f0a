/*
 * Holds a fixed three-part version number in static fields and formats it as major.minor.build
 * with zero padding, printing it when run directly.
 */
package netapp.sumo.version;

public class Version{
  static int _major = 1;
  static int _minor = 0;
  static int _build = 5;

  public static int getMajor(){
    return _major;
  }
  public static int getMinor(){
    return _minor;
  }
  public static int getBuild(){
    return _build;
  }

  public static String getVersion(){
    // minor is padded to two digits, build to three
    String minor = Integer.toString(_minor);
    if(minor.length() < 2){
      minor = "0" + minor;
    }
    String build = Integer.toString(_build);
    while(build.length() < 3){
      build = "0" + build;
    }
    // With the values set here, 1, 0 and 5, the result is 1.00.005.
    return "" + _major + "." + minor + "." + build;
  }

  public static void main(String[] args){
    System.out.println(getVersion());
  }
}
