/*
 * Callback that receives the stored favorites once loading has finished.
 */
package app.favorites;

import de.nortezo.lebenistmehr.room.Favorite;

import java.util.List;

public interface FavoritesListener {
    void onFavoritesLoaded(List<Favorite> favorites);
}
