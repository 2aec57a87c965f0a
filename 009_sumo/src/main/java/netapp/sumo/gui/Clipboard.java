/*
 * Holds one ClipboardObject for the whole application in a static slot; each setContents replaces
 * the previous one, and setting null makes isEmpty true.
 */
package netapp.sumo.gui;

/**
 * Clipboard.java
 * 
 * Application-wide single cell clipboard
 */

public class Clipboard {

    private static ClipboardObject _object;

    public static void setContents(ClipboardObject object) {
        _object = object;
    }
    
    public static ClipboardObject getContents() {
        return _object;
    }
    
    public static boolean isEmpty(){
        if(_object==null)
            return true;
        else
            return false;
    }
}
