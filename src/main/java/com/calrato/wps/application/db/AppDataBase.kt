/*
 * The app's Room database (version 3): image_info for the watermark photos waiting to upload,
 * recordlist for the recordings and upload_filepath for the recorded videos. One instance is built
 * on first use over the application context, with the 1-to-3 and 2-to-3 migrations. The DAO
 * implementations are the hand-written _Impl classes beside the DAOs.
 */
package com.calrato.wps.application.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.db.beans.RecordBean
import com.calrato.wps.application.db.beans.UploadBean
import com.calrato.wps.application.db.dao.LocalPicDao
import com.calrato.wps.application.db.dao.RecordBeanPicDao
import com.calrato.wps.application.db.dao.UploadVideoBeanPicDao

@Database(entities = [LocalPicBean::class, RecordBean::class, UploadBean::class], version = 3, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract val localPicDao: LocalPicDao
    abstract val recordBeanPicDao: RecordBeanPicDao
    abstract val uploadVideoBeanPicDao: UploadVideoBeanPicDao

    companion object {
        const val DB_NAME = "wps_app.db"

        @Volatile
        private var db: AppDataBase? = null

        /** The same database as getInstanse(); the getter gets another JVM name so the two can coexist. */
        val instanse: AppDataBase
            @JvmName("instanse") get() = getInstanse()

        fun getInstanse(): AppDataBase {
            return db ?: synchronized(this) {
                db ?: Room.databaseBuilder(MyApp.instance(), AppDataBase::class.java, DB_NAME)
                    .addMigrations(MigrationApp1To3(), MigrationApp2To3())
                    .build()
                    .also { db = it }
            }
        }
    }
}
