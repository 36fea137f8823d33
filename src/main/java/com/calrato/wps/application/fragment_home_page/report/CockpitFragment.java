/*
 * Shows the cockpit page in the untitled web view, passing every URL through
 * JumpUtils.addRSASecret before it loads, and saves a refresh time under "cockpi_refresh_date" on
 * creation and on each manual refresh. Links that contain the "needxiaohongrenopennewwebview"
 * marker open in a separate detail activity instead of loading in place.
 */
package com.calrato.wps.application.fragment_home_page.report;

import android.webkit.WebView;

import com.calrato.wps.application.fragment_home_page.NotitleWebviewFragment2;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;

/**
 *  驾驶舱
 */
public class CockpitFragment extends NotitleWebviewFragment2 {

    @Override
    protected void onFragmentCreated() {
        super.onFragmentCreated();
        SettingSPUtils.getInstance().setRefreshData("cockpi_refresh_date");
    }

    @Override
    public String getLoadUrl(String url) {
        return JumpUtils.addRSASecret(url);
    }

    @Override
    public boolean shouldOverrideUrlIntercepter(WebView view, String url) {
        try {
            if (url.contains("needxiaohongrenopennewwebview")) {
                // Returning true stops this WebView from loading the URL itself.
                JumpUtils.toDetailActivityADRSASecret(requireActivity(), url);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void refreshCocKpit(){
        // Does nothing until the base class has created mWebView. Cookies are set before the
        // reload so the reloaded page receives them.
        if(mWebView!=null){
            setCookie();
            mWebView.reload();
            SettingSPUtils.getInstance().setRefreshData("cockpi_refresh_date");
        }
    }
}
