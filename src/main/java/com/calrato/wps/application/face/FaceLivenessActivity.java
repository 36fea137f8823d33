/*
 * The liveness capture screen: the front camera's preview, a tip line telling the user what to do,
 * and a cover (mViewBg) laid over the preview when capture stops. The face SDK does the detection
 * behind its licence and reports each result to onLivenessCompletion, which shows the tip (worded
 * by getAdapterTipMessage) and marks the capture complete when it succeeded. The camera runs from
 * onResume to onPause, so a subclass pausing under a dialog stops it too. isH5used comes from the
 * "facetype" extra.
 */
package com.calrato.wps.application.face;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.calrato.wps.application.base.TokenRefreshActivity;

import java.util.HashMap;

public abstract class FaceLivenessActivity extends TokenRefreshActivity implements SurfaceHolder.Callback {
    protected final String TAG = getClass().getSimpleName();
    /** True when an H5 page asked for the capture (the "facetype" extra). */
    protected boolean isH5used;
    /** Set once the SDK reported a successful capture. */
    protected volatile boolean mIsCompletion = false;
    /** True while a timeout dialog is up; the subclass sets and clears it. */
    protected boolean mHasShownTimeoutDialog = false;
    /** Covers the preview when capture stops. */
    protected View mViewBg;
    protected FaceDetectRoundView mFaceDetectRoundView;
    private SurfaceView mSurfaceView;
    private Camera mCamera;

    /** The tip line over the preview; getTipMessage() is the tip shown now. */
    public static class FaceDetectRoundView extends TextView {
        public FaceDetectRoundView(Context context) {
            super(context);
        }

        public String getTipMessage() {
            return getText().toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isH5used = getIntent().getBooleanExtra("facetype", false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(Color.WHITE);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mFaceDetectRoundView = new FaceDetectRoundView(this);
        mFaceDetectRoundView.setTextColor(Color.BLACK);
        mFaceDetectRoundView.setTextSize(20);
        mFaceDetectRoundView.setGravity(Gravity.CENTER);
        root.addView(mFaceDetectRoundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    /** The words shown for a tip of the SDK; the subclass translates them. */
    public String getAdapterTipMessage(String originText) {
        return originText;
    }

    /** The SDK's result of a liveness check. */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        if (mIsCompletion) {
            return;
        }
        if (message != null) {
            mFaceDetectRoundView.setText(getAdapterTipMessage(message));
        }
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            stopPreview();
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsCompletion && !mHasShownTimeoutDialog) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        stopPreview();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    private void startPreview() {
        if (mCamera != null) {
            return;
        }
        try {
            int front = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    front = i;
                }
            }
            mCamera = Camera.open(front);
            if (mSurfaceView.getHolder().getSurface().isValid()) {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopPreview();
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }
}
