/*
 * Invalidates the host's options menu on every page selection, so the framework rebuilds the menu
 * for the day now shown.
 */
package ui;

import androidx.viewpager.widget.ViewPager;

import de.nortezo.lebenistmehr.MainActivity;

/**
 * Refreshes the options menu when another day is shown, so that its items follow the day.
 */
public final class DayPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final MainActivity activity;

    public DayPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.invalidateOptionsMenu();
    }
}
