/*
 * PictureSelector's compress step: a picked image larger than the limit (in KB) given at
 * construction is re-encoded as JPEG at falling quality until it fits, into the app's cache; a
 * smaller one, or one that can't be read, is handed back as it is (null compressed path).
 */
package com.calrato.comm_lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Each source Uri is read whole into memory and measured against the limit before anything is
 * decoded. Only an image over the limit is decoded, re-encoded and written out. The callback is
 * called once for each source, in list order, pairing the source Uri's string with the compressed
 * file's path.
 */
public class ImageCompressEngine implements CompressFileEngine {

    private final int maxKb;

    public ImageCompressEngine(int maxKb) {
        this.maxKb = maxKb;
    }

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        for (Uri uri : source) {
            String src = uri.toString();
            String out = null;
            try {
                out = compress(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null path, from a small or unreadable image or a thrown exception, is still
            // reported, so that image is not left without an answer.
            if (call != null) call.onCallback(src, out);
        }
    }

    private String compress(Context context, Uri uri) throws Exception {
        byte[] original = read(context, uri);
        // The limit is computed as a long, so a large maxKb can't overflow; with maxKb 200 the
        // limit is 204800 bytes, and a 150 KB image returns null without being decoded.
        if (original.length <= maxKb * 1024L) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
        if (bitmap == null) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        // Quality runs 90, 80, …, 10; after the try at 10 it reaches 0 and the loop ends, so that
        // last result is written even if it is still over the limit.
        do {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 10;
        } while (bos.size() > maxKb * 1024L && quality > 0);
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        // The Uri's hash beside the time keeps apart the names of images compressed in the same
        // millisecond.
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bos.writeTo(fos);
        }
        return file.getAbsolutePath();
    }

    private static byte[] read(Context context, Uri uri) throws Exception {
        // A Uri without a scheme is read as a plain file path.
        try (InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                ? new java.io.FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) bos.write(buf, 0, n);
            return bos.toByteArray();
        }
    }
}
