/*
 * A centered dialog that shows an agreement page in a web view and reports agree or disagree
 * through ComfirmListener. initView sizes the window, tags the web view's user agent with app
 * details, sets an 80% text zoom and installs a chrome client that copies the page title into
 * tv_title. setContent loads the page, so it should be called after initView has set the user
 * agent. Either button notifies the listener, if one is set, and always dismisses.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.dsbridge.DWebView;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.xuexiang.xutil.net.JsonUtil;

import java.util.HashMap;

@NBSInstrumented
public class ProtocolDialog extends BaseDialog {
    private DWebView wv_view;
    private TextView tv_config,tv_title,tv_cancel;

    /**
     * May stay null; both buttons still close the dialog without it.
     */
    private ComfirmListener comfirmListener;

    public void setComfirmListener(ComfirmListener comfirmListener) {
        this.comfirmListener = comfirmListener;
    }

    public ProtocolDialog(Context context, int gravityType) {
        super(context, gravityType);
    }

    @Override
    public void initView() {
        super.initView();

        // Looked up on the dialog itself rather than through mView as the bottom sheets do.
        wv_view = findViewById(R.id.wv_view);
        tv_config = findViewById(R.id.tv_config);
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        init();
        WebSettings settings = wv_view.getSettings();
        //配置webview浏览器的一些属性
        setUserAgent();
        settings.setTextZoom(80);
        wv_view.setWebChromeClient(new MyWebChromeClient());

        tv_config.setText(MyApp.getLanguageChange().getStr("Xhr_agree","同意"));
        tv_cancel.setText(MyApp.getLanguageChange().getStr("Xhr_disagree","不同意"));
    }

    /**
     * Appends " HXApp:" plus a JSON object of app facts to the existing user agent string, for
     * example " HXApp:{"APPOS":"Android","APPAdapter":"menuhide",...}"; HashMap does not fix the
     * key order. Each call appends again, and any exception is printed and leaves the rest
     * unchanged.
     */
    public void setUserAgent() {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("APPOS", "Android");
            hashMap.put("APPVersion", DeviceUtil.getVersionCode(context));
            hashMap.put("APPAdapter", "menuhide");
            if (MyApp.isFromWorkPhone) {
                hashMap.put("WorkMonitorEvn", "1");
            }
            // The language and account-set codes are added only in global mode, and only when they
            // are non-empty.
            if (MyApp.isGlobal){
                String languageIndex = SettingSPUtils.getInstance().getLanguageIndex();
                if (!TextUtils.isEmpty(languageIndex)) {
                    hashMap.put("langCode", languageIndex);
                }
                String accountSetCode = SettingSPUtils.getInstance().getAccountSetCode();
                if (!TextUtils.isEmpty(accountSetCode)) {
                    hashMap.put("accountSetCode", accountSetCode);
                }
            }
            String json = JsonUtil.toJson(hashMap);
            String userAgentString = wv_view.getSettings().getUserAgentString();
            userAgentString += " HXApp:" + json;
            wv_view.getSettings().setUserAgentString(userAgentString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Agree reports true and disagree reports false; the dialog closes after the callback
        // either way.
        tv_config.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(comfirmListener!=null){
                comfirmListener.coomfirm(true);
            }
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
        });
        tv_cancel.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(comfirmListener!=null){
                comfirmListener.coomfirm(false);
            }
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
        });
    }



    /**
     * When wv_view is a View, the load goes through NBSWebLoadInstrument.loadUrl; otherwise it
     * calls loadUrl directly.
     */
    public void setContent(String url){
        if(wv_view instanceof View){
            NBSWebLoadInstrument.loadUrl((View) wv_view,url);
        }else{
            wv_view.loadUrl(url);
        }
    }


    /**
     * Sets the window to 80% of the device size, truncated by the int cast. For example, 1080 by
     * 2340 gives 864 by 1872.
     */
    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
        wlp.width = (int) (DeviceUtil.deviceWidth(context)*0.8);
        wlp.height = (int) (DeviceUtil.deviceHeight(context)*0.8);
        window.setAttributes(wlp);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    int getLayout() {
        return R.layout.dialog_protocol_webview;
    }

    /**
     * The argument is true when tv_config is tapped and false when tv_cancel is tapped.
     */
    public interface ComfirmListener{
        void coomfirm(boolean isAgree);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title is cleared when it is empty, appears inside the page URL, or starts with
            // "http". Pages without a real title therefore show a blank header instead of a URL.
            if (TextUtils.isEmpty(title) || view.getUrl().contains(title) || title.startsWith("http")
                    || TextUtils.isEmpty(title)) {
                tv_title.setText("");
            } else {
                tv_title.setText(title);
            }
        }
    }
}
