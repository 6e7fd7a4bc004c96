/*
 * Maps pager positions to days counted from a fixed first day and builds a DayFragment for each.
 * It also keeps weak references to the fragments the pager currently holds, keyed by position, so
 * other code can reach a live page without keeping it in memory.
 */
package adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import components.DayFragment;
import util.CalendarUtil;

/**
 * One page per day: position 0 is 1 January 1999, the last page 31 December 2099.
 */
public final class DayPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Entries are added in instantiateItem and removed in destroyItem, so only pages the pager
     * still keeps are listed; the garbage collector may still clear a reference before its entry
     * is removed.
     */
    public final SparseArray<WeakReference<DayFragment>> fragmentReferences = new SparseArray<>();

    public final int count;

    public DayPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        Calendar start = CalendarUtil.newCalendar();
        start.set(1999, Calendar.JANUARY, 1);
        Calendar end = CalendarUtil.newCalendar();
        end.set(2099, Calendar.DECEMBER, 31);
        // daysBetween counts day boundaries, so adding 1 includes both end days; the count is
        // worked out once, here.
        count = CalendarUtil.daysBetween(start, end) + 1;
    }

    @Override
    public Fragment getItem(int position) {
        Calendar day = CalendarUtil.newCalendar();
        day.set(1999, Calendar.JANUARY, 1);
        // set keeps the current time of day, which is harmless because newInstance formats only
        // the date.
        day.add(Calendar.DAY_OF_YEAR, position);
        return DayFragment.newInstance(day.getTime());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DayFragment fragment = (DayFragment) super.instantiateItem(container, position);
        fragmentReferences.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentReferences.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return count;
    }
}
