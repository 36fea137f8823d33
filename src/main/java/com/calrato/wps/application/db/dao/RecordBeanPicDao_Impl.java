/*
 * Stores and loads RecordBean rows in the recordlist table through a Room database, exposing each
 * operation as a suspending call that returns an Object and completes through the supplied
 * Continuation. The constructor builds three reusable writers once: an insert-or-replace adapter
 * that binds all sixteen columns, a delete adapter keyed on id, and a shared delete-by-id
 * statement. Every write runs inside its own transaction on the database's transaction path, so a
 * batch either commits whole or rolls back. Every read binds its query before dispatch, turns
 * cursor rows back into RecordBean objects, and closes the cursor and frees the query in a finally
 * block.
 */
package com.calrato.wps.application.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrato.wps.application.db.beans.RecordBean;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The mapping between RecordBean accessors and recordlist columns is fixed in four places: the
 * insert column list, the insert bind order, and the two column-name lookups in each reader.
 * Adding or renaming a column means changing all of them together, or inserts bind to the wrong
 * column and reads throw when a name lookup fails.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordBeanPicDao_Impl implements RecordBeanPicDao {
  // Database every adapter and query in this class runs against; the constructor receives it and
  // it is never replaced.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert methods, so its SQL is compiled only
  // when first needed rather than on every call.
  private final EntityInsertionAdapter<RecordBean> __insertionAdapterOfRecordBean;

  // Shared by the single and list delete methods; it removes rows by id only, so the other fields
  // of the beans passed in are ignored.
  private final EntityDeletionOrUpdateAdapter<RecordBean> __deletionAdapterOfRecordBean;

  // One compiled statement that deleteRecordBeanByID borrows with acquire and must give back with
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordBeanByID;

  // All three writers are created here and hold the same database, so the class is ready for use
  // as soon as construction returns.
  public RecordBeanPicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordBean = new EntityInsertionAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders follow the column list one for one, and bind below fills them
        // by that position. The fifth placeholder is wrapped in nullif, so a bean whose id is 0 is
        // inserted with a NULL id, which SQLite replaces with a fresh key in an integer primary
        // key column. Any other id is written as given, and OR REPLACE then overwrites a row that
        // already has that id. For example, a bean with id 0 gets a new key, while id 7 replaces
        // row 7.
        return "INSERT OR REPLACE INTO `recordlist` (`account`,`filepath`,`uploadStatus`,`createdtime`,`id`,`uploadsuccesstime`,`recordtime`,`scene_code`,`scene_name`,`ext`,`filename`,`filesha1`,`uploadcount`,`filesize`,`limitduration`,`limitsize`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        if (value.getAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccount());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        // uploadStatus and createdAt are bound without a null check, and getCreatedAt feeds the
        // createdtime column that getRecordBeanListAll sorts on.
        stmt.bindLong(3, value.getUploadStatus());
        stmt.bindLong(4, value.getCreatedAt());
        // Bound straight from getId; the nullif in the SQL turns a value of 0 into NULL.
        stmt.bindLong(5, value.getId());
        if (value.getUploadsuccesstime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUploadsuccesstime());
        }
        if (value.getRecordtime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRecordtime());
        }
        if (value.getScene_code() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScene_code());
        }
        if (value.getScene_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScene_name());
        }
        if (value.getExt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExt());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilename());
        }
        if (value.getFilesha1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilesha1());
        }
        if (value.getUploadCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getUploadCount());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getFileSize());
        }
        // getDuration fills placeholder 15, which the column list names limitduration. The readers
        // map that column back through setDuration.
        if (value.getDuration() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getDuration());
        }
        if (value.getLimitSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getLimitSize());
        }
      }
    };
    this.__deletionAdapterOfRecordBean = new EntityDeletionOrUpdateAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so deleting a bean whose id has no row changes nothing and raises
        // no error.
        return "DELETE FROM `recordlist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        // Only the id is bound. A bean that has not been inserted yet, with id 0, matches no row
        // unless a row really has id 0.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteRecordBeanByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the delete adapter's query, but it takes a bare id, so callers need no
        // bean instance.
        final String _query = "delete  from recordlist  where id=? ";
        return _query;
      }
    };
  }

  // Inserts every bean in one transaction through the insert-or-replace adapter. If any row fails,
  // endTransaction runs without a success mark and none of the batch is kept. An empty list
  // commits a transaction that writes nothing.
  @Override
  public Object insertRecordBeanList(final ArrayList<RecordBean> RecordBeanlist,
      Continuation<? super Unit> continuation) {
    // The true flag runs the Callable on Room's transaction path, so it does not block the
    // caller's thread, and the Continuation receives Unit when the commit finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      // Field the NBSRunnableInstrumentation hooks use to follow this Callable; nothing in the
      // database logic reads it.
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public Unit call() throws Exception {
        // The matching sufRunMethod call comes after the finally block, so it runs only when the
        // body finishes without throwing.
        NBSRunnableInstrumentation.preRunMethod(this);
        __db.beginTransaction();
        try {
          // Each bean is bound and run in turn on one compiled statement. The ids the database
          // assigns are not returned to the caller.
          __insertionAdapterOfRecordBean.insert(RecordBeanlist);
          // Marking success before endTransaction is what makes the inserts commit. Without it,
          // leaving the try block rolls them back.
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return Unit.INSTANCE;
      }
    }, continuation);
  }

  @Override
  public Object insertRecordBeanBean(final RecordBean recordBean, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public Unit call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecordBean.insert(recordBean);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return Unit.INSTANCE;
      }
    }, continuation);
  }

  @Override
  public Object deleteRecordBean(final RecordBean recordBean, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public Unit call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        __db.beginTransaction();
        try {
          __deletionAdapterOfRecordBean.handle(recordBean);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return Unit.INSTANCE;
      }
    }, continuation);
  }

  @Override
  public Object deleteRecordBeanList(final ArrayList<RecordBean> recordBeanList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public Unit call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        __db.beginTransaction();
        try {
          // handleMultiple runs the id delete once per element. Duplicate beans only delete the
          // row once, because later passes match nothing.
          __deletionAdapterOfRecordBean.handleMultiple(recordBeanList);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return Unit.INSTANCE;
      }
    }, continuation);
  }

  @Override
  public Object deleteRecordBeanMList(final List<RecordBean> recordBeanList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public Unit call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        __db.beginTransaction();
        try {
          __deletionAdapterOfRecordBean.handleMultiple(recordBeanList);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return Unit.INSTANCE;
      }
    }, continuation);
  }

  @Override
  public Object deleteRecordBeanByID(final long id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public Unit call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        // acquire hands back the shared compiled statement for this call. It must reach release in
        // the finally below, or later acquires cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordBeanByID.acquire();
        int _argIndex = 1;
        // The id is bound before the transaction opens. Binding touches only the statement object,
        // so the order has no effect on what is written.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // The number of affected rows is ignored, so deleting an unknown id returns Unit just
          // like a real delete.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction and inside finally, so the statement is returned to
          // the shared slot even when the delete throws.
          __preparedStmtOfDeleteRecordBeanByID.release(_stmt);
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return Unit.INSTANCE;
      }
    }, continuation);
  }

  @Override
  public Object getRecordBeanById(final long id, Continuation<? super RecordBean> continuation) {
    final String _sql = "select * from recordlist  where id=? ";
    // The bound query is created on the calling thread and handed into the Callable. The
    // Callable's finally releases it, so each call uses its own query object exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Passing this signal lets Room cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, since it only reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecordBean>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public RecordBean call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        // The false argument skips copying the cursor into memory, and the null argument attaches
        // no cancellation signal to this query call itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        final RecordBean _result;
        try {
          // Column positions are looked up by name rather than assumed from select *. A column
          // that is missing throws before any row is read, and the finally still closes the
          // cursor.
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfRecordtime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordtime");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFilesha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filesha1");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          // The limitduration column fills the bean's duration field, mirroring placeholder 15 of
          // the insert.
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limitduration");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          // Only the first row is used. Since id is the delete key, at most one row is expected
          // anyway.
          if(_cursor.moveToFirst()) {
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            // uploadStatus and createdtime are read with no null check, unlike the other columns,
            // matching the primitive types the insert binds them from.
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // The four-argument constructor takes account, filepath, uploadStatus and createdtime.
            // Every other column is applied afterwards through setters, so the order of these
            // steps follows the constructor signature.
            _result = new RecordBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // The stored id replaces whatever the constructor set, so a bean read back can be
            // passed straight to the delete methods.
            _result.setId(_tmpId);
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _result.setUploadsuccesstime(_tmpUploadsuccesstime);
            final Long _tmpRecordtime;
            if (_cursor.isNull(_cursorIndexOfRecordtime)) {
              _tmpRecordtime = null;
            } else {
              _tmpRecordtime = _cursor.getLong(_cursorIndexOfRecordtime);
            }
            _result.setRecordtime(_tmpRecordtime);
            final String _tmpScene_code;
            if (_cursor.isNull(_cursorIndexOfSceneCode)) {
              _tmpScene_code = null;
            } else {
              _tmpScene_code = _cursor.getString(_cursorIndexOfSceneCode);
            }
            _result.setScene_code(_tmpScene_code);
            final String _tmpScene_name;
            if (_cursor.isNull(_cursorIndexOfSceneName)) {
              _tmpScene_name = null;
            } else {
              _tmpScene_name = _cursor.getString(_cursorIndexOfSceneName);
            }
            _result.setScene_name(_tmpScene_name);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _result.setExt(_tmpExt);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _result.setFilename(_tmpFilename);
            final String _tmpFilesha1;
            if (_cursor.isNull(_cursorIndexOfFilesha1)) {
              _tmpFilesha1 = null;
            } else {
              _tmpFilesha1 = _cursor.getString(_cursorIndexOfFilesha1);
            }
            _result.setFilesha1(_tmpFilesha1);
            final Integer _tmpUploadCount;
            // Nullable integer columns are boxed, so a stored NULL stays null in the bean instead
            // of becoming 0.
            if (_cursor.isNull(_cursorIndexOfUploadCount)) {
              _tmpUploadCount = null;
            } else {
              _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            }
            _result.setUploadCount(_tmpUploadCount);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _result.setFileSize(_tmpFileSize);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _result.setDuration(_tmpDuration);
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _result.setLimitSize(_tmpLimitSize);
          } else {
            // No matching row gives a null result rather than an exception, so callers must check
            // for null.
            _result = null;
          }
        } finally {
          // The cursor is closed and the query released on every exit path, including a failed
          // column lookup, before the result or exception goes back to the coroutine.
          _cursor.close();
          _statement.release();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return _result;
      }
    }, continuation);
  }

  @Override
  public Object getRecordBeanByPath(final String filePath, Continuation<? super RecordBean> continuation) {
    // The SQL writes filePath while the column is filepath. SQLite column names ignore case, so
    // both refer to the same column.
    final String _sql = "select * from recordlist  where filePath=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds SQL NULL. Since "= NULL" is never true in SQL, a null path always resolves
    // to null rather than matching rows that have no path.
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecordBean>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public RecordBean call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        final RecordBean _result;
        try {
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfRecordtime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordtime");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFilesha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filesha1");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limitduration");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          // Only the first row is turned into a bean. If several rows share a path, which one
          // comes first is not fixed, because the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new RecordBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _result.setUploadsuccesstime(_tmpUploadsuccesstime);
            final Long _tmpRecordtime;
            if (_cursor.isNull(_cursorIndexOfRecordtime)) {
              _tmpRecordtime = null;
            } else {
              _tmpRecordtime = _cursor.getLong(_cursorIndexOfRecordtime);
            }
            _result.setRecordtime(_tmpRecordtime);
            final String _tmpScene_code;
            if (_cursor.isNull(_cursorIndexOfSceneCode)) {
              _tmpScene_code = null;
            } else {
              _tmpScene_code = _cursor.getString(_cursorIndexOfSceneCode);
            }
            _result.setScene_code(_tmpScene_code);
            final String _tmpScene_name;
            if (_cursor.isNull(_cursorIndexOfSceneName)) {
              _tmpScene_name = null;
            } else {
              _tmpScene_name = _cursor.getString(_cursorIndexOfSceneName);
            }
            _result.setScene_name(_tmpScene_name);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _result.setExt(_tmpExt);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _result.setFilename(_tmpFilename);
            final String _tmpFilesha1;
            if (_cursor.isNull(_cursorIndexOfFilesha1)) {
              _tmpFilesha1 = null;
            } else {
              _tmpFilesha1 = _cursor.getString(_cursorIndexOfFilesha1);
            }
            _result.setFilesha1(_tmpFilesha1);
            final Integer _tmpUploadCount;
            if (_cursor.isNull(_cursorIndexOfUploadCount)) {
              _tmpUploadCount = null;
            } else {
              _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            }
            _result.setUploadCount(_tmpUploadCount);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _result.setFileSize(_tmpFileSize);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _result.setDuration(_tmpDuration);
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _result.setLimitSize(_tmpLimitSize);
          } else {
            // No row for the path gives null instead of throwing.
            _result = null;
          }
        } finally {
          _cursor.close();
          _statement.release();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return _result;
      }
    }, continuation);
  }

  @Override
  public Object getRecordBeanListAll(final String account, Continuation<? super List<RecordBean>> continuation) {
    // The descending sort on createdtime puts the largest stored value first. For example, rows
    // with createdtime 300, 100 and 200 come back in the order 300, 200, 100.
    final String _sql = "select * from recordlist where   account=? order by createdtime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds SQL NULL, which never satisfies "account=?", so the result is an empty
    // list rather than the rows that have no account.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecordBean>>() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public List<RecordBean> call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        final List<RecordBean> _result;
        try {
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfRecordtime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordtime");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFilesha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filesha1");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limitduration");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          // The list is sized from the cursor's row count, so adding the rows never forces it to
          // grow.
          _result = new ArrayList<RecordBean>(_cursor.getCount());
          // moveToNext starts before the first row, so each pass maps exactly one row. When there
          // are no rows the loop never runs and the empty list is returned.
          while(_cursor.moveToNext()) {
            final RecordBean _item;
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // Each row gets a fresh bean, built in the same constructor-then-setters order as the
            // single-row readers, so changing that mapping means editing all three readers.
            _item = new RecordBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _item.setUploadsuccesstime(_tmpUploadsuccesstime);
            final Long _tmpRecordtime;
            if (_cursor.isNull(_cursorIndexOfRecordtime)) {
              _tmpRecordtime = null;
            } else {
              _tmpRecordtime = _cursor.getLong(_cursorIndexOfRecordtime);
            }
            _item.setRecordtime(_tmpRecordtime);
            final String _tmpScene_code;
            if (_cursor.isNull(_cursorIndexOfSceneCode)) {
              _tmpScene_code = null;
            } else {
              _tmpScene_code = _cursor.getString(_cursorIndexOfSceneCode);
            }
            _item.setScene_code(_tmpScene_code);
            final String _tmpScene_name;
            if (_cursor.isNull(_cursorIndexOfSceneName)) {
              _tmpScene_name = null;
            } else {
              _tmpScene_name = _cursor.getString(_cursorIndexOfSceneName);
            }
            _item.setScene_name(_tmpScene_name);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _item.setExt(_tmpExt);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _item.setFilename(_tmpFilename);
            final String _tmpFilesha1;
            if (_cursor.isNull(_cursorIndexOfFilesha1)) {
              _tmpFilesha1 = null;
            } else {
              _tmpFilesha1 = _cursor.getString(_cursorIndexOfFilesha1);
            }
            _item.setFilesha1(_tmpFilesha1);
            final Integer _tmpUploadCount;
            if (_cursor.isNull(_cursorIndexOfUploadCount)) {
              _tmpUploadCount = null;
            } else {
              _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            }
            _item.setUploadCount(_tmpUploadCount);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _item.setFileSize(_tmpFileSize);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _item.setLimitSize(_tmpLimitSize);
            // Items are added in cursor order, which keeps the createdtime descending order set by
            // the query.
            _result.add(_item);
          }
        } finally {
          // Runs even when a column lookup or row mapping throws, so a failed list load still
          // frees the cursor and the query.
          _cursor.close();
          _statement.release();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
        return _result;
      }
    }, continuation);
  }

  // Returns an empty list, meaning none of the columns here need a custom type converter. The
  // cursor and bind calls above cover every field type directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
