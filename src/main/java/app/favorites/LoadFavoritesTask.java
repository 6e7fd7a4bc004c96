/*
 * Reads every stored favorite on a background thread, then hands the list to the listener on the
 * main thread.
 */
package app.favorites;

import android.os.AsyncTask;

import de.nortezo.lebenistmehr.room.AppDatabase;
import de.nortezo.lebenistmehr.room.Favorite;

import android.content.Context;

import java.util.List;

public final class LoadFavoritesTask extends AsyncTask<Void, Void, List<Favorite>> {
    public final Context context;
    public final FavoritesListener listener;

    public LoadFavoritesTask(Context context, FavoritesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final List<Favorite> doInBackground(Void... voids) {
        // This runs on a worker thread, so the database query does not block the UI.
        return AppDatabase.getDatabase(context).favoriteDao().getAll();
    }

    @Override
    public final void onPostExecute(List<Favorite> favorites) {
        // The listener may be null, and the loaded list is then dropped.
        if (listener != null) {
            listener.onFavoritesLoaded(favorites);
        }
    }
}
