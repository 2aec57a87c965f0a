package netapp.sumo.gui;

import java.awt.Font;

import javax.swing.JTextArea;

import netapp.sumo.Sumo;

/**
 * AboutFrame provides link to the About option under the Help menu.
 * It displays the about information provided by Sumo.
 */
public class AboutFrame extends SumoFrame {

    // Instance vars
    Sumo _sumo;

    public AboutFrame(Sumo sumo) {
        _sumo = sumo;
        setSize(600, 300);
        addWindowListener(this);
        // The text is added before show so the window opens already filled.
        addAbout();
        this.show();
    }

    /**
     * Adds the about information to this frame.
     */
    void addAbout() {
        JTextArea textArea = new JTextArea();
        textArea.setFont(new Font("courier", Font.PLAIN, 12));
        textArea.setEditable(false);

        textArea.append(Sumo.getAbout().toString());
        this.getContentPane().add(textArea);
    }

    /**
     * Returns ABOUT_FRAME_TITLE
     */
    protected String getFrameTitle() {
        return Constants.ABOUT_FRAME_TITLE;
    }
}
