/*
 * Room migration that takes a version-1 database straight to version 3. It adds three INTEGER
 * columns (timeAbnormal, serverTime and sourceType) to image_info and creates the recordlist
 * table. Each statement goes through NBSSQLiteInstrumentation.execSQL when the handle is a
 * platform SQLiteDatabase, and through SupportSQLiteDatabase.execSQL otherwise. Either way, every
 * statement runs exactly once.
 */
package com.calrato.wps.application.db

import android.database.sqlite.SQLiteDatabase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation

@NBSInstrumented
class MigrationApp1To3 : Migration(1, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The type check only picks how the SQL is executed; the text is the same on both
        // branches. SQLite rejects ADD COLUMN for a column that already exists, so image_info must
        // not have these columns yet.
        if ((database as Any) is SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(
                database as Any as SQLiteDatabase,
                "ALTER TABLE `image_info` ADD COLUMN `timeAbnormal` INTEGER  "
            )
        } else {
            // None of the added columns has NOT NULL or a DEFAULT, so existing rows get NULL in
            // each of them.
            database.execSQL("ALTER TABLE `image_info` ADD COLUMN `timeAbnormal` INTEGER  ")
        }
        if ((database as Any) is SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(
                database as Any as SQLiteDatabase,
                "ALTER TABLE `image_info` ADD COLUMN `serverTime` INTEGER  "
            )
        } else {
            database.execSQL("ALTER TABLE `image_info` ADD COLUMN `serverTime` INTEGER  ")
        }
        if ((database as Any) is SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(
                database as Any as SQLiteDatabase,
                "ALTER TABLE `image_info` ADD COLUMN `sourceType` INTEGER  "
            )
        } else {
            database.execSQL("ALTER TABLE `image_info` ADD COLUMN `sourceType` INTEGER  ")
        }

        // IF NOT EXISTS makes this step a no-op when recordlist is already present. Only id,
        // account, filepath, uploadStatus and createdtime are NOT NULL, and filepath carries no
        // UNIQUE constraint. RecordBeanPicDao reads and writes this table as RecordBean.
        if ((database as Any) is SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(
                database as Any as SQLiteDatabase,
                "CREATE TABLE  IF NOT EXISTS  `recordlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `filepath` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL,`createdtime` INTEGER NOT NULL,`uploadsuccesstime` INTEGER, `recordtime` INTEGER, `scene_code` TEXT, `scene_name` TEXT, `ext` TEXT, `filename` TEXT, `filesha1` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitduration` INTEGER, `limitsize` INTEGER )"
            )
        } else {
            database.execSQL("CREATE TABLE  IF NOT EXISTS  `recordlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `filepath` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL,`createdtime` INTEGER NOT NULL,`uploadsuccesstime` INTEGER, `recordtime` INTEGER, `scene_code` TEXT, `scene_name` TEXT, `ext` TEXT, `filename` TEXT, `filesha1` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitduration` INTEGER, `limitsize` INTEGER )")

        }


    }


}
