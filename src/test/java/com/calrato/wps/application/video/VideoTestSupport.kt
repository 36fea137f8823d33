/*
 * Helpers shared by the video and album tests. signIn logs the test account in over HTTP and
 * stores its tokens where the app reads them. row inserts an upload row built the way the recorder
 * builds one, status reads a row's state back, and await polls while draining the main looper.
 * signIn also deletes the account's earlier rows, so each test sees only what it writes.
 */
package com.calrato.wps.application.video

import android.os.Looper
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.UploadBean
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.utils.AESUtils
import com.calrato.wps.application.utils.MD5Util
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.video.list.bean.VideoItemBean
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/** Points the app's API services at stubs/server and signs zhangsan in, writes video rows, waits. */
object VideoTestSupport {
    /**
     * A getter, so each use fetches the DAO from the database singleton again instead of keeping
     * one from an earlier test.
     */
    val dao get() = AppDataBase.getInstanse().uploadVideoBeanPicDao

    fun signIn(server: StubServer) {
        // Called first so the app's API services point at the server just started.
        ApiNetWork.newInstance().updateService()
        // The password is hashed and then encrypted before sending, the form the login endpoint
        // takes.
        val body = JSONObject().put("account", "zhangsan").put("password", AESUtils.encode(MD5Util.encrypBy("Wps12345")))
        val login = Request.Builder().url(server.baseUrl() + "api-account/api/accountService/login")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()
        // Login goes through a plain OkHttp client rather than the app's services, and the tokens
        // come from the data object of the JSON reply.
        val data = JSONObject(OkHttpClient().newCall(login).execute().body()!!.string()).getJSONObject("data")
        SettingSPUtils.getInstance().accessToken = data.getString("access_token")
        SettingSPUtils.getInstance().refreshToken = data.getString("refresh_token")
        SettingSPUtils.getInstance().adAccount = "zhangsan"
        runBlocking { dao.deleteUploadBeanListMList(dao.getUploadBeanListAll("zhangsan")) }
    }

    /** A recorded video's row, as the recorder's save leaves it (uuid = the server's id). */
    fun row(video: File, uuid: String, status: Int): UploadBean {
        // 4096 zero bytes put the video on disk; the cover file is only named here, not written.
        video.writeBytes(ByteArray(4096))
        val item = VideoItemBean("B-100", uuid, "INSPECT", video.path, video.path + "_covert.jpg")
        item.remark = "北门巡检"
        item.timeStart = 1_000
        item.timeEnd = 6_000
        // dealUploadBean turns the item into the database row. The status is then overwritten so
        // callers can seed any state, for example -1 for done or 3 for failed.
        val bean = item.dealUploadBean()
        bean.uploadStatus = status
        // The insert returns the new row id, which is stored back so status() and the screens can
        // find the row.
        bean.id = runBlocking { dao.insertUploadBean(bean) }
        return bean
    }

    /**
     * Blocks on the DAO and reads the stored uploadStatus of the row with that id.
     */
    fun status(id: Long) = runBlocking { dao.getUploadBeanById(id).uploadStatus }

    /**
     * Polls for up to 10 000 ms. Each round drains the main looper so posted work runs, checks the
     * condition, then sleeps 50 ms so background threads can progress. After the deadline the test
     * fails with "timed out".
     */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
}
