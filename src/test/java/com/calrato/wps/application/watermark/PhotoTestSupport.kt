package com.calrato.wps.application.watermark

import org.robolectric.RuntimeEnvironment
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.video.VideoTestSupport
import stubserver.StubServer
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.watermark.bean.ImageListRequest
import com.calrato.wps.application.watermark.bean.ImageOnLineBean
import com.xuexiang.xutil.net.JsonUtil
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import com.calrato.wps.application.watermark.bean.OnlineBean
import okhttp3.RequestBody
import java.io.File
import java.util.UUID
import kotlin.random.Random

/** zhangsan's local photo rows (image_info) and the server's album, for the photo tests. */
object PhotoTestSupport {
    /** stubs/server with zhangsan signed in. */
    fun start(): StubServer {
        val server = TestBackend.start()
        VideoTestSupport.signIn(server)
        return server
    }

    val dao get() = AppDataBase.getInstanse().localPicDao

    fun clearRows() = runBlocking { rows().forEach { dao.deleteLocalPicBean(it) } }

    private var shot = 0L

    /** A photo file and its row, in the given upload status; each row shot after the one before (the grid sorts by it). */
    fun row(status: Int, day: String = "2026-12-16"): LocalPicBean {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "p${UUID.randomUUID()}.jpg")
        file.writeBytes(Random.nextBytes(2048))
        val bean = LocalPicBean("zhangsan", file.path, status, System.currentTimeMillis() + ++shot)
        bean.uuid = UUID.randomUUID().toString()
        bean.filename = file.name
        bean.created_timeStr = "$day 10:00:00"
        bean.scene_code = "S_PIPE"
        runBlocking { dao.insertLocalPicBean(bean) }
        return bean
    }

    /** All of zhangsan's rows, the uploaded ones (-1) included. */
    fun rows(): List<LocalPicBean> = runBlocking {
        dao.getLocalPicBeanListAll("zhangsan") + dao.getLocalPicBeanListPreUploadLimit(-1, "zhangsan", 1000)
    }

    /** The server's album of zhangsan, first page. */
    fun album(): ImageOnLineBean = runBlocking {
        val body = RequestBody.create(MediaType.parse("application/json"), JsonUtil.toJson(ImageListRequest("TIME_DESC", 1)))
        CameraApiNetWork.newInstance().homeServie.searchImageInfoList(body).data!!
    }

    /** Uploads count new pictures shot on the given day, as the camera's upload does. */
    fun upload(count: Int, day: String): List<OnlineBean> = runBlocking {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        repeat(count) { body.addFormDataPart("file", "p$it.jpg", RequestBody.create(MediaType.parse("image/jpg"), Random.nextBytes(512))) }
        body.addFormDataPart("params", JsonUtil.toJson(List(count) { mapOf("shootTime" to "$day 09:00:00", "sceneCode" to "S_PIPE") }))
        CameraApiNetWork.newInstance().fileServie.uploadFileBody(body.build()).data!!.imageInfoRespVOS
    }
}
