/*
 * Opens a web page, passed as the "webview_url_extra" extra, inside a web-view fragment with its
 * title hidden, and closes itself a few seconds after the page loads. onCreate finishes at once
 * when no URL is given; otherwise openFragment attaches the fragment and registers a load callback
 * that starts the countdown after the first successful load. The countdown label also acts as a
 * close button, and onDestroy cancels the timer it creates. Back presses, activity results,
 * reloads and window closing are forwarded to the fragment.
 */
package com.calrato.wps.application.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.DSBaseActivity;
import com.calrato.wps.application.dsbridge.DSWebViewFragment;
import com.calrato.wps.application.dsbridge.PageLoadCallBack;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class JhTipV2Activity extends DSBaseActivity {
    /**
     * Countdown length in seconds. It is static and public, so all instances share one value, and
     * any value of zero or below is reset to 3 when a countdown starts.
     */
    public static int posterHoldTime = 3;
    public NBSTraceUnit _nbs_trace;
    private String url = "";
    private Intent intent;
    private TextView tv_time_tip;
    /**
     * Arguments given to the fragment, rebuilt on each openFragment call.
     */
    Bundle webBundle;
    public DSWebViewFragment dsWebViewFragment;

    /**
     * Set by startCountDown; it stays null when no page ever loaded, which onDestroy checks.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_jhtipv2);

        Utils.setStateBarTranslucent(this);

        try {
            tv_time_tip = findViewById(R.id.tv_time_tip);
            // Hidden at start; its visibility is what marks whether the countdown has begun.
            tv_time_tip.setVisibility(View.GONE);
            intent = getIntent();
            // With a null intent nothing is opened and the page stays empty.
            if (intent != null) {
                url = intent.getStringExtra("webview_url_extra");
                if (TextUtils.isEmpty(url)) {
                    finish();
                } else {
                    // 3 is passed through as the fragment's page type.
                    openFragment(url, 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    //打开业务Fragment
    public void openFragment(String url, int currPage) {
        webBundle = new Bundle();
        webBundle.putInt("page_type", currPage);
        webBundle.putString("webview_url_extra", url);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dsWebViewFragment = DSWebViewFragment.getInstance(webBundle);

        dsWebViewFragment.isHideTitle = true;

        dsWebViewFragment.pageLoadCallBack = new PageLoadCallBack() {
            @Override
            public void loadFinish() {
                try {
                    // Once startCountDown has made the label visible, a later loadFinish call
                    // fails this check, so only one timer is ever started.
                    if (tv_time_tip.getVisibility() == View.GONE) {
                        // A failed load leaves the label hidden and starts no timer, so the page
                        // stays open until the user leaves it.
                        if (dsWebViewFragment.isLoadSuccess()) {
                            startCountDown();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        transaction.replace(R.id.container_frame_layout, dsWebViewFragment);
        transaction.commit();

        // Tapping the label closes the page at once and skips the rest of the countdown.
        tv_time_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);

                finish();

                NBSActionInstrumentation.onClickEventExit();

            }
        });

    }

    //启动倒计时
    public void startCountDown() {
        tv_time_tip.setVisibility(View.VISIBLE);
        // Guards against a zero or negative shared value, which would give a timer that ends at
        // once.
        if (posterHoldTime <= 0) {
            posterHoldTime = 3;
        }
        String closestr = MyApp.getLanguageChange().getStr("Xhr_close", "关闭");
        // Total time in milliseconds, with one tick a second; the default 3 gives 3000 ms.
        timer = new CountDownTimer(posterHoldTime * 1000, 1000) {

            @Override
            public void onTick(long l) {
                try {
                    // Rounds the remaining time up to whole seconds: ticks with about 2999, 1999
                    // and 999 ms left show 3, 2 and 1.
                    tv_time_tip.setText(closestr + " " + (l / 1000 + 1));
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFinish() {
                try {
                    // The label drops its number just before the page closes.
                    tv_time_tip.setText(closestr);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment gets the back key first, and the normal back handling runs only when the
        // fragment does not consume it.
        if(keyCode == KeyEvent.KEYCODE_BACK && dsWebViewFragment!=null){
            if( dsWebViewFragment.onFragmentKeyDown(keyCode, event) ){//如果Fragment已处理返回
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data are not forwarded.
        if(data!=null && dsWebViewFragment!=null){
            dsWebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void reLoadPage() {
        super.reLoadPage();
        if(dsWebViewFragment!=null){
            // Reloads the fragment's page after the base class has done its own reload handling.
            dsWebViewFragment.refresh();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Cancelling stops a pending onFinish from calling finish and touching the views of a
            // destroyed activity.
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        // The base class closes its window first, then the fragment does.
        dsWebViewFragment.closeWindow();
    }


    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
        // Each touch event is reported to the monitoring agent before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(paramMotionEvent);
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    public void onRestart()
    {
        // These lifecycle callbacks are wrapped in begin/end agent calls so each transition is
        // timed; the super call must stay between them.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    public void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
