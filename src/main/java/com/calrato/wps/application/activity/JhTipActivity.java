/*
 * Shows a notice passed in as a serializable "data" extra (title, body, phone and email) and lets
 * the user call, copy the email, acknowledge it, or open a complaint page. Acknowledging, calling
 * and opening the complaint page all go through uploadStatus, which posts a read report and closes
 * the page when the request ends, whatever the outcome. The notice object set in onCreate is the
 * shared state every click branch reads, and each branch checks it for null and checks its field
 * for emptiness. The back key only sends the task to the background, so the page is left through
 * these buttons.
 */
package com.calrato.wps.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseActivity;
import com.calrato.wps.application.entity.JiHeResponseBean;
import com.calrato.wps.application.utils.ClipboardUtils;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.PhoneUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xutil.net.JsonUtil;

@NBSInstrumented
public class JhTipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Trace handle for the performance-monitoring agent; the code here never reads it.
     */
    public NBSTraceUnit _nbs_trace;

    private TextView tv_title;
    private TextView tv_content;

    private TextView tv_phone;

    private TextView tv_email;

    private TextView tv_phone_call;

    private TextView tv_email_copy;

    private TextView tv_know;

    private ImageView iv_tojubo;

    /**
     * Notice passed in by the caller; it stays null when the extra is missing, and then every
     * click branch except the plain uploadStatus calls does nothing.
     */
    private JiHeResponseBean jiHeResponseBean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Tracing starts before super.onCreate so the whole creation is measured, and
        // activityCreateEndIns at the end closes that span.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jh);

        Utils.setStateBarTranslucent(this);

         tv_title = findViewById(R.id.tv_title);
         tv_content = findViewById(R.id.tv_content);
         tv_phone = findViewById(R.id.tv_phone);
         tv_email = findViewById(R.id.tv_email);
         tv_phone_call = findViewById(R.id.tv_phone_call);
         tv_email_copy = findViewById(R.id.tv_email_copy);
         tv_know = findViewById(R.id.tv_know);
         iv_tojubo = findViewById(R.id.iv_tojubo);

         // All four clickable views share this activity as their listener, and onClick tells them
         // apart by object identity.
         tv_phone_call.setOnClickListener(this);
         tv_email_copy.setOnClickListener(this);
         tv_know.setOnClickListener(this);
         iv_tojubo.setOnClickListener(this);


        // Any exception in this block skips the remaining steps, including the button labels
        // below, but the page still opens.
        try{
            jiHeResponseBean = (JiHeResponseBean)getIntent().getSerializableExtra("data");
            if(jiHeResponseBean!=null){

                tv_title.setText(jiHeResponseBean.title);
                // The field is rewritten in place, so "a&b" is shown as two lines, "a" and "b".
                // With a null content the replace call throws, and the catch skips the rest of the
                // block.
                jiHeResponseBean.content = jiHeResponseBean.content.replace("&","\n");
                tv_content.setText(jiHeResponseBean.content);
                // Labels come from the language table by key, with the Chinese text as the
                // fallback, and the notice's own value is appended after them.
                tv_phone.setText(MyApp.getLanguageChange().getStr("Xhr_reportingPhone", "举报电话：") + jiHeResponseBean.phone);
                tv_email.setText(MyApp.getLanguageChange().getStr("Xhr_email", "邮 箱：") + jiHeResponseBean.email);

            }

            // These run even when no notice was passed, so the buttons are labelled either way.
            setLanguage(tv_phone_call,"Xhr_makePhonecall","拨打电话");
            setLanguage(tv_email_copy,"Xhr_copy","复制");
        }catch (Exception e){
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onClick(View v) {

        NBSActionInstrumentation.onClickEventEnter(v);

        try {
            if(v == tv_phone_call){
                // Without a number the call screen is skipped, but the read report still goes out
                // and the page still closes.
                if(jiHeResponseBean!=null && !TextUtils.isEmpty(jiHeResponseBean.phone) ){

                    PhoneUtils.toCallPhoneActivity(this, jiHeResponseBean.phone);
                }
                uploadStatus();

            }else if(v == tv_email_copy){
                if(jiHeResponseBean!=null && !TextUtils.isEmpty(jiHeResponseBean.email) ){
                    // The toast appears only when the copy reports success; copying never closes
                    // the page.
                    if(ClipboardUtils.copy(this, jiHeResponseBean.email) ){
                        XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_copied", "已复制"));
                    }
                }

            }else if(v == tv_know){
                uploadStatus();
            }else if(v == iv_tojubo){
                // The report is only started here and runs asynchronously, so the complaint page
                // is opened right after it and this page closes once the request ends.
                uploadStatus();
                if(jiHeResponseBean!=null && !TextUtils.isEmpty(jiHeResponseBean.complainUrl) ){
                    String jubaoUrl = jiHeResponseBean.complainUrl;
                    // The stored complaint link is rewritten against the home URL before routing.
                    jubaoUrl = StringUtil.reSplicingUrl(jubaoUrl, MyApp.instance().getHomeUrl(), null);
                    JumpUtils.toRoutePage(this, jubaoUrl );
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();

    }


    // Reports that the notice was read, then closes the page either way
    public void uploadStatus(){
        // Posts an empty JSON object to the home URL with the global headers plus a bearer token
        // read from settings; the response body itself is never used.
        XHttp.post("/api-notice/api/suggest/addReportRead")
                .baseUrl(MyApp.instance().getHomeUrl())
                .headers(HeaderUtil.getGlobalHeader(new Object()))
                .upJson(JsonUtil.toJson(new Object()))
                .headers("Authorization", "Bearer " + SettingSPUtils.getInstance().getAccessToken())
                .keepJson(true)
                .execute(new ProgressLoadingCallBack<String>(null) {
                    @Override
                    public void onSuccess(String response) {
                        try{

                            // The response is ignored; only the fact that the request ended
                            // matters.
                            finish();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Closing on error as well means a failed report never keeps the user on
                        // this page.
                        finish();
                    }
                });
    }

   //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so the notice is still
        // there on return until it is acknowledged.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
        // Each touch event is reported to the monitoring agent before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(paramMotionEvent);
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    public void onRestart()
    {
        // Lifecycle callbacks from here on are wrapped in begin/end agent calls so each transition
        // is timed; the super call must stay between them.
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
