package netapp.sumo.gui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.border.Border;

/** Draws a line border around a component. The border may be specified
  * as a plain line or a line with a shadow on the right and bottom.
  */
public class BoxBorder implements Border {

  /**
   * Types passed to the constructor. paintBorder draws nothing for any other value.
   */
  public static final int BOX      =  1;
  public static final int LOWERED  =  2;

  private int _type;

  /** Constructor: Creates the border of the default type.
    */
  public BoxBorder() { _type = BOX; }

  /** Constructor: Creates the border of the specified type.
    */
  public BoxBorder(int type) { _type = type; }

  /** Reports the amount of space the border needs to occupy.
    */
  public Insets getBorderInsets(Component c) {
    switch (_type) {
      case BOX:
        // One pixel on every side for the single line.
        return new Insets(1, 1, 1, 1);
      case LOWERED:
        // The extra pixel on the bottom and right holds the two-line shadow drawn by
        // paintLoweredBorder.
        return new Insets(1, 1, 2, 2);
      default:
        return null;
    }
  }

  /** Reports if the border is opaque.
    * Returns true if the border is opaque - that it fully fills its
    * background with an opaque color. When this method returns true,
    * Swing can perform optimzations when repainting components which
    * have opaque borders.  Returns false if the border is not opaque.
    */
  public boolean isBorderOpaque() {
    return true;
  }

  /** Paints the border for the specified component.
    */
  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
    switch (_type) {
      case BOX:
        paintBoxBorder(c, g, x, y, w, h);
        break;
      case LOWERED:
        paintLoweredBorder(c, g, x, y, w, h);
        break;
      default:
    }
  }

  /** Paints a box with lines in a shadow color.
    */
  public void paintBoxBorder(Component c, Graphics g, int x, int y, int w, int h) {
    // Colors used to draw the depressed look
    SystemColor cshadow = SystemColor.controlShadow;
    int x1, y1;

    // Last pixel column and row inside the area. For example, with x = 0 and w = 10, x1 is 9.
    x1 = x + w - 1;
    y1 = y + h - 1;

    g.setColor(cshadow);
    g.drawLine(x, y, x1, y);  // top
    g.drawLine(x, y+h-1, x1, y+h-1);  // bottom
    g.drawLine(x, y, x, y+h-1);  // left
    g.drawLine(x+w-1, y, x+w-1, y+h-1);  // right
  }

  /** Paints a lowered border
    */
  public void paintLoweredBorder(Component c, Graphics g, int x, int y, int w, int h) {
    // Colors used to draw the depressed look
    SystemColor cshadow = SystemColor.controlShadow;
    SystemColor chigh = SystemColor.controlLtHighlight;
    int x1, y1;

    x1 = x + w - 1;
    y1 = y + h - 1;

    // Draw negative lines
    g.setColor(cshadow);
    g.drawLine(x, y, x1, y);  // top
    g.drawLine(x, y, x, y1);  // left

    // Draw the shadow on the bottom and right
    g.setColor(cshadow);
    // The bottom and right each take two lines: a shadow line one pixel inside and a highlight on
    // the outer edge. The right lines stop one row short of y1, so the corner pixel belongs to the
    // bottom highlight.
    g.drawLine(x, y1-1, x1, y1-1);  // inner bottom
    g.setColor(chigh);
    g.drawLine(x, y1, x1, y1);  // bottom
    g.setColor(cshadow);
    g.drawLine(x1-1, y, x1-1, y1-1);  // inner right
    g.setColor(chigh);
    g.drawLine(x1, y, x1, y1-1);  // right
  }
}
