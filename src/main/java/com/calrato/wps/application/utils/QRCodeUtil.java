/*
 * Black-on-white QR codes for the watermark camera and the door-access pass: createQRImage puts an
 * optional logo in the middle and saves the code as PNG when a file path is given; addLogo draws a
 * logo, scaled to a fifth of the code's width, in the middle of a code.
 */
package com.calrato.wps.application.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.FileOutputStream;

public class QRCodeUtil {

    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        Bitmap bitmap = ImageUtil.createQRImage(content, width, height, Color.BLACK, Color.WHITE);
        if (bitmap != null && logo != null) bitmap = addLogo(bitmap, logo);
        if (bitmap != null && filePath != null) {
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /** Returns src unchanged when either bitmap is missing or empty. */
    public static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null || logo == null || src.getWidth() == 0 || logo.getWidth() == 0) return src;
        int w = src.getWidth(), h = src.getHeight();
        float scale = w / 5f / logo.getWidth();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.scale(scale, scale, w / 2f, h / 2f);
        canvas.drawBitmap(logo, (w - logo.getWidth()) / 2f, (h - logo.getHeight()) / 2f, null);
        return out;
    }
}
