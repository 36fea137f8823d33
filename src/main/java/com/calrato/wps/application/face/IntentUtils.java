/*
 * Process-wide holder that carries a captured face image as Base64 text between screens, along
 * with upload and error state and a result callback. Callers fetch the singleton, store the image
 * with setBase64Data, then decode it with getBitmaps or getSafeBitmaps, or write it to a file with
 * getBitmapSavePath. callResult and callTimeout pass outcomes to the ResultCallBack registered
 * last. clearResource wipes the data fields but keeps the instance and callback, while clearAll
 * also drops the singleton and releases the callback.
 */
package com.calrato.wps.application.face;

import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.idl.face.platform.utils.Base64Utils;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.entity.UploadImageModel;
import com.media.photocamera.utils.CameraFileUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class IntentUtils {
    private static String TAG = "IntentUtils";
    private static volatile IntentUtils instance;

    private String base64Data;
    private String safeBase64Data;
    public UploadImageModel uploadImageModel;
    public String ErrorMessage;

    /**
     * Fallback values used when timeout or retrycount has been set to zero or below.
     */
    private static int DefaultTimeout = 15;
    public int timeout = DefaultTimeout;
    private static int DefaultRetrycount =  1;
    public int  retrycount = DefaultRetrycount;

    /**
     * Repairs the public field in place. A timeout of -3 is reset to 15, and the field then stays
     * 15 for later reads.
     */
    public int getTimeout() {
        if(timeout <= 0){
            timeout = DefaultTimeout;
        }
        return timeout;
    }


    /**
     * Same repair as getTimeout: retrycount 0 becomes 1 and stays 1.
     */
    public int getRetrycount() {
        if(retrycount <= 0){
            retrycount = DefaultRetrycount;
        }
        return retrycount;
    }

    /**
     * Creates the shared instance lazily. After release or clearAll sets it to null, the next call
     * builds a new empty object, while callers holding the old reference keep the old state.
     */
    public static IntentUtils getInstance() {
        if (instance == null) {
            synchronized (IntentUtils.class) {
                if (instance == null) {
                    instance = new IntentUtils();

                }
            }
        }
        return instance;
    }


    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public String getBase64Data() {
        return base64Data;
    }

    /**
     * Drops only the image text and the static reference; the callback, upload model and error
     * message stay on this object.
     */
    public void release(){
        this.base64Data = null;
        if(instance != null){
            instance = null;
        }
    }
    public ResultCallBack resultCallBack;
    public void setResultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    /**
     * Does nothing when no callback is registered, so results reported after clearAll are silently
     * dropped.
     */
    public void callResult() {
        if(resultCallBack != null){
            resultCallBack.callReuslt();
        }
    }
    public void callTimeout(ArrayList<String> errorMessageList) {
        if(resultCallBack != null){
            resultCallBack.timeout(errorMessageList);
        }
    }
    public  interface  ResultCallBack{
        void callReuslt();
        void timeout(ArrayList<String> errorMessageList);
        void release();
    }

    /**
     * Decodes the stored text at full size, with none of the scaling or exception handling of
     * getSafeBitmaps.
     */
    public Bitmap getBitmaps() {
        byte[] bitmapBytes = Base64Utils.decode(base64Data,
                Base64.NO_WRAP);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    }

    public boolean isShouldUpload = true;

    /**
     * Any exception, including one from missing data, is caught and turned into a null return.
     * safeBase64Data is filled only when the text is over the threshold and the longer side is
     * above 1000.
     */
    public Bitmap getSafeBitmaps() {
        try {

            byte[] bitmapBytes = Base64Utils.decode(base64Data,
                    Base64.NO_WRAP);
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
            // Large payloads are scaled down so the longer side is at most 1000px
            if (base64Data.length() > 2048000) {
                int minScale = 1000;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int max = Math.max(width, height);
                if (max > minScale) {
                    bitmap = CameraFileUtils.getScaledBitmap(bitmap, minScale);
                    safeBase64Data = CameraFileUtils.bitmapToBase64(bitmap);
                    LogUtil.d( TAG, "bmpStr:" + safeBase64Data.length() + " scaled w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
                } else {
                    LogUtil.d( TAG, "bmpStr:" + base64Data.length() + " w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
                }
            }
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The save path is chosen first, but nothing is written when decoding fails, and null is
     * returned instead of the path.
     */
    public String getBitmapSavePath() {
        String savePath = CameraFileUtils.getSaveFilePathWithFileName(MyApp.instance());
        Bitmap bitmap = getSafeBitmaps();
        if (bitmap == null) {
            return null;
        }
        CameraFileUtils.savePictureByBitmap(savePath, bitmap);
        return savePath;
    }


    public void clearResource() {
        this.base64Data = null;
        this.safeBase64Data = null;
        this.uploadImageModel = null;
        this.ErrorMessage = null;
    }

    /**
     * Clears the data, resets the singleton, then releases and detaches the callback so no later
     * callResult or callTimeout reaches it.
     */
    public void clearAll(){
        this.clearResource();
        release();
        if(resultCallBack != null){
            resultCallBack.release();
            resultCallBack = null;
        }
    }

}
