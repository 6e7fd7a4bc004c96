/*
 * Lists, looks up by date, adds and removes favorite rows.
 */
package de.nortezo.lebenistmehr.room;

import java.util.List;

public interface FavoriteDao {
    List<Favorite> getAll();

    Favorite findByDate(String date);

    void insert(Favorite favorite);

    void delete(Favorite favorite);
}
