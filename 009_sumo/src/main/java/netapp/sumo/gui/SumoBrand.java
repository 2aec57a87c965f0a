/*
 * Brands windows with the product logo as their icon; top-level frames also get the product name
 * placed before their own title.
 */
package netapp.sumo.gui;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

import netapp.sumo.Sumo;

class SumoBrand {

    static void setupFrame (SumoFrame f) {
        String product = Sumo.getProductName();

        // With product name "P" and frame title "Graphs", the title becomes "P - Graphs".
        f.setTitle(product + " - " + f.getFrameTitle());
        f.setIconImage(getIconImage());
    }

    static void setupFrame (SumoInternalFrame f) {
        f.setFrameIcon(new ImageIcon(getIconImage()));
    }

    static Image getIconImage() {
        return Toolkit.getDefaultToolkit().createImage(Sumo.getImageDir() + Sumo.getSeparator() + "netapp-logo-18x18.gif");
    }
}
