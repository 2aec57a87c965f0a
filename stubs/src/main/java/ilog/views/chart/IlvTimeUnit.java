// Stand-in for ILOG JViews' IlvTimeUnit (calendar units for time axes); no JViews release is served.
package ilog.views.chart;

import java.text.DateFormat;
import java.util.Calendar;

/** A unit of time: its length (months are 30 days, years 365) and the calendar field it aligns to. */
public class IlvTimeUnit {
    public static final IlvTimeUnit SECOND = new IlvTimeUnit(1000L, Calendar.SECOND, "h:mm:ssa");
    public static final IlvTimeUnit MINUTE = new IlvTimeUnit(60 * 1000L, Calendar.MINUTE, "h:mma");
    public static final IlvTimeUnit HOUR = new IlvTimeUnit(3600 * 1000L, Calendar.HOUR_OF_DAY, "ha");
    public static final IlvTimeUnit DAY = new IlvTimeUnit(86400 * 1000L, Calendar.DAY_OF_MONTH, "MMM d");
    public static final IlvTimeUnit MONTH = new IlvTimeUnit(30 * 86400 * 1000L, Calendar.MONTH, "MMM yy");
    public static final IlvTimeUnit YEAR = new IlvTimeUnit(365 * 86400 * 1000L, Calendar.YEAR, "yyyy");

    private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

    private final double millis;
    final int field;
    private final String format;

    IlvTimeUnit(double millis, int field, String format) {
        this.millis = millis;
        this.field = field;
        this.format = format;
    }

    public double getMillis() {
        return millis;
    }

    public String getFormatString() {
        return format;
    }

    /** Moves the calendar back to the start of the unit holding it (clears the smaller fields). */
    public void previousUnitTime(Calendar calendar) {
        boolean smaller = false;
        for (int f : FIELDS) {
            if (smaller)
                calendar.set(f, calendar.getActualMinimum(f));
            smaller |= (f == field);
        }
    }

    public String format(DateFormat format, Calendar calendar) {
        return format.format(calendar.getTime());
    }
}
