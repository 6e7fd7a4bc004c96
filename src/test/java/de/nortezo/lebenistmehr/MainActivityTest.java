/*
 * Tests MainActivity's day pager against the local SiteServer. The covered cases are the day it
 * starts on, the HTML it loads, how it fails, how the date picker moves it and the link it shares.
 * Dates are compared as dd.MM.yyyy strings through day(), which is the same form as the
 * navigate_to_date extra.
 */
package de.nortezo.lebenistmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    private static String day(Date date) {
        // Locale.US keeps the digits and separators fixed, whatever the default locale is.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date);
    }

    @Test
    public void startsOnToday() throws Exception {
        MainActivity activity = openMain(null);
        assertEquals(day(new Date()), day(activity.getSelectedDate()));
        // The asserted date implies one page per day with position 0 on 01.01.1999, so position 31
        // is 31 days later, 01.02.1999.
        activity.pager.setCurrentItem(31);
        assertEquals("01.02.1999", day(activity.getSelectedDate()));
    }

    @Test
    public void showsTheDayPageWithTheOverrideStylesheet() throws Exception {
        MainActivity activity = openMain("05.03.2021");
        assertEquals("05.03.2021", day(activity.getSelectedDate()));
        // The page is loaded as HTML data rather than by URL, and the check expects a link to the
        // override.css asset in that data.
        String html = shadowOf(page(activity)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Freude am Morgen</h1>"));
        assertTrue(html.contains("href=\"file:///android_asset/override.css\""));
    }

    @Test
    public void missingPageAndStoppedServerBlankThePage() throws Exception {
        // The server has no page for 07.03.2021; a missing page and an unreachable server both end
        // in about:blank and the download_failed toast.
        MainActivity activity = openMain("07.03.2021");
        assertEquals("about:blank", shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());

        site.stop();
        // Resetting ensures the second check sees a new toast, not the one left by the first case.
        ShadowToast.reset();
        activity = openMain("05.03.2021");
        assertEquals("about:blank", shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnparsableDateStaysOnToday() throws Exception {
        // An extra that does not parse as a date leaves the activity on today.
        assertEquals(day(new Date()), day(openMain("not a date").getSelectedDate()));
    }

    @Test
    public void pickingADateMovesThePager() throws Exception {
        MainActivity activity = openMain("05.03.2021");
        shadowOf(activity).clickMenuItem(R.id.action_calendar);
        settle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the selected day, here the 5th.
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(2020, Calendar.DECEMBER, 24);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("24.12.2020", day(activity.getSelectedDate()));
    }

    @Test
    public void sharesTheDayLink() throws Exception {
        MainActivity activity = openMain("05.03.2021");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The link uses the device's short date format for the selected day, not dd.MM.yyyy.
        String date = android.text.format.DateFormat.getDateFormat(activity).format(activity.getSelectedDate());
        assertEquals(activity.getString(R.string.share_text,
                "https://www.lebenistmehr.de/leben-ist-mehr.html?datum=" + date),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
