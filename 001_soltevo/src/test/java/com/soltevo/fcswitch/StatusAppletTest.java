/*
 * Paints the port-status applet into an offscreen image for three portStates strings and checks
 * each port's pixel colour, then clicks the applet and checks that the host was asked to show the
 * report link. Only the 8- and 16-character strings are expected to draw anything; the
 * 10-character one must leave no pixel of the outline colour.
 */
package com.soltevo.fcswitch;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.junit.Test;

import stubs.applet.AppletHost;

public class StatusAppletTest {

    /** Other, G, R, Y */
    private static final Color[] COLORS = {
        new Color(60, 60, 60), new Color(0, 200, 0), new Color(230, 0, 0), new Color(250, 250, 60)
    };
    private static final String REPORT = "http://127.0.0.1/switch/report.html";

    /** The ports in the colours of portStates when there are 8 or 16, else nothing is drawn. */
    @Test
    public void drawsEightOrSixteenPortsInTheirColoursAndAClickShowsTheReport () throws Exception {
        // Letters other than G, R and Y, such as X and -, are expected in the Other colour.
        for (String states : new String[] {"GRYXGGRR", "GRYXGGRRYYYY-GGG", "GRYGRYGRYG"}) {
            Applet applet = AppletHost.open(StatusApplet.class.getName(), "http://127.0.0.1/switch.html",
                                            "bgColor=#FFFFFF", "reportLink=" + REPORT, "portStates=" + states,
                                            "width=140", "height=50");
            BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            applet.paint(g);
            // the switch's top left corner
            int x0 = -1, y0 = -1;
            // Scanning from the bottom right backwards leaves x0, y0 on the first outline-coloured
            // pixel in reading order, or at -1 when none is drawn.
            for (int y = image.getHeight() - 1; y >= 0; y--) {
                for (int x = image.getWidth() - 1; x >= 0; x--) {
                    if (image.getRGB(x, y) == new Color(60, 0, 60).getRGB()) {
                        x0 = x;
                        y0 = y;
                    }
                }
            }
            boolean drawn = states.length() == 8 || states.length() == 16;
            assertEquals(states, drawn, x0 >= 0);
            for (int i = 0; drawn && i < states.length(); i++) {
                // Ports sit 14 pixels apart in rows of eight, rows 18 pixels apart; indexOf gives
                // -1 for any other letter, so 'R' picks COLORS[2] and 'X' picks COLORS[0].
                assertEquals(states + " " + i, COLORS["GRY".indexOf(states.charAt(i)) + 1],
                             new Color(image.getRGB(x0 + 14 * (i % 8) + 8, y0 + 18 * (i / 8) + 14)));
            }
            // A single click at (5, 5) must show the report link whether or not the ports were
            // drawn.
            applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            assertEquals(new URL(REPORT), ((AppletHost) applet.getAppletContext()).getShownDocument());
            AppletHost.close(applet);
        }
    }
}
