/*
 * Main screen: a ViewPager where each position stands for one day counted from a fixed start day,
 * with an options menu that acts on the day on screen. onCreate opens today's page, or the day
 * named by a navigate_to_date extra, before attaching DayPageChangeListener. Menu actions open a
 * date picker, toggle a favorite, share a link, or open the reminder and favorites screens.
 * getSelectedDate turns the current position back into a date.
 */
package de.nortezo.lebenistmehr;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import util.CalendarUtil;

import ui.JavascriptResultCallback;
import ui.FavoriteMenuItemHolder;
import ui.DayPageChangeListener;

import adapters.DayPagerAdapter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import components.DayFragment;

import pickers.DatePickerFragment;

import app.favorites.LoadFavoritesTask;
import app.favorites.ToggleFavoriteTask;

public class MainActivity extends AppCompatActivity {

	public static final int DEFAULT_INDEX = 0;

	public ViewPager pager;
	public DayPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		pagerAdapter = new DayPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// Pager positions count days from 1 January 1999; getSelectedDate maps a position back the
		// same way.
		Calendar today = CalendarUtil.newCalendar();
		Calendar start = CalendarUtil.newCalendar();
		start.set(1999, Calendar.JANUARY, 1);

		int todayIndex = CalendarUtil.daysBetween(start, today);
		pager.setCurrentItem(todayIndex);

		Intent intent = getIntent();
		// The extra must be written as day.month.four-digit year; a string that fails to parse
		// leaves date null and the pager stays on today.
		if (intent != null && intent.hasExtra("navigate_to_date")) {
			String dateStr = intent.getStringExtra("navigate_to_date");
			if (dateStr != null) {
				Date date = null;
				try {
					date = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(dateStr);
				} catch (Exception ignored) {
				}

				if (date != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);

					Calendar startReference = CalendarUtil.newCalendar();
					startReference.set(1999, Calendar.JANUARY, 1);

					int targetIndex = CalendarUtil.daysBetween(startReference, calendar);
					pager.setCurrentItem(targetIndex);
				}
			}
		}

		// Added only after the initial positions are set, so those jumps are not reported to the
		// listener.
		pager.addOnPageChangeListener(new DayPageChangeListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_calendar) {
			DatePickerFragment datePicker = new DatePickerFragment();
			datePicker.show(getSupportFragmentManager(), "date_picker_fragment");
			return true;
		}

		if (id == R.id.action_favorite) {
			int position = pager.getCurrentItem();
			// The adapter holds weak references per position, so the fragment may be absent or
			// already collected; that case, or a fragment without a view, leads to the else
			// branch.
			WeakReference<DayFragment> reference = pagerAdapter.fragmentReferences.get(position);
			DayFragment frag = reference != null ? reference.get() : null;
			WebView webView = null;
			if (frag != null && frag.getView() != null) {
				webView = frag.getView().findViewById(R.id.webView);
			}
			if (webView != null) {
				// Extract title from HTML
				String script = "(function() { var element = document.querySelector('dl.uk-description-list-horizontal h1'); return element ? element.innerText.trim() : ''; })()";
				// JavaScript is switched on only around the call that reads the page heading; the
				// result, an empty string when no heading matches, goes to
				// JavascriptResultCallback.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.evaluateJavascript(script, new JavascriptResultCallback(this));
				webView.getSettings().setJavaScriptEnabled(false);
			} else {
				// Without a WebView the current day is toggled with an empty title; the last
				// argument 1 sets this call apart from the one in onPrepareOptionsMenu, which
				// passes 0.
				Date selectedDate = getSelectedDate();
				new ToggleFavoriteTask(this, selectedDate, "", 1).execute();
				// Update option menu as "favorite" can now be toggled
				invalidateOptionsMenu();
			}
			return true;
		}

		if (id == R.id.action_share) {
			// The date in the shared link uses the device's short date format, so its layout
			// depends on the user's locale.
			String dateStr = android.text.format.DateFormat.getDateFormat(this).format(getSelectedDate());
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text,
					"https://www.lebenistmehr.de/leben-ist-mehr.html?datum=" + dateStr));
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, null));
			return true;
		}

		if (id == R.id.action_reminder) {
			Intent intent = new Intent(this, ReminderActivity.class);
			startActivity(intent);
			return super.onOptionsItemSelected(item);
		}

		if (id == R.id.action_favorites) {
			Intent intent = new Intent(this, FavoritesActivity.class);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared: the favorite item goes to a mode-0 task for the day
		// on screen, and the favorites item to LoadFavoritesTask, both wrapped in
		// FavoriteMenuItemHolder.
		MenuItem itemById = menu.findItem(R.id.action_favorite);
		if (itemById != null) {
			Date selectedDate = getSelectedDate();
			new ToggleFavoriteTask(this, selectedDate,
					new FavoriteMenuItemHolder(itemById), 0).execute();
		}

		MenuItem itemFavs = menu.findItem(R.id.action_favorites);
		if (itemFavs != null) {
			new LoadFavoritesTask(this, new FavoriteMenuItemHolder(itemFavs)).execute();
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Inverse of the index set in onCreate: Calendar.add carries the day count into later months
	 * and years. Position 0 is the start day itself; position 365 is the same date one year on,
	 * since the first year has 365 days.
	 */
	public Date getSelectedDate() {
		int position = pager.getCurrentItem();
		Calendar start = CalendarUtil.newCalendar();
		start.set(1999, Calendar.JANUARY, 1);
		start.add(Calendar.DAY_OF_YEAR, position);
		return start.getTime();
	}

}
