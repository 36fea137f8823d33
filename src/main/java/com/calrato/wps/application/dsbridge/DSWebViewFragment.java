/*
 * The web container: a title bar (back, finish, home, title) over a DWebView that carries
 * DSInterface's JS API. Its arguments: "webview_url_extra" (the root url), "page_type",
 * "is_need_show_finish_icon" and "is_away_show_tab". The root url goes through getLoadUrl and is
 * loaded with the token cookie set. Subclasses hook in through initView, getLoadUrl,
 * setInitStatusView, setIvFinish, finishClick, backPress, shouldOverrideUrlIntercepter,
 * shouldOverrideUrlLoadingByMain, onPageFinishedCustomer, chaBarInterface (history changes of
 * single-page apps) and onFragmentCreated. Downloads go to TbsReaderActivity, full-screen video to
 * the base class, a long press on a picture to its picture dialog, file inputs to the picker.
 */
package com.calrato.wps.application.dsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrato.wps.application.R;
import com.calrato.wps.application.appadapter.MainInterface;
import com.calrato.wps.application.base.DSBridgeBaseFragment;
import com.calrato.wps.application.base.webview.FragmentKeyDown;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;

import org.json.JSONObject;

public class DSWebViewFragment extends DSBridgeBaseFragment implements FragmentKeyDown {
    public static final int REQUEST_FILE_CHOOSER = 188;

    public DWebView mWebView;
    /** The root url of the page, as given in the arguments or by loadUrl. */
    public String url;
    public int pageType;
    /** Set by the host before the view is made: hides the title bar. */
    public boolean isHideTitle;
    public boolean isNeedShowFinishIcon;
    public boolean isAwayShowTab;
    public PageLoadCallBack pageLoadCallBack;

    public ImageView ivBack;
    public ImageView ivFinish;
    public ImageView iv_go_to_home;
    public View viewLine;
    public TextView tvTitle;

    protected DSInterface dsInterface;
    private boolean loadSuccess = true;
    private ValueCallback<Uri[]> filePathCallback;

