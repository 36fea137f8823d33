/*
 * Room implementation of AppDataBase, written in the shape of Room 2.4's generated code (no
 * annotation processing here); Room finds it by name. It creates the three tables of version 3 on
 * a new install, hands older databases to the registered migrations, and builds each DAO's _Impl
 * once on first use. The columns are the ones the DAO implementations bind and read.
 */
package com.calrato.wps.application.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calrato.wps.application.db.dao.LocalPicDao;
import com.calrato.wps.application.db.dao.LocalPicDao_Impl;
import com.calrato.wps.application.db.dao.RecordBeanPicDao;
import com.calrato.wps.application.db.dao.RecordBeanPicDao_Impl;
import com.calrato.wps.application.db.dao.UploadVideoBeanPicDao;
import com.calrato.wps.application.db.dao.UploadVideoBeanPicDao_Impl;

import java.util.HashMap;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Identity hash, written to room_master_table on create and passed to RoomOpenHelper as both
     * the identity and the legacy hash. On each open Room compares the stored value with it and
     * refuses a database whose hash differs, so this value and the stored one must stay equal.
     */
    private static final String HASH = "5b1c3e0a7d2f4e6a8c9b0d1e2f3a4b5c";

    /**
     * The DAO fields are volatile so that the unlocked first read in each getter sees a fully
     * built _Impl published by another thread.
     */
    private volatile LocalPicDao _localPicDao;

    private volatile RecordBeanPicDao _recordBeanPicDao;

    private volatile UploadVideoBeanPicDao _uploadVideoBeanPicDao;

    /**
     * Room calls this once while building the database. The callback below decides what runs on
     * create, upgrade and open.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version here must equal the version in AppDataBase's annotation. An older file on
        // disk is brought up to it through the migrations registered in the configuration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs when the database file is new. NOT NULL falls on the bean's @NonNull
                // strings and its primitive fields, while the boxed fields stay nullable. The
                // Boolean online is stored as INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `image_info` (`shoot_account` TEXT NOT NULL, `filepath` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL, `created_time` INTEGER NOT NULL, `shoot_name` TEXT, `created_timeStr` TEXT, `originfilepath` TEXT, `shoot_phone` TEXT, `filenameSha1` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadsuccesstime` INTEGER, `uuid` TEXT, `original_url` TEXT, `watermark_url` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `address` TEXT, `scene_code` TEXT, `scene_name` TEXT, `longitude` TEXT, `latitude` TEXT, `altitude` TEXT, `location_source` TEXT, `shoot_device` TEXT, `device_version` TEXT, `app_version` TEXT, `upload_time` TEXT, `online` INTEGER, `ext` TEXT, `filename` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitsize` INTEGER, `timeAbnormal` INTEGER, `serverTime` INTEGER, `sourceType` INTEGER)");
                // The same table MigrationApp1To3 creates.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recordlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `filepath` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL,`createdtime` INTEGER NOT NULL,`uploadsuccesstime` INTEGER, `recordtime` INTEGER, `scene_code` TEXT, `scene_name` TEXT, `ext` TEXT, `filename` TEXT, `filesha1` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitduration` INTEGER, `limitsize` INTEGER )");
                // progress, filesize and limitsize are NOT NULL in this table, unlike the size
                // columns of the other two, so every insert must supply them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_filepath` (`account` TEXT NOT NULL, `filepath` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL, `createdtime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadSuccessTime` INTEGER, `progress` INTEGER NOT NULL, `filesize` INTEGER NOT NULL, `limitsize` INTEGER NOT NULL, `watertime` TEXT, `ext` TEXT)");
                // Room's own bookkeeping table. The row with id 42 holds the hash that every later
                // open checks.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the app's three tables; room_master_table stays.
                _db.execSQL("DROP TABLE IF EXISTS `image_info`");
                _db.execSQL("DROP TABLE IF EXISTS `recordlist`");
                _db.execSQL("DROP TABLE IF EXISTS `upload_filepath`");
            }

            // Nothing extra runs after the tables are created.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Hands the open database to RoomDatabase before the invalidation tracker is set
                // up on it, since the tracker works on that database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's standard step before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Reports the schema as valid without reading the tables back, so after an upgrade
                // nothing compares the columns with createAllTables. MigrationApp1To3 and
                // MigrationApp2To3 alone have to produce the same tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, HASH, HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no shadow tables or views. Changes to these three
        // tables are reported to observers, such as LiveData queries.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "image_info", "recordlist", "upload_filepath");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `image_info`");
            _db.execSQL("DELETE FROM `recordlist`");
            _db.execSQL("DELETE FROM `upload_filepath`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction has closed. The WAL checkpoint writes the deletions into
            // the main file. VACUUM, which SQLite refuses inside a transaction, then shrinks the
            // file, and the inTransaction check skips it while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LocalPicDao getLocalPicDao() {
        // Double-checked creation: a ready DAO is returned without locking, and the first caller
        // builds it under the database's lock, so every caller shares one _Impl.
        if (_localPicDao != null) {
            return _localPicDao;
        }
        synchronized (this) {
            if (_localPicDao == null) {
                _localPicDao = new LocalPicDao_Impl(this);
            }
            return _localPicDao;
        }
    }

    @Override
    public RecordBeanPicDao getRecordBeanPicDao() {
        // Same lazy, shared creation as getLocalPicDao.
        if (_recordBeanPicDao != null) {
            return _recordBeanPicDao;
        }
        synchronized (this) {
            if (_recordBeanPicDao == null) {
                _recordBeanPicDao = new RecordBeanPicDao_Impl(this);
            }
            return _recordBeanPicDao;
        }
    }

    @Override
    public UploadVideoBeanPicDao getUploadVideoBeanPicDao() {
        // Same lazy, shared creation as getLocalPicDao.
        if (_uploadVideoBeanPicDao != null) {
            return _uploadVideoBeanPicDao;
        }
        synchronized (this) {
            if (_uploadVideoBeanPicDao == null) {
                _uploadVideoBeanPicDao = new UploadVideoBeanPicDao_Impl(this);
            }
            return _uploadVideoBeanPicDao;
        }
    }
}
