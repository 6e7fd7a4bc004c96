/*
 * Creates calendars in the default zone and counts whole days between two dates by comparing their
 * midnights.
 */
package util;

import java.util.Calendar;

public final class CalendarUtil {
    private CalendarUtil() {
    }

    /**
     * The current moment in the default time zone and locale.
     */
    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Same as newCalendar: a new instance on every call, so callers may change it freely.
     */
    public static Calendar now() {
        return newCalendar();
    }

    /**
     * Calendar days from one date to another, whatever their times of day; a daylight saving
     * change in between shortens or lengthens a day by an hour, which rounding absorbs.
     */
    public static int daysBetween(Calendar from, Calendar to) {
        // For example, midnight to midnight across a spring-forward day spans 23 hours, which is
        // 0.958 days and rounds to 1.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(Calendar calendar) {
        // Cloned so the caller's calendar keeps its own time of day.
        final Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
