/*
 * Room DAO for the recordlist table created in the 1-to-3 migration. It looks up records by file
 * path or id, lists them per account, and inserts or deletes single records or lists. Only
 * getRecordBeanByPath declares a nullable result, so callers can check whether a path is already
 * stored.
 */
package com.calrato.wps.application.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.calrato.wps.application.db.beans.RecordBean

import java.util.ArrayList

/**
 * Entity deletes match rows by primary key, so the RecordBean passed in needs its id set. Because
 * filepath is not unique in the table, getRecordBeanByPath maps only the first matching row.
 */
@Dao
interface RecordBeanPicDao {
    /**
     * 根据文件路径获得RecordBean
     */
    @Query("SELECT * FROM recordlist WHERE filepath = :filePath")
    suspend fun getRecordBeanByPath(filePath: String): RecordBean?


    /**
     * 根据Id获得RecordBean
     */
    @Query("SELECT * FROM recordlist WHERE id = :id")
    suspend fun getRecordBeanById(id: Long): RecordBean

    /**
     * 读取所有任务
     */
    @Query("SELECT * FROM recordlist WHERE account = :account")
    suspend fun getRecordBeanListAll(account: String): List<RecordBean>

    /**
     * 删除指定的任务
     */
    @Delete(entity = RecordBean::class)
    suspend fun deleteRecordBean(recordBean: RecordBean)

    /**
     * 删除指定的任务
     */
    @Query("DELETE FROM recordlist WHERE id = :id")
    suspend fun deleteRecordBeanByID(id: Long)

    /**
     * 添加单个任务
     */
    @Insert(entity = RecordBean::class)
    suspend fun insertRecordBeanBean(recordBean: RecordBean)

    /**
     * 添加任务列表
     */
    @Insert
    suspend fun insertRecordBeanList(localPicBeanList: ArrayList<RecordBean>)

    /**
     * 删除任务列表
     */
    @Delete
    suspend fun deleteRecordBeanList(recordBeanList: ArrayList<RecordBean>)

    /**
     * 删除任务列表
     */
    @Delete
    suspend fun deleteRecordBeanMList(recordBeanList: List<RecordBean>)
}
