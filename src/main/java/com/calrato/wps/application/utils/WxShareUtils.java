/*
 * Shares web pages, images and files to a chat session or the timeline through the IWXAPI SDK.
 * Every method creates an IWXAPI for a fixed app id and wraps a WXWebpageObject, WXImageObject or
 * WXFileObject in a WXMediaMessage. It then picks the scene, WXSceneSession for a chat and
 * WXSceneTimeline for the timeline, and calls sendReq. File sharing first obtains a real File,
 * copying a content URI into the external cache directory on Android 10 and later, and then loads
 * the whole file into memory with readFile.
 */
package com.calrato.wps.application.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.provider.MediaStore;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;

public class WxShareUtils {

    public static final int SHARE_WINXIN = 37137;
    public static final int SHARE_CIRCLE = 37138;

    // 分享文章
    public static void shareWeixin(Context context, String url, String title, String content, Bitmap bitmap) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Returns silently when the app isn't installed, so the caller gets no signal that nothing
        // was sent.
        if (!api.isWXAppInstalled()) {
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = content;
        if (bitmap != null){
            msg.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    // 分享到朋友圈
    public static void shareCircle(Context context, String url, String title, String content, Bitmap bitmap ) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = content;
        // Unlike in shareWeixin, the thumbnail is set without a null check.
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    // 分享图片
    public static void shareImgWeixin(Context context, Bitmap bmp) {
        // No installed-app check is made before sending, unlike in the webpage shares.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        // 设置图片
        msg.mediaObject = imageObject;
        Bitmap thumFp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        // bmp is recycled after the 100x100 thumbnail is scaled from it, so the caller must not
        // draw or reuse that bitmap after this call.
        bmp.recycle();
        msg.thumbData = bitmapToByteArray(thumFp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    // 分享图片到朋友圈
    public static void shareImgCircle(Context context, Bitmap bmp) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        // 设置图片
        msg.mediaObject = imageObject;
        Bitmap thumFp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = bitmapToByteArray(thumFp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }

    public static byte[] bitmapToByteArray(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 50 is ignored and the thumbnail keeps full
        // fidelity.
        bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
        return bos.toByteArray();
    }

    public static void shareFile(Context context, Uri uri){
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXFileObject fileObject = new WXFileObject();
        File file = null;
        // Below Android 10 only file URIs convert: building a File from a content URI throws
        // IllegalArgumentException, which is caught and leaves file null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = uriToFileApiQ(context, uri);
        } else {
            try {
                file = new File(new URI(uri.toString()));
            } catch (URISyntaxException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            return;
        }
        // byte[] 的文件内容
        fileObject.fileData = readFile(file);

        // 设置发送 file 的路径
        fileObject.filePath = uri.getPath();

        // The message wraps fileObject, whose filePath was set to the URI's path rather than to
        // the path of any cache copy made above.
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = file.getName();
        msg.description = "";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);


    }

    public static boolean shareFile(Context context, File file){

        WXFileObject bytesObject = new WXFileObject();
        bytesObject.fileData = readFile(file);
        bytesObject.filePath = file.getPath();
        // checkArgs runs before any API object is created, so when readFile returns null or the
        // data is rejected, the method returns false without sending.
        boolean isCanSend = bytesObject.checkArgs();
        if (!isCanSend){
            return false;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXMediaMessage msg = new WXMediaMessage(bytesObject);
        msg.title = file.getName();
        msg.description = "";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

        // true only means the request was passed to sendReq.
        return true;
    }


    public static byte[] readFile(File file) {
        RandomAccessFile raf = null;
        byte[] buffer = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The whole file is loaded at once and its length is narrowed to int; if opening fails
            // the result is null, while a failure during readFully returns the array already
            // allocated.
            buffer = new byte[(int) raf.length()];
            raf.readFully(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(raf);
        }
        return buffer;
    }

    /**
     * Null-safe close that logs instead of throwing, so it can run in finally blocks even after an
     * earlier close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * File URIs map straight to their path; content URIs are copied into the app's external cache;
     * any other scheme yields null.
     */
    public static File uriToFileApiQ(Context context, Uri uri) {
        File file = null;
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                        if (displayName != null) {
                            // Keeps only the last path segment of the display name, so the copy is
                            // created directly in the cache directory.
                            displayName = new File(displayName).getName();
                        }
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = contentResolver.openInputStream(uri);
                            // The prefix Math.round((random + 1) * 1000) runs from 1000 to 2000;
                            // for a random value of 0.25 it is 1250, giving 1250report.pdf, and a
                            // null display name yields 1250null.
                            File cache = new File(context.getExternalCacheDir().getAbsolutePath(), Math.round((Math.random() + 1) * 1000) + displayName);
                            fos = new FileOutputStream(cache);
                            FileUtils.copy(is, fos);
                            file = cache;
                            // The streams are closed here on success and again by closeQuietly in
                            // finally, which also covers the exception path.
                            fos.close();
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(fos);
                            closeQuietly(is);
                        }
                    }
                } finally {
                    // The cursor is closed whether or not the copy succeeded.
                    cursor.close();
                }
            }
        }
        return file;
    }

    private static String getFileName(Context context, Uri uri) {
        String result = " ";
        String[] project = {MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, project, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

}
