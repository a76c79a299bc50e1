package app.db.dao;

import android.database.Cursor;

import androidx.room.i0_2;

import app.db.converter.DateConverter;
import app.music.model.PlaylistActivity;

import f1.h_2;
import f1.m_2;
import f1.n_2;

import h1.b_2;
import h1.c_2;

import i1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Unlike FolderDaoImpl's writes, insert and deleteAll run directly on the calling thread.
 */
@SuppressWarnings("unchecked")
public final class RecentlyPlayedDaoImpl implements RecentlyPlayedDao {
  private final i0_2 __db;

  private final h_2<PlaylistActivity> __insertionAdapterOfPlaylistActivity;

  private final DateConverter __dateConverter = new DateConverter();

  private final n_2 __preparedStmtOfDeleteAll;

  public RecentlyPlayedDaoImpl(final i0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistActivity = new h_2<PlaylistActivity>(__db) {
      @Override
      public String d() {
        // INSERT OR REPLACE removes a row that conflicts on a unique key and writes the new one.
        // Logging an activity with an existing id replaces it, createdAt included.
        return "INSERT OR REPLACE INTO `RecentlyPlayed` (`id`,`userId`,`playlistId`,`albumTitle`,`audioId`,`createdAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void g(final k_2 statement, final PlaylistActivity value) {
        if (value.getId() == null) {
          statement.J(1);
        } else {
          statement.A(1, value.getId());
        }
        if (value.getUserId() == null) {
          statement.J(2);
        } else {
          statement.A(2, value.getUserId());
        }
        if (value.getPlaylistId() == null) {
          statement.J(3);
        } else {
          statement.A(3, value.getPlaylistId());
        }
        if (value.getAlbumTitle() == null) {
          statement.J(4);
        } else {
          statement.A(4, value.getAlbumTitle());
        }
        if (value.getAudioId() == null) {
          statement.J(5);
        } else {
          statement.A(5, value.getAudioId());
        }
        final Long _tmp = __dateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.J(6);
        } else {
          statement.d0(6, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new n_2(__db) {
      @Override
      public String d() {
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
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfPlaylistActivity.i(activity);
      __db.E();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteAll() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.e();
    try {
      _stmt.E();
      __db.E();
    } finally {
      __db.i();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public Flow<List<PlaylistActivity>> getRecentlyPlayed(final int limit, final String ownerId) {
    // ownerId fills both of the first two placeholders, and null makes "? IS NULL" true, disabling
    // the owner filter. The INNER JOIN drops activities with no song_owner_join row. With no owner
    // filter, an audio linked to two owners appears twice, and both rows count toward the limit.
    final String _sql = "SELECT RecentlyPlayed.* FROM RecentlyPlayed INNER JOIN song_owner_join ON song_owner_join.audioId = RecentlyPlayed.audioId WHERE RecentlyPlayed.audioId IS NOT NULL AND (? IS NULL OR song_owner_join.userId = ?) ORDER BY createdAt DESC LIMIT ?";
    final m_2 _statement = m_2.f(_sql, 3);
    int _argIndex = 1;
    if (ownerId == null) {
      _statement.J(_argIndex);
    } else {
      _statement.A(_argIndex, ownerId);
    }
    _argIndex = 2;
    if (ownerId == null) {
      _statement.J(_argIndex);
    } else {
      _statement.A(_argIndex, ownerId);
    }
    _argIndex = 3;
    // SQLite treats a negative LIMIT as no limit, so -1 returns every matching row and 0 returns
    // none.
    _statement.d0(_argIndex, limit);
    // song_owner_join is listed with RecentlyPlayed because the join reads it.
    return f1.f_2.a(__db, false, new String[] {"RecentlyPlayed",
        "song_owner_join"}, new Callable<List<PlaylistActivity>>() {
      @Override
      public List<PlaylistActivity> call() throws Exception {
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfUserId = b_2.e(_cursor, "userId");
          final int _cursorIndexOfPlaylistId = b_2.e(_cursor, "playlistId");
          final int _cursorIndexOfAlbumTitle = b_2.e(_cursor, "albumTitle");
          final int _cursorIndexOfAudioId = b_2.e(_cursor, "audioId");
          final int _cursorIndexOfCreatedAt = b_2.e(_cursor, "createdAt");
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
        _statement.l();
      }
    });
  }
}
