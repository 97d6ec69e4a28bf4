/*
 * Room database implementation over two tables, saved_images and FavoriteImage. createOpenHelper
 * wraps a RoomOpenHelper whose delegate creates the tables and stores the identity hash in
 * room_master_table; onOpen keeps the connection and starts the invalidation tracker on it before
 * user callbacks run. The tracker built by createInvalidationTracker watches the same two tables
 * that the DAOs query. Each DAO is created once per database instance, lazily, through
 * double-checked locking on a volatile field, and shares this database's connection and
 * transactions.
 */
package co.soltanix.memelly.app.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import co.soltanix.memelly.app.favorites.data.local.FavoriteImageDao;
import co.soltanix.memelly.app.favorites.data.local.FavoriteImageDao_Impl;
import co.soltanix.memelly.app.memes.data.local.SavedImageDao;
import co.soltanix.memelly.app.memes.data.local.SavedImageDao_Impl;

import java.util.HashMap;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private static final String IDENTITY_HASH = "4f1c2a7e9b3d4c6e8a0f1b2c3d4e5f60";

  private volatile SavedImageDao _savedImageDao;

  private volatile FavoriteImageDao _favoriteImageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1; the identity hash is passed twice, and RoomOpenHelper
    // compares the hash stored in room_master_table with these when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Table names follow the DAO implementations: saved_images for SavedImageDao_Impl and
        // FavoriteImage for the queries of FavoriteImageDao.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `saved_images` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteImage` (`id` TEXT NOT NULL, `url` TEXT, `path` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps one row, so running this again rewrites the
        // hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(?, ?)", new Object[]{42, IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `saved_images`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteImage`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The tracker is set up on this connection before the user callbacks' onOpen, so queries
        // those callbacks make are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper itself comes from the factory in the configuration; this class only supplies name
    // and callback.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The shadow-table and view maps are empty because the schema has no FTS tables or views; only
    // these two tables are tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "saved_images", "FavoriteImage");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both deletes share one transaction, so either both tables are emptied or, if one statement
    // throws, neither is.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `saved_images`");
      _db.execSQL("DELETE FROM `FavoriteImage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public SavedImageDao savedImageDao() {
    // The volatile read skips the lock once the DAO exists; the second null check inside the lock
    // stops two threads from each creating one.
    if (_savedImageDao != null) {
      return _savedImageDao;
    } else {
      synchronized(this) {
        if(_savedImageDao == null) {
          _savedImageDao = new SavedImageDao_Impl(this);
        }
        return _savedImageDao;
      }
    }
  }

  @Override
  public FavoriteImageDao favoriteImageDao() {
    if (_favoriteImageDao != null) {
      return _favoriteImageDao;
    } else {
      synchronized(this) {
        if(_favoriteImageDao == null) {
          _favoriteImageDao = new FavoriteImageDao_Impl(this);
        }
        return _favoriteImageDao;
      }
    }
  }
}
