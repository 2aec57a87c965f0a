package netapp.sumo.gui;

/**
 * ClipboardObject.java
 * 
 * Class for creating a clipboard object that represents a
 * command and associated object that apply to each other.
 */

public class ClipboardObject {

    /**
     * The command's meaning is left to the callers that read it.
     */
    private int _command;
    private Object _object;

    public ClipboardObject(int command, Object object) {
        _command = command;
        _object = object;
    }

    public int getCommand() {
        return _command;
    }
    
    public Object getObject() {
        return _object;
    }
}
