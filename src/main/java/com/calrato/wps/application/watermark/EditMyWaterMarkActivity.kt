/*
 * Builds a settings screen whose checkboxes and text fields are read on each tap and turned into
 * launch options for a camera flow or an online picture list. Each launch packs an optional
 * OCRTypeBean and a WaterMarkParams into a Serializable map, passes it through the builder's
 * setExt, and starts the target activity for a result. onActivityResult tells the camera or list
 * result apart from the scan result by request code and writes a text summary into the info view.
 * Tapping that view copies its text to the clipboard.
 */
package com.calrato.wps.application.watermark

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.utils.ClipboardUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.media.photocamera.CameraStart
import com.ixletra.activity.ScanObjectActivity
import java.io.Serializable
import org.json.JSONObject

/**
 * The click handlers read the checkbox fields with !!, so those fields must be assigned in
 * onCreate before any handler can run.
 */
class EditMyWaterMarkActivity : TokenRefreshActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_edit_my_watermark)
        StatusBarUtil.transparencyBar(this)
        info = findViewById(R.id.info)
        val et_number: EditText = findViewById(R.id.et_number)
        val et_ocr_type : EditText= findViewById(R.id.et_ocr_type)
        val et_url  : EditText= findViewById(R.id.et_url)
        val et_ocr_des  : EditText = findViewById(R.id.et_ocr_des)
        cb_sc = findViewById(R.id.cb_sc)
        cb_check_source = findViewById(R.id.cb_check_source)
        cb_check_source0 = findViewById(R.id.cb_check_source0)
        cb_check_source1 = findViewById(R.id.cb_check_source1)
        cb_check_source2 = findViewById(R.id.cb_check_source2)
        cb_check_importurl = findViewById(R.id.cb_check_importurl)
        cb_check_ocr = findViewById(R.id.cb_check_ocr)
        cb_check_side = findViewById(R.id.cb_check_side)
        cb_check_showAlbumInCamera = findViewById(R.id.cb_check_showAlbumInCamera)
        cb_check_showImport = findViewById(R.id.cb_check_showImport)
        cb_ocr_commitpage = findViewById(R.id.cb_ocr_commitpage)
        cb_orientation = findViewById(R.id.cb_orientation)
        cb_check_local_import = findViewById(R.id.cb_check_local_import)
        val cb_check : CheckBox= findViewById(R.id.cb_check)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }


        // Keeps the label in step with the value later sent as side: checked shows side 0 and
        // unchecked shows side 1.
        cb_check_side!!.setOnCheckedChangeListener { buttonView, isChecked ->

            if(isChecked){
                cb_check_side!!.text = "正反面side:0"
            }else{
                cb_check_side!!.text = "正反面side:1"
            }
        }

        // Checking the box after the listener is attached lets the listener set the label, as long
        // as the layout starts the box unchecked.
        cb_check_side?.let {
            it.isChecked = true
        }
        info?.let {
            it.setOnClickListener {
                // The toast only appears when ClipboardUtils.copy returns true.
                if(ClipboardUtils.copy(this,info?.text.toString())) {

                    XToastUtils.show("已复制")
                }
            }
        }

        et_ocr_type.addTextChangedListener(OcrTextWatcher(et_ocr_type,et_ocr_des))
        val view5 = findViewById<View>(R.id.ll_camera)
        view5.setOnClickListener {
            // Read on every tap, so edits to the count field apply to the next launch without
            // restarting the screen.
            val maxNumber = getMaxNumber(et_number)
            // The also block adds the ext map to the builder before build(), so every value below
            // is fixed when build() runs.
            val ext = CameraStart.CameraStartBuilder()
                    .setIsSelectModel(cb_check.isChecked)
                    .setFaceCut(false)
                    .setMaxCount(maxNumber)
                    .setLight(true)
                    .setHasWaterMarkt(true)
                    .setCanAngularRotation(cb_orientation!!.isChecked)
                    .needMirrorHandle(true)
                    .setIsFrontFirst(false)
                    .setMustNeedLocation(false)
                    .setIsSaveToAlbum(false)
                    .setSizeLimit(1024)
                    .also {
                        val maps = HashMap<String, Serializable>()
                        // A null checkbox counts as unchecked, so no OCR options are sent.
                        val needOCRType: Boolean = cb_check_ocr?.let { it.isChecked } ?: false
                        if (needOCRType) {
                                val scCheck =  cb_check_side?.let { it.isChecked } ?: false
                                // Mirrors the side label: checked gives "0" and unchecked gives
                                // "1".
                                var side: String?="1"
                                if(scCheck){
                                    side="0"
                                }


                                val ocrTypeBean = OCRTypeBean(
                                        et_ocr_type.text.toString(),
                                        et_ocr_des.text.toString(),side
                                )
                                // The flag is inverted: ticking the commit-page box sends
                                // needHideOCRCommitPage = false, so that page stays shown.
                                ocrTypeBean.needHideOCRCommitPage = !(cb_ocr_commitpage?.isChecked ?: false)
                                maps["ocrType"] = ocrTypeBean
                                // OCR capture replaces the count typed by the user with 1, e.g. a
                                // typed 5 still launches with max count 1; the photo list path
                                // does not do this.
                                it.setMaxCount(1)



                        }


                        val waterMarkParams = WaterMarkParams()
                        val isInputUrlPicture: Boolean = cb_check_importurl?.let { it.isChecked } ?: false
                        if (isInputUrlPicture) {
                            // The URL text is only sent when the import-URL box is ticked;
                            // otherwise outsideUrl keeps whatever WaterMarkParams starts with.
                            waterMarkParams.outsideUrl = et_url.text.toString()
                        }
                        waterMarkParams.needSysAlbum = cb_check_local_import!!.isChecked
                        waterMarkParams.showImportOnAlbum = cb_check_showImport!!.isChecked
                        waterMarkParams.showAlbumInCamera = cb_check_showAlbumInCamera!!.isChecked
                        // Builds a comma list from the three source boxes, e.g. 0 and 1 ticked
                        // gives "0,1", only 1 and 2 ticked gives ",1,2", and none ticked gives "".
                        if (cb_check_source!!.isChecked) {
                            var str = "0"
                            if (!cb_check_source0!!.isChecked) {
                                str = ""
                            }

                            if (cb_check_source1!!.isChecked) {
                                str += ",1"
                            }
                            if (cb_check_source2!!.isChecked) {
                                str += ",2"
                            }

                            waterMarkParams.displayAlbumSource = str
                        }

                        // Sends the scan box as 1 or 0; the same box also picks the activity
                        // launched below.
                        if (cb_sc!!.isChecked) {
                            waterMarkParams.isScanCamera = 1
                        } else {
                            waterMarkParams.isScanCamera = 0
                        }

                        // Both options share one map, so the launched activity receives them under
                        // the "ocrType" and "WaterMarkParams" keys.
                        maps["WaterMarkParams"] = waterMarkParams

                        it.setExt(maps)
                    }.build()


            // the scan checkbox decided isScanCamera above
            if (cb_sc!!.isChecked) {
                // The scan request code sends this result to the second branch of
                // onActivityResult, which expects an UploadImageModel.
                ext.startActivityForResultByCustomerClass(
                        this,
                        REQUEST_CODE_CALLBACK_AICAMERA,
                        ScanObjectActivity::class.java
                )
            } else {
                ext.startActivityForResultByCustomerClass(
                        this,
                        REQUEST_CODE_CAMERA,
                        WaterMarkNewActivity::class.java
                )
            }
        }


        val view6 = findViewById<View>(R.id.ll_photolist)

        view6.setOnClickListener {


            val maxNumber = getMaxNumber(et_number)
            // Builds the same OCR and WaterMarkParams options as the camera path, but with
            // WaterMarkStart and a selection limit in place of the camera settings.
            val ext = WaterMarkStart.WaterMarkStartBuilder()
                    .isSelectModel(cb_check.isChecked)
                    .setSelectMaxCount(maxNumber)
                    .also {
                        val maps = HashMap<String, Serializable>()
                        val needOCRType: Boolean = cb_check_ocr?.let { it.isChecked } ?: false
                        if (needOCRType) {

                            val scCheck =  cb_check_side?.let { it.isChecked } ?: false
                            var side: String?="1"
                            if(scCheck){
                                side="0"
                            }

                            val ocrTypeBean = OCRTypeBean(
                                    et_ocr_type.text.toString(),et_ocr_des.text.toString(),side
                            )
                            ocrTypeBean.needHideOCRCommitPage = !(cb_ocr_commitpage?.isChecked ?: false)
                            maps["ocrType"] = ocrTypeBean
                        }


                        val waterMarkParams = WaterMarkParams()
                        val isInputUrlPicture: Boolean = cb_check_importurl?.let { it.isChecked } ?: false
                        if (isInputUrlPicture) {
                            waterMarkParams.outsideUrl = et_url.text.toString()
                        }
                        waterMarkParams.needSysAlbum = cb_check_local_import!!.isChecked
                        waterMarkParams.showImportOnAlbum = cb_check_showImport!!.isChecked
                        waterMarkParams.showAlbumInCamera = cb_check_showAlbumInCamera!!.isChecked
                        if (cb_check_source!!.isChecked) {
                            var str = "0"
                            if (!cb_check_source0!!.isChecked) {
                                str = ""
                            }
                            if (cb_check_source1!!.isChecked) {
                                str += ",1"
                            }
                            if (cb_check_source2!!.isChecked) {
                                str += ",2"
                            }

                            waterMarkParams.displayAlbumSource = str
                        }

                        if (cb_sc!!.isChecked) {
                            waterMarkParams.isScanCamera = 1
                        } else {
                            waterMarkParams.isScanCamera = 0
                        }

                        maps["WaterMarkParams"] = waterMarkParams

                        it.setExt(maps)
                    }.build()

            // Uses the same request code as the camera, so results from the picture list and from
            // WaterMarkNewActivity share the same summary format.
            ext.startActivityForResultByCustomerClass(
                    this,
                    REQUEST_CODE_CAMERA,
                    OnlinePicActivity::class.java
            )
        }
    }

    /**
     * Returns 1 for empty or non-numeric text, e.g. "" and "abc" both give 1; any parsable integer
     * is returned as is, so "0" gives 0 and "-3" gives -3.
     */
    private fun getMaxNumber(et_number:EditText):Int{
        var maxNumber = if (TextUtils.isEmpty(et_number.text.toString())) 1 else {
            try {
                Integer.parseInt(et_number.text.toString())
            } catch (e:Exception) {
                1
            }
        }
        return maxNumber
    }

    /**
     * Nullable view fields, assigned once in onCreate and read by the click handlers and
     * onActivityResult.
     */
    var cb_check_side: CheckBox? = null
    var cb_check_source: CheckBox?=null
    var cb_check_source0: CheckBox?=null
    var cb_check_source1: CheckBox?=null
    var cb_check_source2: CheckBox?=null
    var cb_check_showAlbumInCamera: CheckBox?=null
    var cb_check_ocr:CheckBox ?=null
    var cb_orientation: CheckBox?=null
    var cb_check_showImport:CheckBox ?=null
    var cb_sc:CheckBox?=null

    /**
     * Shows the last result summary; tapping it copies its text to the clipboard.
     */
    var info : TextView?=null
    var cb_ocr_commitpage : CheckBox?=null
    var cb_check_importurl : CheckBox?=null
    var cb_check_local_import: CheckBox?=null
    /**
     * Every path either fills or clears the info text, so an old summary never stays after a new
     * result arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {

                // If the extra is missing, obj!! throws, and the catch below turns that into an
                // empty info text.
                val obj = (data?.getSerializableExtra("call_back_watermark") ?: null) as ArrayList<OnlineBean>?
                val sb = StringBuffer()
                // Writes the count, then one line per picture with URL, uuid and sha1; an OCR
                // result is only added when non-empty and comes after that picture's line break.
                sb.append("${obj!!.size.toString()} 张")
                obj.forEach {
                    sb.append(" url： ${it.targetUrl}  uuid:${it.uuid}  sha1:${it.fileSha} \r\n")
                    if (TextUtils.isEmpty(it._OCR_result).not()) {
                        sb.append(" ocr： ${it._OCR_result}")
                    }
                }
                info?.let {
                    it.text = sb.toString()
                }
            } else if (requestCode == REQUEST_CODE_CALLBACK_AICAMERA&& resultCode == Activity.RESULT_OK) {


                // The scan result counts only when the extra is an UploadImageModel; anything else
                // clears the info text.
                val model = (data?.getSerializableExtra("call_back_aicount") ?: null)
                if(model != null&& model is UploadImageModel){
                    // Wraps the model with code 200 and a message so the info text and the debug
                    // log show the same JSON string.
                    val json = LinkedHashMap<String, Any>()
                    json.put("code", 200)
                    json.put("data", model)
                    json.put("msg", "获取成功")

                    info?.let {
                        it.text =
                            GsonUtils.toJson(json)
                    }
                    LogUtil.d("FileUtils", GsonUtils.toJson(json))
                }else{
                    info?.let {
                        it.text = ""
                    }
                }

            } else {
                // Cancelled results and unknown request codes clear the info text.
                info?.let {
                    it.text = ""
                }
            }

        } catch (e: Exception) {
            // Any failure while reading or formatting the result leaves the info text empty.
            e.printStackTrace()
            info?.let {
                it.text = ""
            }
        }
    }

    /**
     * Request codes that decide which branch of onActivityResult reads the returned extra: 514 for
     * the scan camera, 404 for the camera and the picture list.
     */
    companion object{
        private val REQUEST_CODE_CALLBACK_AICAMERA = 514
        private val REQUEST_CODE_CAMERA = 404
    }
    override fun onClick(v: View?) {

    }
}
