/*
 * Starts the background work of the photo and video queues with WorkManager, and keeps the rows
 * of image_info in step with what the uploads did.
 */
package com.calrato.wps.application.watermark.task

import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.CameraInit
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import kotlin.reflect.KClass

object TaskUitls {

    /**
     * Queues one run of UploadWorker. A run already going takes the rows queued meanwhile; a new
     * run is appended after it, so rows queued just as it ends are not left behind.
     */
    @JvmStatic
    fun exeUploadRequest() {
        val request = OneTimeWorkRequest.Builder(UploadWorker::class.java)
            .addTag(WaterMarkContants.backgrouckUploadTAG)
            .build()
        WorkManager.getInstance(CameraInit.getInstance().app).enqueueUniqueWork(
            WaterMarkContants.backgrouckUploadTAG, ExistingWorkPolicy.APPEND_OR_REPLACE, request
        )
    }

    /** The same for the video queue, with the given worker. */
    @JvmStatic
    fun exeUploadRequestVideo(worker: KClass<out ListenableWorker>) {
        val request = OneTimeWorkRequest.Builder(worker.java)
            .addTag(WaterMarkContants.backgrouckUploadVideoTAG)
            .build()
        WorkManager.getInstance(CameraInit.getInstance().app).enqueueUniqueWork(
            WaterMarkContants.backgrouckUploadVideoTAG, ExistingWorkPolicy.APPEND_OR_REPLACE, request
        )
    }

    /** Gives every row of the list the status (-1 uploaded, 3 failed, ...). */
    @JvmStatic
    suspend fun updateLocalFileStatus(list: List<LocalPicBean>, status: Int) {
        val dao = AppDataBase.getInstanse().localPicDao ?: return
        for (bean in list) {
            dao.updateLocalPicBeanStatus(bean.id, status)
            bean.uploadStatus = status
        }
    }

    /** Frees the disk: the files of this account's uploaded photos go, and so do their rows. */
    fun exeDeleteDiskRequest() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dao = AppDataBase.getInstanse().localPicDao ?: return@launch
                val uploaded = dao.getLocalPicBeanListPreUploadLimit(
                    WaterMarkContants.db_UploadSuccess, CameraInit.getInstance().adAccount, Int.MAX_VALUE
                )
                for (bean in uploaded) {
                    File(bean.filePath).delete()
                    dao.deleteLocalPicBean(bean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
