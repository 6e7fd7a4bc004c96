/*
 * Binds a TimePicker to the TimePreference that opened the dialog. It reads the preference's hour
 * and minute on bind and writes the picked time back as a formatted string when the dialog closes
 * positively.
 */
package components;

import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import de.nortezo.lebenistmehr.R;
import de.nortezo.lebenistmehr.preference.TimePreference;

/**
 * The dialog of a TimePreference: a time picker on the stored time; the positive button stores the
 * picked one.
 */
public final class TimePickerDialogFragment extends PreferenceDialogFragmentCompat {
    public TimePicker timePicker;

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TimePreference preference = (TimePreference) getPreference();
        // Kept in a field because onDialogClosed reads the picked time after binding.
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setHour(preference.hour);
        timePicker.setMinute(preference.minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling or dismissing the dialog leaves the stored time unchanged.
        if (positiveResult) {
            ((TimePreference) getPreference()).setValueFromString(
                    TimePreference.formatTime(timePicker.getHour(), timePicker.getMinute()));
        }
    }
}
