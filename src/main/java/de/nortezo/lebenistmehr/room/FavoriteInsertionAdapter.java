/*
 * Binds a Favorite's date and title, in that order, to the insert statement used by
 * FavoriteDao_Impl.insert.
 */
package de.nortezo.lebenistmehr.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

class FavoriteInsertionAdapter extends EntityInsertionAdapter<Favorite> {
  public FavoriteInsertionAdapter(final FavoriteDao_Impl dao, final RoomDatabase db) {
    super(db);
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final Favorite obj) {
    // Positions 1 and 2 follow the column list in createQuery. A null in either field breaks the
    // NOT NULL constraint, and the insert fails.
    if (obj.date == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, obj.date);
    }
    if (obj.title == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, obj.title);
    }
  }

  @Override
  public String createQuery() {
    return "INSERT OR ABORT INTO `favorites` (`date`,`title`) VALUES (?,?)";
  }
}
