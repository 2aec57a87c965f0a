package netapp.sumo.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A renderer that will render each cell in a JList w/ the color
 * represented by the cell's contents (cell content should be a valid Color).
 */
class ColorCellRenderer extends JLabel implements ListCellRenderer {

    public ColorCellRenderer(){
        setOpaque(true);
    }

    /**
     * Sets the cell's colors from its text before painting.
     */
    public void paint(Graphics g) {
        // Colors are set again from the current text on every paint, so they follow the text even
        // if it changes after rendering.
        setColors(this.getText());
        super.paint(g);
    }

    public Component getListCellRendererComponent(
                                                  JList list, 
                                                  Object value, 
                                                  int index, 
                                                  boolean isSelected, 
                                                  boolean cellHasFocus)
    {
        // A null value would throw here; the combo box only holds color names and "auto".
        String color = value.toString();
        setText(color);
        setColors(color);
        return this;
    }

    private void setColors(String value){
        // "auto" has no color of its own, so it is drawn as black text on white.
        if (value.equals(Colors.AUTO_COLOR_NAME)) {
            setForeground(Color.black);
            setBackground(Color.white);
        } else {
            setForeground(Colors.toColor(value));
            // Foreground and background are the same, so only the color swatch shows, not the
            // name.
            setBackground(Colors.toColor(value));
        }
    }
}
