/*
 * Drains this account's queue of pending video rows in the background, uploading each through the
 * cloud publish kit and reporting to listeners on the "backgrouckuploadvideo" event channel.
 * doWork loops, counting rows with status 1 and calling uploadFile, which picks a batch, marks
 * each row 2 and hands it to uploadItem. uploadItem requests a signature from the server, starts
 * the publish and returns at once, while the listener later writes progress and the final status
 * (-1 or 3) to the database. Both the database row and the posted VideoUploadProgress events carry
 * this state, and the progress throttle fields are shared by every listener this worker creates.
 */
package com.calrato.wps.application.video.task

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.CameraInit
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.VideoExtInfo
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.video.list.bean.VideoItemBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.qcloud.ugckit.module.upload.impl.UploadResumeDefaultController
import com.xuexiang.xutil.net.NetworkUtils

import java.io.File
import java.util.HashMap

class UploadVideoWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Time of the last progress post, shared by all publish listeners of this worker, so the 50 ms
     * throttle applies across uploads rather than per file.
     */
    var lastTime = System.currentTimeMillis()
    //间隔多少毫秒
    var timeStap = 50

    val TAG = "UploadVideoWorker"
    /**
     * Always returns success, even when the loop ends early or an exception is caught, so
     * WorkManager never retries this work on its own.
     */
    override suspend fun doWork(): Result {
        try {
            CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
            var adAccount = CameraInit.getInstance().adAccount
            var running = true
            var time = 0
            while (running) {
                // A lost connection stops the run at once; the DAO call passes the account, 3 and
                // 1 so waiting rows leave status 1 and are not left pending.
                if(!NetworkUtils.isNetworkAvailable()){
                    LogUtil.e(TAG,"网络断开，直接结束任务")
                    AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateLocalPicBeanStatusByStatus(adAccount, 3, 1);
                    break
                }
               // A null count (DAO missing) is treated like zero: the loop posts 6 and stops.
               var   needUpload =AppDataBase.getInstanse().uploadVideoBeanPicDao?.getCountByStatus(1,adAccount)
                LogUtil.e(TAG, "执行中:" + needUpload)
                if (needUpload != null && needUpload > 0) {
                    // Each pass only starts uploads; rows are already status 2 when uploadItem
                    // returns, so the next count does not see them again.
                    uploadFile(needUpload)
                } else {
                    LiveEventBus.get("backgrouckuploadvideo", VideoUploadProgress::class.java)
                        .post(VideoUploadProgress(6));
                    running = false
                }
                time++;
                // A second connectivity check through the data provider, after each pass, can end
                // the loop even when the count is still positive.
                if(!(CameraInit.getInstance().dataProvider.isNetConnected)){
                    break
                }
            }
            // Posted with 4 after every loop exit, whether it ended on an empty queue (after 6 was
            // posted), on a lost network or on the provider's check.
            LiveEventBus.get("backgrouckuploadvideo", VideoUploadProgress::class.java)
                .post(VideoUploadProgress(4));
        }catch ( e:Exception){
            e.printStackTrace()
        }
        return Result.success()
    }

    private suspend fun uploadFile(needUpload:Int){
        var adAccount = CameraInit.getInstance().adAccount
        try {
            // Queries status-1 rows for the account, passing 2 as the last argument; an empty or
            // null result does nothing and the caller counts again.
            var needUploadList = AppDataBase.getInstanse().uploadVideoBeanPicDao?.getLocalPicBeanListPreUploadLimit(
                1,
                adAccount,
                2
            )
            if(needUploadList!=null && needUploadList.size>0){
                for (localPicBean in needUploadList) {
                    // Per-row try, so a bad row (unparsable ext JSON, missing path) is marked 3
                    // and skipped without stopping the rest of the batch.
                    try {
                        var file =
                            File(
                                localPicBean.filePath
                            );

                        var uploadItem = VideoItemBean()
                        // A missing file is not rejected here; uploadItem sees fileExist false and
                        // takes the failure path.
                        uploadItem.fileExist = file.exists()
                        uploadItem.videoExtInfo =  GsonUtils.fromJson(
                            localPicBean.ext,
                            VideoExtInfo::class.java
                        )
                        if(uploadItem.videoExtInfo!=null){
                            var videoExtInfo = uploadItem.videoExtInfo;
                            uploadItem.videoExtInfo = videoExtInfo;
                            // Only runs when the ext JSON parsed to a non-null VideoExtInfo;
                            // otherwise the item keeps its defaults.
                            uploadItem.conVertVideoExtInfo(videoExtInfo,localPicBean);
                        }
                        uploadItem.uploadBean = localPicBean;
                        // Marked 2 before the upload starts so the doWork count and later batch
                        // queries skip this row while it is in flight.
                        AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanStatus(localPicBean.id, 2)
                        uploadItem(uploadItem)
                    } catch ( e:Exception){
                        e.printStackTrace()
                        AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanStatus(localPicBean.id, 3)
                    }
                }
            }
        }catch ( e:Exception){
            e.printStackTrace()
        }
    }

    //上传文件
    private suspend fun uploadItem(videoItemBean: VideoItemBean) {
        try {
            // The try expression yields the failure event; every path that does not return at the
            // publish call falls through to status 3.
            var  event = try {  val map = HashMap<String, Any>()
                map["uuid"] = videoItemBean.uuid
                if (videoItemBean.remark != null) {
                    map["remark"] = videoItemBean.remark
                }
                map["beginTime"] = videoItemBean.timeStart
                var httpResult = ApiNetWork.newInstance().getHomeServie()
                    .tencentVOSignature(map)
                // A null or unsuccessful signature response skips publishing and falls through to
                // the failure marking below.
                if (httpResult != null && httpResult .isSuccess) {
                    if (videoItemBean.fileExist) {
                        //设置视频参数
                        val param = TXUGCPublishTypeDef.TXPublishParam()
                        // A non-String data payload throws here and is caught by the catch below,
                        // which also marks the row failed.
                        val json = httpResult.data as String
                        Log.d(TAG, "getPublishSigExcute [$json]")
                        param.signature = json // 点播平台签名信息
                        param.videoPath = videoItemBean.videoPath
                        param.coverPath = videoItemBean.videoCoverPath
                        param.fileName = videoItemBean.remark
                        param.uploadResumeController =
                            UploadResumeDefaultController(MyApp.instance().applicationContext)

                        val publisher =
                            TXUGCPublish(MyApp.instance(), "customID" + videoItemBean.uploadBean.id)
                        //设置监听，会有返回结果
                        publisher.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
                            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                                try {
                                    val currentTime = System.currentTimeMillis()

                                    // Throttles progress: a callback only posts and writes when
                                    // more than timeStap (50) ms have passed since lastTime.
                                    if (currentTime - lastTime > timeStap) {
                                        Log.d(
                                            TAG,
                                            "onPublishProgress [$uploadBytes/$totalBytes]"
                                        )
                                        //更新最后的更新时间
                                        lastTime = currentTime

                                        var event = VideoUploadProgress()
                                        // Integer percent from byte counts, e.g. 3,000,000 of
                                        // 12,000,000 bytes gives 25.
                                        var proGress: Int = (uploadBytes * 100 / totalBytes).toInt()
                                        event.progress = proGress
                                        event.Status = 2
                                        event.videoItemBean = videoItemBean
                                        LiveEventBus.get(
                                            "backgrouckuploadvideo",
                                            VideoUploadProgress::class.java
                                        )
                                            .post(event);

                                        // Progress is stored on the row as well as posted, so it
                                        // remains readable after the event.
                                        AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanProgress(videoItemBean.uploadBean.id, proGress);
                                    }
                                } catch ( e:Exception){
                                    e.printStackTrace()
                                }
                            }

                            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                                try {
                                    var event = VideoUploadProgress()

                                    event.videoItemBean = videoItemBean


                                    // retCode 0 marks the row -1 and posts 8 with progress 100;
                                    // any other code marks it 3 and posts 3.
                                    if (result.retCode == 0) {
                                        AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanStatus(videoItemBean.uploadBean.id, -1)

                                        event.progress = 100
                                        event.Status = 8
                                    } else {
                                        event.Status = 3

                                        AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanStatus(videoItemBean.uploadBean.id, 3)
                                    }

                                    LiveEventBus.get(
                                        "backgrouckuploadvideo",
                                        VideoUploadProgress::class.java
                                    )
                                        .post(event);

                                    Log.d(
                                        TAG,
                                        "onPublishComplete [" + result.retCode + "/" + (if (result.retCode == 0) result.videoURL else result.descMsg) + "]"
                                    )
                                }  catch ( e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        })
                        //将参数传递上传sdk
                        val publishRet = publisher.publishVideo(param)
                        if (publishRet == 0) {
                            return   //此时当publishRet为0，直接return，后面默认视为失败
                        }
                    }
                }
                VideoUploadProgress()
            }catch (error:Exception){
                error.printStackTrace()
                // A thrown exception before publishing gives the same failure event as a declined
                // signature or a missing file.
                VideoUploadProgress()
            }
            event.videoItemBean = videoItemBean
            event.Status = 3;
            // The row goes from 2 to 3 here, so doWork's status-1 count does not pick it up again
            // in this run.
            AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanStatus(videoItemBean.uploadBean.id, 3);
            LiveEventBus.get(
                "backgrouckuploadvideo",
                VideoUploadProgress::class.java
            )
                .post(event);
        }catch ( e:Exception){
            e.printStackTrace()
        }
    }

}
