/*
 * Tests starring days as favourites and the favourites screen. star() clicks the favourite menu
 * item and answers the script that click evaluates in the WebView, as the browser would. It then
 * settles, so the database write and the menu update finish before any assertion. Rows are read
 * back through query(), which runs Room work on its own thread and waits for it. starIcon() tells
 * the filled star from the outline one by the drawable resource the icon was created from.
 */
package de.nortezo.lebenistmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.nortezo.lebenistmehr.room.AppDatabase;
import de.nortezo.lebenistmehr.room.Favorite;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FavoritesTest extends AppTest {

    /**
     * Stars the selected day as the browser would answer the title script.
     */
    private void star(MainActivity activity, String scriptResult) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        // The value is the raw JavaScript result in JSON form: "\"Ein neuer Tag\"" is stored as
        // Ein neuer Tag, an escaped inner quote comes back as a plain quote, and "null" is stored
        // as an empty title.
        shadowOf(page(activity)).getLastEvaluatedJavascriptCallback().onReceiveValue(scriptResult);
        settle();
    }

    private static MenuItem item(MainActivity activity, int id) {
        // The items are looked up in the Toolbar's menu, which is where the visibility and icon
        // checks below apply.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static <T> T query(Callable<T> work) throws Exception {
        // Each call gets a new executor and waits up to 10 seconds; a failure in the work arrives
        // wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    private static List<Favorite> stored() throws Exception {
        return query(() -> AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).favoriteDao().getAll());
    }

    private static int starIcon(MainActivity activity) {
        return shadowOf(item(activity, R.id.action_favorite).getIcon()).getCreatedFromResId();
    }

    @Test
    public void starringStoresTheTitleAndStarringAgainRemovesIt() throws Exception {
        MainActivity activity = openMain("05.03.2021");
        assertFalse(item(activity, R.id.action_favorites).isVisible());
        star(activity, "\"Freude am \\\"Morgen\\\"\"");
        activity = openMain("06.03.2021");
        star(activity, "\"Ein neuer Tag\"");
        assertEquals(2, stored().size());
        assertEquals("Freude am \"Morgen\"", stored().get(0).title);
        assertEquals("Ein neuer Tag", stored().get(1).title);
        assertTrue(item(activity, R.id.action_favorites).isVisible());

        // Starring a day that is already stored removes it, so only the 05.03.2021 row remains.
        star(activity, "\"Ein neuer Tag\"");
        assertEquals(1, stored().size());
        assertEquals("05.03.2021", stored().get(0).date);
    }

    @Test
    public void theStarFollowsTheSelectedDay() throws Exception {
        MainActivity activity = openMain("05.03.2021");
        assertEquals(R.drawable.ic_star_outline, starIcon(activity));
        star(activity, "null");
        assertEquals("", stored().get(0).title);
        assertEquals(R.drawable.ic_star_filled, starIcon(activity));
        // The next page is a day that was never starred, so after settling the icon goes back to
        // the outline star.
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
        settle();
        assertEquals(R.drawable.ic_star_outline, starIcon(activity));
    }

    @Test
    public void theFavouritesScreenListsTheDaysAndOpensOne() throws Exception {
        // Opened before anything is starred, to see the empty view.
        FavoritesActivity empty = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, empty.emptyFavoritesView.getVisibility());

        star(openMain("05.03.2021"), "\"Freude am Morgen\"");
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        settle();
        ListView list = activity.favoritesList;
        assertEquals(View.GONE, activity.emptyFavoritesView.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The expected text goes through the activity's own short and long formats, so the check
        // holds whatever the long format looks like.
        String longDate = activity.longDateFormat.format(activity.shortDateFormat.parse("05.03.2021"));
        assertEquals(longDate, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Freude am Morgen", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("05.03.2021", next.getStringExtra("navigate_to_date"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
