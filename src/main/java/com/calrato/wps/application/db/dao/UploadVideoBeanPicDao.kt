/*
 * Room DAO for the upload_filepath table of per-account upload tasks, mirroring the picture DAO.
 * It fetches waiting rows by status in id order, updates progress and status per id, changes
 * statuses in bulk per account, counts rows, and inserts and deletes tasks. The progress and
 * per-id status updates are plain blocking functions, so they must run off the main thread unless
 * Room is configured to allow main-thread queries; all the rest are suspend.
 */
package com.calrato.wps.application.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.calrato.wps.application.db.beans.UploadBean

import java.util.ArrayList

@Dao
interface UploadVideoBeanPicDao {
    /**
     * Returns null when no row has this path; if several rows do, only the first is mapped.
     */
    @Query("SELECT * FROM upload_filepath WHERE filepath = :filePath")
    suspend fun getUploadBeanByPath(filePath: String): UploadBean?

    /**
     * 根据Id更新上传进度
     */
    @Query("UPDATE upload_filepath SET progress = :progress WHERE id = :id")
    fun updateUploadBeanProgress(id: Long, progress: Int)

    /**
     * 根据Id更新上传状态
     */
    @Query("UPDATE upload_filepath SET uploadStatus = :uploadStatus,uploadSuccessTime = :uploadSuccessTime WHERE id = :id")
    fun updateUploadBeanStatus(id: Long, uploadStatus: Int, uploadSuccessTime: Long)

    /**
     * 根据Id更新上传状态
     */
    @Query("UPDATE upload_filepath SET uploadStatus = :uploadStatus WHERE id = :id")
    fun updateUploadBeanStatus(id: Long, uploadStatus: Int)


    /**
     * Runs the same statement as updateLocalPicBeanStatusAll further down. Both overwrite the
     * status of every row of the account, whatever its current value.
     */
    @Query("UPDATE upload_filepath SET uploadStatus = :uploadStatus WHERE account = :account")
    suspend fun updateUploadBeanStatusAll(account: String, uploadStatus: Int)


    /**
     * Takes status before account, the reverse of LocalPicDao.getCountByStatus, so positional
     * calls must not be copied between the two.
     */
    @Query("SELECT COUNT(*) FROM upload_filepath WHERE uploadStatus = :uploadStatus AND account = :account")
    suspend fun getCountByStatus(uploadStatus: Int, account: String): Int

    /**
     * Only rows currently in olduploadStatus change; for example, moving 1 to 0 leaves rows in any
     * other state untouched.
     */
    @Query("UPDATE upload_filepath SET uploadStatus = :uploadStatus WHERE account = :account AND uploadStatus = :olduploadStatus")
    suspend fun updateLocalPicBeanStatusByStatus(
        account: String,
        uploadStatus: Int,
        olduploadStatus: Int
    )

    /**
     * 查询指定状态需要上传的任务，按id排序并限制数量
     */
    @Query("SELECT * FROM upload_filepath WHERE uploadStatus = :uploadStatus AND account = :account ORDER BY id LIMIT :limitsize")
    suspend fun getLocalPicBeanListPreUploadLimit(
        uploadStatus: Int,
        account: String,
        limitsize: Int
    ): List<UploadBean>

    @Query("SELECT * FROM upload_filepath WHERE id = :id")
    suspend fun getUploadBeanById(id: Long): UploadBean

    @Query("UPDATE upload_filepath SET uploadStatus = :uploadStatus WHERE account = :account")
    suspend fun updateLocalPicBeanStatusAll(account: String, uploadStatus: Int)


    /**
     * 读取所有任务数量
     */
    @Query("SELECT COUNT(*) FROM upload_filepath WHERE account = :account")
    suspend fun getLocalPicBeanListAllCount(account: String): Int

    @Query("SELECT * FROM upload_filepath WHERE account = :account")
    suspend fun getUploadBeanListAll(account: String): List<UploadBean>

    /**
     * 删除指定的任务
     */
    @Delete(entity = UploadBean::class)
    suspend fun deleteUploadBean(upload: UploadBean)

    /**
     * 删除指定的任务
     */
    @Query("DELETE FROM upload_filepath WHERE id = :id")
    suspend fun deleteUploadBeanByID(id: Long)

    /**
     * 删除任务列表
     */
    @Delete
    suspend fun deleteUploadBeanListMList(uploadBeanList: List<UploadBean>)

    /**
     * 添加单个任务
     */
    @Insert(entity = UploadBean::class)
    suspend fun insertUploadBean(uploadBean: UploadBean): Long

    /**
     * Unlike insertUploadBean, this returns no generated row ids.
     */
    @Insert
    suspend fun insertUploadBeanList(uploadBean: ArrayList<UploadBean>)
}
