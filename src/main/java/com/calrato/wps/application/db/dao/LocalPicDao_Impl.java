/*
 * Stores, updates and reads photo records in the image_info SQLite table through Room, mapping
 * each row to and from a LocalPicBean with 37 columns. Every DAO method wraps its work in a
 * Callable and hands it to CoroutinesRoom.execute, so each returns Object in the Kotlin
 * suspend-function shape: the finished result or the suspension marker, with the Continuation
 * resumed later. Writes run as explicit transactions on the shared RoomDatabase, using either the
 * insertion/deletion adapters or one of five reusable statements built once in the constructor.
 * Reads bind a pooled RoomSQLiteQuery, walk a Cursor and turn each row into a LocalPicBean or an
 * Integer. Most queries are scoped to one shoot_account and filter or sort on uploadStatus and
 * created_time.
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

import com.calrato.wps.application.db.beans.LocalPicBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Beyond the database reference, the only state is the adapters and statements created in the
 * constructor, and each of them is tied to the database passed in. An instance therefore works
 * against that one database only, and all methods share the same compiled write statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalPicDao_Impl implements LocalPicDao {
    // The single database used for every transaction, shared statement and query here; the write
    // methods call its beginTransaction, setTransactionSuccessful and endTransaction directly
    // around each statement.
    private final RoomDatabase __db;

    // Turns a whole LocalPicBean into one INSERT OR REPLACE row. Both insertLocalPicBean and
    // insertLocalPicBeanList use it, so a bean is always written with all 37 columns, never
    // partially.
    private final EntityInsertionAdapter<LocalPicBean> __insertionAdapterOfLocalPicBean;

    // Only the delete side of this adapter is configured, and it reads nothing from the bean but
    // getId. Any other field of the bean passed in is ignored when deciding which row to remove.
    private final EntityDeletionOrUpdateAdapter<LocalPicBean> __deletionAdapterOfLocalPicBean;

    // Reusable statement that sets uploadStatus on the row with a given id; bound and executed
    // only by updateLocalPicBeanStatus.
    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatus;

    // Reusable statement that moves rows of one account from one uploadStatus to another; bound
    // and executed only by updateLocalPicBeanStatusByStatus.
    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatusByStatus;

    // Reusable statement that stamps timeAbnormal on every row created at or after a timestamp,
    // across all accounts; used only by updateLocalPicBeanAbnormalStatusByCreatedTime.
    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanAbnormalStatusByCreatedTime;


    // Reusable statement that overwrites uploadStatus on every row of one account regardless of
    // its current status; used only by updateLocalPicBeanStatusAll.
    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatusAll;

    // Reusable statement that deletes one row by id without needing a bean; used only by
    // deleteLocalPicBeanByID.
    private final SharedSQLiteStatement __preparedStmtOfDeleteLocalPicBeanByID;

    // Builds every adapter and shared statement up front against the given database. Nothing is
    // compiled here: each one only supplies its SQL through createQuery, and Room compiles it the
    // first time the adapter or statement is acquired.
    public LocalPicDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Maps a LocalPicBean onto the positional placeholders of the INSERT below. The bind index
        // of each value must match the column's position in the column list, so adding, removing
        // or reordering a column means changing both the SQL and every following index together.
        this.__insertionAdapterOfLocalPicBean = new EntityInsertionAdapter<LocalPicBean>(__db) {
            @Override
            public String createQuery() {
                // Tenth placeholder is the id, wrapped in nullif so an id of 0 is sent as NULL;
                // for an integer primary key SQLite then assigns a fresh rowid. Example: a new
                // bean with getId 0 gets a generated id, while a bean with id 42 targets row 42.
                // With OR REPLACE, an existing row with the same key is deleted and the new one
                // inserted, so every column is overwritten, including those the bean leaves null.
                return "INSERT OR REPLACE INTO `image_info` (`shoot_account`,`filepath`,`uploadStatus`,`created_time`,`shoot_name`,`created_timeStr`,`originfilepath`,`shoot_phone`,`filenameSha1`,`id`,`uploadsuccesstime`,`uuid`,`original_url`,`watermark_url`,`province`,`city`,`district`,`address`,`scene_code`,`scene_name`,`longitude`,`latitude`,`altitude`,`location_source`,`shoot_device`,`device_version`,`app_version`,`upload_time`,`online`,`ext`,`filename`,`uploadcount`,`filesize`,`limitsize`,`timeAbnormal`,`serverTime`,`sourceType`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds all 37 values in column order for one bean. Nullable object fields go through
            // a null check because the binding calls for strings and longs take no null, so absent
            // values must use bindNull explicitly.
            @Override
            public void bind(SupportSQLiteStatement stmt,
                    LocalPicBean value) {
                // Pattern used for every nullable String column below: a null field becomes a SQL
                // NULL at that index, otherwise the text is bound as is.
                if (value.getShoot_account() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getShoot_account());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilePath());
                }
                // uploadStatus and created_time are primitives on the bean, so they are bound
                // unconditionally and can never be stored as NULL through this adapter.
                stmt.bindLong(3, value.getUploadStatus());
                stmt.bindLong(4, value.getCreated_time());
                if (value.getShoot_name() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getShoot_name());
                }
                if (value.getCreated_timeStr() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreated_timeStr());
                }
                if (value.getOriginfilepath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOriginfilepath());
                }
                if (value.getShoot_phone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getShoot_phone());
                }
                if (value.getFilenameSha1() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFilenameSha1());
                }
                // The id is a primitive long bound at index 10; the nullif in the SQL, not this
                // code, decides whether 0 becomes NULL.
                stmt.bindLong(10, value.getId());
                // Boxed Long field: a null upload-success time is stored as NULL, any other value
                // as an integer.
                if (value.getUploadsuccesstime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getUploadsuccesstime());
                }
                if (value.getUuid() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUuid());
                }
                if (value.getOriginal_url() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginal_url());
                }
                if (value.getWatermark_url() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getWatermark_url());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCity());
                }
                if (value.getDistrict() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDistrict());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAddress());
                }
                if (value.getScene_code() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getScene_code());
                }
                if (value.getScene_name() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getScene_name());
                }
                // Coordinates and altitude are held as strings on the bean and are bound as text,
                // not as numbers, so comparisons on these columns in SQL would be textual.
                if (value.getLongitude() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLongitude());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLatitude());
                }
                if (value.getAltitude() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getAltitude());
                }
                if (value.getLocation_source() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getLocation_source());
                }
                if (value.getShoot_device() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getShoot_device());
                }
                if (value.getDevice_version() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getDevice_version());
                }
                if (value.getApp_version() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getApp_version());
                }
                if (value.getUpload_time() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getUpload_time());
                }
                // The nullable Boolean online flag is stored as an integer: true becomes 1, false
                // becomes 0 and null stays NULL. Example: setOnline(false) writes 0, which the
                // readers below turn back into false.
                final Integer _tmp;
                if (value.getOnline() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getOnline() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, _tmp);
                }
                if (value.getExt() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getExt());
                }
                if (value.getFilename() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getFilename());
                }
                // Boxed numeric fields from here on (uploadcount, filesize, limitsize,
                // timeAbnormal, serverTime, sourceType) follow the same rule: null becomes NULL,
                // anything else is bound as a long.
                if (value.getUploadCount() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getUploadCount());
                }
                if (value.getFileSize() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getFileSize());
                }
                if (value.getLimitSize() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, value.getLimitSize());
                }
                if (value.getTimeAbnormal() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getTimeAbnormal());
                }
                if (value.getServerTime() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindLong(36, value.getServerTime());
                }
                if (value.getSourceType() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, value.getSourceType());
                }
            }
        };
        // Deletes by primary key for deleteLocalPicBean and the two list variants. A bean whose id
        // matches no row deletes nothing and raises no error.
        this.__deletionAdapterOfLocalPicBean = new EntityDeletionOrUpdateAdapter<LocalPicBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `image_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    LocalPicBean value) {
                // Only the id is bound, so a bean still holding id 0 in memory after an insert
                // targets row 0, not the row SQLite assigned; the insert path does not write the
                // new key back into the bean.
                stmt.bindLong(1, value.getId());
            }
        };
        // Binds uploadStatus first and id second, matching the two placeholders in order. Example:
        // uploadStatus 2 and id 15 change at most one row, the one with id 15.
        this.__preparedStmtOfUpdateLocalPicBeanStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update image_info set uploadStatus =? where id=? ";
                return _query;
            }
        };
        // Conditional transition: only rows of the account whose current status equals the third
        // argument are changed. Example: new 0, account "a", old 3 turns every row of "a" at
        // status 3 into 0 and leaves rows at 1 or 2 alone.
        this.__preparedStmtOfUpdateLocalPicBeanStatusByStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update image_info set uploadStatus =? where   shoot_account=? and uploadStatus=? ";
                return _query;
            }
        };
        // Has no account condition, so it touches rows of every account. Example: timeAbnormal 1
        // with threshold 1000 marks rows created at 1000 or later, and rows created before 1000
        // keep their value.
        this.__preparedStmtOfUpdateLocalPicBeanAbnormalStatusByCreatedTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update image_info set timeAbnormal =? where   created_time>=?  ";
                return _query;
            }
        };


        // No condition on the current status, so negative statuses are overwritten too, unlike the
        // read queries that exclude them.
        this.__preparedStmtOfUpdateLocalPicBeanStatusAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update image_info set uploadStatus =?  where   shoot_account=? ";
                return _query;
            }
        };
        // Deletes by id without loading a bean first; equivalent in effect to the deletion adapter
        // but bound from a plain long.
        this.__preparedStmtOfDeleteLocalPicBeanByID = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete  from image_info  where id=? ";
                return _query;
            }
        };
    }



    // Inserts the whole list inside one transaction, so either every bean is stored or none is.
    // Example: with three beans, if the second fails, the first is rolled back when endTransaction
    // runs without the success mark. Two beans with the same nonzero id in one list leave the
    // later one, because OR REPLACE overwrites the earlier row.
    @Override
    public Object insertLocalPicBeanList(final ArrayList<LocalPicBean> LocalPicBeanlist,
            final Continuation<? super Unit> continuation) {
        // The second argument true asks Room to run the Callable as a transactional write on its
        // transaction executor, which keeps this write serialised with Room's other transactional
        // work.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The explicit transaction wraps the adapter call so setTransactionSuccessful
                // marks the commit point; anything thrown before that mark leaves the transaction
                // unmarked.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfLocalPicBean.insert(LocalPicBeanlist);
                    // Reached only if every insert returned normally; without this call
                    // endTransaction would roll the inserts back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // In finally so the transaction is always closed; on an exception this rolls
                    // back and the exception still propagates to the coroutine.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Single-bean insert with the same REPLACE behaviour as the list form; the assigned row id is
    // not returned, so callers needing it must query the row again.
    @Override
    public Object insertLocalPicBean(final LocalPicBean LocalPicBean,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // insert acquires the adapter's compiled statement, binds the bean through
                    // bind above, executes it and releases the statement again.
                    __insertionAdapterOfLocalPicBean.insert(LocalPicBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Deletes one row by the bean's id inside a transaction. A missing row is not an error; the
    // transaction simply commits having changed nothing.
    @Override
    public Object deleteLocalPicBean(final LocalPicBean LocalPicBean,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle returns the number of deleted rows, but the count is discarded and
                    // the coroutine resumes with Unit.
                    __deletionAdapterOfLocalPicBean.handle(LocalPicBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Deletes every bean's row in one transaction; one failing delete rolls back all earlier
    // deletes in the same call. Beans that match no row are skipped silently.
    @Override
    public Object deleteLocalPicBeanList(final ArrayList<LocalPicBean> LocalPicBeanList,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple binds and executes the delete once per element, reusing one
                    // compiled statement for the whole list.
                    __deletionAdapterOfLocalPicBean.handleMultiple(LocalPicBeanList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Same behaviour as deleteLocalPicBeanList but accepts any List, so callers are not forced to
    // build an ArrayList.
    @Override
    public Object deleteLocalPicBeanMList(final List<LocalPicBean> LocalPicBeanList,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __deletionAdapterOfLocalPicBean.handleMultiple(LocalPicBeanList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Sets the upload status of one row by id; a missing id updates zero rows and still completes
    // normally.
    @Override
    public Object updateLocalPicBeanStatus(final long id, final int uploadStatus,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, or a fresh one if another call
                // is holding it, so concurrent callers never share bindings.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalPicBeanStatus.acquire();
                int _argIndex = 1;
                // Placeholder 1 is the new status and placeholder 2 the id, the order they appear
                // in the SQL; swapping them would update the wrong column value into the wrong
                // row.
                _stmt.bindLong(_argIndex, uploadStatus);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, id);
                // Binding happens before the transaction starts; only the execution and commit sit
                // inside it.
                __db.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of changed rows, which is ignored
                    // here, so callers cannot tell whether the id existed.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Release comes after endTransaction and inside finally, so the statement is
                    // returned for reuse even when the update throws.
                    __preparedStmtOfUpdateLocalPicBeanStatus.release(_stmt);
                }
            }
        }, continuation);
    }

    // Moves rows of one account from olduploadStatus to uploadStatus in a single statement, so no
    // row is read and written back separately.
    @Override
    public Object updateLocalPicBeanStatusByStatus(final String account, final int uploadStatus,
            final int olduploadStatus, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalPicBeanStatusByStatus.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, uploadStatus);
                _argIndex = 2;
                // A null account is bound as NULL, and shoot_account = NULL is never true in SQL,
                // so a null account updates no rows at all rather than every row.
                if (account == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, account);
                }
                _argIndex = 3;
                // Third placeholder is the old status from the WHERE clause; it is bound last
                // because it appears last in the SQL.
                _stmt.bindLong(_argIndex, olduploadStatus);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateLocalPicBeanStatusByStatus.release(_stmt);
                }
            }
        }, continuation);
    }

    // Marks every row created at or after safeTimeStamp with the given timeAbnormal value, for all
    // accounts at once.
    @Override
    public Object updateLocalPicBeanAbnormalStatusByCreatedTime(final int timeAbnormal,
            final long safeTimeStamp, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalPicBeanAbnormalStatusByCreatedTime.acquire();
                int _argIndex = 1;
                // timeAbnormal is placeholder 1 and the threshold placeholder 2; the comparison is
                // inclusive, so a row whose created_time equals safeTimeStamp is also marked.
                _stmt.bindLong(_argIndex, timeAbnormal);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, safeTimeStamp);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateLocalPicBeanAbnormalStatusByCreatedTime.release(_stmt);
                }
            }
        }, continuation);
    }

    // Resets the upload status of every row owned by the account, whatever its current status, in
    // one transaction.
    @Override
    public Object updateLocalPicBeanStatusAll(final String account, final int uploadStatus,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalPicBeanStatusAll.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, uploadStatus);
                _argIndex = 2;
                // As with the other account filters, a null account binds NULL and matches
                // nothing, so the call then changes no rows.
                if (account == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, account);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateLocalPicBeanStatusAll.release(_stmt);
                }
            }
        }, continuation);
    }

    // Removes a single row by id inside a transaction; an unknown id deletes nothing and completes
    // normally.
    @Override
    public Object deleteLocalPicBeanByID(final long id, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalPicBeanByID.acquire();
                int _argIndex = 1;
                // The id is the only placeholder; the statement is shared with no other method, so
                // its single binding cannot clash with other SQL.
                _stmt.bindLong(_argIndex, id);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteLocalPicBeanByID.release(_stmt);
                }
            }
        }, continuation);
    }

    // Counts the account's rows that have exactly the given upload status. Example: an account
    // with statuses 0, 0 and 2 yields 2 for status 0, 1 for status 2 and 0 for status 5.
    @Override
    public Object getCountByStatus(final String account, final int uploadStatus,
            final Continuation<? super Integer> continuation) {
        // Placeholder 1 is the status and placeholder 2 the account, in SQL order; the binds below
        // follow that order.
        final String _sql = "select count(*) from image_info where uploadStatus =?  and  shoot_account=?";
        // acquire takes a query object from Room's pool sized for two arguments; it must be
        // released after use so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        // A cancellation signal is created and passed to execute along with the read.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false marks this as a read outside a transaction, so Room runs it on its query executor
        // rather than the transaction one.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Runs the bound query and returns a Cursor; false means the Cursor is used
                // directly rather than copied into memory.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) always yields exactly one non-null row, so an account with no
                    // matching rows returns 0, not null; the null branches only guard the general
                    // single-value read.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor before releasing the query keeps the pooled query from
                    // being reused while its results are still open; both run even when reading
                    // throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Returns at most limitsize rows of one account with the given status, newest created_time
    // first. Example: with created times 10, 30 and 20 at the right status and limitsize 2, the
    // result holds the rows from 30 and 20 in that order.
    @Override
    public Object getLocalPicBeanListPreUploadLimit(final int uploadStatus, final String account,
            final int limitsize, final Continuation<? super List<LocalPicBean>> continuation) {
        // Binds status, then account, then the limit, matching the three placeholders from left to
        // right.
        final String _sql = "select * from image_info where uploadStatus =? and  shoot_account=? order by created_time desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        _argIndex = 3;
        // The limit is bound as an integer; SQLite returns no rows for 0 and applies no upper
        // bound for a negative value.
        _statement.bindLong(_argIndex, limitsize);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalPicBean>>() {
            @Override
            public List<LocalPicBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once before the loop and reused for every
                    // row; getColumnIndexOrThrow fails at once if the table lacks a column the
                    // bean expects.
                    final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
                    final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
                    final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
                    final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
                    final int _cursorIndexOfOriginFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
                    final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
                    final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUploadSuccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
                    final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
                    final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
                    final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
                    final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
                    final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
                    final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
                    final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
                    final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
                    // The list is presized to the cursor's row count, so adding rows does not grow
                    // the backing array.
                    final List<LocalPicBean> _result = new ArrayList<LocalPicBean>(_cursor.getCount());
                    // moveToNext starts before the first row, so an empty result skips the loop
                    // and returns an empty list, never null.
                    while(_cursor.moveToNext()) {
                        final LocalPicBean _item;
                        final String _tmpShoot_account;
                        if (_cursor.isNull(_cursorIndexOfShootAccount)) {
                            _tmpShoot_account = null;
                        } else {
                            _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final int _tmpUploadStatus;
                        // uploadStatus and created_time are read without a null check because the
                        // bean holds them as primitives and takes them through its four-argument
                        // constructor.
                        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
                        final long _tmpCreated_time;
                        _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
                        // Only account, path, status and created time pass through the
                        // constructor; every other column is applied afterwards through setters,
                        // so the constructor's argument order must stay account, path, status,
                        // time.
                        _item = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
                        final String _tmpShoot_name;
                        if (_cursor.isNull(_cursorIndexOfShootName)) {
                            _tmpShoot_name = null;
                        } else {
                            _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
                        }
                        // From here each nullable column is checked with isNull before reading, so
                        // a NULL in the table reaches the bean as null instead of an empty string
                        // or zero.
                        _item.setShoot_name(_tmpShoot_name);
                        final String _tmpCreated_timeStr;
                        if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
                            _tmpCreated_timeStr = null;
                        } else {
                            _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
                        }
                        _item.setCreated_timeStr(_tmpCreated_timeStr);
                        final String _tmpOriginfilepath;
                        if (_cursor.isNull(_cursorIndexOfOriginFilePath)) {
                            _tmpOriginfilepath = null;
                        } else {
                            _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginFilePath);
                        }
                        _item.setOriginfilepath(_tmpOriginfilepath);
                        final String _tmpShoot_phone;
                        if (_cursor.isNull(_cursorIndexOfShootPhone)) {
                            _tmpShoot_phone = null;
                        } else {
                            _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
                        }
                        _item.setShoot_phone(_tmpShoot_phone);
                        final String _tmpFilenameSha1;
                        if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
                            _tmpFilenameSha1 = null;
                        } else {
                            _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
                        }
                        _item.setFilenameSha1(_tmpFilenameSha1);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // The id is set after construction and read as a primitive, so every
                        // returned bean carries the row's real key, usable for the id-based update
                        // and delete methods.
                        _item.setId(_tmpId);
                        final Long _tmpUploadsuccesstime;
                        if (_cursor.isNull(_cursorIndexOfUploadSuccessTime)) {
                            _tmpUploadsuccesstime = null;
                        } else {
                            _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadSuccessTime);
                        }
                        _item.setUploadsuccesstime(_tmpUploadsuccesstime);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item.setUuid(_tmpUuid);
                        final String _tmpOriginal_url;
                        if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
                            _tmpOriginal_url = null;
                        } else {
                            _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
                        }
                        _item.setOriginal_url(_tmpOriginal_url);
                        final String _tmpWatermark_url;
                        if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
                            _tmpWatermark_url = null;
                        } else {
                            _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
                        }
                        _item.setWatermark_url(_tmpWatermark_url);
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        _item.setCity(_tmpCity);
                        final String _tmpDistrict;
                        if (_cursor.isNull(_cursorIndexOfDistrict)) {
                            _tmpDistrict = null;
                        } else {
                            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                        }
                        _item.setDistrict(_tmpDistrict);
                        final String _tmpAddress;
                        if (_cursor.isNull(_cursorIndexOfAddress)) {
                            _tmpAddress = null;
                        } else {
                            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        }
                        _item.setAddress(_tmpAddress);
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
                        final String _tmpLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                        }
                        _item.setLongitude(_tmpLongitude);
                        final String _tmpLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                        }
                        _item.setLatitude(_tmpLatitude);
                        final String _tmpAltitude;
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _tmpAltitude = null;
                        } else {
                            _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
                        }
                        _item.setAltitude(_tmpAltitude);
                        final String _tmpLocation_source;
                        if (_cursor.isNull(_cursorIndexOfLocationSource)) {
                            _tmpLocation_source = null;
                        } else {
                            _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
                        }
                        _item.setLocation_source(_tmpLocation_source);
                        final String _tmpShoot_device;
                        if (_cursor.isNull(_cursorIndexOfShootDevice)) {
                            _tmpShoot_device = null;
                        } else {
                            _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
                        }
                        _item.setShoot_device(_tmpShoot_device);
                        final String _tmpDevice_version;
                        if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
                            _tmpDevice_version = null;
                        } else {
                            _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
                        }
                        _item.setDevice_version(_tmpDevice_version);
                        final String _tmpApp_version;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpApp_version = null;
                        } else {
                            _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        _item.setApp_version(_tmpApp_version);
                        final String _tmpUpload_time;
                        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
                            _tmpUpload_time = null;
                        } else {
                            _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
                        }
                        _item.setUpload_time(_tmpUpload_time);
                        // online is read first as a nullable Integer so a NULL column stays
                        // distinguishable from 0.
                        final Integer _tmpOnline;
                        if (_cursor.isNull(_cursorIndexOfOnline)) {
                            _tmpOnline = null;
                        } else {
                            _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
                        }
                        final Boolean _tmpOnline1;
                        if (_tmpOnline == null) {
                            _tmpOnline1 = null;
                        } else {
                            // Any nonzero value reads back as true. Example: 1 gives true, 0 gives
                            // false, and a stored 2 would also give true, while NULL stays null.
                            _tmpOnline1 = _tmpOnline != 0;
                        }
                        _item.setOnline(_tmpOnline1);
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
                        final Long _tmpLimitSize;
                        if (_cursor.isNull(_cursorIndexOfLimitSize)) {
                            _tmpLimitSize = null;
                        } else {
                            _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
                        }
                        _item.setLimitSize(_tmpLimitSize);
                        final Integer _tmpTimeAbnormal;
                        if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
                            _tmpTimeAbnormal = null;
                        } else {
                            _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
                        }
                        _item.setTimeAbnormal(_tmpTimeAbnormal);
                        final Long _tmpServerTime;
                        if (_cursor.isNull(_cursorIndexOfServerTime)) {
                            _tmpServerTime = null;
                        } else {
                            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
                        }
                        _item.setServerTime(_tmpServerTime);
                        final Integer _tmpSourceType;
                        if (_cursor.isNull(_cursorIndexOfSourceType)) {
                            _tmpSourceType = null;
                        } else {
                            _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        }
                        _item.setSourceType(_tmpSourceType);
                        // Every fully built bean is appended in cursor order, which preserves the
                        // created_time descending order from the SQL.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs even if a conversion throws midway, so the cursor and pooled query are
                    // never left open on error.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Returns every row of the account with a non-negative status, newest first, without any
    // limit. Example: statuses -1, 0 and 3 return the rows at 0 and 3; the -1 row is left out.
    @Override
    public Object getLocalPicBeanListAll(final String account,
            final Continuation<? super List<LocalPicBean>> continuation) {
        // Only the account is bound; the >=0 and the ordering are fixed in the SQL, so the result
        // can grow with the whole table for that account.
        final String _sql = "select * from image_info where   shoot_account=? and uploadStatus >=0  order by created_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalPicBean>>() {
            @Override
            public List<LocalPicBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Same column lookups and row mapping as the limited query above; a column
                    // added to the bean must be handled in this mapping, the other readers and the
                    // insert binding alike, or it will be silently dropped on one path.
                    final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
                    final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
                    final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
                    final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
                    final int _cursorIndexOfOriginFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
                    final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
                    final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUploadSuccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
                    final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
                    final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
                    final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
                    final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
                    final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
                    final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
                    final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
                    final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
                    final List<LocalPicBean> _result = new ArrayList<LocalPicBean>(_cursor.getCount());
                    // Each pass builds a new bean, so the returned objects are independent of the
                    // cursor once it is closed.
                    while(_cursor.moveToNext()) {
                        final LocalPicBean _item;
                        final String _tmpShoot_account;
                        if (_cursor.isNull(_cursorIndexOfShootAccount)) {
                            _tmpShoot_account = null;
                        } else {
                            _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final int _tmpUploadStatus;
                        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
                        final long _tmpCreated_time;
                        _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
                        _item = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
                        final String _tmpShoot_name;
                        if (_cursor.isNull(_cursorIndexOfShootName)) {
                            _tmpShoot_name = null;
                        } else {
                            _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
                        }
                        _item.setShoot_name(_tmpShoot_name);
                        final String _tmpCreated_timeStr;
                        if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
                            _tmpCreated_timeStr = null;
                        } else {
                            _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
                        }
                        _item.setCreated_timeStr(_tmpCreated_timeStr);
                        final String _tmpOriginfilepath;
                        if (_cursor.isNull(_cursorIndexOfOriginFilePath)) {
                            _tmpOriginfilepath = null;
                        } else {
                            _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginFilePath);
                        }
                        _item.setOriginfilepath(_tmpOriginfilepath);
                        final String _tmpShoot_phone;
                        if (_cursor.isNull(_cursorIndexOfShootPhone)) {
                            _tmpShoot_phone = null;
                        } else {
                            _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
                        }
                        _item.setShoot_phone(_tmpShoot_phone);
                        final String _tmpFilenameSha1;
                        if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
                            _tmpFilenameSha1 = null;
                        } else {
                            _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
                        }
                        _item.setFilenameSha1(_tmpFilenameSha1);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final Long _tmpUploadsuccesstime;
                        if (_cursor.isNull(_cursorIndexOfUploadSuccessTime)) {
                            _tmpUploadsuccesstime = null;
                        } else {
                            _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadSuccessTime);
                        }
                        _item.setUploadsuccesstime(_tmpUploadsuccesstime);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item.setUuid(_tmpUuid);
                        final String _tmpOriginal_url;
                        if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
                            _tmpOriginal_url = null;
                        } else {
                            _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
                        }
                        _item.setOriginal_url(_tmpOriginal_url);
                        final String _tmpWatermark_url;
                        if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
                            _tmpWatermark_url = null;
                        } else {
                            _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
                        }
                        _item.setWatermark_url(_tmpWatermark_url);
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        _item.setCity(_tmpCity);
                        final String _tmpDistrict;
                        if (_cursor.isNull(_cursorIndexOfDistrict)) {
                            _tmpDistrict = null;
                        } else {
                            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                        }
                        _item.setDistrict(_tmpDistrict);
                        final String _tmpAddress;
                        if (_cursor.isNull(_cursorIndexOfAddress)) {
                            _tmpAddress = null;
                        } else {
                            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        }
                        _item.setAddress(_tmpAddress);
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
                        final String _tmpLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                        }
                        _item.setLongitude(_tmpLongitude);
                        final String _tmpLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                        }
                        _item.setLatitude(_tmpLatitude);
                        final String _tmpAltitude;
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _tmpAltitude = null;
                        } else {
                            _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
                        }
                        _item.setAltitude(_tmpAltitude);
                        final String _tmpLocation_source;
                        if (_cursor.isNull(_cursorIndexOfLocationSource)) {
                            _tmpLocation_source = null;
                        } else {
                            _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
                        }
                        _item.setLocation_source(_tmpLocation_source);
                        final String _tmpShoot_device;
                        if (_cursor.isNull(_cursorIndexOfShootDevice)) {
                            _tmpShoot_device = null;
                        } else {
                            _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
                        }
                        _item.setShoot_device(_tmpShoot_device);
                        final String _tmpDevice_version;
                        if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
                            _tmpDevice_version = null;
                        } else {
                            _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
                        }
                        _item.setDevice_version(_tmpDevice_version);
                        final String _tmpApp_version;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpApp_version = null;
                        } else {
                            _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        _item.setApp_version(_tmpApp_version);
                        final String _tmpUpload_time;
                        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
                            _tmpUpload_time = null;
                        } else {
                            _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
                        }
                        _item.setUpload_time(_tmpUpload_time);
                        final Integer _tmpOnline;
                        if (_cursor.isNull(_cursorIndexOfOnline)) {
                            _tmpOnline = null;
                        } else {
                            _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
                        }
                        final Boolean _tmpOnline1;
                        if (_tmpOnline == null) {
                            _tmpOnline1 = null;
                        } else {
                            _tmpOnline1 = _tmpOnline != 0;
                        }
                        _item.setOnline(_tmpOnline1);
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
                        final Long _tmpLimitSize;
                        if (_cursor.isNull(_cursorIndexOfLimitSize)) {
                            _tmpLimitSize = null;
                        } else {
                            _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
                        }
                        _item.setLimitSize(_tmpLimitSize);
                        final Integer _tmpTimeAbnormal;
                        if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
                            _tmpTimeAbnormal = null;
                        } else {
                            _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
                        }
                        _item.setTimeAbnormal(_tmpTimeAbnormal);
                        final Long _tmpServerTime;
                        if (_cursor.isNull(_cursorIndexOfServerTime)) {
                            _tmpServerTime = null;
                        } else {
                            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
                        }
                        _item.setServerTime(_tmpServerTime);
                        final Integer _tmpSourceType;
                        if (_cursor.isNull(_cursorIndexOfSourceType)) {
                            _tmpSourceType = null;
                        } else {
                            _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        }
                        _item.setSourceType(_tmpSourceType);
                        _result.add(_item);
                    }
                    // An account with no non-negative rows, or a null account, yields an empty
                    // list.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Counts rows with the same filter as getLocalPicBeanListAll (account match and status >= 0),
    // so at a given moment it equals the size of that list.
    @Override
    public Object getLocalPicBeanListAllCount(final String account,
            final Continuation<? super Integer> continuation) {
        // The account is the only placeholder here and is bound at index 1, even though it comes
        // last in the WHERE clause.
        final String _sql = "select count(*) from image_info where uploadStatus >=0  and  shoot_account=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) returns one row even when nothing matches, so the result is 0 for
                    // an unknown account rather than null.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Returns the account's rows whose status is anything but 0, newest first. This includes
    // negative statuses. Example: statuses -1, 0 and 2 return the rows at -1 and 2.
    @Override
    public Object getLocalPicBeanUploadingListAll(final String account,
            final Continuation<? super List<LocalPicBean>> continuation) {
        // The != 0 condition differs from the >= 0 and > 0 conditions used by the neighbouring
        // list and count queries, so callers comparing their results must account for negative
        // statuses.
        final String _sql = "select * from image_info where   shoot_account=? and uploadStatus !=0  order by created_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalPicBean>>() {
            @Override
            public List<LocalPicBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
                    final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
                    final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
                    final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
                    final int _cursorIndexOfOriginFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
                    final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
                    final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUploadSuccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
                    final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
                    final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
                    final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
                    final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
                    final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
                    final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
                    final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
                    final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
                    final List<LocalPicBean> _result = new ArrayList<LocalPicBean>(_cursor.getCount());
                    // Mapping per row is identical to the other list readers; only the WHERE
                    // clause selects a different set.
                    while(_cursor.moveToNext()) {
                        final LocalPicBean _item;
                        final String _tmpShoot_account;
                        if (_cursor.isNull(_cursorIndexOfShootAccount)) {
                            _tmpShoot_account = null;
                        } else {
                            _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final int _tmpUploadStatus;
                        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
                        final long _tmpCreated_time;
                        _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
                        _item = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
                        final String _tmpShoot_name;
                        if (_cursor.isNull(_cursorIndexOfShootName)) {
                            _tmpShoot_name = null;
                        } else {
                            _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
                        }
                        _item.setShoot_name(_tmpShoot_name);
                        final String _tmpCreated_timeStr;
                        if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
                            _tmpCreated_timeStr = null;
                        } else {
                            _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
                        }
                        _item.setCreated_timeStr(_tmpCreated_timeStr);
                        final String _tmpOriginfilepath;
                        if (_cursor.isNull(_cursorIndexOfOriginFilePath)) {
                            _tmpOriginfilepath = null;
                        } else {
                            _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginFilePath);
                        }
                        _item.setOriginfilepath(_tmpOriginfilepath);
                        final String _tmpShoot_phone;
                        if (_cursor.isNull(_cursorIndexOfShootPhone)) {
                            _tmpShoot_phone = null;
                        } else {
                            _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
                        }
                        _item.setShoot_phone(_tmpShoot_phone);
                        final String _tmpFilenameSha1;
                        if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
                            _tmpFilenameSha1 = null;
                        } else {
                            _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
                        }
                        _item.setFilenameSha1(_tmpFilenameSha1);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final Long _tmpUploadsuccesstime;
                        if (_cursor.isNull(_cursorIndexOfUploadSuccessTime)) {
                            _tmpUploadsuccesstime = null;
                        } else {
                            _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadSuccessTime);
                        }
                        _item.setUploadsuccesstime(_tmpUploadsuccesstime);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item.setUuid(_tmpUuid);
                        final String _tmpOriginal_url;
                        if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
                            _tmpOriginal_url = null;
                        } else {
                            _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
                        }
                        _item.setOriginal_url(_tmpOriginal_url);
                        final String _tmpWatermark_url;
                        if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
                            _tmpWatermark_url = null;
                        } else {
                            _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
                        }
                        _item.setWatermark_url(_tmpWatermark_url);
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        _item.setCity(_tmpCity);
                        final String _tmpDistrict;
                        if (_cursor.isNull(_cursorIndexOfDistrict)) {
                            _tmpDistrict = null;
                        } else {
                            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                        }
                        _item.setDistrict(_tmpDistrict);
                        final String _tmpAddress;
                        if (_cursor.isNull(_cursorIndexOfAddress)) {
                            _tmpAddress = null;
                        } else {
                            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        }
                        _item.setAddress(_tmpAddress);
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
                        final String _tmpLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                        }
                        _item.setLongitude(_tmpLongitude);
                        final String _tmpLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                        }
                        _item.setLatitude(_tmpLatitude);
                        final String _tmpAltitude;
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _tmpAltitude = null;
                        } else {
                            _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
                        }
                        _item.setAltitude(_tmpAltitude);
                        final String _tmpLocation_source;
                        if (_cursor.isNull(_cursorIndexOfLocationSource)) {
                            _tmpLocation_source = null;
                        } else {
                            _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
                        }
                        _item.setLocation_source(_tmpLocation_source);
                        final String _tmpShoot_device;
                        if (_cursor.isNull(_cursorIndexOfShootDevice)) {
                            _tmpShoot_device = null;
                        } else {
                            _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
                        }
                        _item.setShoot_device(_tmpShoot_device);
                        final String _tmpDevice_version;
                        if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
                            _tmpDevice_version = null;
                        } else {
                            _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
                        }
                        _item.setDevice_version(_tmpDevice_version);
                        final String _tmpApp_version;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpApp_version = null;
                        } else {
                            _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        _item.setApp_version(_tmpApp_version);
                        final String _tmpUpload_time;
                        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
                            _tmpUpload_time = null;
                        } else {
                            _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
                        }
                        _item.setUpload_time(_tmpUpload_time);
                        final Integer _tmpOnline;
                        if (_cursor.isNull(_cursorIndexOfOnline)) {
                            _tmpOnline = null;
                        } else {
                            _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
                        }
                        final Boolean _tmpOnline1;
                        if (_tmpOnline == null) {
                            _tmpOnline1 = null;
                        } else {
                            _tmpOnline1 = _tmpOnline != 0;
                        }
                        _item.setOnline(_tmpOnline1);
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
                        final Long _tmpLimitSize;
                        if (_cursor.isNull(_cursorIndexOfLimitSize)) {
                            _tmpLimitSize = null;
                        } else {
                            _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
                        }
                        _item.setLimitSize(_tmpLimitSize);
                        final Integer _tmpTimeAbnormal;
                        if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
                            _tmpTimeAbnormal = null;
                        } else {
                            _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
                        }
                        _item.setTimeAbnormal(_tmpTimeAbnormal);
                        final Long _tmpServerTime;
                        if (_cursor.isNull(_cursorIndexOfServerTime)) {
                            _tmpServerTime = null;
                        } else {
                            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
                        }
                        _item.setServerTime(_tmpServerTime);
                        final Integer _tmpSourceType;
                        if (_cursor.isNull(_cursorIndexOfSourceType)) {
                            _tmpSourceType = null;
                        } else {
                            _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        }
                        _item.setSourceType(_tmpSourceType);
                        _result.add(_item);
                    }
                    // Empty when every row of the account is at status 0 or the account is null.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Counts only rows with status strictly above 0. Example: statuses -1, 0 and 2 give 1 here,
    // while getLocalPicBeanUploadingListAll returns two rows for the same data.
    @Override
    public Object getLocalPicBeanUploadingCount(final String account,
            final Continuation<? super Integer> continuation) {
        // One placeholder for the account; the > 0 threshold is fixed in the SQL.
        final String _sql = "select count(*)  from image_info where   shoot_account=? and uploadStatus >0 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // As a count, this always finds one row, so the value is 0 rather than null
                    // when the account has no such rows.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Reads the status of one row, but only if it belongs to the given account. Example: an
    // existing id under a different account returns null, the same as an unknown id.
    @Override
    public Object getLocalPicBeanUploadStatus(final String account, final long id,
            final Continuation<? super Integer> continuation) {
        final String _sql = "select uploadStatus from image_info where   shoot_account=? and id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        _argIndex = 2;
        // The id is placeholder 2 because it follows the account in the WHERE clause.
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // No row means no such id for that account, and the result is null; callers
                    // must treat null as missing rather than as a status value.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Loads one full row by id with no account filter, so it returns rows belonging to any
    // account.
    @Override
    public Object getLocalPicBeanById(final long id,
            final Continuation<? super LocalPicBean> continuation) {
        final String _sql = "select * from image_info  where id=? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LocalPicBean>() {
            @Override
            public LocalPicBean call() throws Exception {
                // The query selects every column, so the same 37 column names must exist in the
                // result for the lookups below to succeed.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
                    final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
                    final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
                    final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
                    final int _cursorIndexOfOriginFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
                    final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
                    final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUploadSuccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
                    final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
                    final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
                    final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
                    final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
                    final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
                    final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
                    final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
                    final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
                    final LocalPicBean _result;
                    // Only the first row is read; if several rows shared an id the rest would be
                    // ignored, but with id as the key at most one matches.
                    if (_cursor.moveToFirst()) {
                        final String _tmpShoot_account;
                        if (_cursor.isNull(_cursorIndexOfShootAccount)) {
                            _tmpShoot_account = null;
                        } else {
                            _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final int _tmpUploadStatus;
                        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
                        final long _tmpCreated_time;
                        _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
                        // The bean is built with the same four constructor values as in the list
                        // readers, then filled field by field through setters.
                        _result = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
                        final String _tmpShoot_name;
                        if (_cursor.isNull(_cursorIndexOfShootName)) {
                            _tmpShoot_name = null;
                        } else {
                            _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
                        }
                        _result.setShoot_name(_tmpShoot_name);
                        final String _tmpCreated_timeStr;
                        if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
                            _tmpCreated_timeStr = null;
                        } else {
                            _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
                        }
                        _result.setCreated_timeStr(_tmpCreated_timeStr);
                        final String _tmpOriginfilepath;
                        if (_cursor.isNull(_cursorIndexOfOriginFilePath)) {
                            _tmpOriginfilepath = null;
                        } else {
                            _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginFilePath);
                        }
                        _result.setOriginfilepath(_tmpOriginfilepath);
                        final String _tmpShoot_phone;
                        if (_cursor.isNull(_cursorIndexOfShootPhone)) {
                            _tmpShoot_phone = null;
                        } else {
                            _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
                        }
                        _result.setShoot_phone(_tmpShoot_phone);
                        final String _tmpFilenameSha1;
                        if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
                            _tmpFilenameSha1 = null;
                        } else {
                            _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
                        }
                        _result.setFilenameSha1(_tmpFilenameSha1);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final Long _tmpUploadsuccesstime;
                        if (_cursor.isNull(_cursorIndexOfUploadSuccessTime)) {
                            _tmpUploadsuccesstime = null;
                        } else {
                            _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadSuccessTime);
                        }
                        _result.setUploadsuccesstime(_tmpUploadsuccesstime);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _result.setUuid(_tmpUuid);
                        final String _tmpOriginal_url;
                        if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
                            _tmpOriginal_url = null;
                        } else {
                            _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
                        }
                        _result.setOriginal_url(_tmpOriginal_url);
                        final String _tmpWatermark_url;
                        if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
                            _tmpWatermark_url = null;
                        } else {
                            _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
                        }
                        _result.setWatermark_url(_tmpWatermark_url);
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        _result.setProvince(_tmpProvince);
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        _result.setCity(_tmpCity);
                        final String _tmpDistrict;
                        if (_cursor.isNull(_cursorIndexOfDistrict)) {
                            _tmpDistrict = null;
                        } else {
                            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                        }
                        _result.setDistrict(_tmpDistrict);
                        final String _tmpAddress;
                        if (_cursor.isNull(_cursorIndexOfAddress)) {
                            _tmpAddress = null;
                        } else {
                            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        }
                        _result.setAddress(_tmpAddress);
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
                        final String _tmpLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                        }
                        _result.setLongitude(_tmpLongitude);
                        final String _tmpLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                        }
                        _result.setLatitude(_tmpLatitude);
                        final String _tmpAltitude;
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _tmpAltitude = null;
                        } else {
                            _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
                        }
                        _result.setAltitude(_tmpAltitude);
                        final String _tmpLocation_source;
                        if (_cursor.isNull(_cursorIndexOfLocationSource)) {
                            _tmpLocation_source = null;
                        } else {
                            _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
                        }
                        _result.setLocation_source(_tmpLocation_source);
                        final String _tmpShoot_device;
                        if (_cursor.isNull(_cursorIndexOfShootDevice)) {
                            _tmpShoot_device = null;
                        } else {
                            _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
                        }
                        _result.setShoot_device(_tmpShoot_device);
                        final String _tmpDevice_version;
                        if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
                            _tmpDevice_version = null;
                        } else {
                            _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
                        }
                        _result.setDevice_version(_tmpDevice_version);
                        final String _tmpApp_version;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpApp_version = null;
                        } else {
                            _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        _result.setApp_version(_tmpApp_version);
                        final String _tmpUpload_time;
                        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
                            _tmpUpload_time = null;
                        } else {
                            _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
                        }
                        _result.setUpload_time(_tmpUpload_time);
                        final Integer _tmpOnline;
                        if (_cursor.isNull(_cursorIndexOfOnline)) {
                            _tmpOnline = null;
                        } else {
                            _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
                        }
                        final Boolean _tmpOnline1;
                        if (_tmpOnline == null) {
                            _tmpOnline1 = null;
                        } else {
                            _tmpOnline1 = _tmpOnline != 0;
                        }
                        // Same integer-to-Boolean rule as the list readers: NULL gives null, 0
                        // gives false, anything else gives true.
                        _result.setOnline(_tmpOnline1);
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
                        final Long _tmpLimitSize;
                        if (_cursor.isNull(_cursorIndexOfLimitSize)) {
                            _tmpLimitSize = null;
                        } else {
                            _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
                        }
                        _result.setLimitSize(_tmpLimitSize);
                        final Integer _tmpTimeAbnormal;
                        if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
                            _tmpTimeAbnormal = null;
                        } else {
                            _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
                        }
                        _result.setTimeAbnormal(_tmpTimeAbnormal);
                        final Long _tmpServerTime;
                        if (_cursor.isNull(_cursorIndexOfServerTime)) {
                            _tmpServerTime = null;
                        } else {
                            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
                        }
                        _result.setServerTime(_tmpServerTime);
                        final Integer _tmpSourceType;
                        if (_cursor.isNull(_cursorIndexOfSourceType)) {
                            _tmpSourceType = null;
                        } else {
                            _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        }
                        _result.setSourceType(_tmpSourceType);
                    } else {
                        // No row with that id gives a null bean, so callers must check before use.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Reports the type converters this DAO depends on; the list is empty because every column maps
    // through the built-in string, long and integer reads and binds above, with the Boolean
    // handled inline as 1 and 0.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
