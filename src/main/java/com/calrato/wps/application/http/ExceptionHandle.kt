/*
 * Converts any failure from a request into a ResponseThrowable with a numeric code and localized
 * message. The type checks run in a fixed order, and the first match decides the code. For
 * example, a SocketTimeoutException becomes code 1005, and a ConnectException becomes 1006.
 */
package com.calrato.wps.application.http

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.calrato.comm_lib.utils.LogUtil
import com.garmedor.LangApp

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownServiceException
import java.text.ParseException

import retrofit2.HttpException

object ExceptionHandle {

    fun handleException(e: Throwable): ResponseThrowable {
        val ex: ResponseThrowable
        // An existing ResponseThrowable is returned unchanged, so wrapping twice never alters its
        // code.
        if (e is ResponseThrowable) {
            ex = e
            return ex
        } else if (e is HttpException) {
            val httpException = e as HttpException
            LogUtil.d("ExceptionHandle", "code :" + httpException.code() + httpException.message())
            // A 401 response maps to ERROR.HTTP_Unauthorized, giving code 401 with an empty
            // message, so callers should test the code. Every other HTTP status becomes 1004.
            if( httpException.code() ==401){

                LogUtil.d("ExceptionHandle", "code=401,token过期 HTTP_UNAUTHORIZED")

                ex= ResponseThrowable(ERROR.HTTP_Unauthorized, e)
                return ex;
            }else{
                val str =  LangApp.instance.languageChange.getStr("serviceException", "服务异常")
                ex = ResponseThrowable(1004, str, e)
                return ex
            }
        } else if (e is JsonParseException || e is ParseException || e is MalformedJsonException) {
            ex = ResponseThrowable(1001, LangApp.instance.languageChange.getStr("returnDataError", "返回数据解析错误"), e)
            return ex
        } else if (e is UnknownServiceException) {
            val str =   LangApp.instance.languageChange.getStr("networkTimeOutTryAgain1", "网络不给力，请检查网络后重试")
            ex = ResponseThrowable(1000, str, e)
            return ex
        }else if(e is IllegalArgumentException){
            val str =  LangApp.instance.languageChange.getStr("excorcRequ", "网络不给力，请检查网络后重试")
            ex = ResponseThrowable(1003, str, e)
            return ex
        }
        else if (e is SocketTimeoutException) {
            val str =   LangApp.instance.languageChange.getStr("networkTimeOutTryAgain2", "网络不给力，请检查网络后重试")
            ex = ResponseThrowable(1005, str, e)
            return ex
        } else if (e is ConnectException) {
            val str =   LangApp.instance.languageChange.getStr("networkConnerrorTryAgain", "网络不给力，网络连接错误，请检查网络后重试")
            ex = ResponseThrowable(1006, str, e)
            return ex
        } else {
            ex = ResponseThrowable(1000, LangApp.instance.languageChange.getStr("networkTimeOutTryAgain1", "网络不给力，请检查网络后重试"), e)
            return ex
        }
    }
}
