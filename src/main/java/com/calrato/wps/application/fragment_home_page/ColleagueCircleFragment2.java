/*
 * Shows a home-page tab as a web page in the bridged WebView fragment, and keeps its back, finish
 * and home buttons and the host activity's tab bar in step with navigation. The page-finish
 * callback and chaBarInterface decide whether setIvFinish shows or hides the controls. They do
 * this by checking whether the loaded URL equals the root url and whether the WebView has history.
 * setIvFinish also shows or hides MainActivity's tab bar. refresh reloads the page, and
 * refreshByTime calls it only after more than thirty minutes. The isAwayShowTab flag, set by
 * refresh for pageType 4, carries state into the next page-finish callback.
 */
package com.calrato.wps.application.fragment_home_page;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MainActivity;
import com.calrato.wps.application.R;
import com.calrato.wps.application.dsbridge.DSWebViewFragment;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefreshByTime;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class ColleagueCircleFragment2 extends DSWebViewFragment implements FragmentRefresh, FragmentRefreshByTime {

    private ConstraintLayout constraintLayout;
    /**
     * Read by shouldAddWaterMark. It stays false, so no watermark is added, unless another class
     * sets it.
     */
    public boolean isAddXhrWatermarkColleague = false;

    @Override
    public void initView(View viewRoot){
        super.initView(viewRoot);
        constraintLayout = viewRoot.findViewById(R.id.cslcontent);
        // The content background is forced to white here, after the base view setup has run.
        constraintLayout.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout ll_status_bar = viewRoot.findViewById(R.id.ll_status_bar);
        // The status-bar spacer may be absent from some layouts, so it is sized only when it
        // exists.
        if (ll_status_bar != null) {
            ll_status_bar.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarHeight(ll_status_bar);
        }
    }

    @Override
    public boolean shouldAddWaterMark(){
        return isAddXhrWatermarkColleague;
    }

    @Override
    public void setInitStatusView() {
        // Both buttons start hidden. They appear only when setIvFinish(true) is called after
        // navigation.
        ivBack.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
    }

    /**
     * Shows the back and finish buttons when isShow is true, and hides back, line, finish and home
     * when false. Hiding the controls always brings the tab bar back. Showing them keeps the tab
     * bar only while isAwayShowTab is set. Exceptions, for example from views not yet bound, are
     * printed and ignored.
     */
    @Override
    public void setIvFinish(boolean isShow) {
        try{
            if (isShow) {
                ivBack.setVisibility(View.VISIBLE);
                ivFinish.setVisibility(View.VISIBLE);
                if (isAwayShowTab){
                    showActivityTab(true);
                }else {
                    showActivityTab(false);
                }
            } else {
                ivBack.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                ivFinish.setVisibility(View.GONE);
                iv_go_to_home.setVisibility(View.GONE);
                showActivityTab(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the fragment is hosted by any activity other than MainActivity, or when it
     * is detached.
     */
    private void showActivityTab(boolean isShow){
        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).isShowTab(isShow);
        }
    }

    /**
     * Adds the account-set code and language index to the base URL. It starts the query with "?",
     * or continues an existing one with "&". For example, "a/b?x=1" becomes
     * "a/b?x=1&accountSetCode=<code>&hxlang=<index>". The url field itself is not changed.
     */
    @Override
    public String getLoadUrl(String loadUrl) {
        String url= super.getLoadUrl(loadUrl);
        if (url.contains("?")){
            url += "&";
        }else {
            url += "?";
        }
        url+="accountSetCode="+ SettingSPUtils.getInstance().getAccountSetCode();
        url+="&hxlang="+ SettingSPUtils.getInstance().getLanguageIndex();
        LogUtil.d("TokenManager", " getLoadUrl url: "+url);
        return url;
    }

    @Override
    public void finishClick() {
        if (Constants.isDebug) {
            Log.e("DSWebViewFragment", "finishClick:" + url);
        }
        // For pageType 4 the finish button steps back one page. For all other types it reloads the
        // root page with the parameters appended.
        if (this.pageType == 4){
            if (mWebView.canGoBack()){
                mWebView.goBack();
            }
        }else {
            String loadUrl = getLoadUrl(url);
            // Loads go through the instrumentation library when the WebView is a View, so that
            // page loads are tracked.
            if (!(mWebView instanceof View)) {
                mWebView.loadUrl(loadUrl);
            } else {
                NBSWebLoadInstrument.loadUrl((View) mWebView, loadUrl);
            }
        }

    }

    @Override
    public void refresh() {
        try{
            // For pageType 4, setting isAwayShowTab makes the next onPageFinishedCustomer treat
            // the reloaded page as the root. The cookie is set before loading so the request
            // carries it. Other page types use the base refresh.
            if (this.pageType == 4){
                isAwayShowTab = true;
                setCookie();
                mWebView.clearHistory();
                Log.e("DSWebViewFragment", "refresh url:" + url);
                String loadUrl = getLoadUrl(url);
                if (!(mWebView instanceof View)) {
                    mWebView.loadUrl(loadUrl);
                } else {
                    NBSWebLoadInstrument.loadUrl((View) mWebView, loadUrl);
                }
            }else {
                super.refresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts at construction time, so the first timed refresh needs thirty minutes to pass first.
     * Setting it to 0 restarts the timer without a refresh.
     */
    public long lastRefreshTime = System.currentTimeMillis();
    @Override
    public void refreshByTime() {
        if (lastRefreshTime == 0){
            lastRefreshTime = System.currentTimeMillis();
            return;
        }
        // Elapsed minutes are rounded down. For example, 30 min 59 s gives minute = 30, which does
        // not refresh. 45 min gives 2,700,000 ms, minute = 45, which refreshes and resets the
        // timestamp.
        long middle = System.currentTimeMillis() - lastRefreshTime;
        long minute = (middle / 1000)/60;

        if (minute > 30){
            refresh();
            lastRefreshTime = System.currentTimeMillis();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        try{
            // The cookie is set again each time the fragment resumes, before any later page load.
            setCookie();
            MobclickAgent.onPageStart("ColleagueCircleFragment");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shouldOverrideUrlLoadingByMain(WebView view, String vUrl) {
        // The base class receives the url field, not vUrl.
        super.shouldOverrideUrlLoadingByMain(view, url);

        boolean canGoBack = mWebView.canGoBack();
        if (Constants.isDebug) {
            Log.e("DSWebViewFragment", "shouldOverrideUrlLoadingByMain vUrl:" + vUrl + " url:" + url + "  canGoBack:" + canGoBack);
        }
        // Any in-page navigation outside pageType 4 shows the back and finish controls. For
        // pageType 4 they are set by onPageFinishedCustomer and chaBarInterface instead.
        if (this.pageType != 4){
            setIvFinish(true);
        }
    }

    @Override
    public void onPageFinishedCustomer(WebView mWebView, String vUrl) {
        super.onPageFinishedCustomer(mWebView, vUrl);
        try{
            if (Constants.isDebug) {
                Log.e("DSWebViewFragment", "onPageFinishedCustomer vUrl:" + vUrl + " url:" + url);
            }
            // Landing on the root url hides the controls and clears history so back cannot go past
            // the root. pageType 1 instead keeps the controls visible.
            if (vUrl.equals(url)) {
                if (this.pageType == 1) {
                    setIvFinish(true);
                } else {
                    setIvFinish(false);
                    mWebView.clearHistory();
                }
            } else {
                // After a pageType 4 refresh, the first finished page is treated as the root, and
                // the flag is cleared so later pages follow canGoBack.
                if (this.pageType == 4) {
                    if (isAwayShowTab) {
                        setIvFinish(false);
                        mWebView.clearHistory();
                        isAwayShowTab = false;
                    } else {
                        setIvFinish(this.mWebView.canGoBack());
                    }
                } else {
                    setIvFinish(this.mWebView.canGoBack());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the WebView consumed the back press by going back one page. The
     * caller handles false.
     */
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
    protected void chaBarInterface() {
        if (this.pageType == 4) {
            try {
                if(mWebView!=null&&getActivity()!=null&&!getActivity().isFinishing()) {
                    // Visibility changes are posted to the UI thread, because views must only be
                    // touched there. Nothing is posted while the activity is finishing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mWebView != null && mWebView.canGoBack()) {
                                    setIvFinish(true);
                                } else {
                                    setIvFinish(false);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }catch (Exception e){
            }
        }
    }

    public void reloadChaBar(String vUrl) {
        // Reloads whatever page the WebView currently shows.
        mWebView.reload();
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Sends results that arrive through FragmentRefresh to this fragment's own
        // onActivityResult handling.
        this.onActivityResult(requestCode, resultCode, data);
    }
}
