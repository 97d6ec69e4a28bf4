/*
 * Implements SavedImageDao on a Room database for the saved_images table, which has id and path
 * columns. The constructor builds an insert adapter and a delete adapter once, both bound to the
 * same database. addImage and deleteImage each run one of them inside their own transaction.
 * getAll returns LiveData that re-runs the select on the database's query executor whenever the
 * invalidation tracker reports a change to saved_images, so writes made through this DAO reach
 * getAll observers through that tracker.
 */
package co.soltanix.memelly.app.memes.data.local;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.soltanix.memelly.app.memes.data.SavedImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SavedImageDao_Impl implements SavedImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSavedImage;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSavedImage;

  public SavedImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedImage = new EntityInsertionAdapter<SavedImage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint violation abort this statement and throw, so an existing
        // row is never replaced.
        return "INSERT OR ABORT INTO `saved_images`(`id`,`path`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedImage value) {
        // Placeholders are 1-based and follow the column list, with 1 for id and 2 for path; null
        // fields are bound as SQL NULL instead of going to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
      }
    };
    this.__deletionAdapterOfSavedImage = new EntityDeletionOrUpdateAdapter<SavedImage>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the object's path is ignored, and an id with no
        // matching row deletes nothing without failing.
        return "DELETE FROM `saved_images` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedImage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void addImage(final SavedImage image) {
    // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls back, and the
    // exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSavedImage.insert(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImage(final SavedImage image) {
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded here.
      __deletionAdapterOfSavedImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SavedImage>> getAll() {
    final String _sql = "SELECT * FROM saved_images";
    // The query has no arguments, hence zero bind slots; the same statement is reused on every
    // recompute and released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SavedImage>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SavedImage> compute() {
        // The observer is created on the first compute and registered weakly, so the tracker does
        // not keep this LiveData alive; any change to saved_images calls invalidate, which
        // schedules a fresh compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("saved_images") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name because SELECT * fixes no column order; a missing column
          // throws.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          // The list is presized to the row count; an empty table gives an empty list, never null.
          final List<SavedImage> _result = new ArrayList<SavedImage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SavedImage _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item = new SavedImage(_tmpId,_tmpPath);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