    public static DSWebViewFragment getInstance(Bundle bundle) {
        DSWebViewFragment fragment = new DSWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("page_type", 0);
            if (url == null) {
                url = args.getString("webview_url_extra");
            }
            isNeedShowFinishIcon = args.getBoolean("is_need_show_finish_icon", false);
            isAwayShowTab = args.getBoolean("is_away_show_tab", isAwayShowTab);
        }
        View viewRoot = inflater.inflate(R.layout.fragment_dswebview, container, false);
        initView(viewRoot);
        setInitStatusView();
        onFragmentCreated();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return viewRoot;
    }

    public void initView(View viewRoot) {
        ivBack = viewRoot.findViewById(R.id.ivBack);
        ivFinish = viewRoot.findViewById(R.id.ivFinish);
        iv_go_to_home = viewRoot.findViewById(R.id.iv_go_to_home);
        viewLine = viewRoot.findViewById(R.id.viewLine);
        tvTitle = viewRoot.findViewById(R.id.tv_web_title);
        if (isHideTitle) {
            viewRoot.findViewById(R.id.top_layout).setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(v -> {
            if (!backPress()) {
                closeWindow();
            }
        });
        ivFinish.setOnClickListener(v -> finishClick());
        iv_go_to_home.setOnClickListener(v -> finishClick());

        FrameLayout webContainer = viewRoot.findViewById(R.id.fl_webview);
        mWebView = new DWebView(getActivity());
        webContainer.addView(mWebView, COVER_SCREEN_PARAMS);
        dsInterface = new DSInterface(getActivity(), getActivity());
        mWebView.addJavascriptObject(dsInterface, null);
        mWebView.setWebViewClient(new BridgeWebViewClient());
        mWebView.setWebChromeClient(new BridgeChromeClient());
        mWebView.setDownloadListener((dUrl, userAgent, contentDisposition, mimetype, contentLength)
                -> downloadStart(dUrl, contentDisposition, mimetype, contentLength));
        mWebView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = mWebView.getHitTestResult();
            if (result != null && result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    && !TextUtils.isEmpty(result.getExtra()) && result.getExtra().startsWith("http")) {
                getDecodeAbleBitmap(result.getExtra());
                return true;
            }
            return false;
        });
    }

    /** Called once the view is made, before the first load. */
    protected void onFragmentCreated() {
    }

    public void setInitStatusView() {
        boolean inMain = getActivity() instanceof MainInterface;
        ivBack.setVisibility(inMain ? View.GONE : View.VISIBLE);
        iv_go_to_home.setVisibility(View.GONE);
        setIvFinish(isNeedShowFinishIcon);
    }

    public void setIvFinish(boolean isShow) {
        ivFinish.setVisibility(isShow ? View.VISIBLE : View.GONE);
        viewLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** The url the root url is loaded under; subclasses add their parameters. */
    public String getLoadUrl(String loadUrl) {
        return loadUrl;
    }

    /** Loads newUrl as the root url of the page. */
    public void loadUrl(String newUrl) {
        url = newUrl;
        if (mWebView == null || TextUtils.isEmpty(newUrl)) {
            return;
        }
        setCookie();
        mWebView.loadUrl(getLoadUrl(newUrl));
    }

    public void setCookie() {
        if (!TextUtils.isEmpty(url)) {
            StorageUtils.syncTokenCookie(url);
        }
    }

    public DWebView getmWebView() {
        return mWebView;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    /** Loads the root url again. */
    public void refresh() {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /** Back in front after a long time in the background: the page is loaded afresh. */
    public void reLoadBack2Front() {
        refresh();
    }

    /** The finish button: leaves a screen of its own, or goes back to the root page in the main screen. */
    public void finishClick() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainInterface) {
            refresh();
        } else {
            activity.finish();
        }
    }

    /** The page asked to close its window. */
    public void closeWindow() {
        finishClick();
    }

    /** Goes one page back when the page has history; false when it has none. */
    public boolean backPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                hideVideoView();
                return true;
            }
            return backPress();
        }
        return false;
    }

    /** 识别二维码: a link read from a picture opens in this page when it is on the root url's host, else outside it. */
    @Override
    public void loadQRCodeUrl(String url) {
        Uri link = Uri.parse(url);
        Uri root = TextUtils.isEmpty(this.url) ? null : Uri.parse(this.url);
        if (root != null && root.getHost() != null && root.getHost().equalsIgnoreCase(link.getHost())
                && root.getScheme() != null && root.getScheme().equalsIgnoreCase(link.getScheme())) {
            mWebView.loadUrl(url);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks pages that want the user's name laid over them. */
    public boolean shouldAddWaterMark() {
        return UrlCheckUtils.checkWaterMarkUrl(url);
    }

    /** Return true to keep the WebView from loading url itself. */
    public boolean shouldOverrideUrlIntercepter(WebView view, String url) {
        return false;
    }

    /** The page moved on to another url inside the WebView. */
    public void shouldOverrideUrlLoadingByMain(WebView view, String url) {
    }

    public void onPageFinishedCustomer(WebView view, String vUrl) {
        if (tvTitle != null && !TextUtils.isEmpty(view.getTitle())) {
            tvTitle.setText(view.getTitle());
        }
        if (shouldAddWaterMark()) {
            addWaterMark(view);
        }
        if (pageLoadCallBack != null) {
            pageLoadCallBack.loadFinish();
        }
    }

    /** The page's history changed without a new page (single-page apps). */
    protected void chaBarInterface() {
    }

    private void addWaterMark(WebView view) {
        String name = SettingSPUtils.getInstance().getAdAccount();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String text = JSONObject.quote(name);
        view.evaluateJavascript("(function(){if(document.getElementById('xhr_watermark'))return;"
                + "var d=document.createElement('div');d.id='xhr_watermark';"
                + "d.style.cssText='position:fixed;left:0;top:0;right:0;bottom:0;pointer-events:none;z-index:99999;"
                + "opacity:0.12;font-size:14px;overflow:hidden;word-break:break-all;line-height:80px;color:#000';"
                + "d.textContent=new Array(120).join(" + text + "+'    ');document.body.appendChild(d);})()", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        if (dsInterface != null) {
            dsInterface.onDestory();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String vUrl) {
            if (shouldOverrideUrlIntercepter(view, vUrl)) {
                return true;
            }
            if (vUrl.startsWith("tel:")) {
                callPhone(DSWebViewFragment.this, vUrl);
                return true;
            }
            if (!vUrl.startsWith("http")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            shouldOverrideUrlLoadingByMain(view, vUrl);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String vUrl, Bitmap favicon) {
            super.onPageStarted(view, vUrl, favicon);
            loadSuccess = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                loadSuccess = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String vUrl) {
            super.onPageFinished(view, vUrl);
            onPageFinishedCustomer(view, vUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String vUrl, boolean isReload) {
            super.doUpdateVisitedHistory(view, vUrl, isReload);
            chaBarInterface();
        }
    }

    private class BridgeChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (tvTitle != null && !TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showVideoView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideVideoView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            gooAlbum(DSWebViewFragment.this);
            return true;
        }
    }
}
