/*
 * Reads bitmaps from files or content URIs, decodes QR codes from them, and saves bitmaps to
 * external storage as JPEGs. QR decoding tries up to three passes (the full bitmap, a copy from
 * CameraFileUtils.getTargetQRBitmap at half the width, then a crop near the top-right corner) and
 * stops at the first non-empty text. Saving writes on an RxJava io thread, then switches to the
 * main thread to notify the media scanner and show a toast.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.calrato.comm_lib.utils.LogUtil;
import com.garmedor.LangApp;
import com.media.photocamera.utils.CameraFileUtils;
import com.media.photocamera.utils.CameraXZxingDecodeUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.Map;

@NBSInstrumented
public class BitmapUtil {


    /**
     * Decodes the full image, not just its bounds, and passes it to getTargetBitmapQR; any
     * exception during decoding gives null.
     */
    public static String getTargetQRByPath(String imagePath) {
        String targetResult = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
            return getTargetBitmapQR(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetResult;
    }

    /**
     * Returns the first non-empty text from up to three attempts that share the same QR hints. The
     * second runs only if the first gave null or empty text, and the third only if the second also
     * failed and the smaller copy could be made. Any exception at any stage returns null.
     */
    public static String getTargetBitmapQR(Bitmap bitmap) {
        String targetResult = null;
        try {

            Map<DecodeHintType, Object> hints = CameraXZxingDecodeUtils.getDecodeHintTypeQR();
            Result result_1 = CameraXZxingDecodeUtils.parseCodeResult(bitmap, hints);
            if (result_1 != null) {
                targetResult = result_1.getText();
            }
            LogUtil.d("getTargetBitmapQR", "第一次" + targetResult);
            if (TextUtils.isEmpty(targetResult)) {
                //低分辨率再解码一次
                Bitmap smallBitmap = CameraFileUtils.getTargetQRBitmap(bitmap, bitmap.getWidth() / 2);
                if (smallBitmap != null) {
                    Result result_2 = CameraXZxingDecodeUtils.parseCodeResult(smallBitmap, hints);
                    if (result_2 != null) {
                        targetResult = result_2.getText();
                    }
                    LogUtil.d("getTargetBitmapQR", "第2次" + targetResult);
                    // Freed as soon as its pass ends, because the third pass crops the original
                    // bitmap, not this copy.
                    smallBitmap.recycle();
                    if (TextUtils.isEmpty(targetResult)) {
                        // Last attempt: decode a region cropped near the top-right corner
                        Bitmap cropBitmap = getBitmapByPosition(bitmap);
                        Result result_3 = CameraXZxingDecodeUtils.parseCodeResult(cropBitmap, hints);
                        if (result_3 != null) {
                            targetResult = result_3.getText();
                        }
                        LogUtil.d("getTargetBitmapQR", "第3次" + targetResult);
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        return targetResult;
    }




    /**
     * The crop side is a quarter of the shorter side, offset by a margin of one fortieth of it,
     * plus fixed pixel adjustments. Example: for 1000x800 the shorter side is 800, heightIndex 200
     * and margin 20, giving x = 780 + 26 = 806, y = 20, width 180, height 176. An exception from
     * createBitmap, as when the rectangle leaves the bitmap, reaches the caller.
     */
    public static Bitmap getBitmapByPosition(Bitmap bitmap) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        double widthOrHeight = (bmpWidth < bmpHeight) ? bmpWidth : bmpHeight;
        double heightIndex = widthOrHeight / (double) 4;
        double margin = widthOrHeight / (double) 40;
        // Crop a roughly square area near the top-right corner
        return Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() - heightIndex - margin) + 26, (int) margin, (int) (heightIndex) - 20, (int) (heightIndex) - 24);
    }

    /**
     * Opens the URI read-only through the ContentResolver, decodes from its descriptor and then
     * closes it; a failure before decoding finishes, such as a URI that cannot be opened, returns
     * null.
     */
    public static Bitmap getBitmapFromUri(Context mcon, android.net.Uri uri) {
        Bitmap bm = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = mcon.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bm = (Bitmap) NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * The saving toast shows at once on the calling thread, and the write and its report happen
     * asynchronously, so the method returns before the file exists.
     */
    public static void saveImage2Gallery(Context context, Bitmap bmp) {


        XToastUtils.toast(LangApp.instance.getLanguageChange().getStr("Saving", "保存中..."));

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = null;
                File localFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
                File localFile1 = new File(localFile, "images");
                // mkdirs returns false when the folder already exists, so the isDirectory check
                // covers that case; file stays null only when neither holds.
                if (!localFile1.mkdirs() && !localFile1.isDirectory()) {
                } else {
                    file = new File(localFile1, fileName);
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Emitted from finally so onNext always runs: a null file, or one the write
                    // never created, leads to the permission-failure toast.
                    emitter.onNext(file);
                }


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(File file) {

                try {

                    if (file != null && file.exists()) {
                        // From API 19 the media scanner indexes this single file and its resulting
                        // URI is broadcast; older versions get a media-mounted broadcast for the
                        // parent folder instead.
                        if (Build.VERSION.SDK_INT >= 19) {
                            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String s, Uri uri) {
                                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    intent.setData(uri);
                                    context.sendBroadcast(intent);
                                }
                            });
                        } else {
                            String relationDir = file.getParent();
                            File file1 = new File(relationDir);
                            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(file1.getAbsoluteFile())));
                        }
                        XToastUtils.toast(LangApp.instance.getLanguageChange().getStr("SaveSuccess", "保存成功"));
                    } else {
                        XToastUtils.toast(LangApp.instance.getLanguageChange().getStr("pturnonMobilephotoPermiss", "保存失败,请检查是否授权存储权限"));
                    }
                } catch (Exception ex) {
                    // Reached only if scanning or the broadcast throws on the main thread; write
                    // failures are reported by the branch above.
                    XToastUtils.toast(LangApp.instance.getLanguageChange().getStr("Savefailedpleasetryagain", "保存失败"));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }

}
