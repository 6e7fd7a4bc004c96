/*
 * Checks or flips the favorite state of one date on a background thread, with the date formatted
 * as day.month.year as its key. The mode set at construction picks both the work done in
 * doInBackground and the follow-up in onPostExecute. It also decides what payload must hold: in
 * mode 0, a FavoriteMenuItemHolder whose star icon is updated; otherwise, the String text stored
 * with a new favorite.
 */
package app.favorites;

import android.content.Context;
import android.os.AsyncTask;
import android.view.MenuItem;

import de.nortezo.lebenistmehr.R;
import de.nortezo.lebenistmehr.room.AppDatabase;
import de.nortezo.lebenistmehr.room.Favorite;
import de.nortezo.lebenistmehr.room.FavoriteDao;

import ui.FavoriteMenuItemHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ToggleFavoriteTask extends AsyncTask<Void, Void, Object> {
    // 0: check whether the date is a favorite, any other value: toggle it
    public final int mode;
    public final Context context;
    public final Date date;
    public final Object payload;

    public ToggleFavoriteTask(Context context, Date date, Object payload, int mode) {
        this.mode = mode;
        this.context = context;
        this.date = date;
        this.payload = payload;
    }

    @Override
    public final Object doInBackground(Void... voids) {
        switch (mode) {
            case 0:
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                String dateString = sdf.format(date);
                FavoriteDao mFavoriteDao = AppDatabase.getDatabase(context).favoriteDao();
                Favorite existingFavorite = mFavoriteDao.findByDate(dateString);
                // The Boolean returned here is cast back in onPostExecute.
                return existingFavorite != null;
            default:
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                String day = format.format(date);
                FavoriteDao dao = AppDatabase.getDatabase(context).favoriteDao();
                Favorite existing = dao.findByDate(day);
                // An existing entry is deleted and a missing one is inserted, so each run flips
                // the state.
                if (existing != null) {
                    dao.delete(existing);
                } else {
                    // In this mode payload must be a String or null, and null is stored as empty
                    // text.
                    dao.insert(new Favorite(day, payload != null ? (String) payload : ""));
                }
                return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Boolean isFavorite = (Boolean) result;
                // A null holder skips the icon update.
                FavoriteMenuItemHolder holder = (FavoriteMenuItemHolder) payload;
                if (holder != null) {
                    MenuItem menuItem = holder.item;
                    menuItem.setIcon(isFavorite ? R.drawable.ic_star_filled : R.drawable.ic_star_outline);
                }
                break;
            default:
                // Toggle mode does nothing further after the database change.
                super.onPostExecute(result);
        }
    }
}
