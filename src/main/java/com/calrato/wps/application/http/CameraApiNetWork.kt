/*
 * Applies the same lazily cached singleton pattern as ApiNetWork to the CHomeApi and CUPFileApi
 * Retrofit proxies. The getters create each proxy on first access using checked locking.
 * updateService refreshes RetrofitClient's base URL and then rebuilds only the proxies already
 * created.
 */
package com.calrato.wps.application.http

import com.calrato.wps.application.http.api.CHomeApi
import com.calrato.wps.application.http.api.CUPFileApi


class CameraApiNetWork   {
    companion object {
        @Volatile private var netWork: CameraApiNetWork? = null
        fun newInstance(): CameraApiNetWork {
            if (null == netWork) {
                synchronized(this) {
                    if (null == netWork) {
                        netWork = CameraApiNetWork()
                    }
                }
            }
            return netWork!!
        }
    }

    var mService: CHomeApi? = null
    var mFileService: CUPFileApi? = null


    fun updateService() {
        // The URL refresh comes first so that the rebuilt proxies below use it.
        RetrofitClient.instance.updateBaseUrl()

        // Null fields stay null here and are built on their next getter call.
        if (null != mService) {
            mService = RetrofitClient.instance.create(CHomeApi::class.java)
        }
        if (null != mFileService) {
            mFileService = RetrofitClient.instance.createFileRetrofit(CUPFileApi::class.java)
        }
    }

    // Kotlin callers also call getHomeServie(); the getter takes another JVM name so the function can exist.
    fun getHomeServie(): CHomeApi = homeServie
    val homeServie: CHomeApi
        @JvmName("homeServie") get() {
            if (null == mService) {
                synchronized(this) {
                    if (null == mService) {
                        mService = RetrofitClient.instance.create(CHomeApi::class.java)
                    }
                }
            }
            // This is non-null because the locked block above assigned it when it was missing.
            return mService as CHomeApi
        }


    // Kotlin callers also call getFileServie(); the getter takes another JVM name so the function can exist.
    fun getFileServie(): CUPFileApi = fileServie
    val fileServie: CUPFileApi
        @JvmName("fileServie") get() {
            if (null == mFileService) {
                synchronized(this) {
                    if (null == mFileService) {
                        mFileService = RetrofitClient.instance.createFileRetrofit(CUPFileApi::class.java)
                    }
                }
            }
            return mFileService as CUPFileApi
        }



}
