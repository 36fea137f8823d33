/*
 * Room DAO for the image_info table, which holds picture upload tasks scoped by account, keyed by
 * id and tracked by an integer uploadStatus. A batch of waiting rows comes from the id-ordered
 * query capped by limitsize. Statuses change either by id or in bulk per account, and the bulk
 * change can be limited to rows in a given old status. Counts per account and per status are also
 * available. Two queries hard-code status 1 as the uploading state. Every method is suspend, so it
 * must be called from a coroutine.
 */
package com.calrato.wps.application.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.calrato.wps.application.db.beans.LocalPicBean

import java.util.ArrayList

/**
 * updateLocalPicBeanStatus, getLocalPicBeanById and deleteLocalPicBeanByID filter on id alone, not
 * on account. updateLocalPicBeanStatusByStatus only changes rows still in olduploadStatus. For
 * example, arguments (acc, 0, 1) reset that account's status-1 rows to 0 and leave rows in any
 * other status alone. Deleting by entity matches rows on the primary key.
 */
@Dao
interface LocalPicDao {

    /**
     * 查询指定状态需要上传的任务，按id排序并限制数量
     */
    @Query("SELECT * FROM image_info WHERE uploadStatus = :uploadStatus AND account = :account ORDER BY id LIMIT :limitsize")
    suspend fun getLocalPicBeanListPreUploadLimit(
        uploadStatus: Int,
        account: String,
        limitsize: Int
    ): List<LocalPicBean>

    /**
     * 读取正在上传的任务数量
     */
    @Query("SELECT COUNT(*) FROM image_info WHERE uploadStatus = 1 And account = :account")
    suspend fun getLocalPicBeanUploadingCount(account: String): Int

    /**
     * 读取所有正在上传的任务
     */
    @Query("SELECT * FROM image_info WHERE uploadStatus = 1 And account = :account")
    suspend fun getLocalPicBeanUploadingListAll(account: String): List<LocalPicBean>


    /**
     * 读取所有任务
     */
    @Query("SELECT * FROM image_info WHERE account = :account")
    suspend fun getLocalPicBeanListAll(account: String): List<LocalPicBean>

    /**
     * 读取所有任务数量
     */
    @Query("SELECT COUNT(*) FROM image_info WHERE account = :account")
    suspend fun getLocalPicBeanListAllCount(account: String): Int

    /**
     * 读取指定状态的任务数量
     */
    @Query("SELECT COUNT(*) FROM image_info WHERE uploadStatus = :uploadStatus And account = :account")
    suspend fun getCountByStatus(account: String, uploadStatus: Int): Int
    /**
     * 根据Id更新上传状态
     */
    @Query("UPDATE image_info SET uploadStatus = :uploadStatus WHERE id = :id")
    suspend fun updateLocalPicBeanStatus(id: Long, uploadStatus: Int)

    /**
     * 根据账号，更新上传状态
     */
    @Query("UPDATE image_info SET uploadStatus = :uploadStatus WHERE account = :account")
    suspend fun updateLocalPicBeanStatusAll(account: String, uploadStatus: Int)

    /**
     * 根据账号，更新状态从上一状态到下一状态
     */
    @Query("UPDATE image_info SET uploadStatus = :uploadStatus WHERE account = :account AND uploadStatus = :olduploadStatus")
    suspend fun updateLocalPicBeanStatusByStatus(
        account: String,
        uploadStatus: Int,
        olduploadStatus: Int
    )

    /**
     * 根据账号和Id获取上传状态
     */
    @Query("SELECT uploadStatus FROM image_info WHERE account = :account AND id = :id")
    suspend fun getLocalPicBeanUploadStatus(
        account: String,
        id: Long,
    ): Int

    /**
     * 根据Id获取LocalPicBean
     */
    @Query("SELECT * FROM image_info WHERE id = :id")
    suspend fun getLocalPicBeanById(id: Long): LocalPicBean

    /**
     * 删除指定的任务
     */
    @Delete(entity = LocalPicBean::class)
    suspend fun deleteLocalPicBean(UploadBean: LocalPicBean)

    /**
     * 删除指定的任务
     */
    @Query("DELETE FROM image_info WHERE id = :id")
    suspend fun deleteLocalPicBeanByID(id: Long)

    /**
     * 添加单个任务
     */
    @Insert(entity = LocalPicBean::class)
    suspend fun insertLocalPicBean(UploadBean: LocalPicBean)

    /**
     * 添加任务列表
     */
    @Insert
    suspend fun insertLocalPicBeanList(localPicBeanList: ArrayList<LocalPicBean>)

    /**
     * 删除任务列表
     */
    @Delete
    suspend fun deleteLocalPicBeanList(deleteList: ArrayList<LocalPicBean>)

    /**
     * 删除任务列表
     */
    @Delete
    suspend fun deleteLocalPicBeanMList(deleteList: List<LocalPicBean>)


    /**
     * Sets timeAbnormal on every row whose createdtime is strictly below safeTimeStamp, across all
     * accounts. With safeTimeStamp 1000, a row created at 999 is updated and one created at 1000
     * is not. Rows with a NULL createdtime never match.
     */
    @Query("UPDATE image_info SET timeAbnormal = :timeAbnormal WHERE createdtime < :safeTimeStamp")
    suspend fun updateLocalPicBeanAbnormalStatusByCreatedTime(
        timeAbnormal: Int,
        safeTimeStamp: Long
    )
}
