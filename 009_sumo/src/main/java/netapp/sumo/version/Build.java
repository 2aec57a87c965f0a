/*
 * Returns a fixed build string, 1.0, and prints it when run directly.
 */
package netapp.sumo.version;

public class Build{
  public static String getBuild(){
    return "1.0";
  }

  public static void main(String[] args){
    System.out.println(getBuild());
  }
}
