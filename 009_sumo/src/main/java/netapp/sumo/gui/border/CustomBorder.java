package netapp.sumo.gui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.border.Border;

/** Draws a line border on any of the sides of a component. Each side
  * may be a light, dark or etched line.
  */
public class CustomBorder implements Border {

  /**
   * RAISED and LOWERED are presets for the one-argument constructor. NONE and the line types
   * describe a single side. The two groups share values (RAISED equals NONE, LOWERED equals
   * LIGHT_LINE), so a constant from one group must not be passed where the other is expected.
   */
  public static final int RAISED        = 0;
  public static final int LOWERED       = 1;
  public static final int NONE          = 0;
  public static final int LIGHT_LINE    = 1;
  public static final int DARK_LINE     = 2;
  public static final int ETCHED_LINE   = 3;
  /**
   * Each side flag is a single bit, so the flags can be OR-ed into _borders and tested one at a
   * time.
   */
  public static final int TOP_BORDER    = 0x1;
  public static final int LEFT_BORDER   = 0x2;
  public static final int RIGHT_BORDER  = 0x4;
  public static final int BOTTOM_BORDER = 0x8;

  // Bitmask specifying which sides to draw borders for
  private int _borders = TOP_BORDER | LEFT_BORDER | RIGHT_BORDER | BOTTOM_BORDER;

  private int _topBorderType;
  private int _bottomBorderType;
  private int _leftBorderType;
  private int _rightBorderType;
  private int _insetTop = 0;
  private int _insetBottom = 0;
  private int _insetLeft = 0;
  private int _insetRight = 0;

  /** Constructor: Creates the border of the default type.
    */
  public CustomBorder() {
    // Default: LOWERED style on all four sides.
    setBorderTypes(LOWERED);
    setBorderInsets();
  }

  /** Constructor: Creates the border of the specified type.
    */
  public CustomBorder(int type) {
    setBorderTypes(type);
    setBorderInsets();
  }

  /** Constructor: Creates the specified border Types
    */
  public CustomBorder(int topBorderType, int leftBorderType,
                      int bottomBorderType, int rightBorderType) {
    // Only sides whose type is not NONE are drawn. Skipped sides keep an inset of 0.
    _borders = NONE;
    if (topBorderType != NONE) {
      _topBorderType = topBorderType;
      _borders |= TOP_BORDER;
    }
    if (bottomBorderType != NONE) {
      _bottomBorderType = bottomBorderType;
      _borders |= BOTTOM_BORDER;
    }
    if (leftBorderType != NONE) {
      _leftBorderType = leftBorderType;
      _borders |= LEFT_BORDER;
    }
    if (rightBorderType != NONE) {
      _rightBorderType = rightBorderType;
      _borders |= RIGHT_BORDER;
    }
    setBorderInsets();
  }

  /** Reports the amount of space the border needs to occupy.
    */
  public Insets getBorderInsets(Component c) {
    return new Insets(_insetTop, _insetLeft, _insetBottom, _insetRight);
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
    int x1, y1;
    int mask;

    // Extent of the border relative to its origin
    x1 = w - 1;
    y1 = h - 1;

    mask = _borders;
    // Lines drawn later overwrite shared corner pixels. The top and bottom cover the ends of the
    // left line, and the right line covers the right ends of both.
    drawVertLine(mask & LEFT_BORDER, _leftBorderType, g, x, y, x1, y1);
    drawHorzLine(mask & TOP_BORDER, _topBorderType, g, x, y, x1, y1);
    drawHorzLine(mask & BOTTOM_BORDER, _bottomBorderType, g, x, y, x1, y1);
    drawVertLine(mask & RIGHT_BORDER, _rightBorderType, g, x, y, x1, y1);
  }

