/*
 * Tests the Room database and the app's executors. The cases are storing, finding, listing and
 * deleting favourites, refusing a second favourite for one date, refusing an existing table of the
 * wrong shape on open, and clearing all tables. Every database call goes through inBackground(),
 * which runs it on AppExecutors.executor and blocks until the result or the failure comes back.
 * AppTest's teardown drops the static database instance, and every test starts from a new one.
 */
package de.nortezo.lebenistmehr.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import de.nortezo.lebenistmehr.AppTest;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.executor.AppExecutors;
import app.executor.TaskExecutor;

public class AppDatabaseTest extends AppTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Room refuses queries on the main thread, as the app's tasks know; these run on the pool.
     */
    private static <T> T inBackground(java.util.function.Supplier<T> work) throws Exception {
        // The future carries back either the value or the throwable. get waits up to 10 seconds
        // and wraps a failure in an ExecutionException, which is why the tests below inspect
        // getCause().
        CompletableFuture<T> result = new CompletableFuture<>();
        AppExecutors.executor.execute(() -> {
            try {
                result.complete(work.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    private FavoriteDao dao() {
        return AppDatabase.getDatabase(context).favoriteDao();
    }

    @Test
    public void storesFindsListsAndDeletesFavourites() throws Exception {
        inBackground(() -> {
            dao().insert(new Favorite("05.03.2021", "Freude"));
            dao().insert(new Favorite("06.03.2021", "Tag"));
            return null;
        });
        assertEquals("Freude", inBackground(() -> dao().findByDate("05.03.2021")).title);
        assertEquals(2, (int) inBackground(() -> dao().getAll().size()));
        inBackground(() -> {
            // The title given here differs from the stored "Freude", yet the row goes, so deletion
            // matches on the date alone.
            dao().delete(new Favorite("05.03.2021", "ignored"));
            return null;
        });
        // findByDate gives null once no row has that date.
        assertNull(inBackground(() -> dao().findByDate("05.03.2021")));
        assertEquals("06.03.2021", inBackground(() -> dao().getAll()).get(0).date);
    }

    @Test
    public void aSecondFavouriteOfTheSameDateIsRefused() throws Exception {
        inBackground(() -> {
            dao().insert(new Favorite("05.03.2021", "first"));
            return null;
        });
        // The duplicate date throws; the SQLite constraint error arrives as the cause, and the
        // first row is left as it was.
        Exception refused = assertThrows(Exception.class, () -> inBackground(() -> {
            dao().insert(new Favorite("05.03.2021", "second"));
            return null;
        }));
        assertTrue(refused.getCause() instanceof SQLiteConstraintException);
        assertEquals("first", inBackground(() -> dao().getAll()).get(0).title);
        assertEquals(1, (int) inBackground(() -> dao().getAll().size()));
    }

    @Test
    public void aTableOfAnotherShapeIsRefusedOnOpen() throws Exception {
        // The directory is created first, so the database file can be opened before Room has ever
        // touched it.
        context.getDatabasePath("app_database").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("app_database"), null);
        db.execSQL("CREATE TABLE favorites (date TEXT NOT NULL PRIMARY KEY, note TEXT)");
        // A non-zero version makes the file count as an existing database rather than a new one,
        // so Room checks the favorites table it finds and names both shapes in its error.
        db.setVersion(1);
        db.close();
        Exception refused = assertThrows(Exception.class, () -> inBackground(() -> dao().getAll()));
        String message = refused.getCause().getMessage();
        assertTrue(message, message.contains("Expected:\nTableInfo{name='favorites'"));
        assertTrue(message, message.contains("Found:\nTableInfo{name='favorites'"));
        assertTrue(message, message.contains("name='note'"));
    }

    @Test
    public void clearAllTablesEmptiesFavourites() throws Exception {
        inBackground(() -> {
            dao().insert(new Favorite("05.03.2021", "Freude"));
            // clearAllTables runs inside the background task because Room does not allow it on the
            // main thread.
            AppDatabase.getDatabase(context).clearAllTables();
            return null;
        });
        assertTrue(inBackground(() -> dao().getAll()).isEmpty());
    }

    @Test
    public void executorsRunOnThePoolOrOnTheCaller() throws Exception {
        String poolThread = inBackground(() -> Thread.currentThread().getName());
        assertTrue(poolThread, poolThread.startsWith("app-pool-"));
        String[] callerThread = new String[1];
        // Built with 1, this TaskExecutor runs the task on the calling thread, so the recorded
        // name is the test thread's and not the pool's.
        new TaskExecutor(1).execute(() -> callerThread[0] = Thread.currentThread().getName());
        assertEquals(Thread.currentThread().getName(), callerThread[0]);
        assertNotEquals(poolThread, callerThread[0]);
    }
}
