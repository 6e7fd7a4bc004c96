package de.nortezo.lebenistmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTest {
    private MainActivity open(String date) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (date != null) {
            intent.putExtra("navigate_to_date", date);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date);
    }

    private static ShadowWebView page(MainActivity activity) {
        WebView view = activity.pagerAdapter.fragmentReferences.get(activity.pager.getCurrentItem())
                .get().requireView().findViewById(R.id.webView);
        return shadowOf(view);
    }

    @Test
    public void startsOnToday() throws Exception {
        MainActivity activity = open(null);
        assertEquals(day(new Date()), day(activity.getSelectedDate()));
        activity.pager.setCurrentItem(31);
        assertEquals("01.02.1999", day(activity.getSelectedDate()));
    }

    @Test
    public void showsTheDayPageWithTheOverrideStylesheet() throws Exception {
        MainActivity activity = open("05.03.2021");
        assertEquals("05.03.2021", day(activity.getSelectedDate()));
        String html = page(activity).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Freude am Morgen</h1>"));
        assertTrue(html.contains("href=\"file:///android_asset/override.css\""));
    }

    @Test
    public void missingPageAndStoppedServerBlankThePage() throws Exception {
        MainActivity activity = open("07.03.2021");
        assertEquals("about:blank", page(activity).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());

        site.stop();
        ShadowToast.reset();
        activity = open("05.03.2021");
        assertEquals("about:blank", page(activity).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnparsableDateStaysOnToday() throws Exception {
        assertEquals(day(new Date()), day(open("not a date").getSelectedDate()));
    }

    @Test
    public void pickingADateMovesThePager() throws Exception {
        MainActivity activity = open("05.03.2021");
        shadowOf(activity).clickMenuItem(R.id.action_calendar);
        settle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(2020, Calendar.DECEMBER, 24);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("24.12.2020", day(activity.getSelectedDate()));
    }

    @Test
    public void sharesTheDayLink() throws Exception {
        MainActivity activity = open("05.03.2021");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String date = android.text.format.DateFormat.getDateFormat(activity).format(activity.getSelectedDate());
        assertEquals(activity.getString(R.string.share_text,
                "https://www.lebenistmehr.de/leben-ist-mehr.html?datum=" + date),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
