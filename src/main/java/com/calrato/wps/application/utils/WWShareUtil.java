/*
 * Sends an image, file or link into the work-messaging app through the IWWAPI SDK. Each share
 * method creates and registers a fresh IWWAPI instance and converts its input to a filesystem path
 * with getPath. It then fills a WWMediaImage, WWMediaFile or WWMediaLink with the file name and
 * path, this app's package and label, and the fixed app and agent ids before calling sendMessage.
 * No instance is cached, so the calls don't depend on each other's order.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMergedConvs;

import java.io.File;
import java.net.URISyntaxException;

public class WWShareUtil {

    public static void shareImg(Context context, Uri uri) {
        try {
            new WWMediaMergedConvs();
            // 获取IWWAPI实例
            IWWAPI mWWAPI = WWAPIFactory.createWWAPI(context);
            // 注册到企业微信
            mWWAPI.registerApp("YOUR_WWAUTH_SCHEMA");
            //转uri 为path
            String path = getPath(context, uri);
            // 分享 =====
            WWMediaImage image = new WWMediaImage();
            // Kept when path is null, since new File(null) throws and the catch below leaves this
            // default, or when no file exists at that path.
            String fileName = "分享图片";
            try {
                File file = new File(path);
                if (file.exists()) {
                    fileName = file.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            image.fileName = fileName;
            image.filePath = path;
            // appPkg and appName identify this app as the source of the shared item.
            image.appPkg = context.getPackageName();
            int i = context.getApplicationInfo().labelRes;
            // A labelRes of 0 means the label was given as a literal string rather than a
            // resource, so nonLocalizedLabel is used instead of a resource lookup.
            image.appName = i == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(i);
            image.appId = "YOUR_WW_APP_ID";
            image.agentId = "YOUR_AGENT_ID";
            mWWAPI.sendMessage(image);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void shareImg(Context context, Bitmap bitmap) {
        try {
            // insertImage stores the bitmap in MediaStore and returns a content URI string, which
            // getPath then maps to its _data file path.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
            // 获取IWWAPI实例
            IWWAPI mWWAPI = WWAPIFactory.createWWAPI(context);
            // 注册到企业微信
            mWWAPI.registerApp("YOUR_WWAUTH_SCHEMA");
            //转uri 为path
            String path = getPath(context, uri);
            // 分享 =====
            WWMediaImage image = new WWMediaImage();
            String fileName = "分享图片";
            try {
                File file = new File(path);
                if (file.exists()) {
                    fileName = file.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            image.fileName = fileName;
            image.filePath = path;
            image.appPkg = context.getPackageName();
            int i = context.getApplicationInfo().labelRes;
            image.appName = i == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(i);
            image.appId = "YOUR_WW_APP_ID";
            image.agentId = "YOUR_AGENT_ID";
            mWWAPI.sendMessage(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shareFile(Context context, File mFile) {
        boolean isSuccess = false;
        try {
            // This gives a file-scheme URI, so getPath returns its path directly without a content
            // query.
            Uri uri = Uri.fromFile(mFile);
            // 获取IWWAPI实例
            IWWAPI mWWAPI = WWAPIFactory.createWWAPI(context);
            // 注册到企业微信
            mWWAPI.registerApp("YOUR_WWAUTH_SCHEMA");
            //转uri 为path
            String path = getPath(context, uri);
            // 分享 =====
            int i = context.getApplicationInfo().labelRes;
            WWMediaFile wwMediaFile = new WWMediaFile();
            String fileName = "分享文件";
            try {
                if (mFile.exists()) {
                    fileName = mFile.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            wwMediaFile.fileName = fileName;
            wwMediaFile.filePath = path;
            wwMediaFile.appPkg = context.getPackageName();
            wwMediaFile.appName = i == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(i);
            wwMediaFile.appId = "YOUR_WW_APP_ID";
            wwMediaFile.agentId = "YOUR_AGENT_ID";
            // isSuccess reports only that the arguments passed checkArgs and the message was
            // handed to sendMessage, not that it was delivered; a failed check sends nothing.
            if (wwMediaFile.checkArgs()) {
                isSuccess = true;
                mWWAPI.sendMessage(wwMediaFile);
            } else {
                isSuccess = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Same flow as shareImg with a Uri, but the item is wrapped as a WWMediaFile and every
     * exception is caught and logged.
     */
    public static void shareFile(Context context, Uri uri) {
        try {
            // 获取IWWAPI实例
            IWWAPI mWWAPI = WWAPIFactory.createWWAPI(context);
            // 注册到企业微信
            mWWAPI.registerApp("YOUR_WWAUTH_SCHEMA");
            //转uri 为path
            String path = getPath(context, uri);
            // 分享 =====
            WWMediaFile image = new WWMediaFile();
            String fileName = "分享文件";
            try {
                File file = new File(path);
                if (file.exists()) {
                    fileName = file.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            image.fileName = fileName;
            image.filePath = path;
            image.appPkg = context.getPackageName();
            int i = context.getApplicationInfo().labelRes;
            image.appName = i == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(i);
            image.appId = "YOUR_WW_APP_ID";
            image.agentId = "YOUR_AGENT_ID";
            mWWAPI.sendMessage(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        try {
            // For content URIs the path comes from the _data column of the first row; a null
            // cursor, an empty result or a failed query is swallowed, and the method falls through
            // to null.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String[] projection = {"_data"};
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } catch (Exception e) {
                    // Eat it
                } finally {
                    // The cursor is closed even when a path was already returned from the try
                    // block.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other scheme, or a content lookup that found nothing, ends here with null, which
        // leaves the share methods with a null filePath.
        return null;
    }


    public static void shareWebUrl(Context context, String webpageUrl, String title, String description, String thumbUrl, Bitmap bitmap) {
        try {
            IWWAPI mWWAPI = WWAPIFactory.createWWAPI(context);
            mWWAPI.registerApp("YOUR_WWAUTH_SCHEMA");

            WWMediaLink link = new WWMediaLink();
            link.thumbUrl = thumbUrl;
            link.webpageUrl = webpageUrl;
            link.title = title;
            link.description = description;

            link.appPkg = context.getPackageName();
            int i = context.getApplicationInfo().labelRes;
            link.appName = i == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(i);
            link.appId = "YOUR_WW_APP_ID";
            link.agentId = "YOUR_AGENT_ID";

            // The thumbnail bitmap is optional; thumbUrl is set either way.
            if (bitmap != null) {
                link.setThumbImage(bitmap);
            }

            mWWAPI.sendMessage(link);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
