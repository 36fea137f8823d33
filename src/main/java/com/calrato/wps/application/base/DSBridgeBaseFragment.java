/*
 * Base fragment for pages hosting a JS-bridge web view that gathers shared actions. An image URL
 * is downloaded on a worker thread, passed as a Bitmap to the handler, and shown in a dialog of
 * save and share targets; QR-scan entries are appended later if a code is found in the bitmap. It
 * also moves a web view's custom view into a landscape full-screen holder on the window's decor
 * view and back, and turns download callbacks into a launch of TbsReaderActivity. Call, gallery
 * and camera launches sit behind runtime permission requests that fall back to an app-settings
 * dialog.
 */
package com.calrato.wps.application.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrato.comm_lib.utils.ImageCompressEngine;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.activity.TbsReaderActivity;
import com.calrato.wps.application.download.DownloadShareFileUtils;
import com.calrato.wps.application.dsbridge.VideoViewFullscreenHolder;
import com.calrato.wps.application.entity.SelectBean;
import com.calrato.wps.application.http.interceptor.utils.ThreadPoolManager;
import com.calrato.wps.application.utils.BitmapUtil;
import com.calrato.wps.application.utils.OpenBrowserUtil;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.WWShareUtil;
import com.calrato.wps.application.utils.WxShareUtils;
import com.calrato.wps.application.widget.WebViewImgDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class DSBridgeBaseFragment extends TokenRefreshFragment {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Non-null exactly while a full-screen custom view is shown; showVideoView sets it and
     * hideVideoView clears it, and both use it as their guard.
     */
    public View customView;
    /**
     * Set in onAttach and null before that; the image dialog, the share helpers, saving and the
     * analytics event all read it.
     */
    public Context context;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One params object is used twice: for the view inside the holder and for the holder inside
     * the decor view.
     */
    protected final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Built lazily by showSettingDialog and then reused for every later denial.
     */
    AlertDialog mPermissionDialog;

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment;
     * getDecodeAbleBitmap posts what=0 here from its worker thread, and other what values are
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0: {
                        postImage(msg);
                        break;
                    }
                }
            } catch (Exception e) {
                // Swallowed so that a failing message does not escape into the looper.
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects msg.obj to hold a Bitmap. Item clicks dispatch on selectBean.type rather than on
     * position, so the QR entries appended later (types 4 and 5) keep their meaning whatever their
     * order. The dialog starts with types 0, 1, 3 and 6.
     */
    final void postImage(Message msg) {
        try {
            // The dialog needs a live window, so nothing is built once the fragment is detached or
            // its activity is finishing.
            if (getActivity() == null || getActivity().isFinishing()) return;
            Bitmap bitmap = (Bitmap) msg.obj;
            List<SelectBean> list = new ArrayList<>();
            list.add(new SelectBean(MyApp.getLanguageChange().getStr("Xhr_savePhoto", "保存图片"), 0));
            list.add(new SelectBean(MyApp.getLanguageChange().getStr("Xhr_shareTweChat", "分享至微信"), 1));
            list.add(new SelectBean(MyApp.getLanguageChange().getStr("Xhr_shareTenterpriseweChat", "分享至企业微信"), 3));
            list.add(new SelectBean(MyApp.getLanguageChange().getStr("Xhr_shareOtherApp", "分享至其他应用"), 6));
            WebViewImgDialog tipsDialog = new WebViewImgDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsDialog.setData(list);
            tipsDialog.setOnDialogItemClickListener(new WebViewImgDialog.OnDialogItemClickListener() {
                @Override
                public void onItemClick(View view, int position, SelectBean selectBean) {
                    try {
                        switch (selectBean.type) {
                            case 0:
                                saveImageLocal(bitmap);
                                break;
                            case 1:
                                WxShareUtils.shareImgWeixin(context, bitmap);
                                break;
                            case 2:
                                WxShareUtils.shareImgCircle(context, bitmap);
                                break;
                            case 3:
                                WWShareUtil.shareImg(context, bitmap);
                                break;
                            case 4:
                                loadQRCodeUrl((String) selectBean.data);
                                break;
                            case 5:
                                loadQRCodeUrlForBrowser((String) selectBean.data);
                                break;
                            case 6:
                                // requireContext throws IllegalStateException if the fragment is
                                // detached by the time of the click; the catch below absorbs it.
                                DownloadShareFileUtils.INSTANCE.shareByBitmap(requireContext(), "分享到", bitmap);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Checked again because the activity can start finishing while the dialog is being
            // built.
            if (getActivity() != null && !getActivity().isFinishing())
                tipsDialog.show();
            // The QR scan runs on the pool so the dialog appears at once instead of waiting for
            // the scan.
            ThreadPoolManager.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = BitmapUtil.getTargetBitmapQR(bitmap);
                        // An empty or null result means no code was read, and the dialog keeps its
                        // first four entries.
                        if (!TextUtils.isEmpty(result)) {
                            SelectBean selectBeanQR = new SelectBean(MyApp.getLanguageChange().getStr("Xhr_IdentifyQRcode", "识别二维码"), 4);
                            // Both entries carry the decoded text in data, which cases 4 and 5
                            // cast back to String.
                            selectBeanQR.data = result;
                            SelectBean selectBeanQRBrowser = new SelectBean(MyApp.getLanguageChange().getStr("Xhr_IdentifyQRcodeOpens", "识别二维码并在浏览器打开"), 5);
                            selectBeanQRBrowser.data = result;
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // Adapter changes must run on the UI thread; if the activity has
                                // gone by the time the scan ends, the entries are dropped.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tipsDialog.addData(selectBeanQR);
                                            tipsDialog.addData(selectBeanQRBrowser);
                                            // Refreshes the list once, after both appends.
                                            tipsDialog.mAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the picture on a new thread with 8-second connect and read timeouts, decodes the
     * body and posts the Bitmap to the handler as what=0. A non-200 response posts nothing and
     * logs nothing; thrown exceptions are logged.
     */
    public void getDecodeAbleBitmap(final String picturePath) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(picturePath).openConnection());
                try {
                conn.setReadTimeout(8000);
                conn.setConnectTimeout(8000);
                // The comparison below covers scheme and authority (host, port and user info). A
                // picture on the home host but over http instead of https, or on another port,
                // counts as another site and gets no Authorization header.
                Uri home = Uri.parse(MyApp.instance().getHomeUrl());
                Uri picture = Uri.parse(picturePath);
                // the token goes only to the app's own host, never to another site's picture
                if (!TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())
                        && TextUtils.equals(picture.getScheme(), home.getScheme()) && TextUtils.equals(picture.getAuthority(), home.getAuthority())) {
                    conn.setRequestProperty("Authorization", "Bearer " + SettingSPUtils.getInstance().getAccessToken());
                }
                // Only exactly 200 is decoded; any other status, such as 204 or an unfollowed
                // redirect, leaves the dialog unshown.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    try {
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
                    Message msg = Message.obtain();
                    msg.obj = bitmap;
                    msg.what = 0;
                    handler.sendMessage(msg);
                    } finally {
                    inputStream.close();
                    }
                }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, MyApp.getLanguageChange().getStr("Xhr_imageDownloadFailed", "图片下载失败"));
                e.printStackTrace();
            }

        }).start();
    }


    private void saveImageLocal(Bitmap bitmap) {
        BitmapUtil.saveImage2Gallery(context, bitmap);
    }

    public void loadQRCodeUrl(String url) {
    }

    public void loadQRCodeUrlForBrowser(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                OpenBrowserUtil.openBrowser(context, url);
            } else {
                ToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_urlFormatError", "网址解析错误"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only one custom view is allowed. A second request is refused by calling its own callback at
     * once, so the web view treats it as hidden. Otherwise the screen is forced to landscape, the
     * view is wrapped in a holder laid over the decor view, the status bar is hidden, and the
     * callback is kept for hideVideoView.
     */
    public void showVideoView(View view, WebChromeClient.CustomViewCallback callback) {
        //先检查是否已存在，是则直接返回，保证只有一个实例
        try {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            //添加到DecorView中
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            View decor = getActivity().getWindow().getDecorView();
            FrameLayout decor_toast = (FrameLayout) getActivity().getWindow().getDecorView();
            fullscreenContainer = new VideoViewFullscreenHolder(context);
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor_toast.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            // Set only after the holder is attached; if anything above throws, customView stays
            // null and later requests are not blocked.
            customView = view;
            setStatusBarVisibility(false);
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * setFlags applies the value only under the FLAG_FULLSCREEN mask: 0 clears that bit, the flag
     * sets it, and other window flags are left as they are.
     */
    public void setStatusBarVisibility(boolean visible) {
        int flag;
        if (visible) {
            flag = 0;
        } else {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        try {
            getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes showVideoView. Returning early when nothing is shown keeps the callback from being
     * called twice. Orientation goes to portrait rather than back to any earlier setting, and the
     * callback is called last, after the holder has been removed.
     */
    public void hideVideoView() {
        try {
            if (customView == null) {
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setStatusBarVisibility(true);
            FrameLayout decor_toast = (FrameLayout) getActivity().getWindow().getDecorView();
            decor_toast.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void accountInfoPointEvent(String pageName, String pageUrl, String AdAccount) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageName", pageName);
        map.put("pageUrl", pageUrl);
        map.put("AdAccount", AdAccount);
        // Sends one analytics event named accountInfoPointEvent carrying the three values as
        // properties.
        MobclickAgent.onEventObject(context, "accountInfoPointEvent", map);
    }


    /**
     * Acts only on URLs whose lowercase form starts with http, which covers https as well. The
     * file name comes from Content-Disposition; if parsing fails or finds nothing, the name stays
     * empty and the reader still opens.
     */
    public void downloadStart(String url, String contentDisposition, String mimetype, long contentLength) {
        try {
            LogUtil.d(TAG, "启动下载:" + url + " contentDisposition： " + contentDisposition + " mimetype:" + mimetype + " contentLength:" + contentLength);
//        根据url进行下载
            if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                String name = "";
                try {
                    if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.toLowerCase().contains("filename=")) {
                        // Splits case-insensitively and needs exactly two parts. For example,
                        // attachment; filename="report%20Q1.pdf" gives "report Q1.pdf" in quotes
                        // after decoding, and the strip below removes the quotes and the space,
                        // leaving reportQ1.pdf; the ASCII dot is not in the set and survives.
                        String[] str = contentDisposition.split("(?i)filename=");
                        if (str != null && str.length == 2) {
                            name = URLDecoder.decode(str[1], "utf-8");
                            name = name.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]", "");
                            LogUtil.e(TAG, "启动下载: name" + name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), TbsReaderActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拨打电话
     */
    public void callPhone(Fragment fragment, String phone) {
        // The phone string is parsed whole as a URI for ACTION_VIEW, so the caller must supply the
        // full form with its scheme. Both kinds of denial lead to the settings dialog.
        new RxPermissions(fragment)
                .requestEachCombined(Manifest.permission.CALL_PHONE)
                .subscribe(permission -> {
                    try {
                        if (permission.granted) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(phone));
                            startActivity(intent);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            showSettingDialog(fragment);
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            showSettingDialog(fragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

    }

    /**
     * 启动相册
     */
    public void gooAlbum(Fragment fragment) {
        // The two storage permissions are requested as one combined result, which counts as
        // granted only if both are granted. On success a chooser for any openable type is started
        // with request code 188, and its result arrives in onActivityResult.
        new RxPermissions(fragment)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    try {
                        if (permission.granted) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 188);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            showSettingDialog(fragment);
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            showSettingDialog(fragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 打开相机
     */
    public void showShoot(Fragment fragment) {
        // Opens the camera through PictureSelector with a compress engine built with 1000, no crop
        // engine, and request code 909. A denial that can still show the rationale does nothing
        // here; only the never-ask-again state opens the settings dialog.
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {

                        // 跳转相机
                        PictureSelector.create(fragment)
                                .openCamera(SelectMimeType.ofImage())
                                .setCompressEngine(new ImageCompressEngine(1000))
                                .setCropEngine((com.luck.picture.lib.engine.CropEngine) null)
                                .forResultActivity(909);
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，并且选中『不再询问』  （Never ask again）
                        showSettingDialog(fragment);
                    }
                });

    }

    /**
     * The dialog is built once, with the activity and package name of the first fragment passed
     * in, and reused afterwards. It is shown only when not already showing, and its positive
     * button opens the system app-details page for that package.
     */
    private void showSettingDialog(Fragment fragment) {
        String packageName = fragment.getActivity().getPackageName();
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(MyApp.getLanguageChange().getStr("Xhr_perdisableManually", "已禁用权限，请手动授权"))
                    .setPositiveButton(MyApp.getLanguageChange().getStr("Xhr_settings", "设置"), (dialog, which) -> {
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    })
                    .setNegativeButton(MyApp.getLanguageChange().getStr("Xhr_cancel", "取消"), (dialog, which) -> mPermissionDialog.dismiss()).create();
        }
        if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

}
