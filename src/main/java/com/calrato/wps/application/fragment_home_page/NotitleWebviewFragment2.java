/*
 * Shows a web page inside the bridged WebView fragment with its title bar always hidden. Links
 * whose URL contains the marker "needxiaohongrenopennewwebview" are not loaded here. They are
 * handed to JumpUtils as a new route, optionally wrapped in a root URL set through setRootPath.
 * After each page finishes, the finish and back controls follow whether the WebView is on its root
 * url and whether it has history. The cookie is set again each time the fragment resumes.
 */
package com.calrato.wps.application.fragment_home_page;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrato.wps.application.Constants;
import com.calrato.wps.application.R;
import com.calrato.wps.application.dsbridge.DSWebViewFragment;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.utils.JumpUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.net.URLEncoder;

@NBSInstrumented
public class NotitleWebviewFragment2 extends DSWebViewFragment implements FragmentRefresh {
    public static final String TAG = "NotitleWebviewFragment2";
    private ConstraintLayout constraintLayout;

    @Override
    public void initView(View viewRoot) {
        super.initView(viewRoot);

        constraintLayout = viewRoot.findViewById(R.id.cslcontent);
        constraintLayout.setBackgroundColor(getResources().getColor(R.color.white));
        //当前界面不同主题都需要隐藏标题栏
        viewRoot.findViewById(R.id.top_layout).setVisibility(View.GONE);
    }

    /**
     * Set by the host before links are intercepted. When empty, intercepted URLs are routed
     * unchanged.
     */
    String redirectRootUrl = null;
    public void setRootPath(String redirectRootUrl) {
        this.redirectRootUrl = redirectRootUrl;
    }

    /**
     * Reloads the root url as stored, without extra query parameters.
     */
    @Override
    public void finishClick() {
        if (Constants.isDebug) {
            Log.e(TAG, "finishClick:" + url);
        }
        if (!(mWebView instanceof View)) {
            mWebView.loadUrl(url);
        } else {
            NBSWebLoadInstrument.loadUrl((View) mWebView, url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            setCookie();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlIntercepter(WebView mWebView, String url) {
        Log.e(TAG, "shouldOverrideUrlIntercepter  url:" + url);
        try {
            // The URL is only wrapped when a root path is set. It is URL-encoded as UTF-8 and
            // appended as the redirectUrl parameter, using "&" if the root already has a query.
            if (url.contains("needxiaohongrenopennewwebview")) {
                String finalUrl = url;
                if (!TextUtils.isEmpty(redirectRootUrl)) {
                    String suffix = "?";
                    if (redirectRootUrl.contains("?")) {
                        suffix = "&";
                    }
                    finalUrl = redirectRootUrl + suffix + "redirectUrl=" + URLEncoder.encode(url, "UTF-8");
                }
                JumpUtils.toRoutePage(requireActivity(),finalUrl);
                // Returning true stops the WebView from loading the marked URL itself. Unmarked
                // URLs and failures fall through to false.
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPageFinishedCustomer(WebView mWebView, String vUrl) {
        super.onPageFinishedCustomer(mWebView, vUrl);
        try{
            if (Constants.isDebug) {
                Log.e(TAG, "onPageFinishedCustomer vUrl:" + vUrl + " url:" + url);
            }
            // Reaching the root url hides the controls and clears history unless pageType is 1.
            // Any other page shows them only while the WebView can go back.
            if (vUrl.equals(url)){
                if (this.pageType == 1) {
                    setIvFinish(true);
                }else {
                    setIvFinish(false);
                    mWebView.clearHistory();
                }
            }else {
                setIvFinish(this.mWebView.canGoBack());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean backPress() {
        boolean isGoBack = false;
        try {
            if (this.mWebView.canGoBack()) {
                this.mWebView.goBack();
                isGoBack = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGoBack;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data){
        // Routes results delivered through FragmentRefresh into the fragment's own
        // onActivityResult.
        this.onActivityResult(requestCode,resultCode,data);
    }


}
