/*
 * Stores and reads inbox notification rows in the InboxTb table of a Room database. It turns
 * InboxTb objects into bound SQL parameters, and turns cursor rows back into InboxTb objects.
 * Writes go through three entity adapters keyed on the id column and two reusable statements keyed
 * on the inboxId column, and each write runs in its own transaction on the shared RoomDatabase.
 * The list queries take a pooled query object, map each row's eight columns by name, and release
 * the cursor and query in a finally block. Every method first checks that it is not being run
 * inside a suspending transaction.
 */
package com.cydetia.utils.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetia.utils.db.entity.InboxTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InboxDAO_Impl implements InboxDAO {
  /**
   * Database shared by every adapter and statement below; all transactions and queries in this
   * class run against it.
   */
  private final RoomDatabase __db;

  /**
   * Upserting writer used by both insert and insertAll; its SQL and bind order are fixed in the
   * constructor.
   */
  private final EntityInsertionAdapter<InboxTb> __insertionAdapterOfInboxTb;

  /**
   * Removes a row by its id key only, so the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<InboxTb> __deletionAdapterOfInboxTb;

  /**
   * Rewrites all eight columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<InboxTb> __updateAdapterOfInboxTb;

  /**
   * One DELETE statement reused by deleteById; each use must acquire it and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * One UPDATE statement reused by updatenotificationreadStatus, with the same acquire and release
   * rule as the delete statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatenotificationreadStatus;

  /**
   * Creates all writers once against the given database, so later calls reuse them instead of
   * rebuilding their SQL.
   */
  public InboxDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInboxTb = new EntityInsertionAdapter<InboxTb>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL rather than 0. OR REPLACE removes any existing row
        // that collides on a unique key before inserting, so inserting an entity whose id already
        // exists overwrites that row.
        return "INSERT OR REPLACE INTO `InboxTb` (`id`,`inboxId`,`eventCode`,`title`,`message`,`createDate`,`isRead`,`payload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InboxTb value) {
        // Positions 1 to 8 follow the column list in the query exactly, and changing one without
        // the other would shift values into the wrong columns. Each nullable field is bound as
        // NULL instead of being unboxed, so a null Integer does not throw.
        stmt.bindLong(1, value.getId());
        if (value.getInboxId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInboxId());
        }
        if (value.getEventCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getEventCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreateDate());
        }
        if (value.getIsRead() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getIsRead());
        }
        if (value.getPayload() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPayload());
        }
      }
    };
    this.__deletionAdapterOfInboxTb = new EntityDeletionOrUpdateAdapter<InboxTb>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `InboxTb` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InboxTb value) {
        // Only the key is bound, so an entity with just its id set is enough to delete the stored
        // row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfInboxTb = new EntityDeletionOrUpdateAdapter<InboxTb>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception, and that
        // exception skips setTransactionSuccessful in update.
        return "UPDATE OR ABORT `InboxTb` SET `id` = ?,`inboxId` = ?,`eventCode` = ?,`title` = ?,`message` = ?,`createDate` = ?,`isRead` = ?,`payload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InboxTb value) {
        stmt.bindLong(1, value.getId());
        if (value.getInboxId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInboxId());
        }
        if (value.getEventCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getEventCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreateDate());
        }
        if (value.getIsRead() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getIsRead());
        }
        if (value.getPayload() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPayload());
        }
        // The id is bound twice, once as the new value and once in the WHERE clause, so the key
        // itself never changes. An entity whose id is not in the table updates nothing.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on inboxId, not on the id key, so every row sharing that inboxId is removed, and
        // nothing is removed if the value is absent.
        final String _query = "DELETE FROM InboxTb WHERE inboxId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatenotificationreadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first parameter is the new isRead value and the second is the inboxId; every row
        // with that inboxId is updated.
        final String _query = "UPDATE InboxTb SET  isRead =? WHERE inboxId =?";
        return _query;
      }
    };
  }

  /**
   * Upserts one entity in its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction in the finally block rolls the write back.
   */
  @Override
  public void insert(final InboxTb notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInboxTb.insert(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same body as insert: it writes the single entity it is given with the same upsert SQL and
   * transaction handling.
   */
  @Override
  public void insertAll(final InboxTb notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInboxTb.insert(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the entity's id inside a transaction; the affected-row count from handle is
   * discarded, so a missing row is not an error.
   */
  @Override
  public void delete(final InboxTb notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfInboxTb.handle(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the row with the entity's id. An abort from a constraint conflict leaves the
   * transaction unmarked, so endTransaction rolls it back.
   */
  @Override
  public void update(final InboxTb notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInboxTb.handle(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int inboxId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in finally only after the transaction
    // ends, so it goes back to its owner even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Example: deleteById(42) runs DELETE FROM InboxTb WHERE inboxId=42 and removes all rows whose
    // inboxId is 42.
    _stmt.bindLong(_argIndex, inboxId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updatenotificationreadStatus(final int status, final int id) {
    __db.assertNotSuspendingTransaction();
    // Acquired and released in the same order as in deleteById, so the statement is returned even
    // on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatenotificationreadStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // Example: updatenotificationreadStatus(1, 42) sets isRead to 1 on each row whose inboxId is
    // 42. The id argument is compared with inboxId, not with the id key.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatenotificationreadStatus.release(_stmt);
    }
  }

  @Override
  public List<InboxTb> getAllNotifications() {
    // createDate is read and written as a string, so DESC sorts by text comparison. Newest entries
    // come first only if the stored strings sort in time order, and rows with a NULL createDate
    // come last under SQLite's ordering.
    final String _sql = "SELECT * FROM InboxTb ORDER BY createDate DESC";
    // Takes a query object from Room's pool with zero arguments; it must be released in finally so
    // the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor without first copying it into memory, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so the mapping does not depend on the
      // column order of SELECT *. A missing column throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInboxId = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxId");
      final int _cursorIndexOfEventCode = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCode");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<InboxTb> _result = new ArrayList<InboxTb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InboxTb _item;
        _item = new InboxTb();
        // id is read as a plain int with no null check. Each nullable column after it is tested
        // with isNull, so a NULL stays null instead of becoming 0 or an empty string.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfInboxId)) {
          _item.setInboxId(null);
        } else {
          _item.setInboxId(_cursor.getInt(_cursorIndexOfInboxId));
        }
        if (_cursor.isNull(_cursorIndexOfEventCode)) {
          _item.setEventCode(null);
        } else {
          _item.setEventCode(_cursor.getInt(_cursorIndexOfEventCode));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.setMessage(null);
        } else {
          _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        }
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _item.setCreateDate(null);
        } else {
          _item.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        }
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _item.setIsRead(null);
        } else {
          _item.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.setPayload(null);
        } else {
          _item.setPayload(_cursor.getString(_cursorIndexOfPayload));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when mapping
      // throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InboxTb> getCurrentList(final int id) {
    // Filters on inboxId and uses the same row mapping as getAllNotifications. There is no ORDER
    // BY, so rows come back in no guaranteed order.
    final String _sql = "SELECT * FROM InboxTb WHERE inboxId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInboxId = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxId");
      final int _cursorIndexOfEventCode = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCode");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final List<InboxTb> _result = new ArrayList<InboxTb>(_cursor.getCount());
      // An empty result skips the loop and returns an empty list.
      while(_cursor.moveToNext()) {
        final InboxTb _item;
        _item = new InboxTb();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfInboxId)) {
          _item.setInboxId(null);
        } else {
          _item.setInboxId(_cursor.getInt(_cursorIndexOfInboxId));
        }
        if (_cursor.isNull(_cursorIndexOfEventCode)) {
          _item.setEventCode(null);
        } else {
          _item.setEventCode(_cursor.getInt(_cursorIndexOfEventCode));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.setMessage(null);
        } else {
          _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        }
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _item.setCreateDate(null);
        } else {
          _item.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        }
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _item.setIsRead(null);
        } else {
          _item.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.setPayload(null);
        } else {
          _item.setPayload(_cursor.getString(_cursorIndexOfPayload));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InboxTb> getPreviousList(final int refId) {
    // Strict less-than: with refId 5, rows with id 1 to 4 are returned and row 5 itself is not.
    // There is no ORDER BY.
    final String _sql = "SELECT * FROM InboxTb WHERE id<? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInboxId = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxId");
      final int _cursorIndexOfEventCode = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCode");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final List<InboxTb> _result = new ArrayList<InboxTb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InboxTb _item;
        _item = new InboxTb();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfInboxId)) {
          _item.setInboxId(null);
        } else {
          _item.setInboxId(_cursor.getInt(_cursorIndexOfInboxId));
        }
        if (_cursor.isNull(_cursorIndexOfEventCode)) {
          _item.setEventCode(null);
        } else {
          _item.setEventCode(_cursor.getInt(_cursorIndexOfEventCode));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.setMessage(null);
        } else {
          _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        }
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _item.setCreateDate(null);
        } else {
          _item.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        }
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _item.setIsRead(null);
        } else {
          _item.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.setPayload(null);
        } else {
          _item.setPayload(_cursor.getString(_cursorIndexOfPayload));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InboxTb> getNewList(final int refId) {
    // Strict greater-than mirrors getPreviousList: with refId 5 this returns ids 6 and up, so a
    // row with id 5 appears in neither list.
    final String _sql = "SELECT * FROM InboxTb WHERE id>?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInboxId = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxId");
      final int _cursorIndexOfEventCode = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCode");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final List<InboxTb> _result = new ArrayList<InboxTb>(_cursor.getCount());
      // Builds a fresh InboxTb for each row, so the returned objects share no state with the
      // cursor once it is closed.
      while(_cursor.moveToNext()) {
        final InboxTb _item;
        _item = new InboxTb();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfInboxId)) {
          _item.setInboxId(null);
        } else {
          _item.setInboxId(_cursor.getInt(_cursorIndexOfInboxId));
        }
        if (_cursor.isNull(_cursorIndexOfEventCode)) {
          _item.setEventCode(null);
        } else {
          _item.setEventCode(_cursor.getInt(_cursorIndexOfEventCode));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.setMessage(null);
        } else {
          _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        }
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _item.setCreateDate(null);
        } else {
          _item.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        }
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _item.setIsRead(null);
        } else {
          _item.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.setPayload(null);
        } else {
          _item.setPayload(_cursor.getString(_cursorIndexOfPayload));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs whether the mapping finished or threw, as in the other list queries.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadCount(final int status) {
    // COUNT(*) always yields exactly one row, so the else branch below is only a fallback. A row
    // whose isRead is NULL never satisfies isRead=?, so it is not counted for any status.
    final String _sql = "SELECT COUNT(*) FROM InboxTb WHERE isRead=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column and holds the count. Example: three rows with isRead 0 and
        // status 0 give 3.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every InboxTb field is bound and read as a plain SQLite integer
   * or text value, so no type converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
