/*
 * Adds locale, account-set, time-zone and region headers, plus a signed ts/aid pair, to each
 * outgoing OkHttp request. intercept copies the request and adds the CameraInit values only when
 * BaseApp.isGlobal is set. It then has getSingle hash the timestamp in seconds, a fixed salt and
 * the chosen authorization text.
 */
package com.calrato.wps.application.http.interceptor

import android.text.TextUtils
import android.util.Log
import com.BaseApp
import com.CameraInit
import com.calrato.wps.application.Constants
import com.calrato.wps.application.utils.DateUtil
import com.calrato.wps.application.utils.HeaderUtil
import okhttp3.Interceptor
import okhttp3.Response

class AidInterceptor : Interceptor {
  val TAG = "AidInterceptor"
  override fun intercept(chain: Interceptor.Chain): Response {
    try {
      val request = chain.request()
      val authorization = request.header("Authorization")
      if (Constants.isDebug) Log.d(TAG, "AuthorizationAID： ${request.url()}")
      val builder = request.newBuilder()
      if (BaseApp.isGlobal) {
        val langeCode =
          CameraInit.getInstance().langeCode
        if (!TextUtils.isEmpty(langeCode)) {
          builder.addHeader("lang", langeCode)
          builder.addHeader(
            "hxlang", langeCode
          )
        }
        val accountSetCode =
          CameraInit.getInstance().accountSetCode
        if (!TextUtils.isEmpty(accountSetCode)) {
          builder.addHeader(
            "accountSetCode", accountSetCode
          )
        }
        builder.addHeader("hxtimezone", DateUtil.getCurrentZoneStr())
      }
      builder.addHeader("overseasRequest", if (BaseApp.isGlobal) "1" else "0")
      // The timestamp is in seconds, not milliseconds: 1700000123456 ms becomes 1700000123, and
      // this same value is both hashed and sent as ts.
      val timestamp = System.currentTimeMillis() / 1000
      // Fall back to the stored access token when the request carries no Authorization header
      val auth = if (TextUtils.isEmpty(authorization)) {
        if (TextUtils.isEmpty(CameraInit.getInstance().accessToken)) {
          // When both are empty, auth stays null or empty and the digest covers only the timestamp
          // and the salt.
          authorization
        } else {
          "Bearer ${CameraInit.getInstance().accessToken}"
        }
      } else {
        authorization
      }
      // The stored token only enters the signature; no Authorization header is added to the
      // request here.
      val single = getSingle(timestamp, auth)
      if (!TextUtils.isEmpty(single)) {
        builder.addHeader("ts", timestamp.toString())
        builder.addHeader("aid", single)
      }
      val response: Response = chain.proceed(builder.build())

      return response
    } catch (e: Exception) {
      throw e
    }
  }

  private fun getSingle(timestamp: Long, authorization: String?): String {
    var str = "$timestamp&SIGN_SALT_PLACEHOLDER"
    // Example: ts 1700000123 with auth "Bearer abc" hashes "1700000123&<salt>&Bearer abc". Without
    // auth, the last part is left off.
    if (CameraInit.getInstance() != null && !TextUtils.isEmpty(authorization)) {
      str = "$str&$authorization"
    }
    return HeaderUtil.md5(str)
  }
}
