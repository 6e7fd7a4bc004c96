/*
 * Opens a DatePickerDialog on the host's selected date. When a date is confirmed, it turns that
 * date into a pager position by counting days from the pager's first day.
 */
package pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import de.nortezo.lebenistmehr.MainActivity;

import java.util.Calendar;

import util.CalendarUtil;

/**
 * Picks a day, starting on the selected one, and moves the pager to it.
 */
public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar selected = CalendarUtil.newCalendar();
        // The cast requires a MainActivity host; with any other activity it throws
        // ClassCastException.
        selected.setTime(((MainActivity) requireActivity()).getSelectedDate());
        return new DatePickerDialog(requireContext(), this, selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The first day is position 0, so the day count is the position itself; for example, 2
        // January 1999 gives 1.
        Calendar start = CalendarUtil.newCalendar();
        start.set(1999, Calendar.JANUARY, 1);
        Calendar picked = CalendarUtil.newCalendar();
        picked.set(year, month, dayOfMonth);
        ((MainActivity) requireActivity()).pager.setCurrentItem(CalendarUtil.daysBetween(start, picked));
    }
}
