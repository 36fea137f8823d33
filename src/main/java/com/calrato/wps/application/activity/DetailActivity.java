/*
 * Hosts one web-view fragment in a portrait screen and picks the page to load from the
 * "page_from_name" extra: direct web links, the notice list, a message detail URL, or the payload
 * of a tapped push notification. Each route ends in openFragment, which adds a DSWebViewFragment
 * and registers a per-instance foreground listener in MyApp. That listener asks the page whether
 * it defines the JavaScript handler "appDidBecomeActive" and calls it when the app returns to the
 * foreground. The back key, activity results, reloads and window closing are forwarded to the
 * current fragment, and lifecycle and touch events are reported to the NBS instrumentation.
 */
package com.calrato.wps.application.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.DSBaseActivity;
import com.calrato.wps.application.dsbridge.DSWebViewFragment;
import com.calrato.wps.application.dsbridge.DWebView;
import com.calrato.wps.application.dsbridge.OnReturnValue;
import com.calrato.wps.application.myinterface.BackGroundListener;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.xuexiang.xutil.net.JsonUtil;

import org.json.JSONObject;

@NBSInstrumented
public class DetailActivity extends DSBaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Fragment currently shown in the container. It stays null until openFragment runs or a
     * restored fragment is found, so key, result and listener code check it before use.
     */
    public DSWebViewFragment dsWebViewFragment;
    /**
     * URL chosen by whichever routing branch ran. Each branch overwrites it.
     */
    private String url = "";
    private Intent intent;
    /**
     * Origin tag read from the "page_from_name" extra. It selects the branch in onCreate and
     * decides whether onDestroy routes to the main page.
     */
    private String pageFrom;
    private String TAG = "DetailActivity";

    /**
     * JSON keys read from the notification payload in handleOpenClick. The title and content keys
     * are only logged in debug builds.
     */
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    /**
     * 极光推送相关
     **/
    private static final String KEY_MSGID = "msg_id";
    /**
     * Read with optInt and narrowed to a byte before it is passed to reportNotificationOpened. A
     * missing key gives 0.
     */
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    /**
     * Argument bundle of the most recently opened fragment.
     */
    Bundle webBundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any setup so the whole creation falls inside the trace, which
        // activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
        setContentView(R.layout.activity_detail);
        Utils.setStateBarTranslucent(this);
        Utils.setStateBarColor(this, "#1837B0", 1f, true);
        // Navigation bar colours are applied only when isEdgeToEdgeEnabled returns something other
        // than 2.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);//底部导航栏文字颜色,
        }
        intent = getIntent();
        // On recreation the fragment manager has already restored the fragment into the container,
        // so it is reused instead of adding a second one. Only the listener is registered again,
        // because its key contains the new instance's identity hash.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.container_frame_layout) instanceof DSWebViewFragment) {
            dsWebViewFragment = (DSWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_layout);
            pageFrom = intent != null ? intent.getStringExtra("page_from_name") : null;
            registBackgroundListener1();
        } else if (intent != null) {
            pageFrom = intent.getStringExtra("page_from_name");
            // Routing by origin. For example, "NormalActivity" leads to loadNormalWeb and
            // page_type 3 with the URL used unchanged.
            if (TextUtils.equals("DetailActivity", pageFrom)) {
                loadWeb();
            } else if (TextUtils.equals("NormalActivity", pageFrom)) {
                loadNormalWeb();
            } else if (TextUtils.equals("MessageActivity", pageFrom)) {
                handleOpenClick();
            } else if (TextUtils.equals("MessageListActivity", pageFrom)) {
                // The notice list is the home URL plus a fixed path. It opens with page_type 2,
                // which adds the finish icon.
                url = MyApp.instance().getHomeUrl() + "mynotice-vue/#/noticeList";
                if (!TextUtils.isEmpty(url)) {
                    openFragment(url, 2);
                } else {
                    XToastUtils.toast("要打开的url不能为空");
                }
            } else if (TextUtils.equals("MessageDetailActivity", pageFrom)) {
                // A message detail supplies its own "url" extra. An empty value shows a toast and
                // leaves the container empty.
                url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    openFragment(url, 2);
                } else {
                    XToastUtils.toast("要打开的url不能为空");
                }
            } else {// 极光消息通知
                handleOpenClick();
            }
        } else {
            handleOpenClick();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * 点击通知消息时 消息内容
     */
    private void handleOpenClick() {
        LogUtil.d(TAG, "用户点击打开了通知");
        //获取系统通知打开后要打开的url
        try {
            // First path: the push adapter names the extra key that holds a JSON object with
            // "url". When it is present, page_type 1 opens and the method returns; any exception
            // here falls through to the second path.
            if (getIntent().getExtras() != null) {
                //获取集成的推送平台的Key
                String executeUrl = null;
                if (MyApp.instance().pushadapter != null) {
                    executeUrl = MyApp.instance().pushadapter.EXTRA_NOTIFICATION_URL();
                }
                if (!TextUtils.isEmpty(executeUrl) && getIntent().getExtras().getString(executeUrl) != null) {
                    JSONObject object = JsonUtil.toJSONObject(getIntent().getExtras().getString(executeUrl));
                    url = object.getString("url");
                    openFragment(url, 1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String extra = null;
        //获取intent传递的值
        if (getIntent().getData() != null) {
            extra = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(extra) && getIntent().getExtras() != null) {
            extra = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + extra);
        // With no payload the method returns without adding a fragment.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String msgId = jsonObject.optString(KEY_MSGID);
            byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
            String extrasInfo = jsonObject.optString(KEY_EXTRAS);
            if (Constants.isDebug) {
                String title = jsonObject.optString(KEY_TITLE);
                String content = jsonObject.optString(KEY_CONTENT);
                String msgIdText = String.valueOf(msgId);
                String titleText = String.valueOf(title);
                String contentText = String.valueOf(content);
                String extrasText = String.valueOf(extrasInfo);
                Log.e(TAG, "获取的通知内容：" + "msgId:" + msgIdText + "\ntitle:"
                        + titleText + "\ncontent:" + contentText + "\nextras:" + extrasText + "\nplatform:");
            }
            // The "extras" field is itself JSON. Its "url" decides between a native jump and a web
            // page.
            if (JsonUtil.toJSONObject(extrasInfo) != null) {
                url = JsonUtil.toJSONObject(extrasInfo).optString("url");
                if (!TextUtils.isEmpty(url)) {
                    // The scheme is compared case-insensitively by lowercasing the URL. Matching
                    // URLs go to JumpUtils and this activity finishes; other URLs open in the
                    // fragment.
                    if (url.toLowerCase().startsWith(JumpUtils.Schema)) {
                        JumpUtils.toActivity(this, url, url);
                        finish();
                    } else {
                        openFragment(url, 1);
                    }
                    // The open is reported for both the native and the web case, but only when a
                    // push adapter exists.
                    if (MyApp.instance().pushadapter != null) {
                        MyApp.instance().pushadapter.reportNotificationOpened(this, msgId, whichPushSDK);
                    }
                } else {
                    // With no URL the notification falls back to the notice list by relaunching
                    // this activity as "MessageListActivity" and finishing this one.
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("page_from_name", "MessageListActivity");
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("page_from_name", "MessageListActivity");
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "parse notification error");
            // On a parse failure the activity stays open only if a fragment was already added
            // before the error.
            if (dsWebViewFragment == null) {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Takes the "webview_url_extra" extra or the home URL, then rewrites it with
     * StringUtil.getReUrl. That rewrite is the only difference from loadNormalWeb.
     */
    private void loadWeb() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("webview_url_extra");
            if (TextUtils.isEmpty(url)) {
                url = MyApp.instance().getHomeUrl();
            }
        } else {
            url = MyApp.instance().getHomeUrl();
        }

        openFragment(StringUtil.getReUrl(url), 3);
    }

    private void loadNormalWeb() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("webview_url_extra");
            if (TextUtils.isEmpty(url)) {
                url = MyApp.instance().getHomeUrl();
            }
        } else {
            url = MyApp.instance().getHomeUrl();
        }
        openFragment(url, 3);
    }

    /**
     * page_type 1 is used for notifications, 2 for the notice list and message detail, and 3 for
     * web links. The fragment is added rather than replaced, so a second call stacks another
     * fragment and the field tracks only the newest one.
     */
    public void openFragment(String url, int page_type) {
        webBundle = new Bundle();
        webBundle.putInt("page_type", page_type);
        webBundle.putString("webview_url_extra", url);
        if (page_type == 2) {
            webBundle.putBoolean("is_need_show_finish_icon", true);
        }
        FragmentTransaction mFTransaction = getSupportFragmentManager().beginTransaction();
        dsWebViewFragment = DSWebViewFragment.getInstance(webBundle);
        mFTransaction.add(R.id.container_frame_layout, dsWebViewFragment);
        mFTransaction.commit();
        registBackgroundListener1();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the back key first. When it returns false the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && dsWebViewFragment != null) {
            if (!dsWebViewFragment.onFragmentKeyDown(keyCode, event)) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when they carry data and a fragment exists.
        if (data != null && dsWebViewFragment != null) {
            dsWebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The key must match the one built in registBackgroundListener1 so this instance removes
        // only its own listener.
        MyApp.instance().removeBackGroundListener(TAG + "@" + System.identityHashCode(this));
        super.onDestroy();
        // For notification message origins, the main page is opened when Utils.isAppAlive does not
        // return 1.
        if (TextUtils.equals("MessageActivity", pageFrom) || TextUtils.equals("MessageListActivity", pageFrom)) {
            if (Utils.isAppAlive(this) != 1) {
                JumpUtils.toRoutePage(this, JumpUtils.Main);
            }
            finish();
        }
    }


    @Override
    public void reLoadPage() {
        super.reLoadPage();
        if (dsWebViewFragment != null) {
            dsWebViewFragment.refresh();
        }
    }


    /**
     * 应用回到前台时调用webview的方法，appDidBecomeActive
     */
    public void registBackgroundListener1() {
        // The key "DetailActivity@" plus the identity hash keeps listeners of separate instances
        // apart. The callback acts only when showBackGroud is true and a web view exists.
        MyApp.instance().setBackGroundListener(TAG + "@" + System.identityHashCode(this), new BackGroundListener() {
            @Override
            public void backGround(boolean showBackGroud) {

                if (dsWebViewFragment == null) {
                    return;
                }
                if (!showBackGroud) {
                    return;
                }
                DWebView dWebView = dsWebViewFragment.getmWebView();
                if (dWebView == null) {
                    return;
                }
                // The page is first asked whether it defines the handler. It is called with "true"
                // only when the answer is true, and its return value is ignored.
                dWebView.hasJavascriptMethod("appDidBecomeActive", new OnReturnValue<Boolean>() {
                    @Override
                    public void onValue(Boolean retValue) {
                        if (!retValue) {
                            return;
                        }
                        if (dWebView == null) {
                            return;
                        }
                        dWebView.callHandler("appDidBecomeActive", new Object[]{"true"}, new OnReturnValue<Integer>() {
                            @Override
                            public void onValue(Integer retValue) {

                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public void closeWindow() {
        super.closeWindow();
        dsWebViewFragment.closeWindow();
    }

    /*******************************
     * NBS app性能自动化收集代码
     ******************************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are reported to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    /*******************************
     * NBS app性能自动化收集代码
     ******************************/
}
