package netapp.sumo.gui;

import ilog.views.chart.IlvMultipleTimeUnit;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.chart.IlvTimeUnit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Chart step definition over values in seconds since the epoch, with steps and labels set by a
 * chosen time unit.
 */
class TimeSteps extends IlvStepsDefinition {
    // Step unit used to determine the increment between two steps.
    private IlvTimeUnit m_stepUnit;
    // Base time unit of this steps definition.
    private IlvTimeUnit m_baseUnit;
    // Format used to format dates.
    private DateFormat m_dateFormat;
    // Calendar object used to format dates.
    private Calendar m_calendar;
    // Internal date object.
    // It is used to avoid the creation of a new object for each step.
    private Date m_date;

    /**
     * Creates a new TimeSteps object of the specified time unit
     * @param baseUnit The base unit the other units are based on.
     */
    public TimeSteps(IlvTimeUnit baseUnit) {
        m_baseUnit = baseUnit;
        m_stepUnit = baseUnit;
        m_dateFormat = computeDateFormat();
        // The calendar and date are reused by every call, so an instance is not safe to share
        // across threads.
        m_calendar = Calendar.getInstance();
        m_date = new Date();
    }

    public void setTimeUnit (IlvTimeUnit u) {
        // The date format is not recomputed here; update must be called after a unit change for
        // labels to follow.
        m_stepUnit = u;
    }

    public final IlvTimeUnit getBaseUnit() {
        return m_baseUnit;
    }

    public void update() {
        m_dateFormat = computeDateFormat();
    }

    public double previousStep(double value) {
        Calendar calendar = getCalendar(value);
        // A step that is a whole multiple of a year or a month aligns to calendar boundaries,
        // since those lengths vary.
        if(0 == (m_stepUnit.getMillis() % IlvTimeUnit.YEAR.getMillis())) {
            // Align to the first of the year
            setToFirstOfYear(calendar);
        }
        else if(0 == (m_stepUnit.getMillis() % IlvTimeUnit.MONTH.getMillis())) {
            // Align to the first of the month
            setToFirstOfMonth(calendar);
        }
        else {
            m_stepUnit.previousUnitTime(calendar);
        }
        // Converts back from milliseconds to seconds, dropping any sub-second part.
        return calendar.getTimeInMillis()/1000;
    }

