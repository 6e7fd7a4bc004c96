package app.favorites;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import de.nortezo.lebenistmehr.R;
import de.nortezo.lebenistmehr.service.ReminderService;

import util.CalendarUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import androidx.core.content.ContextCompat;

public abstract class ReminderScheduler {

    /**
     * Schedules the daily reminder alarm.
     * Reads reminder_when preference and schedules the alarm for the next day.
     */
    public static void scheduleDailyReminder(
            ReminderService context,
            PendingIntent pendingIntent,
            AlarmManager alarmManager,
            DateFormat timeFormat
    ) {
        // reminder_when defaults to "8:00" and is stored as "H:MM", so the caller's timeFormat must
        // be "HH:mm". A value that fails to parse falls back to 8:00.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String reminderTime = prefs.getString("reminder_when", "8:00");

        // Always targets tomorrow, whatever today's time is. Only the hour and minute come from
        // the preference, and seconds are set to 0.
        Calendar calendar = CalendarUtil.now();
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        try {
            Date time = timeFormat.parse(reminderTime);
            Calendar timeCal = CalendarUtil.now();
            timeCal.setTime(time);
            calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }

        // On S and later, if canScheduleExactAlarms is false, nothing is scheduled and nothing is
        // reported. Below M, setExact is used because setExactAndAllowWhileIdle requires API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        pendingIntent
                );
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent
            );
        } else {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent
            );
        }
    }

    /**
     * Schedules a reminder at a specific time of the current or next day.
     * @param timeStr The time to schedule, or null for the current time
     */
    public static void scheduleReminderAt(
            Context context,
            String timeStr,
            PendingIntent pendingIntent,
            AlarmManager alarmManager,
            DateFormat timeFormat
    ) {
        // On S and later, a missing SCHEDULE_EXACT_ALARM grant stops here with a toast, before any
        // parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (
                ContextCompat.checkSelfPermission(context, Manifest.permission.SCHEDULE_EXACT_ALARM)
                                != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(
                    context,
                    R.string.reminder_permission_required,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // Today's date is kept aside because setTime below replaces the whole calendar with the
        // parsed value, whose date part is not today. The passed check compares with this same
        // moment, so a null timeStr is not pushed to tomorrow.
        Calendar calendar = CalendarUtil.now();
        Calendar now = (Calendar) calendar.clone();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // A null timeStr keeps the current moment. An unparseable string shows a toast and
        // schedules nothing.
        if (timeStr != null) {
            try {
                Date timeDate = timeFormat.parse(timeStr.toString());
                calendar.setTime(timeDate);
            } catch (ParseException e) {
                Toast.makeText(
                        context,
                        R.string.invalid_time_format,
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
        }

        // Puts today's date back while keeping the parsed hour, minute and seconds.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Move to the next day if the time has already passed today
        if (calendar.compareTo(now) < 0) {
            // For example, at 09:00 a parsed 07:30 moves to tomorrow 07:30, while 18:00 stays
            // today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Unlike scheduleDailyReminder, a missing exact-alarm grant here shows a toast instead of
        // silently skipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        pendingIntent
                );
            } else {
                Toast.makeText(
                        context,
                        R.string.reminder_permission_required,
                        Toast.LENGTH_LONG
                ).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent
            );
        } else {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent
            );
        }
    }
}
