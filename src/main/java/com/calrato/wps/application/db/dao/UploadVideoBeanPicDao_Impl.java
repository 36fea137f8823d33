/*
 * Room implementation of UploadVideoBeanPicDao over the upload_filepath table, written in the shape
 * of Room 2.4's generated code (no annotation processing here). Each statement is the DAO's own
 * SQL with its :name parameters bound in the order they appear. Suspend methods hand a Callable to
 * CoroutinesRoom.execute; the progress and per-id status updates run on the caller's thread. Writes
 * run inside a transaction, and reads map every row through one cursor converter.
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
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrato.wps.application.db.beans.UploadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every statement object below is built once in the constructor and reused by each call, and all
 * methods run against the one RoomDatabase passed in.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadVideoBeanPicDao_Impl implements UploadVideoBeanPicDao {
    private final RoomDatabase __db;

    // Compiles the INSERT once and binds a bean's fields on each use; both insert methods use it.
    private final EntityInsertionAdapter<UploadBean> __insertionAdapterOfUploadBean;

    // Deletes by primary key only, so the other fields of the passed bean don't matter, and a bean
    // whose id matches no row deletes nothing.
    private final EntityDeletionOrUpdateAdapter<UploadBean> __deletionAdapterOfUploadBean;

    // A SharedSQLiteStatement hands out a compiled statement through acquire and takes it back
    // through release. Every use below pairs the two, with release in a finally block.
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanProgress;

    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanStatus;

    // Backs the two-argument updateUploadBeanStatus, which leaves uploadSuccessTime untouched.
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanStatus_1;

    // Holds the same SQL as __preparedStmtOfUpdateLocalPicBeanStatusAll, so
    // updateUploadBeanStatusAll and updateLocalPicBeanStatusAll change the same rows in the same
    // way.
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanStatusAll;

    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatusByStatus;

    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatusAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteUploadBeanByID;

    public UploadVideoBeanPicDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // @Insert without a conflict strategy aborts on a clashing id; an id of 0 is sent as NULL,
        // so SQLite assigns the next one.
        this.__insertionAdapterOfUploadBean = new EntityInsertionAdapter<UploadBean>(__db) {
            @Override
            public String createQuery() {
                // The eleven columns follow UploadBean's field order, and each ? is bound by
                // position in bind below. Adding a column means changing both the list and the
                // bind indexes.
                return "INSERT OR ABORT INTO `upload_filepath` (`account`,`filepath`,`uploadStatus`,`createdtime`,`id`,`uploadSuccessTime`,`progress`,`filesize`,`limitsize`,`watertime`,`ext`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadBean value) {
                // account and filePath are NOT NULL columns, so binding NULL here makes SQLite
                // reject the row. The insert then throws before setTransactionSuccessful, and
                // nothing is committed.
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
                stmt.bindLong(3, value.getUploadStatus());
                stmt.bindLong(4, value.getCreatedtime());
                // Bound raw. nullif turns 0 into NULL, so a bean fresh from its constructor gets a
                // new id, while a nonzero id that already exists aborts the insert.
                stmt.bindLong(5, value.getId());
                if (value.getUploadSuccessTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getUploadSuccessTime());
                }
                // The uploadCount field fills the progress column, placeholder 7.
                stmt.bindLong(7, value.getUploadCount());
                stmt.bindLong(8, value.getFileSize());
                stmt.bindLong(9, value.getLimitSize());
                if (value.getWatertime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getWatertime());
                }
                if (value.getExt() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getExt());
                }
            }
        };
        this.__deletionAdapterOfUploadBean = new EntityDeletionOrUpdateAdapter<UploadBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `upload_filepath` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfUpdateUploadBeanProgress = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is progress and 2 is id, matching the bind calls in
                // updateUploadBeanProgress.
                return "UPDATE upload_filepath SET progress = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateUploadBeanStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes status and success time together; placeholder 3 is the id.
                return "UPDATE upload_filepath SET uploadStatus = ?,uploadSuccessTime = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateUploadBeanStatus_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE upload_filepath SET uploadStatus = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateUploadBeanStatusAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE upload_filepath SET uploadStatus = ? WHERE account = ?";
            }
        };
        this.__preparedStmtOfUpdateLocalPicBeanStatusByStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only the account's rows still in the old status. For example, new 1 and
                // old 2 turns the account's rows in status 2 back to 1 and leaves its other rows
                // alone.
                return "UPDATE upload_filepath SET uploadStatus = ? WHERE account = ? AND uploadStatus = ?";
            }
        };
        this.__preparedStmtOfUpdateLocalPicBeanStatusAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE upload_filepath SET uploadStatus = ? WHERE account = ?";
            }
        };
        this.__preparedStmtOfDeleteUploadBeanByID = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same effect as deleteUploadBean, but it needs only the id, not a bean.
                return "DELETE FROM upload_filepath WHERE id = ?";
            }
        };
    }

    @Override
    public void updateUploadBeanProgress(final long id, final int progress) {
        // Room throws here if a suspending transaction is under way in the calling context,
        // because this blocking method would run outside it.
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the shared statement is
        // returned even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadBeanProgress.acquire();
        _stmt.bindLong(1, progress);
        _stmt.bindLong(2, id);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the update back.
        __db.beginTransaction();
        try {
            // The count of changed rows is dropped, so an id that matches no row changes nothing
            // and reports nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadBeanProgress.release(_stmt);
        }
    }

    // uploadSuccessTime is a primitive long, so this overload can never write NULL into that
    // column.
    @Override
    public void updateUploadBeanStatus(final long id, final int uploadStatus, final long uploadSuccessTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadBeanStatus.acquire();
        _stmt.bindLong(1, uploadStatus);
        _stmt.bindLong(2, uploadSuccessTime);
        _stmt.bindLong(3, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadBeanStatus.release(_stmt);
        }
    }

    // Takes the same steps as the overload above without touching uploadSuccessTime.
    @Override
    public void updateUploadBeanStatus(final long id, final int uploadStatus) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadBeanStatus_1.acquire();
        _stmt.bindLong(1, uploadStatus);
        _stmt.bindLong(2, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadBeanStatus_1.release(_stmt);
        }
    }

    // A Kotlin suspend function seen from Java: the Continuation resumes the caller, and the
    // Object return is whatever CoroutinesRoom.execute gives back, either the result or the
    // suspension marker.
    @Override
    public Object updateUploadBeanStatusAll(final String account, final int uploadStatus,
            final Continuation<? super Unit> continuation) {
        // Arguments go in placeholder order, uploadStatus before account, which reverses the
        // parameter order. The order must follow the SQL, not the signature.
        return executeUpdate(__preparedStmtOfUpdateUploadBeanStatusAll, continuation, uploadStatus, account);
    }

    @Override
    public Object updateLocalPicBeanStatusByStatus(final String account, final int uploadStatus,
            final int olduploadStatus, final Continuation<? super Unit> continuation) {
        // Bound as new status, account, old status, matching the three placeholders from left to
        // right.
        return executeUpdate(__preparedStmtOfUpdateLocalPicBeanStatusByStatus, continuation,
                uploadStatus, account, olduploadStatus);
    }

    @Override
    public Object updateLocalPicBeanStatusAll(final String account, final int uploadStatus,
            final Continuation<? super Unit> continuation) {
        return executeUpdate(__preparedStmtOfUpdateLocalPicBeanStatusAll, continuation, uploadStatus, account);
    }

    @Override
    public Object deleteUploadBeanByID(final long id, final Continuation<? super Unit> continuation) {
        // The long id is boxed as a Long, which bindArgs binds through Number.longValue.
        return executeUpdate(__preparedStmtOfDeleteUploadBeanByID, continuation, id);
    }

    @Override
    public Object deleteUploadBean(final UploadBean upload, final Continuation<? super Unit> continuation) {
        // Passing true runs the Callable inside Room's transaction executor rather than its query
        // executor.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter binds only the id, so a bean built by hand with id 0 deletes no
                    // row.
                    __deletionAdapterOfUploadBean.handle(upload);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteUploadBeanListMList(final List<UploadBean> uploadBeanList,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Runs one DELETE per bean inside the same transaction. If any bean throws,
                    // setTransactionSuccessful is skipped and none of the deletes is kept; an
                    // empty list runs no DELETE.
                    __deletionAdapterOfUploadBean.handleMultiple(uploadBeanList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertUploadBean(final UploadBean uploadBean, final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns the new row id. Nothing here writes it back into uploadBean, so
                    // callers that need it must take the returned value.
                    long _result = __insertionAdapterOfUploadBean.insertAndReturnId(uploadBean);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertUploadBeanList(final ArrayList<UploadBean> uploadBean,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Inserts in list order. Because the statement is INSERT OR ABORT, a clash on
                    // any id throws and rolls back the whole list.
                    __insertionAdapterOfUploadBean.insert(uploadBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUploadBeanByPath(final String filePath, final Continuation<? super UploadBean> continuation) {
        // Takes a pooled query with room for one argument; queryFirst releases it after the read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upload_filepath WHERE filepath = ?", 1);
        // A null path binds NULL, and filepath = NULL is never true in SQL, so the lookup then
        // yields null.
        bindArgs(_statement, filePath);
        // There is no ORDER BY, so if several rows share the path, SQLite decides which one comes
        // first.
        return queryFirst(_statement, continuation);
    }

    @Override
    public Object getUploadBeanById(final long id, final Continuation<? super UploadBean> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upload_filepath WHERE id = ?", 1);
        bindArgs(_statement, id);
        return queryFirst(_statement, continuation);
    }

    @Override
    public Object getLocalPicBeanListPreUploadLimit(final int uploadStatus, final String account,
            final int limitsize, final Continuation<? super List<UploadBean>> continuation) {
        // Ordered by id, so the lowest ids come first. For example, uploadStatus 1 and limitsize 3
        // give the account's three lowest-id rows in status 1. A negative limit makes SQLite
        // return all matches.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM upload_filepath WHERE uploadStatus = ? AND account = ? ORDER BY id LIMIT ?", 3);
        // Here the parameter order matches the placeholders: status, account, limit.
        bindArgs(_statement, uploadStatus, account, limitsize);
        return queryList(_statement, continuation);
    }

    @Override
    public Object getUploadBeanListAll(final String account, final Continuation<? super List<UploadBean>> continuation) {
        // Returns every row of the account in no fixed order; an unknown account gives an empty
        // list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upload_filepath WHERE account = ?", 1);
        bindArgs(_statement, account);
        return queryList(_statement, continuation);
    }

    @Override
    public Object getCountByStatus(final int uploadStatus, final String account,
            final Continuation<? super Integer> continuation) {
        // COUNT(*) returns one row even when nothing matches, so the result is 0 rather than null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM upload_filepath WHERE uploadStatus = ? AND account = ?", 2);
        bindArgs(_statement, uploadStatus, account);
        return queryCount(_statement, continuation);
    }

    @Override
    public Object getLocalPicBeanListAllCount(final String account, final Continuation<? super Integer> continuation) {
        // Counts every row of the account, whatever its status.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM upload_filepath WHERE account = ?", 1);
        bindArgs(_statement, account);
        return queryCount(_statement, continuation);
    }

    /** Binds Strings (null as NULL) and whole numbers to the placeholders 1..n in order. */
    private static void bindArgs(SupportSQLiteProgram statement, Object... args) {
        // Placeholders are numbered from 1, hence i + 1. Arguments that are neither null nor
        // String are cast to Number, so any other type throws ClassCastException, and longValue
        // cuts off a fraction.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof String) {
                statement.bindString(i + 1, (String) arg);
            } else {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            }
        }
    }

    /** Runs one shared write statement in a transaction on Room's transaction executor. */
    private Object executeUpdate(final SharedSQLiteStatement shared, final Continuation<? super Unit> continuation,
            final Object... args) {
        // The statement is acquired inside call, on the executor thread that runs it, and goes
        // back to the shared holder in finally after the transaction ends.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = shared.acquire();
                bindArgs(_stmt, args);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    shared.release(_stmt);
                }
            }
        }, continuation);
    }

    // Reads on Room's query executor, where false means no transaction. The cancellation signal
    // lets a cancelled coroutine cancel the running query.
    private Object queryList(final RoomSQLiteQuery _statement, final Continuation<? super List<UploadBean>> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadBean>>() {
            @Override
            public List<UploadBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Sized from the cursor's row count. No match gives an empty list, never null.
                    final List<UploadBean> _result = new ArrayList<UploadBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(__entityCursorConverter_UploadBean(_cursor));
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the query in finally also runs when mapping
                    // throws. A released query must not be reused, which is why each getter
                    // acquires its own.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /** The first matching row, or null when there is none. */
    private Object queryFirst(final RoomSQLiteQuery _statement, final Continuation<? super UploadBean> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadBean>() {
            @Override
            public UploadBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Only the first row is mapped. moveToFirst is false on an empty result, which
                    // yields null.
                    return _cursor.moveToFirst() ? __entityCursorConverter_UploadBean(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    private Object queryCount(final RoomSQLiteQuery _statement, final Continuation<? super Integer> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // COUNT(*) always gives one non-null row, so the 0 fallback is only reached on
                    // an empty cursor or a NULL value.
                    return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Looks up every column index by name for each row. getColumnIndexOrThrow throws when a column
    // is absent, so the queries that map rows select *.
    private UploadBean __entityCursorConverter_UploadBean(Cursor cursor) {
        final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(cursor, "account");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
        final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(cursor, "uploadStatus");
        final int _cursorIndexOfCreatedtime = CursorUtil.getColumnIndexOrThrow(cursor, "createdtime");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUploadSuccessTime = CursorUtil.getColumnIndexOrThrow(cursor, "uploadSuccessTime");
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "filesize");
        final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(cursor, "limitsize");
        final int _cursorIndexOfWatertime = CursorUtil.getColumnIndexOrThrow(cursor, "watertime");
        final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(cursor, "ext");
        // Four columns go through the constructor in its parameter order, and the NOT NULL account
        // and filepath columns are still checked with isNull.
        final UploadBean _entity = new UploadBean(
                cursor.isNull(_cursorIndexOfAccount) ? null : cursor.getString(_cursorIndexOfAccount),
                cursor.isNull(_cursorIndexOfFilePath) ? null : cursor.getString(_cursorIndexOfFilePath),
                cursor.getInt(_cursorIndexOfUploadStatus),
                cursor.getLong(_cursorIndexOfCreatedtime));
        // Setting the id from the row lets a bean read here be passed to deleteUploadBean or to
        // the id-based updates.
        _entity.setId(cursor.getLong(_cursorIndexOfId));
        _entity.setUploadSuccessTime(cursor.isNull(_cursorIndexOfUploadSuccessTime) ? null : cursor.getLong(_cursorIndexOfUploadSuccessTime));
        // The progress column lands in uploadCount.
        _entity.setUploadCount(cursor.getInt(_cursorIndexOfProgress));
        _entity.setFileSize(cursor.getLong(_cursorIndexOfFileSize));
        _entity.setLimitSize(cursor.getLong(_cursorIndexOfLimitSize));
        _entity.setWatertime(cursor.isNull(_cursorIndexOfWatertime) ? null : cursor.getString(_cursorIndexOfWatertime));
        _entity.setExt(cursor.isNull(_cursorIndexOfExt) ? null : cursor.getString(_cursorIndexOfExt));
        return _entity;
    }

    // UploadBean holds only strings and numbers, so no TypeConverter is needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
