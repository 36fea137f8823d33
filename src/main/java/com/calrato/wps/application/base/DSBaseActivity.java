/*
 * Lets JavaScript in the page start native screens through CompletionHandler callbacks: the
 * camera, the watermark camera, the online or local album, the recorder, the QR scanner, the
 * contact picker and the file picker. Each launcher stores the callback and starts an activity
 * with a fixed request code. onActivityResult then matches the request code and either answers at
 * once with JSData JSON or uploads the returned files one at a time. Every upload, whether it
 * succeeds, fails or is skipped, posts a message to ImgHandler. ImgHandler counts these messages
 * against the batch size and answers JavaScript once, after the last one. The handler field and
 * the batch counters are shared by all these paths, so starting a new request replaces the pending
 * callback and resets the counts.
 */
package com.calrato.wps.application.base;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrato.comm_lib.utils.FileUtils;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.activity.ScanNormalActivity;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.bean.RecordParams;
import com.calrato.wps.application.camera.WaterMarkActivity;
import com.calrato.wps.application.dsbridge.CompletionHandler;
import com.calrato.wps.application.dsbridge.DSUtils;
import com.calrato.wps.application.entity.JSData;
import com.calrato.wps.application.entity.SelectBean;
import com.calrato.wps.application.entity.UploadImageModel;
import com.calrato.wps.application.entity.UploadImageVO;
import com.calrato.wps.application.manager.JSRefreshTokenCall;
import com.calrato.wps.application.manager.TokenManager;
import com.calrato.wps.application.recorder.RecorderStart;
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS;
import com.calrato.wps.application.selectphone.PhoneBean;
import com.calrato.wps.application.selectphone.PhoneListDialog;
import com.calrato.wps.application.selectphone.PhoneSelectUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.WWShareUtil;
import com.calrato.wps.application.utils.WxShareUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
import com.calrato.wps.application.watermark.WaterMarkStart;
import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity;
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean;
import com.calrato.wps.application.watermark.online.OnlinePicActivity;
import com.calrato.wps.application.widget.PhotoDialog;
import com.calrato.wps.application.widget.WaterPhotoDialog;
import com.calrato.wps.application.widget.WebViewImgDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.media.photocamera.CameraStart;
import com.media.photocamera.imagelist.CameraImageBean;
import com.media.photocamera.utils.CameraFileUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ixletra.activity.ScanObjectActivity;
import com.xuexiang.rxutil2.lifecycle.RxLifecycle;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.impl.IProgressResponseCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xhttp2.subsciber.ProgressLoadingSubscriber;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @category: 基类->回调JS
 **/
@NBSInstrumented
public class DSBaseActivity extends BaseActivity implements JSRefreshTokenCall {
    /**
     * TAG is also the key used to register the token-refresh listener and to remove it in
     * onDestroy, so both calls must keep using this same value.
     */
    private static final String TAG = "DSBaseActivity";

    /**
     * Callback of the latest camera, album, recording, scan or token request. Every launcher
     * overwrites it, so a result from an earlier screen is delivered to whichever caller set it
     * last.
     */
    protected CompletionHandler<String> handler;

    /**
     * Callback for the file-picker batch. It is kept apart from handler so that file uploads and
     * image uploads report to their own callers.
     */
    protected CompletionHandler<String> handlerSelectFile;


    /**
     * Number of image uploads finished in the current batch, counting successes, failures and
     * skipped paths. It is reset to 0 before each batch and compared with selectList's size in
     * ImgHandler.
     */
    protected int imgRequest = 0;

    /**
     * Number of file-picker uploads finished so far. Each message 1000 adds one, and ImgHandler
     * compares it with selectFileItemCount.
     */
    protected int selectFileRequest = 0;

    /**
     * Total number of files in the current picker batch. It is set before any upload starts; 0
     * makes ImgHandler report code -1 with null data.
     */
    protected int selectFileItemCount = 0;


    /**
     * Items of the current image batch. Only its size is used, to know when every upload has
     * reported back, which is why the camera branches fill it with empty LocalMedia placeholders,
     * one per photo.
     */
    protected List<LocalMedia> selectList;
    /**
     * Server data of the successful image uploads in this batch, sent to JavaScript once all
     * uploads have finished. It is cleared when a new batch starts; uploadListFile plays the same
     * role for the file picker.
     */
    protected List<UploadImageModel> uploadList = new ArrayList<>();
    protected List<UploadImageModel> uploadListFile = new ArrayList<>();

    /**
     * Receives the chosen contact's name and mobile number through DSUtils.dealResult from the
     * contact-picker branch of onActivityResult.
     */
    protected CompletionHandler<String> selectMobilePhoneNumber;


    //接收安卓回调到vue
    public void setSelectMobilePhoneNumber(CompletionHandler<String> selectMobilePhoneNumber) {
        this.selectMobilePhoneNumber = selectMobilePhoneNumber;
    }

