/*
 * Concrete Room database for the single InboxTb table at schema version 1. createOpenHelper sets
 * up a RoomOpenHelper delegate that creates, drops and validates the table and passes lifecycle
 * events on to registered callbacks. The invalidation tracker watches only InboxTb, and
 * clearAllTables empties it. getNotificationDao lazily builds one InboxDAO_Impl that every caller
 * of this database shares.
 */
package com.cydetia.utils.db.vendorroomDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydetia.utils.db.dao.InboxDAO;
import com.cydetia.utils.db.dao.InboxDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VendorDBClient_Impl extends VendorDBClient {
  // Volatile so that the double-checked lazy creation in getNotificationDao hands other threads a
  // fully built DAO.
  private volatile InboxDAO _inboxDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The first hash string passed below is the same literal that
    // createAllTables stores in room_master_table, and Room compares the two when it opens the
    // file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InboxTb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `inboxId` INTEGER NOT NULL, `eventCode` INTEGER, `title` TEXT, `message` TEXT, `createDate` TEXT, `isRead` INTEGER, `payload` TEXT)");
        // Unique index, so a second row with the same inboxId breaks the constraint. What an
        // insert then does depends on the DAO's conflict strategy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_InboxTb_inboxId` ON `InboxTb` (`inboxId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash, the same literal that is given to
        // RoomOpenHelper as the first hash below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '27042eb40a8a22f73bb82c7f0cd8f54a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only InboxTb is dropped and room_master_table stays. The callbacks are then told that
        // the data was discarded.
        _db.execSQL("DROP TABLE IF EXISTS `InboxTb`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle and starts invalidation tracking before the user callbacks run,
        // so a callback that queries finds the database ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // The step Room runs before a migration: it removes FTS sync triggers so the migration
        // works on bare tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Expected shape of InboxTb. Each Column gives its name, SQL type, NOT NULL flag and
        // primary-key position (1 for id, 0 for the rest). Only id and inboxId are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsInboxTb = new HashMap<String, TableInfo.Column>(8);
        _columnsInboxTb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("inboxId", new TableInfo.Column("inboxId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("eventCode", new TableInfo.Column("eventCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxTb.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInboxTb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInboxTb = new HashSet<TableInfo.Index>(1);
        _indicesInboxTb.add(new TableInfo.Index("index_InboxTb_inboxId", true, Arrays.asList("inboxId"), Arrays.asList("ASC")));
        final TableInfo _infoInboxTb = new TableInfo("InboxTb", _columnsInboxTb, _foreignKeysInboxTb, _indicesInboxTb);
        // Reads the live table definition from SQLite. Any difference in columns, types,
        // nullability, keys or the index gives the false result below, which carries both
        // descriptions.
        final TableInfo _existingInboxTb = TableInfo.read(_db, "InboxTb");
        if (! _infoInboxTb.equals(_existingInboxTb)) {
          return new RoomOpenHelper.ValidationResult(false, "InboxTb(com.cydetia.utils.db.entity.InboxTb).\n"
                  + " Expected:\n" + _infoInboxTb + "\n"
                  + " Found:\n" + _existingInboxTb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "27042eb40a8a22f73bb82c7f0cd8f54a", "9dfaddf310ba1441abf5d26a900c533a");
    // The factory from the Room configuration builds the helper, so the file name is the one given
    // to databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only InboxTb is observed. There are no shadow tables or views, so both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InboxTb");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a transaction. setTransactionSuccessful marks it for commit, and
      // endTransaction in finally rolls it back if the DELETE threw.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `InboxTb`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint moves the changes into the main file
      // and VACUUM then reclaims space. VACUUM is skipped while an outer transaction is still
      // open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters that InboxDAO_Impl needs, so Room can check at build time that
    // they were supplied.
    _typeConvertersMap.put(InboxDAO.class, InboxDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no auto migrations, and no specs are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public InboxDAO getNotificationDao() {
    // Fast path without locking once the DAO exists. The second check inside the lock stops two
    // threads from each creating a DAO.
    if (_inboxDAO != null) {
      return _inboxDAO;
    } else {
      synchronized(this) {
        if(_inboxDAO == null) {
          _inboxDAO = new InboxDAO_Impl(this);
        }
        return _inboxDAO;
      }
    }
  }
}
