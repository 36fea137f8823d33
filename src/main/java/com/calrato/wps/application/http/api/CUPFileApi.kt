/*
 * Declares upload calls that send bodies built by the caller and parse each reply into BaseResult.
 * Several methods post to the same path and differ only in the timeout headers they attach, so
 * callers choose a variant by the header values they want.
 */
package com.calrato.wps.application.http.api

import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.watermark.bean.UploadResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface CUPFileApi {
    @Headers(
        "TIMEOUT:12000", "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBody(@Body file: RequestBody): BaseResult<UploadResponse>

    /**
     * Uses the same path as uploadFileBody, but sets all four timeout headers to 40000.
     */
    @Headers(
        "TIMEOUT:40000", "CONNECT_TIMEOUT:40000",
        "READ_TIMEOUT:40000",
        "WRITE_TIMEOUT:40000"
    )
    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBodyGlobal(@Body file: RequestBody): BaseResult<UploadResponse>

    @Headers(
        "TIMEOUT:12000", "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    @POST("/api-watermark/api/imageDuplicate/save")
    suspend fun uploadFileDuplicateImport(@Body file: RequestBody): BaseResult<UploadResponse>

    /**
     * The duplicate-import path again, with all four timeout headers at 20000 instead of 12000 and
     * 14000.
     */
    @Headers(
        "TIMEOUT:20000", "CONNECT_TIMEOUT:20000",
        "READ_TIMEOUT:20000",
        "WRITE_TIMEOUT:20000"
    )
    @POST("/api-watermark/api/imageDuplicate/save")
    suspend fun uploadFileDuplicateImportGlobal(@Body file: RequestBody): BaseResult<UploadResponse>

    /**
     * Sets only the TIMEOUT header, at 15000; no connect, read or write header is sent.
     */
    @Headers("TIMEOUT:15000")

    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBodyBg(@Body file: RequestBody): BaseResult<UploadResponse>

    @Headers("TIMEOUT:20000")

    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBodyBgGlobal(@Body file: RequestBody): BaseResult<UploadResponse>

    @Multipart
    @Headers("noToken:true")
    @POST
    suspend fun uploadImg(
        @Url url: String,
        @Part partList: MultipartBody.Part
    ): BaseResult<Any>

    /**
     * Sends the caller's body as is, together with a noToken header set to true.
     */
    @Headers("noToken:true")
    @POST("/api-hxtms/open-api/carrierApplyCert/uploadOcrParse")
    suspend fun uploadOcrParse(@Body file: RequestBody): BaseResult<Any>
}
