/*
 * Uploads an image file, whose path was stored earlier on IntentUtils, as a multipart form, then
 * publishes the result. uploadFile shows a dialog and runs the request on the IO dispatcher. It
 * writes the returned model or error message back onto IntentUtils. In finally it always hides the
 * dialog and posts to myUploadImage, so observers get a model on success and null on any failure.
 */
package com.calrato.wps.application.face

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.manager.TokenManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceLivesViewModel : BaseViewModel() {
    val TAG = "HomeViewModel"
    var myUploadImage: MutableLiveData<UploadImageModel> = MutableLiveData<UploadImageModel>()
    var isSuccess = false

    fun uploadFile() {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            // Stays null unless the upload succeeds; posted in every case
            var data: UploadImageModel? = null
            try {
                // Returning here with no stored path still runs the finally block, so the dialog
                // is dismissed and null is posted.
                val bitmapSavePath = IntentUtils.getInstance().bitmapSavePath ?:return@launch
                val file = File(bitmapSavePath)

                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart(
                    "file",
                    file.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file)
                )
                TokenManager.getInstance().resetRefreshTokenCount()
                val body = builder.build()
                val result = ApiNetWork.newInstance().getHomeServie().saveFile(body)
                if (result.isSuccess) {
                    IntentUtils.getInstance().uploadImageModel = result.data
                    data = result.data
                } else {
                    // On a non-success response, data stays null and only the server message is
                    // kept.
                    IntentUtils.getInstance().ErrorMessage = result.msg
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val responseThrowable = ExceptionHandle.handleException(e)
                // postValue is used because this block runs on the IO dispatcher, not the main
                // thread.
                defUi.toastEvent.postValue(responseThrowable.errMsg)
                IntentUtils.getInstance().ErrorMessage = responseThrowable.errMsg
            } finally {
                defUi.disDialog.postValue(null)
                myUploadImage.postValue(data)
            }
        }
    }
}
