/*
 * Declares the Retrofit endpoint that posts a recording's info body and returns a BaseResult of
 * RecordUploadResponse.
 */
package com.calrato.wps.application.http.api

import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.recorder.bean.RecordUploadResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UPFileApi {

  /**
   * The timeouts are sent as literal headers, with the write value set longer than the others for
   * the upload body.
   */
  @Headers(
    "TIMEOUT:12000",
    "CONNECT_TIMEOUT:12000",
    "READ_TIMEOUT:12000",
    "WRITE_TIMEOUT:14000",
  )
  @POST("/api-watermark/api/recordInfo/save")
  suspend fun uploadRecordInfoFileBody(
    @Body file: RequestBody,
  ): BaseResult<RecordUploadResponse>


}
