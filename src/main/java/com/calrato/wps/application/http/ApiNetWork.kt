/*
 * Keeps one shared object that lazily builds and caches the Retrofit proxies for HomeApi,
 * UPFileApi and OpenApi through RetrofitClient. Each getter checks for null, then locks and checks
 * again, so the first access creates the proxy and later accesses reuse it. updateService moves
 * RetrofitClient to its new base URL and rebuilds only the proxies that already exist. Proxies not
 * yet created are built with the new URL on first access.
 */
package com.calrato.wps.application.http

import com.calrato.wps.application.http.api.HomeApi
import com.calrato.wps.application.http.api.OpenApi
import com.calrato.wps.application.http.api.UPFileApi


class ApiNetWork   {
    companion object {
        /**
         * Created on the first newInstance call and returned by every later call.
         */
        @Volatile private var netWork: ApiNetWork? = null
        fun newInstance(): ApiNetWork {
            if (null == netWork) {
                synchronized(this) {
                    if (null == netWork) {
                        netWork = ApiNetWork()
                    }
                }
            }
            return netWork!!
        }
    }

    /**
     * These fields are public and may be null, so callers should read through the getters, which
     * never return null.
     */
    var mService: HomeApi? = null
    var mFileService: UPFileApi? = null
    var openApi: OpenApi? = null
        get() = field

    fun updateService() {
        // This must run before the proxies are recreated so the new ones pick up the refreshed
        // base URL.
        RetrofitClient.instance.updateBaseUrl()
        // Rebuilding happens only where a proxy exists, so updateService never creates a service
        // early.
        if (null != openApi) {
            openApi = RetrofitClient.instance.createOpenFileRetrofit(OpenApi::class.java)
        }
        if (null != mService) {
            mService = RetrofitClient.instance.create(HomeApi::class.java)
        }
        if (null != mFileService) {
            mFileService = RetrofitClient.instance.createFileRetrofit(UPFileApi::class.java)
        }
    }

    // Kotlin callers also call getHomeServie(); the getter takes another JVM name so the function can exist.
    fun getHomeServie(): HomeApi = homeServie
    val homeServie: HomeApi
        @JvmName("homeServie") get() {
            if (null == mService) {
                synchronized(this) {
                    if (null == mService) {
                        mService = RetrofitClient.instance.create(HomeApi::class.java)
                    }
                }
            }
            // This is non-null here because the locked block above assigned it if it was missing.
            return mService as HomeApi
        }


    // Kotlin callers also call getFileServie(); the getter takes another JVM name so the function can exist.
    fun getFileServie(): UPFileApi = fileServie
    val fileServie: UPFileApi
        @JvmName("fileServie") get() {
            if (null == mFileService) {
                synchronized(this) {
                    if (null == mFileService) {
                        mFileService = RetrofitClient.instance.createFileRetrofit(UPFileApi::class.java)
                    }
                }
            }
            return mFileService as UPFileApi
        }
    // Kotlin callers also call getOpenApiServie(); the getter takes another JVM name so the function can exist.
    fun getOpenApiServie(): OpenApi = openApiServie
    val openApiServie: OpenApi
        @JvmName("openApiServie") get() {
            if (null == openApi) {
                synchronized(this) {
                    if (null == openApi) {
                        openApi = RetrofitClient.instance.createOpenFileRetrofit(OpenApi::class.java)
                    }
                }
            }
            return openApi as OpenApi
        }



}
