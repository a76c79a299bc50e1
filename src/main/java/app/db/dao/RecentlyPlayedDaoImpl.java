/*
 * Keeps the RecentlyPlayed table through Room. insert and deleteAll block the calling thread, and
 * each wraps one statement in its own transaction. getRecentlyPlayed returns a Flow that queries
 * again whenever RecentlyPlayed or song_owner_join changes. A single DateConverter encodes
 * createdAt on insert and decodes it on read.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.db.converter.DateConverter;
import app.music.model.PlaylistActivity;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class RecentlyPlayedDaoImpl implements RecentlyPlayedDao {
  private final RoomDatabase __db;

  /**
   * Its SQL is INSERT OR REPLACE, so an activity that clashes with an existing row on a unique key
   * deletes that row and writes the new one in its place.
   */
  private final EntityInsertionAdapter<PlaylistActivity> __insertionAdapterOfPlaylistActivity;

  private final DateConverter __dateConverter = new DateConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentlyPlayedDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistActivity = new EntityInsertionAdapter<PlaylistActivity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 6 below.
        return "INSERT OR REPLACE INTO `RecentlyPlayed` (`id`,`userId`,`playlistId`,`albumTitle`,`audioId`,`createdAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlaylistActivity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getPlaylistId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPlaylistId());
        }
        if (value.getAlbumTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAlbumTitle());
        }
        if (value.getAudioId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAudioId());
        }
        // createdAt is converted to a Long timestamp, and a null result is written as SQL NULL.
        final Long _tmp = __dateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecentlyPlayed";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final PlaylistActivity activity) {
    // A Room check that makes this blocking call fail before any work when it is made from a
    // context inherited from a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // This is a single-statement transaction: endTransaction in the finally block rolls back if
    // insert throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistActivity.insert(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns for reuse even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<PlaylistActivity>> getRecentlyPlayed(final int limit, final String ownerId) {
    // ownerId fills both of the first two placeholders. When it is null, ? IS NULL is true and
    // every joined row passes; otherwise only rows whose song_owner_join.userId equals it pass.
    // With ownerId u1 and limit 10, at most ten activities tied to songs joined to u1 come back,
    // newest createdAt first. Activities with no join row are dropped. With no owner given, an
    // activity joined to several owner rows appears once per match.
    final String _sql = "SELECT RecentlyPlayed.* FROM RecentlyPlayed INNER JOIN song_owner_join ON song_owner_join.audioId = RecentlyPlayed.audioId WHERE RecentlyPlayed.audioId IS NOT NULL AND (? IS NULL OR song_owner_join.userId = ?) ORDER BY createdAt DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 2;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 3;
    // limit binds to LIMIT: 0 gives an empty list, and a negative value lifts the cap in SQLite.
    _statement.bindLong(_argIndex, limit);
    // Both tables are watched, so a change to ownership rows alone also triggers a new query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"RecentlyPlayed",
        "song_owner_join"}, new Callable<List<PlaylistActivity>>() {
      @Override
      public List<PlaylistActivity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Selecting only RecentlyPlayed.* keeps the joined table's columns out of the cursor, so
          // names such as userId resolve to this table's own columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumTitle");
          final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          // An empty result gives an empty list, never null.
          final List<PlaylistActivity> _result = new ArrayList<PlaylistActivity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PlaylistActivity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpPlaylistId;
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            }
            final String _tmpAlbumTitle;
            if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
              _tmpAlbumTitle = null;
            } else {
              _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
            }
            final String _tmpAudioId;
            if (_cursor.isNull(_cursorIndexOfAudioId)) {
              _tmpAudioId = null;
            } else {
              _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp);
            _item = new PlaylistActivity(_tmpId,_tmpUserId,_tmpPlaylistId,_tmpAlbumTitle,_tmpAudioId,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the callable is garbage-collected and returns the query object, reused on
        // every re-run, to Room's pool.
        _statement.release();
      }
    });
  }
}