  /** Sets the border types to the specified type. For example, RAISED, LOWERED.
    */
  private void setBorderTypes(int type) {
    // Any other value leaves every side type at 0. That matches no line type, so nothing is
    // painted, yet each side still gets a one-pixel inset.
    switch (type) {
      case RAISED:
        _topBorderType = LIGHT_LINE;
        _bottomBorderType = DARK_LINE;
        _leftBorderType = LIGHT_LINE;
        _rightBorderType = DARK_LINE;
        break;
      case LOWERED:
        _topBorderType = DARK_LINE;
        _bottomBorderType = LIGHT_LINE;
        _leftBorderType = DARK_LINE;
        _rightBorderType = LIGHT_LINE;
        break;
      default: break;
    }
  }

  /** Sets the border insets to be large enough for the specified border
    * types.
    */
  public void setBorderInsets() {
    // Etched sides take two pixels and every other drawn side takes one. A side not in _borders
    // keeps its current inset.
    if ((_borders & TOP_BORDER) != 0) {
      _insetTop = _topBorderType == ETCHED_LINE ? 2 : 1;
    }
    if ((_borders & BOTTOM_BORDER) != 0) {
      _insetBottom = _bottomBorderType == ETCHED_LINE ? 2 : 1;
    }
    if ((_borders & LEFT_BORDER) != 0) {
      _insetLeft = _leftBorderType == ETCHED_LINE ? 2 : 1;
    }
    if ((_borders & RIGHT_BORDER) != 0) {
      _insetRight = _rightBorderType == ETCHED_LINE ? 2 : 1;
    }
  }

  /** Draws the horizontal line of the specified type.
    */
  private void drawHorzLine(int position, int borderType, Graphics g, int x, int y, int x1, int y1) {
    int negLine;
    int posLine;  // the positive line is one below the negative line.

    // Allow only for the top and bottom.
    switch (position) {
      case TOP_BORDER:
        break;
      case BOTTOM_BORDER:
        // Moves the line to the last row, y + h - 1.
        y += y1;
        break;
      default:
        return;
    }

    // Colors used to draw the depressed look
    SystemColor cshadow = SystemColor.controlShadow;
    SystemColor high = SystemColor.controlLtHighlight;

    switch (borderType) {
      case LIGHT_LINE:
        g.setColor(high);
        g.drawLine(x, y, x + x1, y);
        break;

      case DARK_LINE:
        g.setColor(cshadow);
        g.drawLine(x, y, x + x1, y);
        break;

      case ETCHED_LINE:
        // On row 0 the etched pair goes downward into rows 0 and 1. Otherwise it uses the row
        // above and this row, so a bottom pair at y + h - 1 stays inside the area.
        if (y == 0) {
          negLine = y;
          posLine = y + 1;
        }
        else {
          negLine = y - 1;
          posLine = y;
        }

        g.setColor(cshadow);
        g.drawLine(x, negLine, x + x1, negLine);
        g.setColor(high);
        g.drawLine(x, posLine, x + x1, posLine);
        break;

      default:
        break;
    }
  }

  /** Draws the vertical line of the specified type.
    */
  private void drawVertLine(int position, int borderType, Graphics g, int x, int y, int x1, int y1) {
    int negLine;
    int posLine;  // the positive line is one to the right of the negative line.

    // Allow only for the left and right.
    switch (position) {
      case LEFT_BORDER:
        break;
      case RIGHT_BORDER:
        x += x1;
        break;
      default:
        return;
    }

    // Colors used to draw the depressed look
    SystemColor cshadow = SystemColor.controlShadow;
    SystemColor high = SystemColor.controlLtHighlight;

    switch (borderType) {
      case LIGHT_LINE:
        g.setColor(high);
        g.drawLine(x, y, x, y + y1);
        break;

      case DARK_LINE:
        g.setColor(cshadow);
        g.drawLine(x, y, x, y + y1);
        break;

      case ETCHED_LINE:
        // Same rule as the horizontal case: at column 0 the pair goes rightward, otherwise it uses
        // the column to the left and this column.
        if (x == 0) {
          negLine = x;
          posLine = x + 1;
        }
        else {
          negLine = x - 1;
          posLine = x;
        }

        g.setColor(cshadow);
        g.drawLine(negLine, y, negLine, y + y1);
        g.setColor(high);
        g.drawLine(posLine, y, posLine, y + y1);
        break;

      default:
        break;
    }
  }
}
