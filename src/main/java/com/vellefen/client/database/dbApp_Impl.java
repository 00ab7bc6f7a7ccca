package com.vellefen.client.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.room.util.TableInfo;
import androidx.room.RoomOpenHelper.ValidationResult;

/**
 * Schema version 1 with one table, notification.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class dbApp_Impl extends dbApp {
  private volatile dbDao _dbDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The CREATE statement, the identity hash stored in room_master_table and the expectations in
    // onValidateSchema describe one schema. They must change together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
        // Column names, order and NOT NULL flags must match onValidateSchema and the INSERT in
        // dbDao_Impl.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `notransaksi` TEXT NOT NULL, `jenis` TEXT NOT NULL, `image` TEXT NOT NULL, `idx` TEXT NOT NULL, `waktu` TEXT NOT NULL, `status` INTEGER NOT NULL)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9e5ac3ef7ae6bd00a534232af0af5ba9')");
      }

      public void dropAllTables(SupportSQLiteDatabase _db) {
        ((FrameworkSQLiteDatabase) _db).execSQL("DROP TABLE IF EXISTS `notification`");
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onDestructiveMigration(_db);
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onCreate(_db);
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is initialized with it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onOpen(_db);
        }
      }

      // All trigger names are collected and the cursor closed before any DROP, so sqlite_master is
      // not changed while it is being read. Only triggers with the room_fts_content_sync_ prefix
      // are dropped.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // drop the FTS content sync triggers before migrating
        final ArrayList<String> _triggers = new ArrayList<String>();
        final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
        final Cursor _cursor = _frameworkDb.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          if (_trigger.startsWith("room_fts_content_sync_")) {
            _frameworkDb.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, Column> _columnsNotification = new HashMap<String, Column>(9);
        // id is the only column with primary key position 1. All other columns use 0 and no
        // default.
        _columnsNotification.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotification.put("title", new Column("title", "TEXT", true, 0, null, 1));
        _columnsNotification.put("body", new Column("body", "TEXT", true, 0, null, 1));
        _columnsNotification.put("notransaksi", new Column("notransaksi", "TEXT", true, 0, null, 1));
        _columnsNotification.put("jenis", new Column("jenis", "TEXT", true, 0, null, 1));
        _columnsNotification.put("image", new Column("image", "TEXT", true, 0, null, 1));
        _columnsNotification.put("idx", new Column("idx", "TEXT", true, 0, null, 1));
        _columnsNotification.put("waktu", new Column("waktu", "TEXT", true, 0, null, 1));
        _columnsNotification.put("status", new Column("status", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysNotification = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesNotification = new HashSet<Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;

        // the table as it exists in the database
        // The expected side has no foreign keys and no indices.
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          return new ValidationResult(false, "notification(com.vellefen.client.database.dbEntity).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        return new ValidationResult(true, null);
      }
    }, "9e5ac3ef7ae6bd00a534232af0af5ba9", "9e5ac3ef7ae6bd00a534232af0af5ba9");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Only the context is checked. The name is passed on as given.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final Configuration _sqliteConfig = Configuration.builder(_context).name(_name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches only notification.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      ((FrameworkSQLiteDatabase) _db).execSQL("DELETE FROM `notification`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
      _frameworkDb.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's transaction is
      // still open.
      if (!_frameworkDb.inTransaction()) {
        _frameworkDb.execSQL("VACUUM");
      }
    }
  }

  @Override
  public dbDao dbdao() {
    // Lazy creation with a double check. volatile makes the finished instance visible to other
    // threads, and the second check under the lock stops a second instance.
    if (_dbDao != null) {
      return _dbDao;
    } else {
      synchronized(this) {
        if(_dbDao == null) {
          _dbDao = new dbDao_Impl(this);
        }
        return _dbDao;
      }
    }
  }
}
