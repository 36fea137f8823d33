/*
 * Shares images with other apps and posts share requests to the watermark API. The first overload
 * gathers images on a worker thread, copying local files or downloading remote ones with Glide,
 * and gives each one an index-prefixed name in a public directory. originalShareImage then turns
 * those files into URIs and opens the system share chooser. getImageContentUri supplies MediaStore
 * content URIs, adding a MediaStore row when a file is not yet indexed.
 */
package com.calrato.wps.application.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.CameraInit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.entity.BaseVO;
import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.calrato.wps.application.watermark.bean.SharerRequest;
import com.calrato.wps.application.watermark.preview.PreviewBean;
import com.media.photocamera.utils.CameraFileUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareFileUtils {

    private static String TAG = "ShareFile";

    /**
     * 下载图片到公共目录并分享
     *
     * @param urls
     */
    public static void originalShareImagePreviewBean(Context context, ArrayList<? extends PreviewBean> urls) {
        // Runs on a new thread because Glide's downloadOnly(...).get() blocks until the download
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<File> list = new ArrayList<>();
                    int i = 0;
                    for (PreviewBean url : urls) {
                        // Local paths are copied straight to the public directory. Remote ones are
                        // first downloaded to Glide's cache file and then copied.
                        if (url._local_isLocal()) {
                            File fcopy = getPublicFile(new File(url._local_getPath()), i);
                            if (null != fcopy) {
                                list.add(fcopy);
                            }
                        } else {

                            try {
                                // SIZE_ORIGINAL keeps the full-resolution file and does no
                                // resizing.
                                File fcopy = Glide.with(context.getApplicationContext()).load(url._local_getPath()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                // try copy
                                fcopy = getPublicFile(fcopy, i);
                                if (null != fcopy) {
                                    list.add(fcopy);
                                }
                                LogUtil.d(TAG, url._local_getPath() + "： 下载成功 " + fcopy.getAbsolutePath());
                            } catch (Exception e) {
                                // A failed download is logged and skipped, so the shared list can
                                // be shorter than the input.
                                e.printStackTrace();
                                LogUtil.d(TAG, " 下载失败:" + url._local_getPath());
                            }
                        }
                        // Incremented for every bean, failures included, so each file's name
                        // prefix matches its position in the input list.
                        i++;
                    }

                    // Called even when every item failed, in which case the chooser opens with an
                    // empty stream list.
                    originalShareImage(context, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public static void originalShareImagePreviewBean(ArrayList<OnlineBean> arrayList) {
        // Builds the request body from the beans and posts it as JSON with the stored access token
        // as a Bearer header and an 8000 ms timeout.
        SharerRequest imagePaths = SharerRequest.getSharerRequest(arrayList);

        PostRequest imageApi = (PostRequest) XHttp.post("/api-watermark/imageSharing/V2/OutsiderOrWeChat")
                .baseUrl(CameraInit.getInstance().getHomeUrl())
                .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
                .upJson(JsonUtil.toJson(imagePaths))
                .timeOut(8000)
                .keepJson(true);

        imageApi.execute(new ProgressLoadingCallBack<String>(null) {

            @Override
            public void onSuccess(String response) throws Throwable {

                try {
                    BaseVO data = JsonUtil.fromJson(response, BaseVO.class);
                    if (data != null && data.isSuccess()) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

            }
        });
    }


    /**
     * Builds the public file name as index + "sh_" + the value of SHAMD5Utils.getSHA1 for the
     * absolute path + "." + image type. For index 2 and type "jpeg" the name starts "2sh_" and
     * ends ".jpg". It returns whatever copyFileToPublicDir returns, and callers skip a null
     * result.
     */
    private static File getPublicFile(File f, int i) {
        String sha1 = SHAMD5Utils.getSHA1(f.getAbsolutePath());
        //根据文件类型确定后缀
        String fileType = CameraFileUtils.getImageTypeWithMime(f.getAbsolutePath());
        if (!TextUtils.isEmpty(fileType) && fileType.equalsIgnoreCase("jpeg")) {
            fileType = "jpg";
        }
        return CameraFileUtils.copyFileToPublicDir(f, i + "sh_" + sha1 + "." + fileType);
    }

    /**
     * 分享所有图片公共文件下
     *
     * @param urls
     */
    public static void originalShareImage(Context context, ArrayList<File> urls) {

        try {
            Intent intent = new Intent();
            ArrayList<Uri> uris = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= 24) {
                for (File fcopy : urls) {

                    Uri uri = getImageContentUri(context, fcopy);


                    uris.add(uri);


                    LogUtil.d(TAG, uri + "： originalShareImage文件路径 " + fcopy.getAbsolutePath());
                }

            } else {

                for (File fcopy : urls) {
                    uris.add(Uri.fromFile(fcopy));
                }
            }

            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/jpg");  //多个图片一起分享
            // Grants read and write access on the stream URIs to the app chosen in the chooser.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            // Any failure, from URI lookup to starting the chooser, is caught and only printed.
            context.startActivity(Intent.createChooser(intent, "分享图片"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Finds an existing MediaStore image row whose DATA column equals this file's absolute
        // path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[]{MediaStore.Images.Media._ID}
                , MediaStore.Images.Media.DATA + "=? "
                , new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When the file is not indexed yet, it inserts a row holding only its path and returns
            // the new URI. A file that does not exist gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
