/*
 * Prints each error message to standard error, prefixed with "Error: ".
 */
package netapp.manage;

class NaSyslog
{
    public static void error(String msg)
    {
        System.err.println("Error: " + msg);
    }
}
