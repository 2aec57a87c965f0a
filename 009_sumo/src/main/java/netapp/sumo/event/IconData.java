/*
 * Pairs an icon with its label so one table cell can show both.
 */
package netapp.sumo.event;

import javax.swing.ImageIcon;

class IconData 
{
    public ImageIcon icon;
    public String text;
    public IconData(ImageIcon icon, String text) { 
        this.icon = icon;
        this.text = text;
    }
}
