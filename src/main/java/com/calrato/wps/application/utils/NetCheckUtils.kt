/*
 * Probes a URL with a single GET and reports the result in a NetResult rather than throwing.
 * checkNetWork builds the result first, fills in the status code and elapsed time on success, and
 * stores the exception message on failure. Every failure is caught, so callers always get a
 * NetResult back.
 */
package com.calrato.wps.application.utils

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.net.HttpURLConnection
import java.net.URL

@NBSInstrumented
object NetCheckUtils {


    /**
     * JvmOverloads gives Java callers a one-argument form that uses the 2000 ms default for both
     * the connect and read timeouts.
     */
    @JvmOverloads
    fun checkNetWork(url: String, timeout: Int = 2000): NetResult {
        val netResult = NetResult(url)
        var startTime = 0L
        var connection: HttpURLConnection? = null
        try {
            // A non-HTTP scheme fails this cast, and the resulting exception is caught below like
            // any other failure.
            val urlConnection = NBSInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection
            connection = urlConnection
            urlConnection.requestMethod = "GET"
            //设置连接建立的超时时间
            urlConnection.connectTimeout = timeout
            //网络连接超时时间
            urlConnection.readTimeout = timeout
            //不使用缓冲
            urlConnection.useCaches = false
            urlConnection.setRequestProperty("Charset", "UTF-8")
            // The clock starts only now, so URL parsing and connection setup are not counted in
            // the reported time.
            startTime = System.currentTimeMillis()
            urlConnection.connect() //连接
            val responseCode = urlConnection.responseCode
            // Only an exact 200 counts as connected; for example, a 204 or 301 leaves isConnect
            // false but is still stored in code.
            if (responseCode == 200) { //连接成功
                netResult.isConnect = true
            }
            netResult.code = responseCode
            // The time covers connecting plus waiting for the status line; for example, a start at
            // 1000 and an end at 1350 gives 350 ms.
            netResult.time = System.currentTimeMillis() - startTime
        } catch (e: Exception) {
            e.printStackTrace()
            netResult.time = if (startTime == 0L) 0L else System.currentTimeMillis() - startTime
            // The message may be null. code keeps -100 here because the assignment above is
            // skipped when reading the response fails.
            netResult.errorMessage = e.message
        } finally {
            connection?.disconnect()
        }
        return netResult
    }


    /**
     * The fields are mutable so checkNetWork can fill them in step by step after construction.
     */
    class NetResult(url: String) {
        var isConnect = false
        var errorMessage: String? = null
        var url: String
        var time: Long = 0//ms
        override fun toString(): String {
            return "NetResult(isConnect=$isConnect, errorMessage=$errorMessage, url='$url', time=$time, code=$code)"
        }

        /**
         * -100 marks that no HTTP status was ever read.
         */
        var code = -100

        init {
            this.url = url
        }
    }
}
