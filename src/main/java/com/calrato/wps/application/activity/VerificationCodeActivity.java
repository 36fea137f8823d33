/*
 * Runs the SMS-code step that comes before setting a password. onCreate reads the mobile number
 * and openId from OpenIdManager, shows where the code was sent, requests the first code and starts
 * a 60-second countdown on the resend button. Each CodeEditText callback stores the typed text in
 * verCode and copies it into the shared VerificationCode. Once input completes, or when the user
 * taps confirm, that object is posted to the verify endpoint, and a positive verifyResult opens
 * SettingPasswordActivity. All three network calls share one progress loader and report their
 * outcome through localized toasts.
 */
package com.calrato.wps.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseAppCompatActivity;
import com.calrato.wps.application.entity.Account;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.VerificationCode;
import com.calrato.wps.application.manager.OpenIdManager;
import com.calrato.wps.application.utils.CountDownButtonHelper;
import com.calrato.wps.application.utils.DateUtil;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
import com.obnoro.code.CodeEditText;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.net.JsonUtil;

/**
 * Verifies the SMS code sent to the user's mobile before setting a password
 */
public class VerificationCodeActivity extends BaseAppCompatActivity implements CodeEditText.OnTextChangedListener,
        View.OnClickListener {

    CodeEditText ctCode;

    TextView tv_tishi;

    TextView tvVercodeMobile;

    Button btnDefine;

    TextView btnGetVerifyCode;


    private CountDownButtonHelper mCountDownHelper;

    /**
     * verCode always holds the full current text of the code field, rewritten on every change, and
     * is what the confirm button validates.
     */
    private String openId, mobile, verCode = "";

    /**
     * Created only when getIntent() is non-null; a null value makes every path toast mobileNoEmpty
     * instead of calling the server.
     */
    private VerificationCode verificationCode;

    /**
     * Localized messages cached once at the end of onCreate and reused by the click handler, the
     * code callbacks and the verify response.
     */
    private String mobileNoEmpty, pleaseEnterCorrectValidateCode;


    private IProgressLoader mIProgressLoader;
    /**
     * Click gate shared by every view this activity listens to; onClick clears it and a delayed
     * runnable sets it back after one second.
     */
    private boolean isEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification_code);

        ctCode = (CodeEditText) findViewById(R.id.ct_code);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tvVercodeMobile = (TextView) findViewById(R.id.tv_vercode_mobile);
        btnDefine = (Button) findViewById(R.id.btn_define);
        btnGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);

        // The confirm button starts with the unusable background, and onCodeChanged switches it to
        // the usable one once six or more characters are typed.
        btnDefine.setBackgroundResource(R.drawable.shape_commit_button_unusable);

        StatusBarUtil.transparencyBar(this);
        // When Utils.isEdgeToEdgeEnabled returns anything but 2, the navigation bar is painted
        // white and switched to light mode so its icons stay visible.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }

        ctCode.setOnTextChangedListener(this);

        // The countdown is attached to the resend view for 60 seconds; sendFirstMsgAuthCode and a
        // successful sendMsgAuthCode both start it.
        mCountDownHelper = new CountDownButtonHelper(btnGetVerifyCode, 60);

        mIProgressLoader = new ProgressDialogLoader(this);


        //intent
        if (getIntent() != null) {
            //login parameters
            mobile = OpenIdManager.getInstance().getMobile();
            openId = OpenIdManager.getInstance().getOpenId();
            // The mobile number is copied into the VerificationCode here, so later resend and
            // verify requests use this value even if the manager changes.
            verificationCode = new VerificationCode();
            verificationCode.setMobile(mobile);

            String verifyCodeSendTo = MyApp.getLanguageChange().getStr("Xhr_validateCodeSendTo", "验证码以发送至");
            // The label is the localized prefix followed by the number after DateUtil.replaceStr,
            // and the first send runs only when the mobile number is non-null.
            tvVercodeMobile.setText(verifyCodeSendTo + DateUtil.replaceStr(mobile));

            //get AuthCode
            if (mobile != null) sendFirstMsgAuthCode(new Account(mobile));
        }

        btnGetVerifyCode.setOnClickListener(this);
        btnDefine.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        //设置多语言
        setLanguage(R.id.tv_tishi, "Xhr_validateCode", "手机验证码");
        setLanguage(btnDefine, "ConfirmInfo", "确定");

        mobileNoEmpty = MyApp.getLanguageChange().getStr("Xhr_mobileNoEmpty", "手机号码为空");

        pleaseEnterCorrectValidateCode = MyApp.getLanguageChange().getStr("Xhr_pleaseEnterCorrectValidateCode", "请输入正确验证码");
    }

    @Override
    public void onClick(final View v) {
        // Any click within one second of the last one is dropped, whichever view was tapped,
        // including the back arrow.
        if (!isEnable) return;
        isEnable = false;
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                if (verificationCode != null) {
                    sendMsgAuthCode(new Account(verificationCode.getMobile()));
                } else {
                    XToastUtils.toast(mobileNoEmpty);
                }
                break;
            case R.id.btn_define:
                if (verificationCode != null) {
                    // The code is sent only when DateUtil.isNumer accepts verCode; otherwise the
                    // user is told to enter a correct code and no request is made.
                    if (DateUtil.isNumer(verCode)) {
                        verificationCode.setAuthCode(verCode);
                        verifyMsgAuthCode(verificationCode);
                    } else {
                        XToastUtils.toast(pleaseEnterCorrectValidateCode);
                    }
                } else {
                    XToastUtils.toast(mobileNoEmpty);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

        //更新为true
        btnGetVerifyCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on the resend view's handler, so the gate reopens 1000 ms after the click
                // no matter which branch ran or whether a request is still pending.
                isEnable = true;
            }
        }, 1000);

    }


    /**
     * 发送 验证码
     *
     * @param account
     */
    public void sendFirstMsgAuthCode(Account account) {

        // Unlike sendMsgAuthCode, the countdown starts here before the request is sent, so it runs
        // even if sending fails.
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_getting", "获取中..."));
        mCountDownHelper.start();
        XHttp.post("/api-account/api/accountService/sendMsgAuthCode")
                .headers(HeaderUtil.getGlobalHeader(account))
                .upJson(JsonUtil.toJson(account))
                .keepJson(true)
                .execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
                    @Override
                    public void onSuccess(String bindUserVO) {
                        mIProgressLoader.dismissLoading();
                        BindUserVO vo = JsonUtil.fromJson(bindUserVO, BindUserVO.class);
                        // A body code of 200 means the code was sent; any other code shows the
                        // retry message with the server's msg appended.
                        if (vo.getCode() == 200) {
                            XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_validateCodeSended", "验证发送成功！"));
                        } else {
                            String lang = MyApp.getLanguageChange().getStr("Xhr_validateCodeSendedFailedWithRetry", "验证发送失败，请重试！");
                            XToastUtils.toast(lang + vo.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mIProgressLoader.dismissLoading();
                        String lang = MyApp.getLanguageChange().getStr("Xhr_validateCodeSendedFailed", "验证发送失败");
                        XToastUtils.toast(lang + e.getMessage());
                    }

                });
    }


    /**
     * 获取 验证码
     *
     * @param account
     */
    public void sendMsgAuthCode(final Account account) {

        // Used by the resend button; the countdown starts only after a 200 response, so a failed
        // request leaves the button usable again at once.
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_getting", "获取中..."));
        XHttp.post("/api-account/api/accountService/sendMsgAuthCode")
                .headers(HeaderUtil.getGlobalHeader(account))
                .upJson(JsonUtil.toJson(account))
                .keepJson(true)
                .execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
                    @Override
                    public void onSuccess(String bindUserVO) {
                        mIProgressLoader.dismissLoading();
                        BindUserVO vo = JsonUtil.fromJson(bindUserVO, BindUserVO.class);
                        if (vo.getCode() == 200) {
                            // Restarting the countdown here is what stops another resend tap for
                            // 60 seconds after a successful send.
                            mCountDownHelper.start();
                            XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_validateCodeSended", "验证发送成功！"));
                        } else {
                            String lang = MyApp.getLanguageChange().getStr("Xhr_validateCodeSendedFailedWithRetry", "验证发送失败，请重试！");
                            XToastUtils.toast(lang + vo.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mIProgressLoader.dismissLoading();
                        String lang = MyApp.getLanguageChange().getStr("Xhr_validateCodeSendedFailed", "验证发送失败");
                        XToastUtils.toast(lang + e.getMessage());
                    }

                });
    }


    /**
     * authentication code
     *
     * @param verificationCode
     */
    public void verifyMsgAuthCode(VerificationCode verificationCode) {

        // Posts the mobile number and the auth code together; HeaderUtil builds the headers from
        // the same object that becomes the JSON body.
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_verifyingVerificationcode", "验证码验证中..."));
        XHttp.post("/api-account/api/accountService/verifyMsgAuthCode")
                .headers(HeaderUtil.getGlobalHeader(verificationCode))
                .upJson(JsonUtil.toJson(verificationCode))
                .keepJson(true)
                .execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
                    @Override
                    public void onSuccess(String verificationCodeVO) {
                        mIProgressLoader.dismissLoading();
                        BindUserVO vo = JsonUtil.fromJson(verificationCodeVO, BindUserVO.class);

                        if (vo.getCode() == 200) {
                            // The HTTP code alone is not enough; the data's verifyResult flag must
                            // also be true, and either failure shows the same wrong-code toast.
                            if (vo.getData().isVerifyResult()) {

                                // addActivity from the base class runs before
                                // SettingPasswordActivity is started, and this activity is not
                                // finished here.
                                addActivity();
                                ActivityUtils.startActivity(SettingPasswordActivity.class);

                            } else {
                                XToastUtils.toast(pleaseEnterCorrectValidateCode);
                            }
                        } else {
                            XToastUtils.toast(pleaseEnterCorrectValidateCode);
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        mIProgressLoader.dismissLoading();
                        String lang = MyApp.getLanguageChange().getStr("Xhr_validateCodeSendedFailed", "验证发送失败");
                        XToastUtils.toast(lang + e.getMessage());
                    }

                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides once per touch when DeviceUtil
        // decides the touch fell outside the focused view; the event is always passed on to super
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // get current focus view
            View v = getCurrentFocus();
            // according to motionEvent hide soft keyboard
            if (DeviceUtil.isShouldHideInput(v, ev)) {
                DeviceUtil.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCodeChanged(CharSequence charSequence) {
        // Rewritten on every edit, so deleting characters also shortens verCode and brings back
        // the unusable background once fewer than six remain.
        verCode = charSequence.toString();
        if (charSequence.length() >= 6) {
            btnDefine.setEnabled(true);
            btnDefine.setBackgroundResource(R.drawable.shape_commit_button_usable);
            if (verificationCode != null) {
                if (DateUtil.isNumer(verCode)) {
                    verificationCode.setAuthCode(verCode);
                } else {
                    XToastUtils.toast(pleaseEnterCorrectValidateCode);
                }
            } else {
                XToastUtils.toast(mobileNoEmpty);
            }
        } else {
            btnDefine.setBackgroundResource(R.drawable.shape_commit_button_unusable);
        }
    }

    @Override
    public void onInputCompleted(CharSequence charSequence) {
        // Completing the input sends the verification request automatically, so tapping confirm
        // afterwards sends the same code a second time.
        verCode = charSequence.toString();
        if (charSequence.length() >= 6) {
            btnDefine.setEnabled(true);
            btnDefine.setBackgroundResource(R.drawable.shape_commit_button_usable);
            if (verificationCode != null) {
                if (DateUtil.isNumer(verCode)) {
                    verificationCode.setAuthCode(verCode);
                    //verify code
                    verifyMsgAuthCode(verificationCode);
                } else {
                    XToastUtils.toast(pleaseEnterCorrectValidateCode);
                }
            } else {
                XToastUtils.toast(mobileNoEmpty);
            }
        } else {
            btnDefine.setBackgroundResource(R.drawable.shape_commit_button_unusable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so the back key keeps the default behaviour of the base activity.
        return super.onKeyDown(keyCode, event);
    }
}