    public double incrementStep(double value) {
        Calendar calendar = getCalendar(value);
        if(0 == (m_stepUnit.getMillis() % IlvTimeUnit.YEAR.getMillis())) {
            // Align to the first of the year
            setToFirstOfYear(calendar);
            calendar.add(calendar.YEAR, (int)(m_stepUnit.getMillis() / IlvTimeUnit.YEAR.getMillis()));
        }
        else if(0 == (m_stepUnit.getMillis() % IlvTimeUnit.MONTH.getMillis())) {
            // Align to the first of the month
            setToFirstOfMonth(calendar);
            calendar.add(calendar.MONTH, (int)(m_stepUnit.getMillis() / IlvTimeUnit.MONTH.getMillis()));
        }
        else {
            // Fixed-length steps add their length in seconds, e.g. a 6 hour unit adds 21600.
            calendar.add(calendar.SECOND, (int)m_stepUnit.getMillis() / 1000);
        }
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Calculates the time unit to be used for the specified time
     * diference (in seconds)
     */
    public static IlvTimeUnit calculateTimeUnit (double diff) {
        double ms = diff*1000;
        if(ms >= (IlvTimeUnit.YEAR.getMillis())) {
            // Whole number of years
            return new IlvMultipleTimeUnit(IlvTimeUnit.YEAR,
                (int)(ms / (IlvTimeUnit.YEAR.getMillis()))) {
                public String getFormatString() { return "yyyy"; }
            };
        }
        // Months are taken as 30 days, so a 65 day span gives a 2 month step.
        int monthSeconds = 60*60*24*30; // 30 days in seconds
        // 1. Display 1 data point per 6 months if diff is bigger than 6 months.
        // 2. Display 1 data point per 4 months if diff is bigger than 4 months.
        // 3. Display 1 data point per 3 months if diff is bigger than 3 months.
        // 4. Display 1 data point per 2 months if diff is bigger than 2 months.
        // 5. Display 1 data point per month if diff is bigger than 1 month.
        int[] monthDiff = {monthSeconds*6, monthSeconds*4, monthSeconds*3,
                           monthSeconds*2, monthSeconds*1};
        for(int i = 0; i < monthDiff.length; i++) {
            if(diff >= monthDiff[i]) {
                // Integer division recovers the multiple, e.g. 4 month thresholds divide to 4.
                final int mu = monthDiff[i]/monthSeconds;
                return new IlvMultipleTimeUnit(IlvTimeUnit.MONTH, mu) {
                    public String getFormatString() { return "MMM ''yy"; }
                };
            }
        }
        int daySeconds = 60*60*24; // 1 day in seconds
        // 1. Display 1 data point per 15 days if diff is bigger than 15 days.
        // 2. Display 1 data point per 10 days if diff is bigger than 10 days.
        // 3. Display 1 data point per 5 days if diff is bigger than 5 days.
        // 4. Display 1 data point per 2 days if diff is bigger than 2 days.
        // 5. Display 1 data point per day if diff is bigger than 1 day.
        int[] dayDiff = {daySeconds*15, daySeconds*10, daySeconds*5,
                         daySeconds*2, daySeconds*1};
        for(int i = 0; i < dayDiff.length; i++) {
            if(diff >= dayDiff[i]) {
                final int mu = dayDiff[i]/daySeconds;
                return new IlvMultipleTimeUnit(IlvTimeUnit.DAY, mu) {
                    public String getFormatString() { return "MMM d"; }
                };
            }
        }
        int hourSeconds = 60*60; // 1 hour in seconds
        // 1. Display 1 data point per 12 hours if diff is bigger than 12 hours.
        // 2. Display 1 data point per 6 hours if diff is bigger than 6 hours.
        // 3. Display 1 data point per 3 hours if diff is bigger than 3 hours.
        // 4. Display 1 data point per 2 hours if diff is bigger than 2 hours.
        // 5. Display 1 data point per hour if diff is bigger than 1 hour.
        int[] hourDiff = {hourSeconds*12, hourSeconds*6, hourSeconds*3,
                          hourSeconds*2, hourSeconds*1};
        for(int i = 0; i< hourDiff.length; i++) {
            if(diff >= hourDiff[i]) {
                final int mu = hourDiff[i]/hourSeconds;
                return new IlvMultipleTimeUnit(IlvTimeUnit.HOUR, mu) {
                    public String getFormatString() { return "ha"; }
                };
            }
        }
        // 1. Display 1 data point per 30 minutes if diff is bigger than 30 min.
        // 2. Display 1 data point per 15 minutes if diff is bigger than 15 min.
        // 3. Display 1 data point per 10 minutes if diff is bigger than 10 min.
        // 4. Display 1 data point per 5 minutes if diff is bigger than 5 min.
        // 5. Display 1 data point per 2 minutes if diff is bigger than 2 min.
        // 6. Display 1 data point per minute if diff is bigger than 1 minute.
        int minuteSeconds = 60; // 1 minutes in seconds
        int[] minuteDiff = {minuteSeconds*30, minuteSeconds*15,
                            minuteSeconds*10, minuteSeconds*5,
                            minuteSeconds*2, minuteSeconds*1};
        for(int i = 0; i < minuteDiff.length; i++) {
            if(diff >= minuteDiff[i]) {
                final int mu = minuteDiff[i]/minuteSeconds;
                return new IlvMultipleTimeUnit(IlvTimeUnit.MINUTE, mu) {
                    public String getFormatString() { return "h:mma"; }
                };
            }
        }
        // 1. Display 1 data point per 30 seconds if diff is bigger than 30 sec.
        // 2. Display 1 data point per 15 seconds if diff is bigger than 15 sec.
        // 3. Display 1 data point per 10 seconds if diff is bigger than 10 sec.
        // 4. Display 1 data point per 5 seconds if diff is bigger than 5 sec.
        // 5. Display 1 data point per 2 seconds if diff is bigger than 2 sec.
        // 6. Display 1 data point per second if diff is bigger than 1 second.
        int[] secondDiff = {30, 15, 10, 5, 2, 1};
        for(int i = 0; i < secondDiff.length; i++) {
            if(diff >= secondDiff[i]) {
                final int mu = secondDiff[i];
                return new IlvMultipleTimeUnit(IlvTimeUnit.SECOND, mu) {
                    public String getFormatString() { return "h:mm:ssa"; }
                };
            }
        }
        // Spans under one second, zero or negative, fall back to one-second steps.
        return new IlvMultipleTimeUnit(IlvTimeUnit.SECOND, 1) {
            public String getFormatString() { return "h:mm:ssa"; }
        };
    }

    private Calendar getCalendar(double value) {
        // Truncates the value to whole seconds before converting to milliseconds.
        m_date.setTime(((long)value) * 1000);
        m_calendar.setTime(m_date);
        return m_calendar;
    }

    private void setToFirstOfMonth(Calendar calendar) {
        calendar.set(calendar.DAY_OF_MONTH, 1);
        // HOUR is the 12-hour field, so alignment leaves the AM/PM field unchanged.
        calendar.set(calendar.HOUR, 0);
        calendar.set(calendar.MINUTE, 0);
        calendar.set(calendar.SECOND, 0);
    }

    private void setToFirstOfYear(Calendar calendar) {
        // Month 0 is January in Calendar.
        calendar.set(calendar.MONTH, 0);
        calendar.set(calendar.DAY_OF_MONTH, 1);
        calendar.set(calendar.HOUR, 0);
        calendar.set(calendar.MINUTE, 0);
        calendar.set(calendar.SECOND, 0);
    }

    protected DateFormat computeDateFormat() {
        return new SimpleDateFormat(m_stepUnit.getFormatString());
    }

    /**
     * Labels use the format made at construction or last update, not the current unit's if it
     * changed since.
     */
    public String computeLabel(double in) {
        Calendar calendar = getCalendar(in);
        return m_stepUnit.format(m_dateFormat, calendar);
    }
}
