/*
 * Base class for the Robolectric tests. Before each test it routes AsyncTask work onto one
 * background thread that the test owns, starts a SiteServer and stores its address under the
 * page_address preference. After each test it stops the server, closes and drops the static
 * AppDatabase instance, and shuts the thread down. settle() waits for that thread and the main
 * looper in turn; openMain() and page() build on it.
 */
package de.nortezo.lebenistmehr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import de.nortezo.lebenistmehr.room.AppDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import site.SiteServer;

/**
 * Runs the app's AsyncTasks on one real background thread, so that settle() can wait for them,
 * points the app at the stand-in site, and gives every test a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A single thread runs tasks in the order they were submitted, so an empty task submitted
     * later finishes only after all the work queued before it.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    protected SiteServer site;

    @Before
    public void setUpApp() throws Exception {
        // AsyncTask executions now run on this executor instead of Robolectric's own scheduler, so
        // settle() can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        site = new SiteServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("page_address", site.address()).commit();
    }

    @After
    public void tearDownApp() {
        site.stop();
        // instance is static, so without this the next test would be handed the closed database of
        // this one.
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        background.shutdownNow();
    }

    /**
     * Lets background tasks finish and the main thread deliver their results, a few rounds deep.
     */
    protected void settle() throws Exception {
        // A result delivered on the main thread can start another task, so each round may queue
        // new work. Four rounds follow chains up to four hops deep, and deeper chains are left
        // pending.
        for (int round = 0; round < 4; round++) {
            // The empty task completes once everything queued ahead of it has run; a stuck task
            // makes get throw a TimeoutException after 10 seconds.
            background.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts MainActivity, on the day dd.MM.yyyy when date is given, and lets its pages load.
     */
    protected MainActivity openMain(String date) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Without the extra, the activity starts on its default day.
        if (date != null) {
            intent.putExtra("navigate_to_date", date);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The WebView of the selected day.
     */
    protected static WebView page(MainActivity activity) {
        // requireView throws if the selected fragment has no view yet, so this is only called
        // after openMain has settled.
        return activity.pagerAdapter.fragmentReferences.get(activity.pager.getCurrentItem())
                .get().requireView().findViewById(R.id.webView);
    }
}
