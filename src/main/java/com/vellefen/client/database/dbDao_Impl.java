/*
 * Implements dbDao with hand-bound SQL over the `notification` table. Each write (insert, update,
 * delete) runs in its own transaction. Update and delete borrow a reusable prepared statement that
 * is released afterwards, while insert goes through an insertion adapter. Each read builds a
 * RoomSQLiteQuery and maps every cursor row, column by column, into a dbEntity. The cursor is
 * closed and the query released in a finally block. getGetUnread selects rows with status 1, while
 * update writes whatever status value the caller passes.
 */
package com.vellefen.client.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class dbDao_Impl implements dbDao {
  // All statements, queries and transactions go through this shared database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfdbEntity;

  // A SharedSQLiteStatement compiles its SQL once and hands out the cached statement. If that
  // statement is already in use, acquire gives a new one instead.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public dbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfdbEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id;
        // with rows 1 to 5 ever used, inserting id 0 yields 6. A nonzero id is inserted as given,
        // and OR ABORT fails the insert if that id already exists.
        return "INSERT OR ABORT INTO `notification` (`id`,`title`,`body`,`notransaksi`,`jenis`,`image`,`idx`,`waktu`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (dbEntity) value);
      }

      public void bind(SupportSQLiteStatement stmt, dbEntity value) {
        final FrameworkSQLiteProgram _program = (FrameworkSQLiteProgram) stmt;
        // Placeholders are 1-based and follow the column order in createQuery, so reordering
        // columns there means renumbering here.
        _program.bindLong(1, value.getId());
        // A null string is bound as NULL, which the NOT NULL columns reject, so that insert
        // aborts.
        if (value.getTitle() == null) {
          _program.bindNull(2);
        } else {
          _program.bindString(2, value.getTitle());
        }
        if (value.getBody() == null) {
          _program.bindNull(3);
        } else {
          _program.bindString(3, value.getBody());
        }
        if (value.getNotransaksi() == null) {
          _program.bindNull(4);
        } else {
          _program.bindString(4, value.getNotransaksi());
        }
        if (value.getJenis() == null) {
          _program.bindNull(5);
        } else {
          _program.bindString(5, value.getJenis());
        }
        if (value.getImage() == null) {
          _program.bindNull(6);
        } else {
          _program.bindString(6, value.getImage());
        }
        if (value.getIdx() == null) {
          _program.bindNull(7);
        } else {
          _program.bindString(7, value.getIdx());
        }
        if (value.getWaktu() == null) {
          _program.bindNull(8);
        } else {
          _program.bindString(8, value.getWaktu());
        }
        _program.bindLong(9, value.getStatus());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE notification SET status =? WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from notification WHERE id =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(dbEntity... data) {
    // Room's guard against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction. If any insert fails (a duplicate id or a null field),
      // the exception propagates and setTransactionSuccessful is skipped. endTransaction then
      // rolls back the rows already inserted in that batch. Empty varargs insert nothing.
      __insertionAdapterOfdbEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(int status, int id) {
    __db.assertNotSuspendingTransaction();
    // Values are bound before the transaction starts: placeholder 1 is status and 2 is id,
    // matching the SQL. An id with no row updates nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    ((FrameworkSQLiteProgram) _stmt).bindLong(_argIndex, status);
    _argIndex = 2;
    ((FrameworkSQLiteProgram) _stmt).bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      ((FrameworkSQLiteStatement) _stmt).executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is returned for reuse after endTransaction, even when execution throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void delete(int id) {
    __db.assertNotSuspendingTransaction();
    // Same pattern as update, with the id as the only placeholder; deleting an absent id is a
    // no-op.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    ((FrameworkSQLiteProgram) _stmt).bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      ((FrameworkSQLiteStatement) _stmt).executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<dbEntity> getGetAll() {
    // Newest first: ids only increase under AUTOINCREMENT, so descending id order follows
    // insertion order reversed.
    final String _sql = "SELECT * FROM notification ORDER BY id DESC";
    // The second argument is the number of bind arguments; release in the finally block returns
    // the query to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Column positions are resolved by name once, outside the row loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfNotransaksi = CursorUtil.getColumnIndexOrThrow(_cursor, "notransaksi");
      final int _cursorIndexOfJenis = CursorUtil.getColumnIndexOrThrow(_cursor, "jenis");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfWaktu = CursorUtil.getColumnIndexOrThrow(_cursor, "waktu");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is pre-sized to the row count, so it does not grow while rows are added.
      final List<dbEntity> _result = new ArrayList<dbEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final dbEntity _item;
        _item = new dbEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.setBody(_tmpBody);
        final String _tmpNotransaksi;
        _tmpNotransaksi = _cursor.getString(_cursorIndexOfNotransaksi);
        _item.setNotransaksi(_tmpNotransaksi);
        final String _tmpJenis;
        _tmpJenis = _cursor.getString(_cursorIndexOfJenis);
        _item.setJenis(_tmpJenis);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final String _tmpIdx;
        _tmpIdx = _cursor.getString(_cursorIndexOfIdx);
        _item.setIdx(_tmpIdx);
        final String _tmpWaktu;
        _tmpWaktu = _cursor.getString(_cursorIndexOfWaktu);
        _item.setWaktu(_tmpWaktu);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public dbEntity findOne(Integer id) {
    // A null id binds NULL, and `id = NULL` is never true in SQL, so no row matches and the method
    // returns null.
    final String _sql = "SELECT * FROM notification WHERE id =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id.intValue());
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfNotransaksi = CursorUtil.getColumnIndexOrThrow(_cursor, "notransaksi");
      final int _cursorIndexOfJenis = CursorUtil.getColumnIndexOrThrow(_cursor, "jenis");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfWaktu = CursorUtil.getColumnIndexOrThrow(_cursor, "waktu");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final dbEntity _result;
      // Only the first row is read; since id is the primary key, at most one row can match. When
      // none does, the result is null and callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new dbEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _result.setBody(_tmpBody);
        final String _tmpNotransaksi;
        _tmpNotransaksi = _cursor.getString(_cursorIndexOfNotransaksi);
        _result.setNotransaksi(_tmpNotransaksi);
        final String _tmpJenis;
        _tmpJenis = _cursor.getString(_cursorIndexOfJenis);
        _result.setJenis(_tmpJenis);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final String _tmpIdx;
        _tmpIdx = _cursor.getString(_cursorIndexOfIdx);
        _result.setIdx(_tmpIdx);
        final String _tmpWaktu;
        _tmpWaktu = _cursor.getString(_cursorIndexOfWaktu);
        _result.setWaktu(_tmpWaktu);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<dbEntity> getGetUnread() {
    // Only rows whose status is exactly 1 are returned. There is no ORDER BY, so row order is
    // whatever SQLite yields.
    final String _sql = "SELECT * FROM notification WHERE status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfNotransaksi = CursorUtil.getColumnIndexOrThrow(_cursor, "notransaksi");
      final int _cursorIndexOfJenis = CursorUtil.getColumnIndexOrThrow(_cursor, "jenis");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfWaktu = CursorUtil.getColumnIndexOrThrow(_cursor, "waktu");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<dbEntity> _result = new ArrayList<dbEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final dbEntity _item;
        _item = new dbEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.setBody(_tmpBody);
        final String _tmpNotransaksi;
        _tmpNotransaksi = _cursor.getString(_cursorIndexOfNotransaksi);
        _item.setNotransaksi(_tmpNotransaksi);
        final String _tmpJenis;
        _tmpJenis = _cursor.getString(_cursorIndexOfJenis);
        _item.setJenis(_tmpJenis);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final String _tmpIdx;
        _tmpIdx = _cursor.getString(_cursorIndexOfIdx);
        _item.setIdx(_tmpIdx);
        final String _tmpWaktu;
        _tmpWaktu = _cursor.getString(_cursorIndexOfWaktu);
        _item.setWaktu(_tmpWaktu);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      // When no row matches, the result is an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
