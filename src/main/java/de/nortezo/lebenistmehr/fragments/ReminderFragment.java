/*
 * Reminder settings screen backed by SharedPreferences. onCreatePreferences loads the preference
 * XML, registers two permission launchers, and looks for an existing reminder broadcast so that
 * reminder_active matches the alarm state. While the fragment is resumed it listens for preference
 * changes. A new time reschedules an active reminder through ReminderScheduler, switching on first
 * requests any missing notification or exact-alarm permission, and switching off cancels the
 * alarm. Time preferences open TimePickerDialogFragment instead of the default dialog.
 */
package de.nortezo.lebenistmehr.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import de.nortezo.lebenistmehr.R;
import de.nortezo.lebenistmehr.preference.TimePreference;
import de.nortezo.lebenistmehr.service.ReminderReceiver;

import java.text.SimpleDateFormat;

import components.PermissionResultCallback;
import components.TimePickerDialogFragment;

import app.favorites.ReminderScheduler;

public class ReminderFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	public SimpleDateFormat timeFormat;
	public AlarmManager alarmManager;
	public PendingIntent reminderIntent;
	public ActivityResultLauncher<String> notificationPermissionLauncher;
	public ActivityResultLauncher<String> exactAlarmPermissionLauncher;

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so preference edits only act on alarms while the
		// screen is in front; the reminder_active writes in onCreatePreferences come earlier and
		// trigger nothing.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.notification);
		// Launchers must be registered while the fragment is being created; the second argument, 0
		// or 1, tells PermissionResultCallback which request it answers.
		notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 0));
		exactAlarmPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 1));


		timeFormat = new SimpleDateFormat("HH:mm");

		alarmManager = (AlarmManager) this.requireActivity().getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(getContext(), ReminderReceiver.class);
		// With FLAG_NO_CREATE, getBroadcast returns null unless a matching PendingIntent for this
		// receiver and request code 0 already exists, so this is a lookup and not a creation;
		// FLAG_IMMUTABLE is added only from API 23, where it exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			reminderIntent = PendingIntent.getBroadcast(getContext(), 0,
					intent, PendingIntent.FLAG_NO_CREATE);
		} else {
			reminderIntent = PendingIntent.getBroadcast(getContext(), 0,
					intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		}
		SharedPreferences sharedPrefs = getPreferenceScreen().getSharedPreferences();
		// No existing broadcast means no reminder is pending: a fresh PendingIntent is created for
		// later scheduling and the switch is stored as off; otherwise it is stored as on.
		if (reminderIntent == null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				reminderIntent = PendingIntent.getBroadcast(getContext(), 0,
						intent, 0);
			} else {
				reminderIntent = PendingIntent.getBroadcast(getContext(), 0,
						intent, PendingIntent.FLAG_IMMUTABLE);
			}
			sharedPrefs.edit().putBoolean("reminder_active", false).apply();
		} else {
			sharedPrefs.edit().putBoolean("reminder_active", true).apply();
		}

		TimePreference timePreference = findPreference("reminder_when");
		// 8:00 is the fallback when no time is stored, the same default used when scheduling.
		timePreference.setValueFromString(sharedPrefs.getString("reminder_when", "8:00"));

	}

	@Override
	public void onDisplayPreferenceDialog(androidx.preference.Preference preference) {
		DialogFragment f = null;
		if (preference instanceof TimePreference) {
			f = new TimePickerDialogFragment();
			Bundle bundle = new Bundle(1);
			bundle.putString("key", preference.getKey());
			f.setArguments(bundle);
		}

		if (f != null) {
			// The target fragment lets the picker dialog reach this fragment.
			f.setTargetFragment(this, 0);
			f.show(getParentFragmentManager(), "android.support.v14.preference.PreferenceFragment.DIALOG");
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		switch (key) {
			case "reminder_when":
				// A time change reschedules only when the reminder is on; otherwise the stored
				// time is read at the next switch-on.
				if (sharedPrefs.getBoolean("reminder_active", false)) {
					ReminderScheduler.scheduleReminderAt(getContext(),
							sharedPrefs.getString("reminder_when", "8:00"), reminderIntent, alarmManager, timeFormat);
				}
				break;
			case "reminder_active":
				if (sharedPrefs.getBoolean("reminder_active", false)) {
					// Missing permissions are requested one at a time, notifications first, and
					// this change then schedules nothing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (ContextCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)) {
						notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
						return;
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ContextCompat.checkSelfPermission(requireContext(), "android.permission.SCHEDULE_EXACT_ALARM") != PackageManager.PERMISSION_GRANTED)) {
						exactAlarmPermissionLauncher.launch("android.permission.SCHEDULE_EXACT_ALARM");
						return;
					}

					SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
					ReminderScheduler.scheduleReminderAt(getContext(),
							sharedPreferences.getString("reminder_when", "8:00"), reminderIntent, alarmManager, timeFormat);
				} else {
					// Cancels with the same PendingIntent that scheduling was given.
					alarmManager.cancel(reminderIntent);
				}
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
}
