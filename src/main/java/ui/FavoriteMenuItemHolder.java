/*
 * Wraps one menu item and sets its visibility each time a favourites list arrives.
 */
package ui;

import android.view.MenuItem;

import de.nortezo.lebenistmehr.room.Favorite;

import java.util.List;

import app.favorites.FavoritesListener;

/**
 * A menu item that follows the favourites: ToggleFavoriteTask sets its star, and a loaded list
 * shows it only while favourites exist.
 */
public final class FavoriteMenuItemHolder implements FavoritesListener {
    public final MenuItem item;

    public FavoriteMenuItemHolder(MenuItem item) {
        this.item = item;
    }

    @Override
    public void onFavoritesLoaded(List<Favorite> favorites) {
        // A null list is treated like an empty one, so the item is hidden.
        item.setVisible(favorites != null && !favorites.isEmpty());
    }
}
