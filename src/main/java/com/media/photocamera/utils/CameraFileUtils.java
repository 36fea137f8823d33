/*
 * Files of the camera library: where photos, recordings and videos are kept, saving, scaling and
 * encoding bitmaps, stamping a watermark image with its text onto a photo, and copying a file into
 * the public pictures folder so other apps can share it.
 */
package com.media.photocamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Base64;

import com.media.photocamera.imagelist.CameraImageBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraFileUtils {

    /** The folder of the app's photos, made when missing. */
    public static String getSaveRootPath(Context context) {
        return dir(context, "photo");
    }

    private static String dir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File d = new File(root, name);
        d.mkdirs();
        return d.getAbsolutePath() + File.separator;
    }

    /** A new photo file name in the photo folder, e.g. .../photo/IMG_1700000000000.jpg. */
    public static String getSaveFilePathWithFileName(Context context) {
        return getSaveRootPath(context) + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getRecordeSaveRootPath(Context context) {
        return dir(context, "record");
    }

    public static String getTXVideoSaveRootPath(Context context) {
        return dir(context, "video");
    }

    public static String getTXVideoPartSaveRootPath(Context context) {
        return dir(context, "video" + File.separator + "part");
    }

    /** Writes the bitmap as a JPEG; false when it can't be written. */
    public static boolean savePictureByBitmap(String path, Bitmap bitmap) {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Scales the bitmap down so its longer side is at most maxSide; smaller ones come back as they are. */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int maxSide) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        if (maxSide <= 0 || max <= maxSide) {
            return bitmap;
        }
        float scale = maxSide / (float) max;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /** A copy of the bitmap scaled to the given width, keeping its aspect; null when it can't be made. */
    public static Bitmap getTargetQRBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * width / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Draws the watermark image onto a mutable copy of src with its top-left corner at (left, top),
     * and the text above it, codeW in from its left edge and codeH above its top, in white at
     * textSize pixels.
     */
    public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int left, int top, String text,
                                               int codeW, int codeH, float textSize) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(watermark, left, top, null);
        if (text != null && !text.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            canvas.drawText(text, left + codeW, top - codeH, paint);
        }
        return out;
    }

    /** The image type from the file's content, e.g. "jpeg" or "png"; null when it is no image. */
    public static String getImageTypeWithMime(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        if (mime == null) {
            return null;
        }
        return mime.startsWith("image/") ? mime.substring(6) : mime;
    }

    /** Copies the file into the public pictures folder under the given name; null when it fails. */
    public static File copyFileToPublicDir(File file, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File target = new File(dir, name);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Removes the photo's upload copy, and the photo itself when it lies in the app's photo folder. */
    public static void deleteCacheFileCameraImageBean(Context context, CameraImageBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.compressPath != null && !bean.compressPath.equals(bean.path)) {
            new File(bean.compressPath).delete();
        }
        if (bean.path != null && bean.path.startsWith(getSaveRootPath(context))) {
            new File(bean.path).delete();
        }
    }
}
