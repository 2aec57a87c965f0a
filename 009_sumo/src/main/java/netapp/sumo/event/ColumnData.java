/*
 * Holds one table column's header title, width and alignment constant, read when the log window
 * builds its columns.
 */
package netapp.sumo.event;

class ColumnData
{
    String   _title;
    int      _width;
    int      _alignment;
    
    public ColumnData(String title, int width, int alignment)
    {
        _title      = title;
        _width      = width;
        _alignment  = alignment;
    }
}
