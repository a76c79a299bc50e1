/*
 * Stores and watches folders and playlists through Room, using a tree of folders in which each
 * folder may name a parent folder. Writes are suspend methods, and each one wraps its own
 * statement in a transaction. Reads return Flows that run their query again whenever the watched
 * table changes. One DateConverter turns createdAt into a nullable Long and back for every write
 * and read, so all methods store dates the same way. Fixed-text statements are prepared once and
 * shared through acquire and release, while the list delete compiles fresh SQL on each call.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;

import app.db.converter.DateConverter;
import app.music.model.Folder;
import app.music.model.Playlist;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class FolderDaoImpl implements FolderDao {
  /**
   * The database that every adapter, shared statement and query here is bound to; it also supplies
   * the begin, mark-successful and end transaction calls used by each write.
   */
  private final RoomDatabase __db;

  /**
   * Its SQL uses INSERT OR IGNORE, so a folder that clashes with an existing row on a unique key
   * leaves the old row in place and raises no error.
   */
  private final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder;

  /**
   * The adapters and every read mapper share this one instance, so createdAt is written and read
   * back with the same encoding.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Matches rows by folderId; bind below explains why the id is bound twice.
   */
  private final EntityDeletionOrUpdateAdapter<Folder> __updateAdapterOfFolder;

  /**
   * Each shared statement is handed out by acquire and given back by release in a finally block,
   * so a later call can reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearFolders;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFolderById;

  private final SharedSQLiteStatement __preparedStmtOfRenameFolder;

  public FolderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolder = new EntityInsertionAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes bind indexes 1 to 6 below; changing one requires
        // changing the other.
        return "INSERT OR IGNORE INTO `Folder` (`folderId`,`parentFolderId`,`name`,`createdAt`,`playlistCount`,`folderCount`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Folder value) {
        if (value.getFolderId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getFolderId());
        }
        if (value.getParentFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getParentFolderId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        // createdAt is converted to a Long timestamp first, and a null result is written as SQL
        // NULL.
        final Long _tmp = __dateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        // Both counts are primitive ints, so they are always bound as numbers and can never be
        // written as NULL.
        statement.bindLong(5, value.getPlaylistCount());
        statement.bindLong(6, value.getFolderCount());
      }
    };
    this.__updateAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE both use folderId and receive the same value, so this can change every
        // column except the key. A folder with no matching row changes nothing and raises no
        // error. OR ABORT makes a constraint failure undo this statement and throw.
        return "UPDATE OR ABORT `Folder` SET `folderId` = ?,`parentFolderId` = ?,`name` = ?,`createdAt` = ?,`playlistCount` = ?,`folderCount` = ? WHERE `folderId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Folder value) {
        if (value.getFolderId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getFolderId());
        }
        if (value.getParentFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getParentFolderId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        final Long _tmp = __dateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, value.getPlaylistCount());
        statement.bindLong(6, value.getFolderCount());
        // Placeholder 7 is the WHERE key and repeats the id bound at index 1. A null id binds
        // NULL, which never matches under =, so nothing is updated.
        if (value.getFolderId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFolderId());
        }
      }
    };
    this.__preparedStmtOfClearFolders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every folder row, both top-level and nested, in one statement.
        final String _query = "DELETE FROM Folder";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFolderById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Folder WHERE folderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRenameFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the name column changes; the counts, parent and createdAt keep their stored values.
        final String _query = "UPDATE Folder SET name = ? WHERE folderId = ?";
        return _query;
      }
    };
  }

  /**
   * No converters need to be supplied from outside, because DateConverter is created directly as a
   * field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs the interface's default implementation of saveFolder.
  private Object superSaveFolder(final Folder folder, final Continuation $completion) {
    return FolderDao.DefaultImpls.saveFolder(this, folder, $completion);
  }

  @Override
  public Object clearFolders(final Continuation<? super Unit> $completion) {
    // The true flag runs this block in Room's transaction context. The explicit begin,
    // setTransactionSuccessful and end calls then commit only if executeUpdateDelete returns
    // without throwing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFolders.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction rolls back when setTransactionSuccessful was not reached. Releasing
          // afterward returns the statement for reuse even when the delete failed.
          __db.endTransaction();
          __preparedStmtOfClearFolders.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertFolder(final Folder folder, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If INSERT OR IGNORE skips the folder, the transaction still commits and the call
          // completes normally.
          __insertionAdapterOfFolder.insert(folder);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateFolder(final Folder folder, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle's count of changed rows is not used, so updating a missing folder completes
          // normally.
          __updateAdapterOfFolder.handle(folder);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Folder> observeFolder(final String id) {
    // LIMIT 1 caps the result at one row, so at most one folder is mapped.
    final String _sql = "SELECT * FROM Folder WHERE folderId = ? LIMIT 1";
    // The query object is acquired once per Flow and reused on every re-run, so it is released
    // only in finalize and not after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and folderId = NULL is never true in SQL, so the Flow then emits null
    // on every run.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Watching the Folder table makes Room call this again after any change to that table, even to
    // other folders, and emit the fresh result.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Folder"}, new Callable<Folder>() {
      @Override
      public Folder call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the column order of
          // SELECT *; a missing column throws.
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfParentFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPlaylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistCount");
          final int _cursorIndexOfFolderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "folderCount");
          final Folder _result;
          // With no matching row the Flow emits null instead of throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpParentFolderId;
            if (_cursor.isNull(_cursorIndexOfParentFolderId)) {
              _tmpParentFolderId = null;
            } else {
              _tmpParentFolderId = _cursor.getString(_cursorIndexOfParentFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            // The stored timestamp becomes a Date again; a NULL column reaches the converter as a
            // null Long.
            final Date _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp);
            final int _tmpPlaylistCount;
            _tmpPlaylistCount = _cursor.getInt(_cursorIndexOfPlaylistCount);
            final int _tmpFolderCount;
            _tmpFolderCount = _cursor.getInt(_cursorIndexOfFolderCount);
            _result = new Folder(_tmpId,_tmpParentFolderId,_tmpName,_tmpCreatedAt,_tmpPlaylistCount,_tmpFolderCount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the callable is garbage-collected and returns the query object to Room's
        // shared pool, so every re-run until then can reuse it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Folder>> observeFolders() {
    // Top-level folders are those whose parent is NULL. IS NULL is used because parentFolderId =
    // NULL would match nothing.
    final String _sql = "SELECT * FROM Folder WHERE parentFolderId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Folder"}, new Callable<List<Folder>>() {
      @Override
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfParentFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPlaylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistCount");
          final int _cursorIndexOfFolderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "folderCount");
          // getCount sizes the list up front; an empty result gives an empty list, never null.
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Folder _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpParentFolderId;
            if (_cursor.isNull(_cursorIndexOfParentFolderId)) {
              _tmpParentFolderId = null;
            } else {
              _tmpParentFolderId = _cursor.getString(_cursorIndexOfParentFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp);
            final int _tmpPlaylistCount;
            _tmpPlaylistCount = _cursor.getInt(_cursorIndexOfPlaylistCount);
            final int _tmpFolderCount;
            _tmpFolderCount = _cursor.getInt(_cursorIndexOfFolderCount);
            _item = new Folder(_tmpId,_tmpParentFolderId,_tmpName,_tmpCreatedAt,_tmpPlaylistCount,_tmpFolderCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Playlist>> observeFolderSummaries(final String folderId) {
    // Reads Playlist rows, not folders: the playlists placed directly in one folder.
    final String _sql = "SELECT * FROM Playlist WHERE folderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null folderId binds NULL and yields an empty list under =. Playlists with no folder are
    // read by observeFolderSummaryList instead.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // Only the Playlist table is watched, so a change to Folder alone does not make this Flow emit
    // again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Playlist"}, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfCoverImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImagePath");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfSongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "songCount");
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Playlist _item;
            final String _tmpPlaylistId;
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            // The same converter as for folders decodes this createdAt, so both entities store
            // dates alike.
            final Date _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpCoverImagePath;
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null;
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final int _tmpSongCount;
            _tmpSongCount = _cursor.getInt(_cursorIndexOfSongCount);
            _item = new Playlist(_tmpPlaylistId,_tmpTitle,_tmpCreatedAt,_tmpFolderId,_tmpCoverImagePath,_tmpRole,_tmpSongCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object saveFolder(final Folder folder, final Continuation<? super Unit> $completion) {
    // withTransaction opens one transaction around the interface default. Database calls it makes
    // from its coroutine run inside that transaction, so they commit together, or all roll back if
    // it throws.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> superSaveFolder(folder, __cont), $completion);
  }

  @Override
  public Flow<List<Playlist>> observeFolderSummaryList() {
    // Selects playlists that sit in no folder, the counterpart of observeFolderSummaries for the
    // top level.
    final String _sql = "SELECT * FROM Playlist WHERE folderId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Playlist"}, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfCoverImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImagePath");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfSongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "songCount");
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Playlist _item;
            final String _tmpPlaylistId;
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpCoverImagePath;
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null;
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final int _tmpSongCount;
            _tmpSongCount = _cursor.getInt(_cursorIndexOfSongCount);
            _item = new Playlist(_tmpPlaylistId,_tmpTitle,_tmpCreatedAt,_tmpFolderId,_tmpCoverImagePath,_tmpRole,_tmpSongCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Folder>> observeChildFolders(final String parentFolderId) {
    // Returns direct children only, not grandchildren. A null parentFolderId matches nothing under
    // =, so top-level folders come from observeFolders instead.
    final String _sql = "SELECT * FROM Folder WHERE parentFolderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentFolderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentFolderId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Folder"}, new Callable<List<Folder>>() {
      @Override
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfParentFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPlaylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistCount");
          final int _cursorIndexOfFolderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "folderCount");
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Folder _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpParentFolderId;
            if (_cursor.isNull(_cursorIndexOfParentFolderId)) {
              _tmpParentFolderId = null;
            } else {
              _tmpParentFolderId = _cursor.getString(_cursorIndexOfParentFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp);
            final int _tmpPlaylistCount;
            _tmpPlaylistCount = _cursor.getInt(_cursorIndexOfPlaylistCount);
            final int _tmpFolderCount;
            _tmpFolderCount = _cursor.getInt(_cursorIndexOfFolderCount);
            _item = new Folder(_tmpId,_tmpParentFolderId,_tmpName,_tmpCreatedAt,_tmpPlaylistCount,_tmpFolderCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object renameFolder(final String id, final String name,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // name fills the first placeholder and id the second, matching SET name = ? WHERE folderId
        // = ?. A null name writes NULL, and a null id matches no row.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRenameFolder.acquire();
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRenameFolder.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteFolders(final List<String> ids, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built on each call because the placeholder count equals the list size. For
        // three ids it reads DELETE FROM Folder WHERE folderId NOT IN (?,?,?).
        final StringBuilder _sb = StringUtil.newStringBuilder();
        // NOT IN keeps the listed folders and deletes every other row. SQLite accepts an empty
        // list, so an empty ids removes all folders. A null entry makes NOT IN yield NULL for each
        // unlisted row, so nothing is deleted.
        _sb.append("DELETE FROM Folder WHERE folderId NOT IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_sb, _inputSize);
        _sb.append(")");
        final String _sql = _sb.toString();
        // This is a freshly compiled statement rather than a shared one, since its text changes
        // with the list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are numbered from 1 in list order, so the nth id binds to index n.
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
