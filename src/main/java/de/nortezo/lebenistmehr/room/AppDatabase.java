/*
 * Keeps one database per process and exposes the favourites DAO from it.
 */
package de.nortezo.lebenistmehr.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.executor.AppExecutors;

/**
 * The favorites database. Room finds AppDatabase_Impl by its name.
 */
public abstract class AppDatabase extends RoomDatabase {
    public static volatile AppDatabase instance;

    public abstract FavoriteDao favoriteDao();

    /**
     * One shared instance, built on first use with the application context; its background work
     * runs on the app's thread pool.
     */
    public static AppDatabase getDatabase(Context context) {
        // After the first build this path takes no lock; volatile makes a fully built instance
        // visible to every thread.
        if (instance != null) {
            return instance;
        }
        synchronized (AppDatabase.class) {
            // Checked a second time under the lock, so two threads racing on first use build only
            // one database.
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database")
                        .setQueryExecutor(AppExecutors.executor)
                        .build();
            }
            return instance;
        }
    }
}
