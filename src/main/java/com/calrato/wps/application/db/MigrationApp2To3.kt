/*
 * Room migration from version 2 to 3 that adds the nullable INTEGER columns timeAbnormal,
 * serverTime and sourceType to image_info. It uses the same routing as the 1-to-3 migration:
 * instrumented execSQL for a platform SQLiteDatabase, plain execSQL otherwise. Unlike that
 * migration, it does not create the recordlist table.
 */
package com.calrato.wps.application.db

import android.database.sqlite.SQLiteDatabase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation

@NBSInstrumented
class MigrationApp2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each ALTER fails if the column already exists. Rows present before the migration get
        // NULL, since no default is given.
        if ((database as Any) is SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(
                database as Any as SQLiteDatabase,
                "ALTER TABLE `image_info` ADD COLUMN `timeAbnormal` INTEGER  "
            )
        } else {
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
    }
}
