/*
 * Builds and caches the three Retrofit instances that the service interfaces are created from: one
 * for NetConstant.homeBaseUrl, one for uploadURL and one for openApiURL. Each instance gets its
 * own OkHttpClient from getOkHttpClient and a CustomerGsonConverterFactory over one shared Gson.
 * The instances live in the companion object, so every RetrofitClient shares them. Each create
 * method builds its instance lazily on first use, under a lock on the client. updateBaseUrl
 * re-reads NetConstant and replaces all three.
 */
package com.calrato.wps.application.http

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrato.wps.application.Constants
import com.calrato.wps.application.http.adapter.DoubleDefault0Adapter
import com.calrato.wps.application.http.adapter.IntegerDefault0Adapter
import com.calrato.wps.application.http.adapter.LongDefault0Adapter
import com.calrato.wps.application.http.bean.NetConstant
import com.calrato.wps.application.http.factory.CustomerGsonConverterFactory
import com.calrato.wps.application.http.interceptor.AidInterceptor
import com.calrato.wps.application.http.interceptor.AuthInterceptorV2
import com.calrato.wps.application.http.interceptor.HttpLoggingInterceptor
import com.calrato.wps.application.http.interceptor.SignRequestInterceptorV2
import com.calrato.wps.application.http.interceptor.utils.HttpsUtils

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

import retrofit2.Retrofit

class RetrofitClient {


    /**
     * Built once by buildGson and reused by every Retrofit instance; it stays null until the first
     * createRetrofit call.
     */
    private var gson: Gson? = null


    /**
     * isAddSin decides whether SignRequestInterceptorV2 signs requests, and only the open-API
     * instance passes true. Every caller here passes isAddDns true, so OkHttpDns resolves hosts
     * for all three instances.
     */
    private fun createRetrofit(baseUrl: String, isAddSin: Boolean, isAddDns: Boolean = false): Retrofit = Retrofit.Builder().client(
        getOkHttpClient(isAddSin, isAddDns)
    ).addConverterFactory(CustomerGsonConverterFactory.create(buildGson()))
        .baseUrl(baseUrl).build()

    private fun buildGson(): Gson {
        if (gson == null) {
            // Each number type is registered for both its boxed and its primitive class. Gson
            // matches adapters by exact type, and a Kotlin property may compile to either: Int?
            // becomes Integer, while Int becomes int.
            gson = GsonBuilder()
                .registerTypeAdapter(Int::class.java, IntegerDefault0Adapter())
                .registerTypeAdapter(Int::class.javaPrimitiveType, IntegerDefault0Adapter())
                .registerTypeAdapter(Double::class.java, DoubleDefault0Adapter())
                .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefault0Adapter())
                .registerTypeAdapter(Long::class.java, LongDefault0Adapter())
                .registerTypeAdapter(Long::class.javaPrimitiveType, LongDefault0Adapter())
                .create()
        }
        return gson!!
    }

    private fun getOkHttpClient(isAddSin: Boolean, isAddDns: Boolean): OkHttpClient {

        val okHttpClient: OkHttpClient
        val okHttpClientBuilder = OkHttpClient.Builder()
        // If any step in this block throws, the exception is dropped and the client is built with
        // only the settings applied before the failure. For example, a throw from HttpsUtils
        // leaves OkHttp's default socket factory.
        try {
            okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS)
            okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS)
            okHttpClientBuilder.writeTimeout(10, TimeUnit.SECONDS)
            if (isAddDns) {
                okHttpClientBuilder.dns(OkHttpDns.getInstance())
            }
            // Application interceptors run in the order they are added, so when present the signer
            // handles each request before AuthInterceptorV2 and AidInterceptor.
            if (isAddSin) okHttpClientBuilder.addInterceptor(SignRequestInterceptorV2())
            okHttpClientBuilder.addInterceptor(AuthInterceptorV2())
            okHttpClientBuilder.addInterceptor(AidInterceptor())
            if (Constants.isDebug) {

                val loggingInterceptor = HttpLoggingInterceptor("WPSHTTP_N")
                //设置 Debug Log 模式
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                loggingInterceptor.setColorLevel(Level.INFO)
                // As a network interceptor, the logger sees each request as it goes to the wire,
                // after every application interceptor above has run.
                okHttpClientBuilder.addNetworkInterceptor(loggingInterceptor)
            }
            //https设置
            val params = HttpsUtils.getSslSocketFactory()
            okHttpClientBuilder.sslSocketFactory(params.sSLSocketFactory, params.trustManager)
            // Keeps at most 8 idle connections and closes each one after 15 seconds unused.
            okHttpClientBuilder.connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
        } catch (e: Exception) {
        }

        okHttpClient = okHttpClientBuilder.build()

        return okHttpClient
    }

    /**
     * Rebuilds all three instances from the URLs that NetConstant.initBaseUrl sets. Service
     * proxies created earlier stay bound to the replaced Retrofit and keep their old base URL.
     */
    fun updateBaseUrl() {
        NetConstant.initBaseUrl()
        retrofit = createRetrofit(NetConstant.homeBaseUrl, false, true)
        retrofitFile = createRetrofit(NetConstant.uploadURL, false, true)
        retrofitOpenApi = createRetrofit(NetConstant.openApiURL, true, true)
    }

    private object SingleRetorfit {
        val INSTANCE = RetrofitClient()
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building it twice.
     */
    fun <T> create(service: Class<T>): T {
        if (retrofit == null)
            synchronized(this) {
                if (retrofit == null)
                    retrofit = createRetrofit(NetConstant.homeBaseUrl, false, true)
            }
        return retrofit!!.create(service) ?: throw RuntimeException("api is null ")
    }

    fun <T> createFileRetrofit(service: Class<T>): T {
        if (retrofitFile == null)
            synchronized(this) {
                if (retrofitFile == null)
                    retrofitFile = createRetrofit(NetConstant.uploadURL, false, true)
            }
        return retrofitFile!!.create(service) ?: throw RuntimeException("api is null ")
    }

    fun <T> createOpenFileRetrofit(service: Class<T>): T {
        if (retrofitOpenApi == null)
            synchronized(this) {
                if (retrofitOpenApi == null)
                    retrofitOpenApi = createRetrofit(NetConstant.openApiURL, true, true)
            }
        return retrofitOpenApi!!.create(service) ?: throw RuntimeException("api is null ")
    }

    /**
     * instance always returns the single object that SingleRetorfit builds on first access.
     */
    companion object {
        @Volatile private var retrofit: Retrofit? = null
        @Volatile private var retrofitFile: Retrofit? = null
        @Volatile private var retrofitOpenApi: Retrofit? = null
        val instance: RetrofitClient
            get() = SingleRetorfit.INSTANCE
    }
}
