package netapp.sumo.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Top-level window of the client browser, titled by its subclass. Closing disposes the frame
 * unless a subclass handles windowClosing itself.
 */
public abstract class SumoFrame extends JFrame {

    public SumoFrame() {
        // getFrameTitle runs inside this constructor, before any subclass field is initialized, so
        // it must not depend on those fields.
        setTitle(getFrameTitle());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Forwards to the overridable method so that subclasses change close behaviour by
                // overriding windowClosing, not by adding listeners.
                SumoFrame.this.windowClosing(we);
            }
        });
    }

    abstract String getFrameTitle();

    public void windowClosing(WindowEvent we) {
        dispose();
    }
}
