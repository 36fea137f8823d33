/*
 * First step of password recovery: the user enters an account, which is posted to the account
 * verification endpoint. On success the returned mobile number goes to OpenIdManager, the account
 * is saved in SettingSPUtils, and VerificationCodeActivity starts. A text watcher switches the
 * next button's background and the clear icon as the field fills or empties. Touches outside the
 * focused input hide the soft keyboard, and lifecycle methods report to the NBS instrumentation.
 */
package com.calrato.wps.application.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.BaseApp;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseAppCompatActivity;
import com.calrato.wps.application.entity.Account;
import com.calrato.wps.application.entity.VerificationUserVO;
import com.calrato.wps.application.manager.OpenIdManager;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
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
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.net.JsonUtil;

/**
 * 忘记密码页面
 */
@NBSInstrumented
public class ForgetPasswordActivity extends BaseAppCompatActivity implements ClickUtils.OnClick2ExitListener,
        View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    EditText etAccount;
    /**
     * Captured when the next button is clicked and read again in the success callback. The saved
     * account is therefore the value at click time, even if the field changes while the request
     * runs.
     */
    private String strAccount = "";
    Button btn_next;
    ImageView iv_account_clear;
    /**
     * Keeps "account" when OpenIdManager.getInstance() returns null. Otherwise it takes the
     * manager's login type.
     */
    private String loginType="account";
    /**
     * Created in onCreate. verifyAccount relies on it being set.
     */
    private IProgressLoader mIProgressLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        StatusBarUtil.transparencyBar(this);
        if (Utils.isEdgeToEdgeEnabled(this)!=2){
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this,true);
        }
        etAccount = findViewById(R.id.et_account);
        iv_account_clear = findViewById(R.id.iv_account_clear);
        btn_next = findViewById(R.id.btn_next);
        // Back, clear and next all share this activity's onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_account_clear.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The watcher is attached before the field is prefilled, so the prefill below already
        // updates the button style and clear icon.
        initListener();
        // A missing "account" extra passes null to setText, which leaves the field empty.
        if (getIntent() != null){
            etAccount.setText(getIntent().getStringExtra("account"));
        }
        mIProgressLoader = new ProgressDialogLoader(this);
        if (null != OpenIdManager.getInstance()) {
            loginType= OpenIdManager.getInstance().getLogintype();
        }
        // Each label uses a localized string, with the given text as the fallback.
        setLanguage(R.id.tv_tishi, "Xhr_pleaseEnterAccout", "请输入帐号");
        setLanguage(R.id.tv_one, "Xhr_account", "帐号");
        etAccount.setHint(MyApp.getLanguageChange().getStr("Xhr_pleaseEnterAccout", "请输入账号"));
        setLanguage(R.id.tv_one, "Xhr_account", "帐号");
        setLanguage(btn_next, "Xhr_nextStep", "下一步");
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initListener() {
        TextChange mTextWatcher = new TextChange();
        etAccount.addTextChangedListener(mTextWatcher);
    }


    /**
     * Only afterTextChanged acts. It reads the field directly rather than the Editable argument.
     */
    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the background and clear icon change. The button stays clickable, and
            // StringUtil.checkAccount makes the decision in onClick.
            if (etAccount.getText().toString().length() > 0) {
                btn_next.setBackgroundResource(R.drawable.shape_commit_button_usable);
                iv_account_clear.setVisibility(View.VISIBLE);
            } else {
                btn_next.setBackgroundResource(R.drawable.shape_commit_button_unusable);
                iv_account_clear.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        if (id == R.id.btn_next) {
            strAccount = etAccount.getText().toString();
            if (StringUtil.checkAccount(strAccount)) {
                Account account = new Account();
                account.setAccount(strAccount);
                verifyAccount(account);
            }
        } else if (id == R.id.iv_back) {
            // Back opens the login page explicitly and then finishes this screen.
            JumpUtils.toRoutePage(ForgetPasswordActivity.this, JumpUtils.Login);
            finish();
        } else if (id == R.id.iv_account_clear) {
            // Clearing the text fires the watcher, which hides the icon and shows the unusable
            // style.
            etAccount.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 请求api-account校验账号是否存在
     */
    public void verifyAccount(Account account) {
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_verifyingAccount", "账号校验中..."));
        // Headers are built from the Account and the body is its JSON. The callback is typed
        // String and parses the body itself into VerificationUserVO.
        XHttp.post("/api-account/api/accountService/verifyAccount")
                .headers(HeaderUtil.getGlobalHeader(account))
                .upJson(JsonUtil.toJson(account))
                .keepJson(true)
                .execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
                    @Override
                    public void onSuccess(String s) {
                        mIProgressLoader.dismissLoading();
                        VerificationUserVO data = JsonUtil.fromJson(s, VerificationUserVO.class);
                        // Code 200 with verifyRs true proceeds. verifyRs false reports that the
                        // account does not exist, and any other code shows the server message
                        // after a localized prefix.
                        if (data.getCode() == 200) {
                            if (data.getData().isVerifyRs()) {
                                // The mobile number is stored before the next screen starts. This
                                // activity is not finished, so going back from verification
                                // returns here.
                                OpenIdManager.getInstance().setMobile(data.getData().getMobile());
                                ActivityUtils.startActivity(VerificationCodeActivity.class);
                                SettingSPUtils.getInstance().setAccount( strAccount);
                            } else {
                                XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_noAccountTryAgain", "账号不存在，请重新输入账号！"));
                            }
                        } else {
                            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_queryAccountFail", "查询账号失败！") + ( data.getMsg()));
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mIProgressLoader.dismissLoading();
                        // Codes 401, 404 and 5000 through 5010 get a localized prefix before the
                        // exception message. Every other code shows the message alone.
                        switch (e.getCode()){
                            case 401:
                            case 404:
                            case 5000:
                            case 5001:
                            case 5002:
                            case 5003:
                            case 5004:
                            case 5005:
                            case 5006:
                            case 5007:
                            case 5008:
                            case 5009:
                            case 5010:
                                XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_bindingSetFail", "绑定设置失败！") + e.getMessage());
                                break;
                            default:
                                XToastUtils.toast( e.getMessage());
                        }

                    }

                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        // Only ACTION_DOWN is checked. DeviceUtil.isShouldHideInput decides from the focused view
        // and the touch, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DeviceUtil.isShouldHideInput(v, ev)) {
                DeviceUtil.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onStart() {
        /** NBS SDK 埋点*/
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        /** NBS SDK 埋点*/
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        /** NBS SDK 埋点*/
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        /** NBS SDK 埋点*/
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
