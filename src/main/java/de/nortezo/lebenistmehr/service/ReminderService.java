/*
 * Posts a reminder notification that opens MainActivity when tapped, then, if the reminder_active
 * preference is on, hands ReminderScheduler a broadcast pending intent aimed at ReminderReceiver
 * to set the next alarm. The notification is built step by step: a Notification object holds field
 * values, a Notification.Builder copies them, and version checks pick which helper calls run. The
 * POST_NOTIFICATIONS check only gates posting, so the next reminder is still scheduled when
 * posting is not allowed. Each start does all its work synchronously on the calling thread and
 * then stops the service, so no state is kept between runs.
 */
package de.nortezo.lebenistmehr.service;

import action.ActionHelper;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import java.text.SimpleDateFormat;

import androidx.room.UnsupportedEntry;

import de.nortezo.lebenistmehr.MainActivity;
import de.nortezo.lebenistmehr.R;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.content.ContextCompat;

import app.favorites.ReminderScheduler;

import androidx.collection.ArraySet;

import notification.BuilderApi24Helper;
import notification.BuilderApi26Helper;
import notification.BuilderApi29Helper;
import notification.BuilderAttributeHelper;
import notification.BuilderGroupHelper;
import notification.BuilderIconHelper;

/**
 * A started service only; it does its work in onStartCommand and stops itself.
 */
public class ReminderService extends Service {

