/*
 * Reads a QR or bar code out of a picture chosen from the gallery; null when there is none.
 */
package com.calrato.wps.application.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

public class ZxingUtil {

    /**
     * Copies the bitmap's ARGB pixels into one array with a row stride of w. It wraps them as a
     * luminance source, binarizes them with HybridBinarizer and lets MultiFormatReader try each
     * format it supports.
     */
    public static Result parsePic(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // TRY_HARDER trades speed for accuracy, which suits a single still picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (Exception e) {
            // A picture with no readable code and any other decoding failure both end as null.
            return null;
        }
    }
}
