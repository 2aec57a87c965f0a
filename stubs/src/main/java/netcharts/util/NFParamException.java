// Stand-in for NetCharts' NFParamException (a chart parameter it could not take); NetCharts is not served.
package netcharts.util;

public class NFParamException extends Exception {
    public NFParamException(String message) {
        super(message);
    }
}