    /**
     * Returning null means clients cannot bind to this service; it can only be started.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per start request; the intent, flags and startId are not read.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        boolean canNotify;
        // Posting notifications needs no runtime permission below API 33. From API 33 on,
        // POST_NOTIFICATIONS must be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            canNotify = true;
        } else {
            canNotify = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (canNotify) {
            // Channel creation, the built notification and the notify call all go through this
            // manager.
            final NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                    NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Calling createNotificationChannel again with the
            // same id leaves the importance, vibration and lights chosen on first creation; only
            // name and description can be updated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("leben_ist_mehr", this.getResources().getString(R.string.daily_reminder), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(this.getResources().getString(R.string.reminder_channel));
                // The pattern waits 0 ms, then vibrates for 250 ms.
                channel.setVibrationPattern(new long[]{0, 250});
                channel.enableVibration(true);
                channel.setLightColor(Color.WHITE);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }

            // Create an intent that opens the app upon click on notification
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT
            // alone. Request code 0 with the same intent reuses one pending intent across runs,
            // and FLAG_UPDATE_CURRENT refreshes its extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            ArrayList actionsList = new ArrayList<>();
            ArrayList personList = new ArrayList<>();
            ArrayList wearList = new ArrayList<>();
            // Serves only as a holder of values that the builder below copies; fields never set
            // here keep their defaults, such as a null content view and zero LED timings.
            Notification notification = new Notification();
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            ArrayList<String> peopleList = new ArrayList<>();
            notification.icon = R.drawable.ic_notification;
            CharSequence text = this.getResources().getString(R.string.reminder_headline);
            // Each text is cut to 5120 characters before use; a 6000-character string would keep
            // its first 5120 characters.
            if (text != null && text.length() > 5120) {
                text = text.subSequence(0, 5120);
            }
            notification.tickerText = text;
            notification.when = System.currentTimeMillis();
            CharSequence contentTitle = this.getResources().getString(R.string.reminder_label);
            if (contentTitle != null && contentTitle.length() > 5120) {
                contentTitle = contentTitle.subSequence(0, 5120);
            }
            CharSequence contentText = this.getResources()
                    .getString(R.string.reminder_content);
            if (contentText != null && contentText.length() > 5120) {
                contentText = contentText.subSequence(0, 5120);
            }

            // FLAG_AUTO_CANCEL is read back into setAutoCancel below,
            // so tapping the notification dismisses it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            final Notification builtNotification;

            Bundle legacyExtras = new Bundle();
            Bundle extras = null;

            // On API 26 and later the builder is tied to the channel id, which must equal the id
            // used to create the channel above; the pre-O constructor takes no channel.
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = BuilderApi26Helper.createBuilder(this, "leben_ist_mehr");
            } else {
                builder = new Notification.Builder(this);
            }
            // Each setter copies from the holder, so setAutoCancel gets true from FLAG_AUTO_CANCEL
            // while ongoing, only-alert-once and full-screen get false because those flags were
            // never set.
            builder.setWhen(notification.when).setSmallIcon(notification.icon,
                            notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null)
                    .setVibrate(notification.vibrate)
                    .setLights(notification.ledARGB, notification.ledOnMS,
                            notification.ledOffMS)
                    .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce(
                            (notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel(
                            (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(notification.defaults).setContentTitle(contentTitle)
                    .setContentText(contentText).setContentInfo(null)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(
                            null,
                            (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setNumber(0).setProgress(0, 0, false);

            // The Icon-based setLargeIcon exists only from API 23, so earlier versions clear the
            // large icon through the Bitmap overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                builder.setLargeIcon((Bitmap) null);
            } else {
                BuilderIconHelper.setLargeIcon(builder, null);
            }

            builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);

            Iterator actionIterator = actionsList.iterator();
            if (actionIterator.hasNext()) {
                throw UnsupportedEntry.exception(actionIterator);
            }

            builder.setShowWhen(true);
            BuilderGroupHelper.setLocalOnly(builder, false);
            BuilderGroupHelper.setGroup(builder, null);
            BuilderGroupHelper.setSortKey(builder, null);
            BuilderGroupHelper.setGroupSummary(builder, false);
            BuilderAttributeHelper.setCategory(builder, null);
            BuilderAttributeHelper.setColor(builder, Notification.COLOR_DEFAULT);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
            // content, and with no public version set, no alternative text is shown there.
            BuilderAttributeHelper.setVisibility(builder, Notification.VISIBILITY_PRIVATE);
            BuilderAttributeHelper.setPublicVersion(builder, null);
            BuilderAttributeHelper.setSound(builder, notification.sound, notification.audioAttributes);
            // Before API 28 people are passed as strings; putting both lists in an ArraySet drops
            // duplicate entries before they are added to the builder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ArrayList resolvedPeople = new ArrayList<>(personList.size());
                Iterator personIterator = personList.iterator();
                if (personIterator.hasNext()) {
                    throw UnsupportedEntry.exception(personIterator);
                }
                int size = resolvedPeople.size() + peopleList.size();
                ArraySet set = new ArraySet(size);
                set.addAll(resolvedPeople);
                set.addAll(peopleList);
                peopleList = new ArrayList<>(set);
            }
            if (!peopleList.isEmpty()) {
                for (String addPerson : peopleList) {
                    BuilderAttributeHelper.addPerson(builder, addPerson);
                }
            }
            if (wearList.size() > 0) {
                Bundle carExtras = new Bundle();
                Bundle carExtensions = carExtras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                Bundle carExtensionsCopy = new Bundle(carExtensions);
                Bundle invisibleActions = new Bundle();
                if (wearList.size() > 0) {
                    if (wearList.get(0) == null) {
                        throw null;
                    }
                    ActionHelper.handleAction();
                    return 0;
                }
                carExtensions.putBundle("invisible_actions", invisibleActions);
                carExtensionsCopy.putBundle("invisible_actions", invisibleActions);
                carExtras.putBundle("android.car.EXTENSIONS", carExtensions);
                legacyExtras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
                extras = carExtras;
            }
            // On API 24 and later extras are attached here; extras stays null unless the car
            // extensions block ran.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setExtras(extras);
                BuilderApi24Helper.setRemoteInputHistory(builder, null);
            }
            // Notification attributes for badge, settings text, shortcut, timeout and group alert
            // behaviour exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BuilderApi26Helper.setBadgeIconType(builder, Notification.BADGE_ICON_NONE);
                BuilderApi26Helper.setSettingsText(builder, null);
                BuilderApi26Helper.setShortcutId(builder, null);
                BuilderApi26Helper.setTimeoutAfter(builder, 0L);
                BuilderApi26Helper.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_ALL);
                // The channel id is not empty, so on API 26 and later this always runs: sound,
                // defaults, lights and vibration on the builder are cleared because the channel
                // created above controls them.
                if (!TextUtils.isEmpty("leben_ist_mehr")) {
                    builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Iterator personIterator = personList.iterator();
                if (personIterator.hasNext()) {
                    throw UnsupportedEntry.exception(personIterator);
                }
            }
            // From API 29 the system may add its own suggested actions to this notification; no
            // bubble is attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BuilderApi29Helper.setAllowSystemGeneratedContextualActions(builder, true);
                BuilderApi29Helper.setBubbleMetadata(builder, null);
            }
            // Only versions before API 24 attach legacyExtras here, since setExtras was already
            // called for newer versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builtNotification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builtNotification = builder.build();
            } else {
                builder.setExtras(legacyExtras);
                builtNotification = builder.build();
            }
            // The fixed id 1 makes each run replace the previous reminder instead of adding a
            // second one.
            notificationManager.notify(1, builtNotification);
        }

        // Schedule the next reminder only while the reminder is active
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("reminder_active", false)) {
            // The same intent, flags and request code 0 are used on every run and by the reminder
            // screen, so the pending intent matches the one from earlier runs. reminder_active defaults to false, so nothing is
            // scheduled until it is set.
            Intent reminderIntent = new Intent(this, ReminderReceiver.class);
            PendingIntent reminderPendingIntent = null;
            // FLAG_IMMUTABLE is only available from API 23; older versions pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                reminderPendingIntent = PendingIntent.getBroadcast(this, 0, reminderIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                reminderPendingIntent = PendingIntent.getBroadcast(this, 0, reminderIntent,
                        0);
            }

            // ReminderScheduler receives the alarm manager and pending intent from here rather
            // than looking them up itself.
            AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            // The pattern HH:mm covers 24-hour hour and minute, such as 18:05; the formatter is
            // created without an explicit locale, so it uses the device default.
            ReminderScheduler.scheduleDailyReminder(this, reminderPendingIntent, alarmMgr,
                    new SimpleDateFormat("HH:mm"));
        }

        // The notification and the alarm are already handed to the system at this point, so
        // stopping before the return loses nothing.
        stopSelf();

        // All work is done before this return, so the service need not be restarted if killed
        return Service.START_NOT_STICKY;
    }
}
