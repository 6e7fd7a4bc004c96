/*
 * A dialog-backed preference that keeps a time of day in the hour and minute fields and persists
 * it as an "H:MM" string. onSetInitialValue loads the stored text and setValueFromString writes
 * new text. Both parse it into the fields and set the summary through formatTime.
 */
package de.nortezo.lebenistmehr.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import de.nortezo.lebenistmehr.R;

public class TimePreference extends DialogPreference {
    public int hour = 8;
    public int minute = 0;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.preferenceStyle, R.attr.preferenceStyle);

        setPositiveButtonText(context.getString(R.string.timepicker_set));
        setNegativeButtonText(context.getString(R.string.timepicker_cancel));
    }

    /**
     * Only the minute is padded, so (8, 5) gives "8:05" and (14, 30) gives "14:30".
     */
    public static String formatTime(int hour, int minute) {
        return hour + ":" + String.format("%02d", minute);
    }
    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // getPersistedString returns the saved value when there is one, otherwise the XML default
        // or "8:00".
        String storedTime = defaultValue == null ?
                getPersistedString(
                        "8:00") :
                getPersistedString(
                        defaultValue.toString());

        // Text without a colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] hourMinute = storedTime.split(":");
        hour = Integer.parseInt(hourMinute[0]);
        minute = Integer.parseInt(hourMinute[1]);
        setSummary(formatTime(hour, minute));
    }

    /**
     * Takes a time of the form "H:MM", stores it and shows it as the summary.
     */
    public final void setValueFromString(String value) {
        String[] hourMinute = value.split(":");
        hour = Integer.parseInt(hourMinute[0]);
        minute = Integer.parseInt(hourMinute[1]);
        // The text is formatted again before it is persisted, so "7:5" is stored as "7:05".
        persistString(formatTime(hour, minute));
        setSummary(formatTime(hour, minute));
    }

    @Override
    public final int getDialogLayoutResource() {
        return R.layout.pref_dialog_time;
    }
}
