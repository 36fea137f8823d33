/* Stand-in for ZXingLite 1.x's CaptureActivity (com.king.zxing), which no registry serves: a scan screen decoding with ZXing core. */
package com.king.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The scan screen: it shows getLayoutId(), calls initUI(), and hands each decoded text to onResultCallback.
 * The camera is a device: its frame is the image file whose path the starting intent gives in the extra
 * {@value #EXTRA_FRAME_IMAGE}. Once the screen is resumed and holds the CAMERA permission, that image is
 * decoded with ZXing core; a code found is handed on once, an image without one gives nothing.
 */
public class CaptureActivity extends AppCompatActivity {
    public static final String EXTRA_FRAME_IMAGE = "com.king.zxing.FRAME_IMAGE";
    private boolean frameHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initUI();
    }

    /** The screen's layout; 0 for none. */
    public int getLayoutId() {
        return 0;
    }

    public void initUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(this::readFrame);
    }

    private void readFrame() {
        String path = getIntent().getStringExtra(EXTRA_FRAME_IMAGE);
        if (frameHandled || path == null || isFinishing()
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Bitmap frame;
        try (InputStream in = new FileInputStream(path)) {
            frame = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (frame == null) {
            return;
        }
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return;
        }
        frameHandled = true;
        onResultCallback(text);
    }

    /** Takes a decoded text; returns true when it has dealt with it. Here it deals with nothing. */
    public boolean onResultCallback(String result) {
        return false;
    }
}