    /**
     * The counters are reset together with storing the callback, so counts left over from an
     * earlier selection cannot make the next batch complete early.
     */
    public void setSelectFileCallBack(CompletionHandler<String> handlerSelectFile) {
        this.handlerSelectFile = handlerSelectFile;
        this.selectFileRequest = 0;
        this.selectFileItemCount = 0;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Runs the upload completions one at a time on the main thread. The no-argument Handler binds
     * to the looper of the thread that creates the activity. Message 1222 counts image uploads and
     * message 1000 counts file-picker uploads. Each branch answers its callback exactly when the
     * count reaches the batch total, or at once with -1 if the batch is empty.
     */
    private static class ImgHandler extends Handler {
        private final WeakReference<DSBaseActivity> mActivity; // 使用弱引用防止内存泄漏

        public ImgHandler(DSBaseActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // If the activity has already been collected, get() returns null; the catch block
                // below then absorbs the exception and no callback is sent.
                DSBaseActivity activity = mActivity.get();
                switch (msg.what) {
                    case 1222:
                        // The counter goes up before the comparison, so the n-th message of an
                        // n-item batch is the one that answers. For example, with three images the
                        // first two messages do nothing; on the third, imgRequest is 3, which
                        // equals the size of 3, and JSData is sent.
                        activity.imgRequest++;
                        if (activity.selectList != null && activity.selectList.size() > 0) {
                            if (activity.imgRequest == activity.selectList.size()) {
                                JSData d = new JSData();
                                // Code 200 means at least one upload succeeded, even if others
                                // failed, and data then holds only the successful results. For
                                // example, 3 images with 1 failure give code 200 and a list of 2.
                                if (activity.uploadList != null && activity.uploadList.size() > 0) {
                                    d.setCode(200);
                                } else {
                                    d.setCode(-1);
                                }
                                d.setData(activity.uploadList);
                                if (activity.handler != null) {
                                    activity.handler.complete(JsonUtil.toJson(d));
                                }
                            }
                        } else {
                            // A null or empty selectList fails at once with code -1 and null data,
                            // without waiting for any other messages.
                            JSData d = new JSData();
                            d.setCode(-1);
                            d.setData(null);
                            if (activity.handler != null) {
                                activity.handler.complete(JsonUtil.toJson(d));
                            }
                        }
                        break;
                    case 1000:
                        // Same counting rule for the file picker. With selectFileItemCount 2, the
                        // second message sends the result, with code 200 if uploadListFile holds
                        // at least one entry.
                        activity.selectFileRequest++;
                        if (activity.selectFileItemCount > 0) {
                            // 所有文件（成功或失败）都处理完之后再回调
                            if (activity.selectFileItemCount == activity.selectFileRequest) {
                                JSData d = new JSData();
                                if (activity.uploadListFile != null && activity.uploadListFile.size() > 0) {
                                    d.setCode(200);
                                } else {
                                    d.setCode(-1);
                                }
                                d.setData(activity.uploadListFile);
                                if (activity.handlerSelectFile != null) {
                                    activity.handlerSelectFile.complete(JsonUtil.toJson(d));
                                }
                            }
                        } else {
                            // A count of 0 means the picker returned nothing usable, so the file
                            // callback gets -1 with null data on the first message.
                            JSData d = new JSData();
                            d.setCode(-1);
                            d.setData(null);
                            if (activity.handlerSelectFile != null) {
                                activity.handlerSelectFile.complete(JsonUtil.toJson(d));
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created when the activity is constructed, so every upload method in this class posts to the
     * same queue.
     */
    public ImgHandler imghandler = new ImgHandler(this);

    /**
     * Creates the inherited mIProgressLoader only on first use. Later calls, the upload methods
     * and their ProgressLoadingSubscriber all share that one dialog.
     */
    public ProgressDialogLoader getProgressDialogLoader() {
        if (mIProgressLoader == null) {
            mIProgressLoader = new ProgressDialogLoader(this);
        }
        return mIProgressLoader;
    }


    /**
     * The loader is created only when showing. Hiding before any loader exists, or while the
     * activity is finishing, does nothing. Any exception thrown by the dialog is printed and
     * swallowed.
     */
    public void showProgressDialog(boolean show, boolean Cancelable) {
        try {
            if (show) {
                getProgressDialogLoader();
            }
            if (isFinishing() || mIProgressLoader == null) return;
            mIProgressLoader.setCancelable(Cancelable);
            if (!show) {
                mIProgressLoader.dismissLoading();
            } else {
                mIProgressLoader.showLoading();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 底部弹出拍照 非水印
     */
    public void showBottomDialog(CompletionHandler<String> handler, UploadImageParams uploadImageParams) {
        // The callback is stored before the dialog shows, so either choice delivers to it. Type 0
        // opens the camera and type 1 opens the album.
        this.handler = handler;
        PhotoDialog dialog = new PhotoDialog(DSBaseActivity.this);
        dialog.viewClick((view, type) -> {
            switch (type) {
                case 0:
                    showShoot(this.handler, uploadImageParams);
                    break;
                case 1:
                    showPhoto(this.handler, uploadImageParams);
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }


    /**
     * 底部弹出拍照 水印
     */
    public void showWaterMarkBottomDialog(CompletionHandler<String> handler, UploadImageParams uploadImageParams) {
        // The local-album entry is shown only when needSysAlbum is "1". Each choice writes
        // needSysAlbum before launching: "0" for the camera and for online pictures, "1" for the
        // local album. Both album choices go through the same showWaterMarkAlbum call, so that
        // value is the only difference between them here.
        this.handler = handler;
        WaterPhotoDialog dialog = new WaterPhotoDialog(DSBaseActivity.this);
        dialog.isShowLocal("1".equals(uploadImageParams.getNeedSysAlbum()));
        dialog.viewClick((view, type) -> {
            switch (type) {
                case 0:
                    //拍照
                    uploadImageParams.setNeedSysAlbum("0");
                    showWaterMarkShoot(handler, uploadImageParams);
                    break;
                case 1:
                    //在线图片
                    uploadImageParams.setNeedSysAlbum("0");
                    showWaterMarkAlbum(handler, uploadImageParams);
                    break;
                case 2:
                    //本地相册
                    uploadImageParams.setNeedSysAlbum("1");
                    showWaterMarkAlbum(handler, uploadImageParams);
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    /**
     * 录音
     */
    public void recordFile(CompletionHandler<String> handler, RecordParams recordParams) {
        // Opens the recorder for a new mp3 recording: 8000 Hz, bitrate 12000, one channel. The
        // result returns under request code 406 as a list of RecordInfoRespVOS and is passed to
        // JavaScript unchanged.
        this.handler = handler;
        new RecorderStart.RecorderStartBuilder()
                .setFileType("mp3")
                .setRate(8000)
                .setBitrate(12000)
                .setchannelCount(1)
                .setSceneCodeSceneName(recordParams.sceneCode, recordParams.sceneName)
                .build()
                .startActivityForResultByRecorderFragmentActivity(this, 406);
    }


    /**
     * 播放录音
     */
    public void playrecordFile(CompletionHandler<String> handler, RecordParams recordParams) {
        // Opens the recorder screen on an existing recording, given by recordParams.url and
        // fileName, under request code 408.
        this.handler = handler;
        new RecorderStart.RecorderStartBuilder()
                .setFileType("mp3")            //支持 mp3（目前默认只有这种） 压缩速度快、兼容性高的格式;
                .setFilename(recordParams.fileName)
                .setRate(8000)                 //采样率
                .setBitrate(12000)
                .setchannelCount(1)             //收集方式：1：单声道（推荐：兼容性较高，文件大小更小）；2：立体声
                .setPath(recordParams.url)
                .build()
                .startActivityForResultByRecorderFragmentActivity(this, 408);
    }

    /**
     * 在线图片和本地相册
     */
    public void showWaterMarkAlbum(CompletionHandler<String> handler, UploadImageParams uploadImageParams) {
        this.handler = handler;

        // Opens OnlinePicActivity in select mode, limited to the requested count. Its result is
        // handled under request code 404 as a list of OnlineBean, the same as the watermark
        // camera.
        WaterMarkStart.WaterMarkStartBuilder builder = new WaterMarkStart.WaterMarkStartBuilder()
                .isSelectModel(true)
                .setSelectMaxCount(uploadImageParams.getCount());

        HashMap<String, Serializable> ext = new HashMap<>();
        // 前面加上需要的ocr识别类型
        if (!TextUtils.isEmpty(uploadImageParams.getDiscriminateType())) {
            OCRTypeBean oCRTypeBean = new OCRTypeBean(uploadImageParams.getDiscriminateType(), "", uploadImageParams.getSide());
            oCRTypeBean.needHideOCRCommitPage = uploadImageParams.getNeedHideOCRCommitPage() == 1;
            ext.put("ocrType", oCRTypeBean);
        }
        //水印请录入参数
        ext.put("WaterMarkParams", uploadImageParams.buildWaterMarkParams());
        builder.setExt(ext);

        builder.build()
                .startActivityForResultByCustomerClass(this, 404, OnlinePicActivity.class);
    }

    /**
     * 拍照水印
     */
    public void showWaterMarkShoot(CompletionHandler<String> handler, UploadImageParams uploadImageParams) {
        this.handler = handler;

        // Each int option becomes a boolean by comparing it with 1. For example, isFront()
        // returning 2 does not put the front camera first. The size limit and the scene code and
        // name are passed through unchanged.
        CameraStart.CameraStartBuilder builder = new CameraStart.CameraStartBuilder()
                .setFaceCut(false) //非人像，不携带人脸信息
                .setCanAngularRotation(uploadImageParams.getCanAngularRotation() == 1) //是否可以角度旋转
                .setMaxCount(uploadImageParams.getCount())
                .setLight(true)
                .setIsSelectModel(true)
                .setHasWaterMarkt(true)
                .setSceneCodeSceneName(uploadImageParams.getSceneCode(), uploadImageParams.getSceneName())
                .needMirrorHandle(uploadImageParams.getNeedMirrorHandle() == 1)
                .setIsFrontFirst(uploadImageParams.isFront() == 1)
                .setMustNeedLocation(uploadImageParams.getNeedLocationInfo() == 1)
                .setIsSaveToAlbum(uploadImageParams.isSaveToAlbum() == 1)
                .setSizeLimit(uploadImageParams.getLimit());

        HashMap<String, Serializable> ext = new HashMap<>();
        // 前面加上需要的ocr识别类型
        if (!TextUtils.isEmpty(uploadImageParams.getDiscriminateType())) {
            OCRTypeBean oCRTypeBean = new OCRTypeBean(uploadImageParams.getDiscriminateType(), "", uploadImageParams.getSide());
            oCRTypeBean.needHideOCRCommitPage = uploadImageParams.getNeedHideOCRCommitPage() == 1;
            ext.put("ocrType", oCRTypeBean);
        }
        //水印请录入参数
        ext.put("WaterMarkParams", uploadImageParams.buildWaterMarkParams());
        builder.setExt(ext);
        // isScanCamera 1 sends the same builder to ScanObjectActivity under 514, whose result is a
        // single UploadImageModel. Any other value opens WaterMarkNewActivity under 404 and shares
        // the OnlineBean handling with the album.
        if (uploadImageParams.isScanCamera == 1) {
            builder.build()
                    .startActivityForResultByCustomerClass(this, 514, ScanObjectActivity.class);
        } else {
            builder.build()
                    .startActivityForResultByCustomerClass(this, 404, WaterMarkNewActivity.class);
        }
    }

    public void showPhoto(CompletionHandler<String> handler, UploadImageParams uploadImageParams) {
        this.handler = handler;
        // gooAlbum comes from the base class and gets the requested count and size limit. The
        // album selection is handled in onActivityResult under request code 111, which uploads
        // each picked image.
        gooAlbum(this, uploadImageParams.getCount(), uploadImageParams.getLimit());
    }

    public void showShoot(CompletionHandler<String> handler, UploadImageParams uploadImageParams) {
        this.handler = handler;
        // Both branches launch with request code 402, so the returned photo list is uploaded the
        // same way. The watermark flag only chooses between WaterMarkActivity, with watermark and
        // location options, and the plain camera.
        if (uploadImageParams.getWatermark() == 1) {
            //加水印拍照：使用水印拍摄的SDK
            CameraStart.CameraStartBuilder builder = new CameraStart.CameraStartBuilder();
            builder.setFaceCut(false)
                    .setMaxCount(uploadImageParams.getCount())
                    .setLight(true)
                    .setHasWaterMarkt(true)
                    .needMirrorHandle(uploadImageParams.getNeedMirrorHandle() == 1)
                    .setIsFrontFirst(uploadImageParams.isFront() == 1)
                    .setMustNeedLocation(uploadImageParams.getNeedLocationInfo() == 1)
                    .setIsSaveToAlbum(uploadImageParams.isSaveToAlbum() == 1)
                    .setSizeLimit(uploadImageParams.getLimit())
                    .build()
                    .startActivityForResultByCustomerClass(this, 402, WaterMarkActivity.class);
        } else {
            //普通拍照：使用 media-photocamera 拍摄的SDK
            CameraStart.CameraStartBuilder builder = new CameraStart.CameraStartBuilder();
            builder.setFaceCut(false)
                    .setMaxCount(uploadImageParams.getCount())
                    .setLight(true)
                    .needMirrorHandle(uploadImageParams.getNeedMirrorHandle() == 1)
                    .setIsFrontFirst(uploadImageParams.isFront() == 1)
                    .setIsSaveToAlbum(uploadImageParams.isSaveToAlbum() == 1)
                    .setSizeLimit(uploadImageParams.getLimit())
                    .build()
                    .startActivityForResult(this, 402);
            // picCount is updated only on the plain-camera path and keeps its default of 1
            // otherwise.
            picCount = uploadImageParams.getCount();
        }
    }


    /**
     * Picks a branch from the request code and the result code. Every branch needs a non-null
     * Intent, so a screen closed without data never answers the callback. Any exception inside a
     * branch is printed and swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                // This branch needs request code 276 together with result code 275. An empty scan
                // string still answers, with code -1 and resultStr holding that empty value.
                if (requestCode == 276 && resultCode == 275) {//普通二维码扫描
                    String result = data.getStringExtra("qr_code_extra");
                    Map<String, Object> ds1 = new HashMap<>();
                    if (!TextUtils.isEmpty(result)) {
                        ds1.put("code", 200);
                        Map<String, Object> ds2 = new HashMap<>();
                        ds2.put("resultStr", result);
                        ds1.put("data", ds2);
                    } else {
                        ds1.put("code", -1);
                        Map<String, Object> ds2 = new HashMap<>();
                        ds2.put("resultStr", result);
                        ds1.put("data", ds2);
                    }
                    if (handler != null) {
                        handler.complete(JsonUtil.toJson(ds1));
                    }
                } else if (resultCode == RESULT_OK && requestCode == 111) {//选择照片
                    // The counters and results are reset before any upload starts. Completion
                    // messages are queued on the main thread, so none of them is handled before
                    // this loop returns, even for files that fail at once.
                    imgRequest = 0;
                    uploadList.clear();
                    selectList = PictureSelector.obtainSelectorList(data);
                    for (LocalMedia media : selectList) {
                        String url = "";// 可能是网络路径，或 content://路径（需要上传的就是此路径） 、/storage路径（数据库存储的就是此路径）
                        // Path choice: the compressed path wins over the cropped one, which wins
                        // over the original. For example, an item both cropped and compressed
                        // uploads getCompressPath(); one with neither uploads getPath().
                        if (media.isCut()) {
                            // 是否裁剪成功;
                            url = media.getCutPath();
                        }
                        if (media.isCompressed()) {
                            // 是否传入了压缩路径,注意：需要在ui线程中获取原图
                            // 不为空 证明已压缩成功；
                            url = media.getCompressPath();
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = media.getPath();
                        }
                        if (url != null) {
                            uploadImageRequest(url, media.getRealPath(), null);
                        }
                    }
                } else if (requestCode == 402 && resultCode == RESULT_OK) {//拍照
                    try {
                        // The first loop builds one placeholder per photo, so selectList's size
                        // equals the number of uploads before any of them reports back. Each photo
                        // uploads its compressPath, and the bean is passed along so its cached
                        // file can be deleted after success.
                        ArrayList<CameraImageBean> list = (ArrayList<CameraImageBean>) data.getSerializableExtra("call_back_photolist");
                        imgRequest = 0;
                        uploadList.clear();
                        selectList = new ArrayList<>();
                        for (CameraImageBean bean : list) {
                            LocalMedia localMedia = new LocalMedia();
                            selectList.add(localMedia);
                        }
                        for (CameraImageBean bean : list) {
                            uploadImageRequest(bean.compressPath, bean.path, bean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 400 && resultCode == RESULT_OK) {
                    // Single-photo result under request code 400. The same path is passed as both
                    // arguments, and a single placeholder means the first completion message
                    // finishes the batch.
                    String uploadPath = data.getStringExtra("call_back_facephoto");
                    CameraImageBean photo = null;
                    Serializable serializable = data.getSerializableExtra("call_back_photo");
                    if (null != serializable) {
                        photo = (CameraImageBean) serializable;
                    }
                    imgRequest = 0;
                    uploadList.clear();
                    selectList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    selectList.add(localMedia);
                    uploadImageRequest(uploadPath, uploadPath, photo);
                } else if (requestCode == 406 && resultCode == RESULT_OK) {//录音
                    try {
                        ArrayList<RecordInfoRespVOS> list = null;
                        Serializable serializable = data.getSerializableExtra("call_back_recorder");
                        // The instanceof check guards the cast. An absent or empty list gives code
                        // -1 with no data.
                        if (serializable != null && serializable instanceof ArrayList) {
                            list = (ArrayList<RecordInfoRespVOS>) serializable;
                            for (RecordInfoRespVOS tempVO : list) {
                                Log.d("onActivityResult", tempVO.toString());
                            }
                        }
                        JSData d = new JSData();
                        if (list != null && list.size() > 0) {
                            d.setCode(200);
                            d.setData(list);
                        } else {
                            d.setCode(-1);
                        }
                        if (handler != null) {
                            handler.complete(JsonUtil.toJson(d));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == PhoneSelectUtils.REQUEST_SELECT_PHONE_NUMBER && resultCode == RESULT_OK) {
                    try {
                        // Contact-picker result. When the contact has exactly one number it is
                        // returned directly. With more than one, a PhoneListDialog is shown, and
                        // its confirm answers with the name and the number at
                        // phoneBean.selectPosition.
                        PhoneBean phoneBean = PhoneSelectUtils.INSTANCE.getSelectPhone(getApplication(), data);
                        if (phoneBean != null && phoneBean.phonelist != null) {
                            if (phoneBean.phonelist.size() == 1) {
                                try {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", phoneBean.name);
                                    map.put("mobile", phoneBean.phonelist.get(phoneBean.selectPosition).getPhoneNumber());
                                    DSUtils.dealResult(selectMobilePhoneNumber, 200, "获取成功", map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PhoneListDialog phoneListDialog = new PhoneListDialog(this);
                                phoneListDialog.show();
                                phoneListDialog.setPhoneList(phoneBean);
                                phoneListDialog.setSelectCallBack(new PhoneListDialog.CustomDialogCallBack() {
                                    @Override
                                    public void confirm(PhoneBean data) {
                                        try {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("name", phoneBean.name);
                                            map.put("mobile", phoneBean.phonelist.get(phoneBean.selectPosition).getPhoneNumber());
                                            DSUtils.dealResult(selectMobilePhoneNumber, 200, "获取成功", map);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 404 && resultCode == RESULT_OK) {
                    //在线图片，以及 加水印相机返回
                    ArrayList<OnlineBean> list = null;
                    // A missing extra leaves list null, which falls through to the code -1 answer
                    // below.
                    Serializable serializable = data.getSerializableExtra("call_back_watermark");
                    if (serializable != null) {
                        list = (ArrayList<OnlineBean>) serializable;
                    }
                    boolean success = false;
                    boolean has_OCR_result = false;
                    if (list != null && list.size() > 0) {
                        success = true;
                        // Only the first element's _OCR_result decides the format. When it is set,
                        // every element is converted in the loop below.
                        if (!TextUtils.isEmpty(list.get(0)._OCR_result)) {//判断是否有OCR识别的结果 => 有就回调给vue
                            has_OCR_result = true;
                        }
                    }
                    if (success) {
                        if (has_OCR_result) {
                            Gson gson = new Gson();
                            // Gson turns the list into a tree so that the string field can be
                            // replaced by parsed JSON. toJsonTree keeps list order, so index i in
                            // the array matches list.get(i). For example, _OCR_result
                            // "{\"no\":\"1\"}" becomes an ocrResult object {"no":"1"}, and the old
                            // string field is removed.
                            JsonElement element = gson.toJsonTree(list);
                            JsonArray aa = element.getAsJsonArray();
                            //将OCR识别的对象解析并更新JsonArray的数据
                            for (int i = 0; i < aa.size(); i ++) {
                                //修改数据的方式：JsonArray -> JsonObject -> JsonObject添加一个字段
                                JsonObject tempObj = aa.get(i).getAsJsonObject();
                                tempObj.add("ocrResult", gson.fromJson(list.get(i)._OCR_result, JsonElement.class));
                                tempObj.remove("_OCR_result");// 解析到原JSONArray之后，需要移除掉对应的旧字段
                            }

                            JSData d = new JSData();
                            d.setCode(200);
                            d.setData(element);
                            if (handler != null) {//有OCR识别
                                handler.complete(JsonUtil.toJson(d));
                            }
                        } else {
                            JSData d = new JSData();
                            d.setCode(200);
                            d.setData(list);
                            if (handler != null) {//无OCR识别
                                handler.complete(JsonUtil.toJson(d));
                            }
                        }
                    } else {//失败
                        JSData d = new JSData();
                        d.setCode(-1);
                        if (handler != null) {
                            handler.complete(JsonUtil.toJson(d));
                        }
                    }
                } else if (requestCode == 514 && resultCode == RESULT_OK) {//扫描成功
                    Serializable serializable = data.getSerializableExtra("call_back_aicount");
                    // Only an UploadImageModel is accepted. Anything else, or a missing extra,
                    // answers with -1.
                    if (serializable != null && serializable instanceof UploadImageModel) {
                        JSData d = new JSData();
                        d.setCode(200);
                        d.setData(serializable);
                        if (handler != null) {
                            handler.complete(JsonUtil.toJson(d));
                        }
                    } else {
                        JSData d = new JSData();
                        d.setCode(-1);
                        if (handler != null) {
                            handler.complete(JsonUtil.toJson(d));
                        }
                    }
                } else if (requestCode == 768 && resultCode == RESULT_OK) {
                    // File-picker result under request code 768. A single Uri from getData() takes
                    // precedence over ClipData. selectFileItemCount is set to the full total
                    // before the first upload, so ImgHandler waits for every file. For example, 3
                    // clip items set the count to 3 and start 3 uploads.
                    selectFileRequest = 0;
                    selectFileItemCount = 0;
                    uploadListFile.clear();
                    ClipData clipData = data.getClipData();
                    Uri uri = data.getData();
                    if (uri != null) {
                        selectFileItemCount = 1;
                        uploadImageRequestBySelectFile(FileUtils.getPathAll(MyApp.instance(), uri));
                    } else if (clipData != null && clipData.getItemCount() > 0) {
                        selectFileItemCount = clipData.getItemCount();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            try {
                                ClipData.Item item = clipData.getItemAt(i);
                                uri = item.getUri();
                                uploadImageRequestBySelectFile(FileUtils.getPathAll(MyApp.instance(), uri));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Neither a Uri nor clip items: the file callback gets -1 at once, and no
                        // uploads or messages follow.
                        JSData d = new JSData();
                        d.setCode(-1);
                        if (handlerSelectFile != null) {
                            handlerSelectFile.complete(JsonUtil.toJson(d));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addUploadFilePath(String msg) {
    }

    public void closeWindow() {

    }

    /**
     * Called after a successful token refresh. It is empty here, so the base activity only answers
     * the callback.
     */
    @Override
    public void reLoadPage() {

    }

    /*
       选择照片之后上传
     */
    private void uploadImageRequest(String picutrePath, String path, CameraImageBean cameraImageBean) {
        // Every exit of this method sends message 1222, on success, server error, network error or
        // a missing file. This lets the batch count each image as finished; without it, ImgHandler
        // would never reach the batch size.
        ProgressDialogLoader mIProgressLoader = getProgressDialogLoader();
        if (mIProgressLoader != null) {
            mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_uploading", "上传中..."));
        }
        if (Constants.isDebug) {
            LogUtil.e(TAG, "picutrePath:" + picutrePath + " path:" + path);
        }

        // An empty path or a missing file stops here. The loader is dismissed directly, because no
        // subscriber was created to close it.
        if (TextUtils.isEmpty(picutrePath) || !com.xuexiang.xutil.file.FileUtils.isFileExists(picutrePath)) {
            imghandler.sendEmptyMessage(1222);
            if (mIProgressLoader != null) {
                mIProgressLoader.dismissLoading();
            }
            XToastUtils.toast("上传的文件为空");
            return;
        }

        File f = null;
        // A content-scheme string is resolved to a file path through FileUtils.getPath, and it is
        // used only if that file exists. Other strings are opened as plain file paths.
        if (PictureMimeType.isContent(picutrePath)) {
            String v = FileUtils.getPath(MyApp.instance(), Uri.parse(picutrePath));
            if (!TextUtils.isEmpty(v)) {
                File file = new File(v);
                if (file.exists()) {
                    f = file;
                }
            }
        } else {
            f = com.xuexiang.xutil.file.FileUtils.getFileByPath(picutrePath);
        }

        if (null != f){
            // Multipart POST with the file in the "file" field. The bearer token is read from
            // SettingSPUtils when the request is built. The timeout is 1000 * 60 * 3 = 180000 ms,
            // which is three minutes. keepJson keeps the raw response so it can be parsed into
            // UploadImageVO.
            PostRequest postRequest = XHttp.post("/api-f/api/auth/fast/files/save")
                    .baseUrl(MyApp.instance().getHomeUrl())
                    .timeOut(1000 * 60 * 3)
                    .headers("Authorization", "Bearer " + SettingSPUtils.getInstance().getAccessToken())
                    .uploadFile("file", f, new IProgressResponseCallBack() {
                        long temp = 0L;
                        @Override
                        public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                        }
                    }).keepJson(true);
            // Binding to the activity lifecycle ends the subscription when the activity is
            // destroyed. ProgressLoadingSubscriber drives the shared loader while the request
            // runs.
            postRequest.execute(String.class)
                    .compose(RxLifecycle.with(this).bindToLifecycle())
                    .subscribeWith(new ProgressLoadingSubscriber<String>(getProgressDialogLoader()) {
                        @Override
                        public void onSuccess(String t) {
                            try {
                                UploadImageVO result = JsonUtil.fromJson(t, UploadImageVO.class);
                                // Only a 200 response adds data and deletes the cached camera
                                // file. Other codes still send 1222, so the image counts as
                                // finished without being added to the results.
                                if (result.getCode() == 200) {//上传成功
                                    uploadList.add(result.getData());
                                    CameraFileUtils.deleteCacheFileCameraImageBean(getApplication(), cameraImageBean);
                                } else {
                                    addUploadFilePath(picutrePath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                imghandler.sendEmptyMessage(1222);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // A network or API error still counts toward the batch total, and a
                            // toast shows the error message.
                            imghandler.sendEmptyMessage(1222);
                            addUploadFilePath(picutrePath);
                            XToastUtils.toast(MyApp.getLanguageChange().getStr("uploadfailed", "上传图片失败：") + e.getMessage());
                        }
                    });
        } else {
            imghandler.sendEmptyMessage(1222);
            if (mIProgressLoader != null) {
                mIProgressLoader.dismissLoading();
            }
            XToastUtils.toast("未找到上传图片路径");
        }
    }

    /**
     * Same upload flow for the file picker. Results go into uploadListFile, every outcome sends
     * message 1000 instead of 1222, and there is no camera cache to delete. The path must be
     * non-empty and point to an existing file before the File is created.
     */
    private void uploadImageRequestBySelectFile(String picutrePath) {
        ProgressDialogLoader mIProgressLoader = getProgressDialogLoader();
        if (mIProgressLoader != null) {
            mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("uploading", "上传中..."));
        }
        if (Constants.isDebug) {
            LogUtil.e(TAG, "picutrePath:" + picutrePath);
        }
        // Paths come from FileUtils.getPathAll in onActivityResult. A null or missing path goes to
        // the else branch, which still counts the file as finished.
        if (!TextUtils.isEmpty(picutrePath) && com.xuexiang.xutil.file.FileUtils.isFileExists(picutrePath)) {
            File f = new File(picutrePath);
            PostRequest postRequest = XHttp.post("/api-f/api/auth/fast/files/save")
                    .baseUrl(MyApp.instance().getHomeUrl())
                    .timeOut(1000 * 60 * 3)
                    .headers("Authorization", "Bearer " + SettingSPUtils.getInstance().getAccessToken())
                    .uploadFile("file", f, new IProgressResponseCallBack() {
                        long temp = 0L;
                        @Override
                        public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                        }
                    }).keepJson(true);
            postRequest.execute(String.class)
                    .compose(RxLifecycle.with(this).bindToLifecycle())
                    .subscribeWith(new ProgressLoadingSubscriber<String>(getProgressDialogLoader()) {
                        @Override
                        public void onSuccess(String t) {
                            try {
                                UploadImageVO result = JsonUtil.fromJson(t, UploadImageVO.class);
                                // Non-200 responses are not added to the results but still send
                                // 1000, so the batch can complete.
                                if (result.getCode() == 200) {//上传成功
                                    uploadListFile.add(result.getData());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                imghandler.sendEmptyMessage(1000);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            e.printStackTrace();
                            imghandler.sendEmptyMessage(1000);
                            addUploadFilePath(picutrePath);
                            XToastUtils.toast("上传图片失败：" + e.getMessage());
                        }
                    });
        } else {
            imghandler.sendEmptyMessage(1000);
            if (mIProgressLoader != null) {
                mIProgressLoader.dismissLoading();
            }
            XToastUtils.toast("上传的文件为空");
        }
    }


    /**
     * Defaults to 1 and is overwritten only by the plain-camera path in showShoot.
     */
    int picCount = 1;

    /*
      普通二维码扫描
     */
    public void scanQRCode(CompletionHandler<String> handler, int needResult, int needServerRedirect) {
        this.handler = handler;
        Intent intent = new Intent(this, ScanNormalActivity.class);
        if (needServerRedirect ==1){
            intent.putExtra("scan_type", "need_server_redirect");
            this.startActivity(intent);
        }else {
            if (needResult == 1){
                this.startActivityForResult(intent, 276);
            }else {
                this.startActivityForResult(intent, 275);
            }
        }
    }

    @Override
    public void refreshToken(CompletionHandler<String> handler) {
        this.handler = handler;
        LogUtil.d("TokenManager", " interface refreshToken ");
        try {
            TokenManager.getInstance().refreshToken().addOnRefreshTokenListener(TAG, new TokenManager.OnRefreshTokenListener() {
                @Override
                public void onRefreshTokenSuccess() {
                    if (handler != null) {
                        JSData data = new JSData(200, null, "成功");
                        handler.complete(JsonUtil.toJson(data));
                    }
                    reLoadPage();
                }

                @Override
                public void onRefreshTokenFail(String errorMessage) {
                    if (handler != null) {
                        JSData data = new JSData(-1, null, errorMessage);
                        handler.complete(JsonUtil.toJson(data));
                    }
                }

                @Override
                public void onRefreshTokenToLogin() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                JSData data = new JSData(-1, null, "刷新失败");
                handler.complete(JsonUtil.toJson(data));
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Removing pending messages stops queued upload completions from running after destroy.
        // The listener is removed with the same TAG that refreshToken used to add it.
        if (imghandler != null) {
            imghandler.removeCallbacksAndMessages(null);
        }
        TokenManager.getInstance().removeOnRefreshTokenListener(TAG);
        super.onDestroy();
    }

    public void setHandler(CompletionHandler<String> handler) {
        this.handler = handler;
    }

    /**
     * Offers two share targets, with types 0 and 1. The selected type is passed to shareLocation
     * as isWechat, and the dialog is dismissed before sharing.
     */
    public void showShareLocationDialog(Object arg) {
        List<SelectBean> data = new ArrayList<>();
        data.add(new SelectBean(MyApp.getLanguageChange().getStr("Xhr_shareTweChat","分享至微信"), 0));
        data.add(new SelectBean(MyApp.getLanguageChange().getStr("Xhr_shareTenterpriseweChat", "分享至企业微信"), 1));
        WebViewImgDialog dialog = new WebViewImgDialog(this, 0);
        dialog.setData(data);
        dialog.setOnDialogItemClickListener(new WebViewImgDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SelectBean bean) {
                switch (bean.type) {
                    case 0://分享至微信
                        dialog.dismiss();
                        shareLocation(arg, 0);
                        break;
                    case 1://分享至企业微信
                        dialog.dismiss();
                        shareLocation(arg, 1);
                        break;

                }
            }
        });
        dialog.show();
    }

    /**
     * arg must be a JSONObject; any other type makes the cast throw, the exception is caught, and
     * nothing is shared. When "url" is set, latitude, longitude, name and address from extraInfo
     * are each encoded and appended, starting with '&' if the url already has '?' and with '?'
     * otherwise. For example, "page?a=1" becomes "page?a=1&latitude=…". With no url, the link
     * stays empty. A missing extraInfo or missing key throws, and nothing is shared.
     */
    public void shareLocation(Object arg, int isWechat) {
        try {
            JSONObject object = (JSONObject) arg;
            String title = object.optString("title");
            String url = "";
            JSONObject extraInfo = object.optJSONObject("extraInfo");
            if (!TextUtils.isEmpty(object.optString("url"))) {
                if (object.getString("url").contains("?")) {
                    url = object.getString("url") + "&latitude=" + Utils.getParamEncoderString(extraInfo.getString("latitude")) + "&longitude=" + Utils.getParamEncoderString(extraInfo.getString("longitude")) + "&name=" + Utils.getParamEncoderString(extraInfo.getString("name")) + "&address=" + Utils.getParamEncoderString(extraInfo.getString("address"));
                } else {
                    url = object.optString("url") + "?latitude=" + Utils.getParamEncoderString(extraInfo.getString("latitude")) + "&longitude=" + Utils.getParamEncoderString(extraInfo.getString("longitude")) + "&name=" + Utils.getParamEncoderString(extraInfo.getString("name")) + "&address=" + Utils.getParamEncoderString(extraInfo.getString("address"));
                }
            }
            // The bundled location logo is decoded and used as the share thumbnail for both
            // targets. isWechat 0 uses WxShareUtils, 1 uses WWShareUtil, and any other value
            // shares nothing.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_logo);
            if (isWechat == 0) {
                WxShareUtils.shareWeixin(this, url, title, extraInfo.getString("address"), bmp);
            } else if (isWechat == 1) {
                WWShareUtil.shareWebUrl(this, url, title, extraInfo.getString("address"), "", bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
