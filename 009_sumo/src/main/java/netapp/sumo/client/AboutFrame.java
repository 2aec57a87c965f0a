package netapp.sumo.client;

import java.awt.Font;

import javax.swing.JTextArea;

import netapp.sumo.Sumo;

/**
 * A window that displays the application about information.
 */
public class AboutFrame extends SumoFrame {

    /**
     * Construct the aboutframe.
     * @param sumo Takes the sumo instance reference.
     */
    public AboutFrame (Sumo sumo) {
        _sumo = sumo;
        setSize(500,300);
        addAbout();
        show();
    }

    /**
     * Must be non-null before addAbout runs, because addAbout dereferences it; the constructor
     * sets it first for that reason.
     */
    Sumo _sumo = null;
    
    String getFrameTitle() {
        return "About";
    }

    /**
     * Add the about information
     */
    void addAbout() {
        JTextArea aboutArea = new JTextArea();
        // A fixed-width font keeps column-aligned about text lined up.
        aboutArea.setFont(new Font("courier",Font.PLAIN,12));
        aboutArea.setEditable(false);

        aboutArea.append(_sumo.getAbout().toString());
        getContentPane().add(aboutArea);
    }
}
