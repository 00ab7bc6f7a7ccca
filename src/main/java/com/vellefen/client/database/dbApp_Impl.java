/*
 * A Room database holding a single `notification` table at schema version 1. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops and validates the table, then hands it to
 * the configured SQLite open-helper factory. RoomOpenHelper compares the stored identity hash with
 * the expected one to decide whether to create, validate or migrate. createInvalidationTracker
 * registers the table for change notifications, and clearAllTables empties it. dbdao lazily builds
 * one dbDao_Impl that all callers share.
 */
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class dbApp_Impl extends dbApp {
  // Declared volatile so that the unsynchronized first check in dbdao sees a fully constructed
  // instance published by another thread.
  private volatile dbDao _dbDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two identical strings passed at the end are the
    // identity hash and the legacy hash that RoomOpenHelper checks against room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
        // The columns and constraints here must match the expected TableInfo in onValidateSchema
        // exactly, or validation fails on every open. AUTOINCREMENT on id is what the nullif(?, 0)
        // in the insert statement of dbDao_Impl relies on.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `notransaksi` TEXT NOT NULL, `jenis` TEXT NOT NULL, `image` TEXT NOT NULL, `idx` TEXT NOT NULL, `waktu` TEXT NOT NULL, `status` INTEGER NOT NULL)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps a single row, which holds the hash that later
        // opens compare against.
        _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9e5ac3ef7ae6bd00a534232af0af5ba9')");
      }

      // Runs on destructive migration: the table is dropped first, and each registered callback is
      // told afterwards.
      public void dropAllTables(SupportSQLiteDatabase _db) {
        ((FrameworkSQLiteDatabase) _db).execSQL("DROP TABLE IF EXISTS `notification`");
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onDestructiveMigration(_db);
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The list may be null or empty when no callbacks were registered, hence the guard.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onCreate(_db);
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for RoomDatabase's own use and sets up the invalidation tracker
        // before the user callbacks run, so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onOpen(_db);
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // drop the FTS content sync triggers before migrating
        final ArrayList<String> _triggers = new ArrayList<String>();
        final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
        // Trigger names are all collected and the cursor is closed before any trigger is dropped,
        // so the schema is not altered while sqlite_master is still being read.
        final Cursor _cursor = _frameworkDb.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped; all other triggers survive the migration.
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
        // Expected schema. Each Column gives the name, type, not-null flag, primary-key position
        // (1 for id, 0 for the rest), default value (none), and a source marker: 1 for columns
        // described by the entity, 2 for the columns read from the database below.
        final HashMap<String, Column> _columnsNotification = new HashMap<String, Column>(9);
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

        // columns as they exist in the database
        final Cursor _columnCursor = _frameworkDb.query("PRAGMA table_info(`notification`)");
        final HashMap<String, Column> _existingColumns = new HashMap<String, Column>();
        try {
          if (_columnCursor.getColumnCount() > 0) {
            final int _nameIndex = _columnCursor.getColumnIndex("name");
            final int _typeIndex = _columnCursor.getColumnIndex("type");
            final int _notNullIndex = _columnCursor.getColumnIndex("notnull");
            final int _primaryKeyIndex = _columnCursor.getColumnIndex("pk");
            final int _defaultValueIndex = _columnCursor.getColumnIndex("dflt_value");
            while (_columnCursor.moveToNext()) {
              final String _name = _columnCursor.getString(_nameIndex);
              final String _type = _columnCursor.getString(_typeIndex);
              // The notnull column comes back as 0 or 1.
              final boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
              // The pk column is 0 for non-key columns and otherwise the 1-based position within
              // the primary key, matching the expected 1 for id.
              final int _primaryKeyPosition = _columnCursor.getInt(_primaryKeyIndex);
              final String _defaultValue = _columnCursor.getString(_defaultValueIndex);
              _existingColumns.put(_name, new Column(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          _columnCursor.close();
        }

        // foreign keys as they exist in the database
        final HashSet<ForeignKey> _existingForeignKeys = new HashSet<ForeignKey>();
        final Cursor _foreignKeyCursor = _frameworkDb.query("PRAGMA foreign_key_list(`notification`)");
        try {
          final int _idIndex = _foreignKeyCursor.getColumnIndex("id");
          final int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
          final int _referenceTableIndex = _foreignKeyCursor.getColumnIndex("table");
          final int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
          final int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
          // Reads the from/to column pairs for every key up front; the loop below groups them by
          // key id.
          final List<ForeignKeyWithSequence> _mappings = ForeignKeyWithSequence.readForeignKeyFieldMappings(_foreignKeyCursor);
          final int _count = _foreignKeyCursor.getCount();
          for (int _position = 0; _position < _count; _position++) {
            _foreignKeyCursor.moveToPosition(_position);
            // A composite key spans several rows that share one id, with seq 0, 1 and so on.
            // Acting only on seq 0 builds each key once and gathers its column pairs from the
            // mappings. For example, rows (id 0, seq 0) and (id 0, seq 1) become one ForeignKey
            // with two column names.
            if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
              final int _id = _foreignKeyCursor.getInt(_idIndex);
              final ArrayList<String> _columnNames = new ArrayList<String>();
              final ArrayList<String> _referenceColumnNames = new ArrayList<String>();
              for (ForeignKeyWithSequence _mapping : _mappings) {
                if (_mapping.id == _id) {
                  _columnNames.add(_mapping.from);
                  _referenceColumnNames.add(_mapping.to);
                }
              }
              _existingForeignKeys.add(new ForeignKey(_foreignKeyCursor.getString(_referenceTableIndex),
                      _foreignKeyCursor.getString(_onDeleteIndex), _foreignKeyCursor.getString(_onUpdateIndex),
                      _columnNames, _referenceColumnNames));
            }
          }
        } finally {
          _foreignKeyCursor.close();
        }

        // indices as they exist in the database; null when they cannot be read
        HashSet<Index> _existingIndices = null;
        final Cursor _indexCursor = _frameworkDb.query("PRAGMA index_list(`notification`)");
        try {
          final int _nameIndex = _indexCursor.getColumnIndex("name");
          final int _originIndex = _indexCursor.getColumnIndex("origin");
          final int _uniqueIndex = _indexCursor.getColumnIndex("unique");
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            final HashSet<Index> _foundIndices = new HashSet<Index>();
            boolean _complete = true;
            while (_indexCursor.moveToNext()) {
              // Origin "c" marks indices made by CREATE INDEX; indices SQLite creates for UNIQUE
              // or PRIMARY KEY constraints ("u", "pk") are skipped.
              if (!"c".equals(_indexCursor.getString(_originIndex))) {
                continue;
              }
              final Index _index = ForeignKeyWithSequence.readIndex(_frameworkDb, _indexCursor.getString(_nameIndex),
                      _indexCursor.getInt(_uniqueIndex) == 1);
              // If a single index cannot be read, the whole set is dropped rather than compared
              // partially.
              if (_index == null) {
                _complete = false;
                break;
              }
              _foundIndices.add(_index);
            }
            if (_complete) {
              _existingIndices = _foundIndices;
            }
          }
        } finally {
          _indexCursor.close();
        }

        final TableInfo _existingNotification = new TableInfo("notification", _existingColumns, _existingForeignKeys, _existingIndices);
        // TableInfo equality compares the name, columns, foreign keys and (when both sides are
        // known) indices. On a mismatch, the expected and found descriptions both go into the
        // failure message.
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
    // The SQLite configuration builder needs a context, so a missing one is reported before
    // building.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The configuration carries the database name and the open callback; a null name gives an
    // in-memory database.
    final Configuration _sqliteConfig = Configuration.builder(_context).name(_name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches only the notification
    // table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread, because the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      ((FrameworkSQLiteDatabase) _db).execSQL("DELETE FROM `notification`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file,
      // and VACUUM reclaims the freed space. VACUUM cannot run inside a transaction, so the
      // inTransaction check skips it when this call is nested in an outer transaction.
      final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
      _frameworkDb.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_frameworkDb.inTransaction()) {
        _frameworkDb.execSQL("VACUUM");
      }
    }
  }

  @Override
  public dbDao dbdao() {
    // Fast path without a lock once the DAO exists; the re-check inside synchronized stops two
    // threads from each creating one.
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
