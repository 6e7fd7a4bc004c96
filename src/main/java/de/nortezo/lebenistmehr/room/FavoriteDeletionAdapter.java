/*
 * Binds a Favorite's date as the single parameter of a delete by primary key, for
 * FavoriteDao_Impl.delete.
 */
package de.nortezo.lebenistmehr.room;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

class FavoriteDeletionAdapter extends EntityDeletionOrUpdateAdapter<Favorite> {
  public FavoriteDeletionAdapter(final FavoriteDao_Impl dao, final RoomDatabase db) {
    super(db);
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final Favorite obj) {
    // Only the date is bound because it alone identifies the row. A null date binds NULL and
    // matches no row.
    if (obj.date == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, obj.date);
    }
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `favorites` WHERE `date` = ?";
  }
}
