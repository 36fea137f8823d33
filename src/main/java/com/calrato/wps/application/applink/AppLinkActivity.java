/*
 * An activity that receives an app-link Uri, acts on it and then closes itself, so it never stays
 * on screen. When the link has a host, dealSchema first requires a stored access token and
 * otherwise routes to the login page. With a token, it gathers query parameters under lower-cased
 * keys, reads "hxjumpurl", decodes it when it is a percent-encoded http, https or xhrapp address,
 * and hands it to JumpUtils for routing. The remaining lifecycle overrides only wrap the
 * superclass calls with the tracing agent's hooks.
 */
package com.calrato.wps.application.applink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.base.BaseActivity;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * APPLink跳转 拦截
 */
@NBSInstrumented
public class AppLinkActivity extends BaseActivity {

    private static final String TAG = "AppLinkActivity";
    public NBSTraceUnit _nbs_trace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            dealSchema(uri, getIntent().getExtras());
        }
        // Runs whether or not the link was handled, so any routing started in dealSchema must
        // already be launched before this activity closes.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this link rather than the one
        // that first created the activity.
        setIntent(intent);
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            dealSchema(uri, intent.getExtras());
        }
    }

    public void dealSchema(Uri uri, Bundle bundle) {
        try {
            // The token check comes before parsing, so a link opened while logged out is dropped
            // and only the login page is shown.
            if (TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())) {
                JumpUtils.toRoutePage(this, JumpUtils.Login);
                return;
            }
            HashMap<String, String> parameters = parseQueryParameter(uri, bundle);
            if (Constants.isDebug) {
                Set<Map.Entry<String, String>> entries = parameters.entrySet();
                for (Map.Entry entry : entries) {
                    LogUtil.d(TAG, "dealSchema: " + entry.getKey() + " value: " + entry.getValue());
                }
            }
            String schemeHost = uri.getHost();
            String url = uri.toString();
            LogUtil.d(TAG, "dealSchema: " + schemeHost + " url: " + url);
            // Keys were lower-cased in parseQueryParameter, so "hxJumpUrl" and "HXJUMPURL" in the
            // link both match here.
            String hxJumpUrl = parameters.get("hxjumpurl");
            if (!TextUtils.isEmpty(hxJumpUrl)) {
                String targetUrl = getTargetUrl(hxJumpUrl);
                LogUtil.d(TAG, "targetUrl: " + targetUrl);
                JumpUtils.toRoutePage(this, targetUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTargetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.toLowerCase().startsWith("https%3a%2f%2f")) {
            return URLDecoder.decode(url);
        } else if (url.toLowerCase().startsWith("http%3a%2f%2f")) {
            return URLDecoder.decode(url);
        } else if (url.toLowerCase().startsWith("xhrapp%3a%2f%2f")) {
            return URLDecoder.decode(url);
        }
        return url;
    }

    /**
     * Uri data takes precedence, and extras are read only when data is null. The capacity
     * (n*4)/3+1 keeps n entries under the default 0.75 load factor; for example 6 names give
     * 24/3+1 = 9 buckets. Null query values are skipped, while null extras are stored as null.
     */
    private HashMap<String, String> parseQueryParameter(Uri data, Bundle extras) {
        HashMap<String, String> queryParameter;
        if (data != null) {
            Set<String> names = data.getQueryParameterNames();
            queryParameter = new HashMap<>((names.size() << 2) / 3 + 1);
            for (String name : names) {
                String value = data.getQueryParameter(name);
                if (value == null) {
                    continue;
                }
                // Two names that differ only in case map to one key, and whichever is iterated
                // last wins.
                queryParameter.put(name.toLowerCase(), value);
            }
        } else if (extras != null) {
            queryParameter = new HashMap<>((extras.size() << 2) / 3 + 1);
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                queryParameter.put(key.toLowerCase(), value == null ? null : value.toString());
            }
        } else {
            queryParameter = new HashMap<>(0);
        }
        return queryParameter;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the tracing agent before normal dispatch, and the return value
        // is left unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
