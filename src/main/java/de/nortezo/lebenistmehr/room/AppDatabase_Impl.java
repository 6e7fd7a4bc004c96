/*
 * Sets up the SQLite file "app_database" with one table, favorites, keyed by a text date.
 * createOpenHelper gives a RoomOpenHelper a delegate that creates, drops, opens and checks that
 * schema. On open, the delegate stores the connection and starts the invalidation tracker, which
 * watches favorites for writes. favoriteDao lazily builds one shared FavoriteDao_Impl over this
 * database, and clearAllTables empties the table and then compacts the file.
 */
package de.nortezo.lebenistmehr.room;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.UnsupportedEntry;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.ForeignKeyWithSequence;
import androidx.room.util.TableInfo.Index;
import androidx.room.util.TableInfoReader;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import kotlin.collections.MapsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.collections.builders.MapBuilder;
import kotlin.collections.builders.SetBuilder;
import kotlin.io.CloseableKt;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so the unlocked first check in favoriteDao sees an instance that another thread has
   * fully built.
   */
  private volatile FavoriteDao _favoriteDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // date is the primary key, so at most one favorite can exist per date.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`date` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`date`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same string is passed to RoomOpenHelper below as both hash arguments, so all three
        // places must stay equal.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70b64cdf890eaf69cf7f9d460733d962')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `favorites`");
        // After the drop, any registered callback ends in the exception built by
        // UnsupportedEntry.exception. Only a null or empty callback list lets the call return.
        if (mCallbacks != null) {
          final Iterator<?> iterator = mCallbacks.iterator();
          if (iterator.hasNext()) {
            throw UnsupportedEntry.exception(iterator);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Same rule as in dropAllTables: if any callback is registered, this throws instead of
        // returning.
        if (mCallbacks != null) {
          final Iterator<?> iterator = mCallbacks.iterator();
          if (iterator.hasNext()) {
            throw UnsupportedEntry.exception(iterator);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored and the tracker is set up before the callback check, so both
        // happen even when that check throws.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          final Iterator<?> iterator = mCallbacks.iterator();
          if (iterator.hasNext()) {
            throw UnsupportedEntry.exception(iterator);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Trigger names are collected and the cursor is closed before any DROP runs, so
        // sqlite_master is not changed while it is being read.
        ListBuilder<String> _triggers = new ListBuilder<String>(10);
        final Cursor _cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            String _tmpName;
          while (_cursor.moveToNext()) {
            _tmpName = _cursor.getString(0);
            _triggers.add(_tmpName);
          }
        } catch (final Throwable tmpException) {
          try {
            // On a read failure, closeFinally closes the cursor and the original throwable is
            // rethrown. The normal path closes it after the try.
            throw tmpException;
          } finally {
            CloseableKt.closeFinally(_cursor, tmpException);
          }
        }
        _cursor.close();
        for (final String triggerName : _triggers.build()) {
          // Only triggers with this prefix are dropped: room_fts_content_sync_x goes, and any
          // other name stays.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Expected shape: both columns are TEXT NOT NULL with no default, date sits at primary-key
        // position 1 and title at 0 (outside the key), and there are no foreign keys or indices.
        final HashMap<String, Column> _columnsFavorites = new HashMap<String, Column>(2);
        _columnsFavorites.put("date", new Column("date", "TEXT", true, 1, null, 1));
        _columnsFavorites.put("title", new Column("title", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysFavorites = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesFavorites = new HashSet<Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);

        // Columns of `favorites` as they exist in the database
        final Cursor _columnsCursor = db.query("PRAGMA table_info(`favorites`)");
        Map<String, Column> _existingColumns;
        try {
          // A cursor with no columns yields an empty map, which cannot equal the two expected
          // columns.
          if (_columnsCursor.getColumnCount() <= 0) {
            _existingColumns = MapsKt.emptyMap();
          } else {
            final int _nameIndex = _columnsCursor.getColumnIndex("name");
            final int _typeIndex = _columnsCursor.getColumnIndex("type");
            final int _notNullIndex = _columnsCursor.getColumnIndex("notnull");
            final int _pkIndex = _columnsCursor.getColumnIndex("pk");
            final int _defaultValueIndex = _columnsCursor.getColumnIndex("dflt_value");
            final MapBuilder _columns = new MapBuilder();
            while (_columnsCursor.moveToNext()) {
              final String _name = _columnsCursor.getString(_nameIndex);
              final String _type = _columnsCursor.getString(_typeIndex);
              // SQLite reports notnull as 0 or 1, and pk as the column's 1-based place in the key,
              // or 0 when the column is outside it.
              final boolean _notNull = _columnsCursor.getInt(_notNullIndex) != 0;
              final int _primaryKeyPosition = _columnsCursor.getInt(_pkIndex);
              final String _defaultValue = _columnsCursor.getString(_defaultValueIndex);
              _columns.put(_name, new Column(_name, Objects.requireNonNull(_type), _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
            _existingColumns = _columns.build();
          }
        } catch (final Throwable tmpException) {
          try {
            throw tmpException;
          } finally {
            CloseableKt.closeFinally(_columnsCursor, tmpException);
          }
        }
        _columnsCursor.close();

        // Foreign keys of `favorites` as they exist in the database
        final Cursor _foreignKeysCursor = db.query("PRAGMA foreign_key_list(`favorites`)");
        Set _existingForeignKeys;
        try {
          final int _idIndex = _foreignKeysCursor.getColumnIndex("id");
          final int _seqIndex = _foreignKeysCursor.getColumnIndex("seq");
          final int _tableIndex = _foreignKeysCursor.getColumnIndex("table");
          final int _onDeleteIndex = _foreignKeysCursor.getColumnIndex("on_delete");
          final int _onUpdateIndex = _foreignKeysCursor.getColumnIndex("on_update");
          final Iterable<ForeignKeyWithSequence> _columnMappings = TableInfoReader.readForeignKeyFieldMappings(_foreignKeysCursor);
          // The mapping read steps through the cursor, so it is rewound before the constraints are
          // walked again.
          _foreignKeysCursor.moveToPosition(-1);
          final SetBuilder _foreignKeys = new SetBuilder();
          while (_foreignKeysCursor.moveToNext()) {
            // A multi-column key has one row per column, with seq 0, 1 and so on. Only the seq 0
            // row builds the ForeignKey, so a two-column key with id 3 becomes one entry whose
            // from/to lists hold both mappings with id 3.
            if (_foreignKeysCursor.getInt(_seqIndex) != 0) {
              continue;
            }
            final int _id = _foreignKeysCursor.getInt(_idIndex);
            final ArrayList<String> _fromColumns = new ArrayList<String>();
            final ArrayList<String> _toColumns = new ArrayList<String>();
            final ArrayList<ForeignKeyWithSequence> _matching = new ArrayList<ForeignKeyWithSequence>();
            for (final ForeignKeyWithSequence _mapping : _columnMappings) {
              if (_mapping.getId() == _id) {
                _matching.add(_mapping);
              }
            }
            for (final ForeignKeyWithSequence _mapping : _matching) {
              _fromColumns.add(_mapping.getFrom());
              _toColumns.add(_mapping.getTo());
            }
            _foreignKeys.add(new ForeignKey(Objects.requireNonNull(_foreignKeysCursor.getString(_tableIndex)),
                    Objects.requireNonNull(_foreignKeysCursor.getString(_onDeleteIndex)),
                    Objects.requireNonNull(_foreignKeysCursor.getString(_onUpdateIndex)), _fromColumns, _toColumns));
          }
          _existingForeignKeys = _foreignKeys.build();
        } catch (final Throwable tmpException) {
          try {
            throw tmpException;
          } finally {
            CloseableKt.closeFinally(_foreignKeysCursor, tmpException);
          }
        }
        _foreignKeysCursor.close();

        // Indices of `favorites` as they exist in the database; null if they can't be read
        final Cursor _indicesCursor = db.query("PRAGMA index_list(`favorites`)");
        Set _existingIndices = null;
        try {
          final int _nameIndex = _indicesCursor.getColumnIndex("name");
          final int _originIndex = _indicesCursor.getColumnIndex("origin");
          final int _uniqueIndex = _indicesCursor.getColumnIndex("unique");
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            final SetBuilder _indices = new SetBuilder();
            boolean _complete = true;
            while (_indicesCursor.moveToNext()) {
              // Origin "c" marks indices made by CREATE INDEX. Those SQLite creates for PRIMARY
              // KEY ("pk") or UNIQUE ("u") are skipped, so the index behind the date key is never
              // compared.
              if (!"c".equals(_indicesCursor.getString(_originIndex))) {
                continue;
              }
              final String _name = _indicesCursor.getString(_nameIndex);
              final boolean _unique = _indicesCursor.getInt(_uniqueIndex) == 1;
              final Index _index = TableInfoReader.readIndex(db, _name, _unique);
              // If any one index cannot be read, the whole set is dropped and _existingIndices
              // stays null.
              if (_index == null) {
                _complete = false;
                break;
              }
              _indices.add(_index);
            }
            if (_complete) {
              _existingIndices = _indices.build();
            }
          }
        } catch (final Throwable tmpException) {
          try {
            throw tmpException;
          } finally {
            CloseableKt.closeFinally(_indicesCursor, tmpException);
          }
        }
        _indicesCursor.close();

        final TableInfo _existingFavorites = new TableInfo("favorites", _existingColumns, _existingForeignKeys, _existingIndices);
        // Any difference rejects the database, with a message that shows the expected and found
        // shapes.
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(de.nortezo.lebenistmehr.room.Favorite).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "70b64cdf890eaf69cf7f9d460733d962", "70b64cdf890eaf69cf7f9d460733d962");
    final Context context = config.context;
    // The open helper calls _openCallback's hooks when the file is created, migrated or opened.
    return new FrameworkSQLiteOpenHelper(context, "app_database", _openCallback);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, and favorites is the only table whose writes are
    // tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
            new HashMap<String, Set<String>>(0), "favorites");
  }

  @Override
  public void clearAllTables() {
    // Clearing throws if it is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favorites`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint and then VACUUM reclaim the space of the
      // deleted rows. VACUUM is skipped while an enclosing transaction is still open, because
      // SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no automatic migrations, so no specs are required either.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // FavoriteDao maps to an empty list because it needs no type converters.
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }
}
