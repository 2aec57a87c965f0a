/*
 * Draws both icon and text when a cell value is an IconData, and falls back to the default text
 * rendering for any other value.
 */
package netapp.sumo.event;

import javax.swing.table.DefaultTableCellRenderer;

class LogWindowCellRenderer extends DefaultTableCellRenderer
{
    protected void setValue(Object value) {
        if (value instanceof IconData) {
            IconData id = (IconData)value;
            setIcon(id.icon);
            setText(id.text);
        }
        else 
            super.setValue(value);
    }
}
