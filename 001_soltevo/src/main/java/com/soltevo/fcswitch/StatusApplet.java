/*
 * Draws a small switch panel with one colored indicator per port, taking the port states from the
 * "portStates" applet parameter, one character per port. init reads the parameters once and fixes
 * the panel size. paint then redraws the whole panel into an offscreen image and copies it to the
 * center of the applet. Mouse events toggle a hover flag that adds a red border, and a click opens
 * the "reportLink" page. Only 8 or 16 states are drawn; any other count leaves the applet empty.
 */
package com.soltevo.fcswitch;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

public class StatusApplet extends Applet implements MouseListener {
   private static final Color switchColor = new Color(60, 0, 60);
   private static final Color green = new Color(0, 200, 0);
   private static final Color yellow = new Color(250, 250, 60);
   private static final Color red = new Color(230, 0, 0);
   private static final Color empty = new Color(60, 60, 60);
   private static final Color highlight = new Color(255, 0, 0);
   private static final Color textColor = new Color(100, 100, 100);

   private static final Font font = new Font ("SansSerif", Font.PLAIN, 9);

   /**
    * Set when the port count is neither 8 nor 16; paint then draws nothing.
    */
   private boolean blank;
   private Image switchImage;
   private int switchWidth, switchHeight;
   private int numPorts;
   /**
    * One state character per port, in port order; numPorts is its length.
    */
   private char[] portStatus;
   private URL reportLink;

   private boolean mouseHover;

   public void init () {
   	   try {
           this.setBackground(Color.decode(this.getParameter("bgColor")));
       }
       catch (NumberFormatException e) {
           throw new IllegalArgumentException ("bgColor");
       }
       
       try {
           this.reportLink = new URL (this.getParameter ("reportLink"));
       }
       catch (MalformedURLException e) {
           throw new IllegalArgumentException ("reportLink");
       }
       
       this.addMouseListener (this);
       
       String portStates = this.getParameter ("portStates");
       this.numPorts = portStates.length ();
       this.portStatus = portStates.toCharArray ();
       
       // 16 ports fill two rows of eight and 8 ports fill one row, so only the height differs.
       if (this.numPorts == 16) {
       	   this.switchWidth = 114;
       	   this.switchHeight = 39;
       }
       else if (this.numPorts == 8) {
       	   this.switchWidth = 114;
       	   this.switchHeight = 21;
       }
       else {
       	   this.blank = true;
       }
   }

   public void mouseClicked (MouseEvent e) {
   	   this.getAppletContext ().showDocument (this.reportLink);
   }

   public void mouseEntered (MouseEvent e){
   	   this.showStatus (this.reportLink.toString ());
   	   this.mouseHover = true;
   	   this.repaint ();
   }

   public void mouseExited (MouseEvent e){
   	   this.mouseHover = false;
   	   this.repaint ();
   }

   public void mousePressed (MouseEvent e){}

   public void mouseReleased (MouseEvent e){}

   public void paint (Graphics g) {
   	   if (blank) {
   	   	   return;
   	   }
   	   
   	   // The image is made on first paint because createImage returns null while the component is
   	   // not displayable; if it is still null, painting is skipped and retried on the next paint.
   	   if (this.switchImage == null) {
   	   	   this.switchImage = this.createImage (this.switchWidth, this.switchHeight);
   	   	   
   	   	   if (this.switchImage == null) {
   	   	   	   return;
   	   	   }
   	   }
   	   
   	   Graphics switchg = this.switchImage.getGraphics ();
   	   
   	   switchg.setFont (font);
   	   
   	   switchg.setColor (switchColor);
   	   switchg.fillRect (0, 0, this.switchWidth, this.switchHeight);
   	   
   	   if (this.mouseHover) {
   	   	   switchg.setColor (highlight);
   	   	   switchg.drawRect (0, 0, this.switchWidth - 1, this.switchHeight - 1);
   	   }
   	   
   	   // Ports are laid out eight per row. For port 9 (column 1, row 1) the box is at x 17, y 29,
   	   // and its number is drawn at x 20, y 27.
   	   for (int i = 0; i < this.numPorts; ++i) {
   	   	   int m = i % 8;
   	   	   int n = i / 8;
   	   	   int x = 14 * m + 3, y = 18 * n + 11;
   	   	   
   	   	   switch (this.portStatus [i]) {
   	   	   case 'G':
   	   	   	   switchg.setColor (green);
   	   	   	   break;
   	   	   case 'R':
   	   	   	   switchg.setColor (red);
   	   	   	   break;
   	   	   case 'Y':
   	   	   	   switchg.setColor (yellow);
   	   	   	   break;
   	   	   default:
   	   	   	   switchg.setColor (empty);
   	   	   	   break;
   	   	   }
   	   	   
   	   	   switchg.fillRect (x, y, 10, 7);
   	   	   
   	   	   // Single-digit numbers are shifted 3 pixels right; two-digit numbers start at the box
   	   	   // edge.
   	   	   if (i < 10) {
   	   	   	   x += 3;
   	   	   }
   	   	   
   	   	   y -= 2;
   	   	   
   	   	   switchg.setColor (textColor);
   	   	   switchg.drawString (Integer.toString (i), x, y);
   	   }
   	   switchg.dispose ();
   	   
   	   // Centers the panel, clamped to the top-left corner when the applet is smaller; a width of
   	   // 200 gives x 43.
   	   int x = (this.getBounds ().width - this.switchWidth) / 2;
   	   
   	   if (x < 0) x = 0;
   	   
   	   int y = (this.getBounds ().height - this.switchHeight) / 2;
   	   
   	   if (y < 0) y = 0;
   	   
   	   g.drawImage (this.switchImage, x, y, this);
   }
   
   /**
    * Skips the default background clear, since paint covers the panel area with the offscreen
    * image.
    */
   public void update (Graphics g) {
   	   this.paint (g);
   }
}
