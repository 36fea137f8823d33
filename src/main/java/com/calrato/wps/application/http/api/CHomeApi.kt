/*
 * Declares suspend Retrofit calls. Each one is a POST whose reply the Gson converter parses into
 * BaseResult of the declared type. Every path starts with a slash, so Retrofit resolves it from
 * the host root of the Retrofit instance's base URL and drops any path segments of that base URL.
 * Maps and beans are turned into JSON by the converter. RequestBody arguments bypass it and are
 * sent as given, so the caller sets their content type.
 */
package com.calrato.wps.application.http.api

import com.dratenex.data.SyncPwd
import com.calrato.wps.application.entity.TimeStamp
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.watermark.bean.ImageOnLineBean
import com.calrato.wps.application.watermark.bean.MapImageList
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.talvelor.bean.BluetoothDetailsBean
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.bean.BluetoothPageBean
import com.talvelor.bean.UserPwdBean
import com.ixletra.bean.AllTagRequest
import com.ixletra.bean.AllTagResponse
import com.ixletra.bean.EditPointRequest
import com.ixletra.bean.ImageSaveAndSCResponse
import com.ixletra.bean.ScanPointRequest
import com.ixletra.bean.ScanPointResult

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface CHomeApi {
    /**
     * The map is serialized as one JSON object, so its keys become the request's field names.
     */
    @POST("/api-device/api/wms/device/v1/deviceDetail")
    suspend fun deviceDetail(@Body dataBody: HashMap<String, Any>): BaseResult<BluetoothDetailsBean>

    @POST("/api-data-interface/api/pipe/open/coordinate/manual")
    suspend fun editPointRequest(@Body dataBody: EditPointRequest): BaseResult<Any>

    /**
     * 获取所有标签
     */
    @POST("/api-watermark/api/image/rule/v1/findTagList")
    suspend fun getAllTag(@Body dataBody: HashMap<String, Any>): BaseResult<ArrayList<AllTagResponse>>

    @POST("/api/accountTools/getCurrentTime")
    suspend fun getCurrentTime(@Body dataBody: RequestBody): BaseResult<TimeStamp>

    @POST("/api-watermark/imageInfo/searchImageInfoList")
    suspend fun searchImageInfoList(@Body dataBody: RequestBody): BaseResult<ImageOnLineBean>

    /**
     * Sends a form-encoded body with one field named params; Retrofit omits the field entirely
     * when params is null.
     */
    @FormUrlEncoded
    @POST("/api-watermark/api/imageInfo/type/saveUrl")
    suspend fun imageSaveImportURL(@Field("params") params: String?): BaseResult<UploadResponse>

    /**
     * The trailing slash stays in the resolved path, so the request targets /mlib/pipe/ and not
     * /mlib/pipe.
     */
    @POST("/mlib/pipe/")
    suspend fun scanImageByCrop(@Body scanPointRequest: ScanPointRequest): BaseResult<ScanPointResult>

    @POST("/api-watermark/api/imageInfo/type/searchMap")
    suspend fun searchMap(@Body dataBody: RequestBody?): BaseResult<MapImageList>

    @POST("/api-data-interface/api/pipe/open/coordinate/allList")
    suspend fun queryBatchScanResult(@Body dataBody: AllTagRequest): BaseResult<ArrayList<ScanPointResult>>

    /**
     * Attaches four timeout headers to this call, with WRITE_TIMEOUT set higher than the other
     * three. The client itself is built with 10-second connect, read and write timeouts.
     */
    @Headers(
        "TIMEOUT:12000", "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    @POST("/mlib/pipe_box/")
    suspend fun uploadFileBodySCResult(@Body file: RequestBody): BaseResult<ImageSaveAndSCResponse>

    @Headers(
        "TIMEOUT:12000", "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    @POST("/api-f/api/auth/fast/files/save")
    suspend fun saveFile(@Body file: RequestBody): BaseResult<UploadImageModel>


    /**
     * Uses the same endpoint and body as saveFile. The only difference is the header values, which
     * are 20000 for all four timeouts.
     */
    @Headers(
        "TIMEOUT:20000", "CONNECT_TIMEOUT:20000",
        "READ_TIMEOUT:20000",
        "WRITE_TIMEOUT:20000"
    )
    @POST("/api-f/api/auth/fast/files/save")
    suspend fun saveFileGlobal(@Body file: RequestBody): BaseResult<UploadImageModel>


    @POST("/api-data-interface/api/pipe/open/imageLabel/add")
    suspend fun updateScanResultTag(@Body dataBody: HashMap<String, Any>): BaseResult<Any?>


    /**
     * Returns one page of BluetoothLockBean wrapped in BluetoothPageBean; the map carries the
     * query fields.
     */
    @POST("/api-device/api/wms/device/v1/devicePage")
    suspend fun devicePage(@Body dataBody: HashMap<String, Any>): BaseResult<BluetoothPageBean<BluetoothLockBean>>

    /**
     * Returns the same paged lock type as devicePage, though it posts to a different endpoint.
     */
    @POST("/api-device/api/wms/device/v1/deviceDataReceive")
    suspend fun deviceDataReceive(@Body dataBody: HashMap<String, Any>): BaseResult<BluetoothPageBean<BluetoothLockBean>>

    /**
     * Pages UserPwdBean records instead of locks, using the same BluetoothPageBean wrapper.
     */
    @POST("/api-device/api/wms/device/v1/deviceUserPwdPage")
    suspend fun deviceUserPwdPage(@Body dataBody: HashMap<String, Any>): BaseResult<BluetoothPageBean<UserPwdBean>>

    @POST("/api-device/api/wms/device/v1/deviceUserPwdAdd")
    suspend fun deviceUserPwdAdd(@Body dataBody: HashMap<String, String>): BaseResult<Any>

    @POST("/api-device/api/wms/device/v1/deviceUserPwdDel")
    suspend fun deviceUserPwdDel(@Body dataBody: HashMap<String, String>): BaseResult<Any>

    /**
     * Unlike the paged calls, this returns a plain list of UserPwdBean.
     */
    @POST("/api-device/api/wms/device/v1/devicePwdSync")
    suspend fun devicePwdSync(@Body dataBody: HashMap<String, Any>): BaseResult<ArrayList<UserPwdBean>>

    /**
     * Takes a JSON array of SyncPwd as its body instead of a map.
     */
    @POST("/api-device/api/wms/device/v1/devicePwdSyncCallback")
    suspend fun devicePwdSyncCallback(@Body dataBody: ArrayList<SyncPwd>): BaseResult<Any>
}
