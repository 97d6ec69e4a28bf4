/*
 * Data access for the FavoriteImage table: insert-or-replace by id, delete by path, lookup by url,
 * and the whole table as LiveData. Write paths run their statement inside a transaction on the
 * shared RoomDatabase; reads go through Room's pooled queries. The helpers bindNullable and
 * readAll do every parameter bind and every row-to-object step for all methods. getAll's LiveData
 * registers an invalidation observer on its first computation, so any write through this DAO that
 * touches FavoriteImage makes it query again.
 */
package co.soltanix.memelly.app.favorites.data.local;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.soltanix.memelly.app.favorites.data.FavoriteImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteImageDao_Impl implements FavoriteImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavoriteImage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteImage;

  public FavoriteImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteImage = new EntityInsertionAdapter<FavoriteImage>(__db) {
      @Override
      public String createQuery() {
        // A row with an existing id is replaced, not duplicated.
        return "INSERT OR REPLACE INTO `FavoriteImage` (`id`,`url`,`path`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteImage value) {
        // A null id or path is bound as NULL and rejected by the table's NOT NULL columns, as
        // created in AppDatabase_Impl; url may be null.
        bindNullable(stmt, 1, value.getId());
        bindNullable(stmt, 2, value.getUrl());
        bindNullable(stmt, 3, value.getPath());
      }
    };
    this.__preparedStmtOfDeleteImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS matches NULL to NULL, unlike =, so a null filePath binds NULL and, since path is NOT
        // NULL, deletes nothing.
        return "DELETE FROM FavoriteImage WHERE path IS ?";
      }
    };
  }

  // Indexes are 1-based, matching the ? placeholders in order.
  private static void bindNullable(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void addImage(final FavoriteImage image) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteImage.insert(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImage(final String filePath) {
    // The shared statement is reused across calls; it is released only after endTransaction so no
    // other caller gets it mid-update.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImage.acquire();
    bindNullable(_stmt, 1, filePath);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteImage.release(_stmt);
    }
  }

  @Override
  public FavoriteImage getByUrl(final String url) {
    // With a null url, IS NULL matches favorites saved without a url; LIMIT 1 returns at most one
    // row, in no set order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteImage WHERE url IS ? LIMIT 1", 1);
    bindNullable(_statement, 1, url);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<FavoriteImage> _result = readAll(_cursor);
      // No matching row yields null rather than an exception.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      // The cursor is closed before the query object goes back to Room's pool.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<FavoriteImage>> getAll() {
    // The query is acquired once and reused by every recomputation; it is released only when this
    // LiveData source is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteImage", 0);
    // Runs on the query executor, and again whenever FavoriteImage is invalidated.
    return new ComputableLiveData<List<FavoriteImage>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoriteImage> compute() {
        // The observer is created on the first compute only; the _observer field keeps a strong
        // reference, because the tracker holds it weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("FavoriteImage") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate makes the LiveData run compute again on the query executor.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  private static List<FavoriteImage> readAll(Cursor _cursor) {
    // Throws IllegalArgumentException if a column is missing from the result.
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
    final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
    // The list is presized to the cursor's row count.
    final List<FavoriteImage> _result = new ArrayList<FavoriteImage>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(new FavoriteImage(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfPath)));
    }
    return _result;
  }
}
