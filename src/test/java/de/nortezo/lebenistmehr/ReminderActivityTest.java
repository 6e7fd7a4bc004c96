/*
 * Tests the reminder settings screen and ReminderScheduler. open() can store a reminder_when time
 * before it builds ReminderActivity and picks up its ReminderFragment. The reminder_active switch
 * is then flipped, and AlarmManager's scheduled alarms are read through Robolectric. next()
 * computes the expected trigger time. assertOneAlarmAt() checks that exactly one alarm is set at
 * that time and that firing it leads to ReminderService being started. Which permissions a test
 * grants decides whether scheduling goes ahead or a request or toast comes first.
 */
package de.nortezo.lebenistmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.SwitchPreferenceCompat;

import de.nortezo.lebenistmehr.fragments.ReminderFragment;
import de.nortezo.lebenistmehr.preference.TimePreference;
import de.nortezo.lebenistmehr.service.ReminderService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import app.favorites.ReminderScheduler;

public class ReminderActivityTest extends AppTest {
    private Application app;
    private ReminderActivity activity;
    private ReminderFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This makes AlarmManager report that exact alarms may be scheduled; the
        // SCHEDULE_EXACT_ALARM grant is separate, and each test decides on it.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private void open(String time) throws Exception {
        if (time != null) {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
                    .edit().putString("reminder_when", time).commit();
        }
        activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        fragment = (ReminderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reminder_fragment);
        settle();
    }

    private void switchReminder(boolean on) {
        SwitchPreferenceCompat reminder = fragment.findPreference("reminder_active");
        // Setting the checked state, without a click, is enough to schedule or cancel the alarm,
        // as the tests below show.
        reminder.setChecked(on);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The next time of day h:m from now.
     */
    private static long next(int hour, int minute) {
        // At 14:00, next(8, 0) finds today's 08:00 already past and moves it to tomorrow, while
        // next(23, 59) stays today. A time equal to now is not before now, so it also stays today.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the result can equal the scheduled trigger time
        // exactly.
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    private void assertOneAlarmAt(long time) throws Exception {
        assertEquals(1, alarms().size());
        assertEquals(time, alarms().get(0).triggerAtTime);
        // The alarm wakes a receiver, which starts the service.
        assertTrue(shadowOf(alarms().get(0).operation).isBroadcastIntent());
        // Sending the PendingIntent and idling the main looper lets the receiver run and start the
        // service checked below.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void switchingOnSchedulesAtTheStoredTimeAndOffCancels() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.SCHEDULE_EXACT_ALARM);
        // The time is stored with a one-digit hour, and the summary shows it as given.
        open("0:00");
        assertEquals("0:00", fragment.findPreference("reminder_when").getSummary().toString());
        switchReminder(true);
        assertOneAlarmAt(next(0, 0));
        switchReminder(false);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void aTimeFromThePickerMovesTheAlarmAndTheSummary() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.SCHEDULE_EXACT_ALARM);
        open(null);
        TimePreference time = fragment.findPreference("reminder_when");
        assertEquals("8:00", time.getSummary().toString());
        switchReminder(true);
        assertOneAlarmAt(next(8, 0));

        // The first pass sets 23:59 but presses cancel, so the time stays 8:00 and the second
        // dialog opens on hour 8 again. The second pass confirms 23:59, which moves both the
        // summary and the alarm.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            time.performClick();
            settle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
            TimePicker picker = dialog.requireDialog().findViewById(R.id.timePicker);
            assertEquals(8, (int) picker.getHour());
            picker.setHour(23);
            picker.setMinute(59);
            ((AlertDialog) dialog.requireDialog()).getButton(button).performClick();
            settle();
        }
        assertEquals("23:59", time.getSummary().toString());
        assertOneAlarmAt(next(23, 59));
    }

    @Test
    public void theSwitchAsksForTheNotificationPermissionFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        open("0:00");
        // With only the exact-alarm grant, switching on asks for POST_NOTIFICATIONS and schedules
        // nothing yet.
        switchReminder(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertTrue(alarms().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric does not answer the request by itself, so the grant and the result are
        // handed to the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertOneAlarmAt(next(0, 0));
    }

    @Test
    public void scheduleReminderAtRefusesABadTimeAndAMissingGrant() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getService(app, 0, new Intent(app, ReminderService.class),
                PendingIntent.FLAG_IMMUTABLE);
        // "0:00" can be parsed with HH:mm, so this refusal comes from the missing
        // SCHEDULE_EXACT_ALARM grant, even though setUp lets exact alarms be scheduled.
        ReminderScheduler.scheduleReminderAt(app, "0:00", intent, alarmManager, new SimpleDateFormat("HH:mm"));
        assertEquals(app.getString(R.string.reminder_permission_required), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        // Once the grant is in place, "late" fails to parse and gives the invalid_time_format
        // toast; neither call leaves an alarm.
        ReminderScheduler.scheduleReminderAt(app, "late", intent, alarmManager, new SimpleDateFormat("HH:mm"));
        assertEquals(app.getString(R.string.invalid_time_format), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void scheduleReminderAtWithoutATimeGoesOffNow() {
        shadowOf(app).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getService(app, 0, new Intent(app, ReminderService.class),
                PendingIntent.FLAG_IMMUTABLE);
        // Repeated for a second, so that the clock moves on while the time is being worked out.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            long before = System.currentTimeMillis();
            ReminderScheduler.scheduleReminderAt(app, null, intent, alarmManager, new SimpleDateFormat("HH:mm"));
            // With no time, the trigger must lie within 1000 ms of the clock reading taken just
            // before the call.
            assertEquals(before, alarms().get(0).triggerAtTime, 1000);
        }
    }
}
