/*
 * Converts between a count of seconds and an amount in one of five units, second through week.
 * Results come back through the public static fields time and unit, not return values, so callers
 * read them right after each call, before another call overwrites them.
 */
package netapp.sumo.gui;

public class TimeConversion {
    private static final String[] m_units = {"second", "minute", "hour", "day", "week"};
    public static long time = 0;
    public static String unit = null;

    /**
     * Uses the unit for sec's range only when sec divides by it exactly; otherwise it drops one
     * unit and truncates. So 7200 gives 2 hour, 5400 gives 90 minute, 5430 also gives 90 minute,
     * and 90000 gives 25 hour.
     */
    public static void convertFromSeconds(long sec) {
        time = 0;
        unit = null;
        if (sec < 60) {
            time = sec;
            unit = m_units[0];
        } else if (sec < 3600) {
            if (sec%60 == 0) {
                time = sec/60;
                unit = m_units[1];
            } else {
                time = sec;
                unit = m_units[0];
            }
        } else if (sec < 86400) {
            if (sec%3600 == 0) {
                time = sec/3600;
                unit = m_units[2];
            } else {
                time = sec/60;
                unit = m_units[1];
            }
        } else if (sec < 604800) {
            if (sec%86400 == 0) {
                time = sec/86400;
                unit = m_units[3];
            } else {
                time = sec/3600;
                unit = m_units[2];
            }
        } else {
            if (sec%604800 == 0) {
                time = sec/604800;
                unit = m_units[4];
            } else {
                time = sec/86400;
                unit = m_units[3];
            }
        }
    }

    /**
     * Sets only the time field, matching unit names case-insensitively: 3 "day" gives 259200, an
     * unknown name keeps the amount unchanged, and a null unit throws NullPointerException.
     */
    public static void convertToSeconds(long time, String unit) {
        // The parameters shadow the static fields, so the field is reached through the class name.
        TimeConversion.time = 0;
        if (unit.equalsIgnoreCase(m_units[0])) {
            TimeConversion.time = time;
        } else if (unit.equalsIgnoreCase(m_units[1])) {
            TimeConversion.time = time*60;
        } else if (unit.equalsIgnoreCase(m_units[2])) {
            TimeConversion.time = time*60*60;
        } else if (unit.equalsIgnoreCase(m_units[3])) {
            TimeConversion.time = time*60*60*24;
        } else if (unit.equalsIgnoreCase(m_units[4])) {
            TimeConversion.time = time*60*60*24*7;
        } else {
            TimeConversion.time = time;
        }
    }
}
