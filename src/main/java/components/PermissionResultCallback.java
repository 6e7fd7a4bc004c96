/*
 * Ties a reminder screen and a permission mode together, so a permission result can resume
 * switching the reminder on.
 */
package components;

import androidx.activity.result.ActivityResultCallback;

import de.nortezo.lebenistmehr.fragments.ReminderFragment;

/**
 * The answer to a permission request made while switching the reminder on (mode 0 notifications,
 * 1 exact alarms). A grant carries the switch-on on: the next missing permission is asked for, or
 * the reminder is scheduled. A refusal schedules nothing.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final ReminderFragment fragment;
    /**
     * Kept for reference only: onActivityResult never reads it, so both modes resume the same way.
     */
    public final int mode;

    public PermissionResultCallback(ReminderFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (granted) {
            // Runs the preference handler for the reminder switch again, as if the switch had just
            // changed, so that handler decides what is still missing.
            fragment.onSharedPreferenceChanged(
                    fragment.getPreferenceScreen().getSharedPreferences(), "reminder_active");
        }
    }
}
