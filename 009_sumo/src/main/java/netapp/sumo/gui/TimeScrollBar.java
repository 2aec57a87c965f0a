/*
 * Scroll bar whose block and unit steps scale with the visible extent of its model instead of
 * being fixed amounts.
 */
package netapp.sumo.gui;

import javax.swing.JScrollBar;

class TimeScrollBar extends JScrollBar {

    public TimeScrollBar(int orientation) {
        super(orientation);
    }

    public int getBlockIncrement(int direction) {
        // Divides before multiplying: extent 10 gives 2*3 = 6. Extents under 4 give 0, which is
        // raised to 1 so a click still scrolls.
        int block =  model.getExtent() / 4 * 3;
        if(block == 0)
            block = 1;
        return block;
    }

    public int getUnitIncrement(int direction) {
        // Extents under 10 give 0 here, likewise raised to 1.
        int block =  model.getExtent() / 10;
        if(block == 0)
            block = 1;
        return block;
    }
}
