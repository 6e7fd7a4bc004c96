/*
 * Runs ReminderService once after storing reminder_active and a reminder_when time of 20:30. Each
 * test then checks the notification it posts and the alarm it sets for the next reminder. setUp
 * grants the exact-alarm permission for every test, and each test decides on POST_NOTIFICATIONS,
 * so the tests can separate the notification from the scheduling.
 */
package de.nortezo.lebenistmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import de.nortezo.lebenistmehr.service.ReminderService;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Fixes the resources and the default locale to US English for every test here.
 */
@Config(qualifiers = "en-rUS")
public class ReminderServiceTest extends AppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
    }

    private void runService(boolean active) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("reminder_active", active).putString("reminder_when", "20:30").commit();
        // This calls onCreate and then onStartCommand with flags 0 and start id 1, all on the test
        // thread.
        Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void postsTheReminderAndSetsTomorrowsAlarm() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        runService(true);
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.reminder_label), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.reminder_content), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // Bit test on the flags: tapping the notification dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The alarm is expected tomorrow at 20:30 whatever the current time is. For example, a run
        // at 10:00 on 05.03 expects 06.03 at 20:30, not the 20:30 still ahead today.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertTrue(shadowOf(alarms().get(0).operation).isBroadcastIntent());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
    }

    @Test
    public void setsNoAlarmWhileTheReminderIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the reminder off, the notification is still posted, but no next alarm is set.
        runService(false);
        assertEquals(1, notifications().size());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void withoutTheNotificationPermissionOnlyTheAlarmIsSet() {
        // Without the notification permission nothing is posted, but the next alarm is still set.
        runService(true);
        assertTrue(notifications().isEmpty());
        assertEquals(1, alarms().size());
    }
}
