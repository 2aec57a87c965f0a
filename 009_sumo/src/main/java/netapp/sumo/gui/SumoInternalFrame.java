/*
 * Base internal frame, resizable, closable, maximizable and iconifiable, given the logo as frame
 * icon when constructed.
 */
package netapp.sumo.gui;

import javax.swing.JInternalFrame;

abstract class SumoInternalFrame extends JInternalFrame {

    SumoInternalFrame (String title) {
        super(title, true, true, true, true);
        SumoBrand.setupFrame(this);
    }

    abstract String getFrameTitle();
}
