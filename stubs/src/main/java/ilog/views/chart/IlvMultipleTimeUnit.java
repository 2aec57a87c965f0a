// Stand-in for ILOG JViews' IlvMultipleTimeUnit (a whole multiple of a time unit); no JViews release is served.
package ilog.views.chart;

import java.util.Calendar;

public class IlvMultipleTimeUnit extends IlvTimeUnit {
    private final IlvTimeUnit unit;
    private final int multiple;

    public IlvMultipleTimeUnit(IlvTimeUnit unit, int multiple) {
        super(unit.getMillis() * multiple, unit.field, unit.getFormatString());
        this.unit = unit;
        this.multiple = multiple;
    }

    /** Aligns to the unit, then back to a whole multiple of it within the next larger field. */
    public void previousUnitTime(Calendar calendar) {
        unit.previousUnitTime(calendar);
        int min = calendar.getActualMinimum(field);
        int value = calendar.get(field) - min;
        calendar.set(field, min + value / multiple * multiple);
    }
}
