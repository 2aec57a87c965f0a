// Stand-in for ILOG JViews' IlvGraphLayoutException: a layout that could not run.
package ilog.views.graphlayout;

public class IlvGraphLayoutException extends Exception {
    public IlvGraphLayoutException(String message) {
        super(message);
    }
}
