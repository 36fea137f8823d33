/*
 * Lets the user type a new password twice and then either reset a forgotten password or bind
 * account credentials, depending on OpenIdManager's isForgetPW flag. One TextWatcher shows the
 * clear and eye icons and swaps the finish button's background as the two fields fill or empty.
 * The finish click checks both entries with StringUtil.checkPassword, requires them to match, and
 * sends them as MD5Util output encoded by AESUtils. The reset path then calls login with the same
 * encoded password, while the bind path handles its own response. Either success saves tokens and
 * account data to SettingSPUtils and routes to the main page, or opens FaceVerificaActivity when
 * the inner data code is 10008.
 */
package com.calrato.wps.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseApp;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseAppCompatActivity;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.CommHeader;
import com.calrato.wps.application.entity.LoginUserDTO;
import com.calrato.wps.application.entity.ResetPwDTO;
import com.calrato.wps.application.entity.ResetPwVO;
import com.calrato.wps.application.entity.UserDTO;
import com.calrato.wps.application.face.FaceVerificaActivity;
import com.calrato.wps.application.manager.OpenIdManager;
import com.calrato.wps.application.utils.AESUtils;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.MD5Util;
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
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.net.JsonUtil;

/**
 * 设置密码
 */
@NBSInstrumented
public class SettingPasswordActivity extends BaseAppCompatActivity implements ClickUtils.OnClick2ExitListener, View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    EditText etSetpassword, etResetpassword;
    ImageView mshowPassword, iv_ps_clear, mreshowPassword, re_iv_ps_clear;

    Button btn_over;
    /**
     * False means the matching field is masked. Each tap on its eye icon flips the flag, so the
     * first tap shows the text in plain form.
     */
    private boolean showP, reshowP;
    /**
     * Both strings are captured only when the finish button is clicked. The bind and login
     * callbacks later save strRePassword, the confirm field as typed, through
     * SettingSPUtils.setPassword.
     */
    private String strPassword = "";
    private String strRePassword = "";
    /**
     * Rebuilt by initUserDTO before each login that follows a successful reset; the caller then
     * fills in the account and password.
     */
    private LoginUserDTO loginUserDTO;
    /**
     * One loader shared by the reset, bind and login requests. Because login uses a plain
     * SimpleCallBack, each path calls dismissLoading itself.
     */
    private IProgressLoader mIProgressLoader;
    TextView tvTishi;
    //开放凭证码
    private String openId, account;
    /**
     * Defaults to "account" and is replaced in onCreate by OpenIdManager's login type when a
     * manager instance exists. The value is saved as the login type after a successful bind or
     * login.
     */
    private String loginType = "account";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the instrumentation trace for this activity; activityCreateEndIns at the end of
        // onCreate closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingpassword);
        StatusBarUtil.transparencyBar(this);
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        etSetpassword = (EditText) findViewById(R.id.et_setpassword);
        etResetpassword = (EditText) findViewById(R.id.et_resetpassword);
        mshowPassword = (ImageView) findViewById(R.id.showPassword);
        iv_ps_clear = (ImageView) findViewById(R.id.iv_ps_clear);
        mreshowPassword = (ImageView) findViewById(R.id.reshowPassword);
        re_iv_ps_clear = (ImageView) findViewById(R.id.re_iv_ps_clear);
        tvTishi = (TextView) findViewById(R.id.tv_tishi);
        btn_over = (Button) findViewById(R.id.btn_over);
        btn_over.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mshowPassword.setOnClickListener(this);
        mreshowPassword.setOnClickListener(this);
        iv_ps_clear.setOnClickListener(this);
        re_iv_ps_clear.setOnClickListener(this);
        // openId and account are copied once here. isForgetPW picks the title text: the reset
        // wording for a forgotten password, the set wording otherwise.
        if (OpenIdManager.getInstance() != null) {
            openId = OpenIdManager.getInstance().getOpenId();
            account =  OpenIdManager.getInstance().getMobile();
            if (OpenIdManager.getInstance().isForgetPW()){
                tvTishi.setText(MyApp.getLanguageChange().getStr("Xhr_resetPassword","重置密码"));
            }else {
                tvTishi.setText(MyApp.getLanguageChange().getStr("Xhr_setPassword","设置密码"));
            }
        }
        // Built before any request can start, because bindAccountd and reSetPassword both call
        // updateMessage on it straight away.
        mIProgressLoader = new ProgressDialogLoader(this);
        if (OpenIdManager.getInstance() != null) {
            loginType = OpenIdManager.getInstance().getLogintype();
        }
        initListener();
        // Only the look changes here. The button still takes clicks, and onClick's checks decide
        // whether anything is sent.
        btn_over.setBackgroundResource(R.drawable.shape_commit_button_unusable);
        setLanguage(R.id.tv_one, "Xhr_setPassword", "设置密码");
        setLanguage(R.id.tv_two, "Xhr_confirmPassword", "确认密码");
        etSetpassword.setHint(MyApp.getLanguageChange().getStr("Xhr_pleaseEnterPassword", "请输入密码"));
        etResetpassword.setHint(MyApp.getLanguageChange().getStr("Xhr_pleaseEnterPassword", "请输入密码"));
        setLanguage(btn_over, "Xhr_Finish", "完成");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Both fields share one watcher, so an edit in either one re-checks both of them.
     */
    private void initListener() {
        TextChange textChange = new TextChange();
        etSetpassword.addTextChangedListener(textChange);
        etResetpassword.addTextChangedListener(textChange);
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are re-read whatever was edited. Example: typing "a" into the first
            // field while the second is empty shows the first field's icons and keeps the button's
            // unusable background.
            if (etSetpassword.getText().toString().length() > 0) {
                iv_ps_clear.setVisibility(View.VISIBLE);
                mshowPassword.setVisibility(View.VISIBLE);
            } else {
                iv_ps_clear.setVisibility(View.GONE);
                mshowPassword.setVisibility(View.GONE);
            }
            if (etResetpassword.getText().toString().length() > 0) {
                re_iv_ps_clear.setVisibility(View.VISIBLE);
                mreshowPassword.setVisibility(View.VISIBLE);
            } else {
                re_iv_ps_clear.setVisibility(View.GONE);
                mreshowPassword.setVisibility(View.GONE);
            }
            // The usable background needs both fields non-empty. Length is the only test here; the
            // password rules are checked later in onClick.
            if (etSetpassword.getText().toString().length() > 0 &&
                    etResetpassword.getText().toString().length() > 0) {
                btn_over.setBackgroundResource(R.drawable.shape_commit_button_usable);
            } else {
                btn_over.setBackgroundResource(R.drawable.shape_commit_button_unusable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.btn_over) {
            strPassword = etSetpassword.getText().toString();
            strRePassword = etResetpassword.getText().toString();
            // The first entry is checked, then the second, then whether they are equal. Any
            // failure shows a toast and sends nothing. Example: "Abcd1234" and "Abcd1235" pass
            // both rule checks, but the mismatch toast is shown.
            if (StringUtil.checkPassword(strPassword)) {
                if (StringUtil.checkPassword(strRePassword)) {
                    if (strPassword.equals(strRePassword)) {
                        if (OpenIdManager.getInstance().isForgetPW()){
                            ResetPwDTO resetPwDTO = new ResetPwDTO();
                            // The reset account comes from the one stored in SettingSPUtils, not
                            // from the mobile read from OpenIdManager in onCreate. The platform is
                            // fixed as "HCM".
                            resetPwDTO.setAccount(SettingSPUtils.getInstance().getAccount());
                            resetPwDTO.setPlatform("HCM");
                            // The password is hashed with MD5Util and then AES-encoded.
                            // reSetPassword later reuses this same encoded value as the login
                            // password.
                            resetPwDTO.setResetPwd(AESUtils.encode(MD5Util.encrypBy(strRePassword)));
                            reSetPassword(resetPwDTO);
                        }else {
                            //绑定用户
                            UserDTO userDTO = new UserDTO();
                            // The bind DTO carries the login type and both encoded entries, hashed
                            // the same way as on the reset path.
                            userDTO.setLoginMethodCode(OpenIdManager.getInstance().getLogintype());
                            userDTO.setAccount(account);
                            userDTO.setPassword(AESUtils.encode(MD5Util.encrypBy(strPassword)));
                            userDTO.setConfirmPassword(AESUtils.encode(MD5Util.encrypBy(strRePassword)));
                            //判断如果是飞书  account登录则穿账号，其他的帐号密码登录穿第三方的openid
                            if ("account".equals(OpenIdManager.getInstance().getLogintype()) || "feishu".equals(OpenIdManager.getInstance().getLogintype())) {
                                userDTO.setIdentifier(account);
                            } else {
                                userDTO.setIdentifier(OpenIdManager.getInstance().getOpenId());
                            }
                            userDTO.setLoginIp(DeviceUtil.getNetIp(this));
                            userDTO.setSource("ANDROID");
                            userDTO.setSourceVersion(DeviceUtil.getVersionCode(this));
                            // Uses the same device id source as initUserDTO, so bind and login
                            // requests report the same device.
                            userDTO.setDevice(MyApp.instance().UUID());
                            bindAccountd(userDTO);
                        }
                    } else {
                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_PasswordMismatch", "两次密码设置不一致，请重新设置"));
                    }
                } else {
                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_PasswordInvalid", "密码必须是8~18位包含大小写字母和数字的组合！"));
                }
            } else {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_PasswordInvalid", "密码必须是8~18位包含大小写字母和数字的组合！"));
            }
        }else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.showPassword) {
            // Flips the first field between plain and masked text and sets the eye icon to match.
            showP = !showP;
            if (showP) {
                mshowPassword.setImageResource(R.drawable.show_password);
                etSetpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mshowPassword.setImageResource(R.drawable.hide_password);
                etSetpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == R.id.reshowPassword) {
            reshowP = !reshowP;
            if (reshowP) {
                mreshowPassword.setImageResource(R.drawable.show_password);
                etResetpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mreshowPassword.setImageResource(R.drawable.hide_password);
                etResetpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == R.id.iv_ps_clear) {
            // setText("") makes the watcher run, which hides this field's icons and sets the
            // unusable button background again.
            etSetpassword.setText("");
        } else if (id == R.id.re_iv_ps_clear) {
            etResetpassword.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    /**
     * 重置密码
     */
    public void reSetPassword(ResetPwDTO resetPwDTO) {
        // Posts the reset DTO to the resetPwd endpoint as JSON, with headers built from the DTO.
        // On code 200 with isResetPwdRs true it logs in at once. Every other outcome dismisses the
        // loader and shows a toast ending with the server or exception message.
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_UpdatingPassword", "密码设置中..."));
        PostRequest postRequest = (PostRequest) XHttp.post("/api-account/api/accountService/resetPwd")
                .headers(HeaderUtil.getGlobalHeader(resetPwDTO, CommHeader.getCommHeaderBean(null)))
                .upJson(JsonUtil.toJson(resetPwDTO))
                .keepJson(true);
        postRequest.execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
            @Override
            public void onSuccess(String response) {
                ResetPwVO resetPw = JsonUtil.fromJson(response, ResetPwVO.class);
                // A reset counts as done only when the outer code is 200 and the data flag is
                // true; a 200 with the flag false still shows the failure toast.
                if (resetPw.getCode() == 200) {
                    if (resetPw.getData().isResetPwdRs()){
                        //登录
                        loginUserDTO = initUserDTO();
                        loginUserDTO.setAccount(resetPwDTO.getAccount());
                        // getResetPwd returns the value that is already encoded, so login receives
                        // the password in the same form the reset sent.
                        loginUserDTO.setPassword(resetPwDTO.getResetPwd());
                        login(loginUserDTO);
                    }else {
                        mIProgressLoader.dismissLoading();
                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_UpdatePasswordFailed", "密码重置失败！") + resetPw.getMsg());
                    }
                }else {
                    mIProgressLoader.dismissLoading();
                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_UpdatePasswordFailed", "密码重置失败！") + resetPw.getMsg());
                }
            }
            @Override
            public void onError(ApiException e) {
                mIProgressLoader.dismissLoading();
                XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_UpdatePasswordFailed", "密码重置失败！") + e.getMessage());
            }
        });
    }

    /**
     * Fills the device, build version, IP, source and app version, and leaves simCard empty. It
     * assigns the loginUserDTO field as well as returning it; the account and password are for the
     * caller to set.
     */
    public LoginUserDTO initUserDTO() {
        //登陆
        loginUserDTO = new LoginUserDTO();
        loginUserDTO.setDevice(MyApp.instance().UUID());
        loginUserDTO.setDeviceVersion(DeviceUtil.getBuildVersion());
        loginUserDTO.setLoginIp(DeviceUtil.getNetIp(this));
        loginUserDTO.setSimCard("");
        loginUserDTO.setSource("ANDROID");
        loginUserDTO.setSourceVersion(DeviceUtil.getVersionCode(this));
        return loginUserDTO;
    }


    public void bindAccountd(UserDTO loginInfo) {
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_UpdatingPassword", "密码设置中..."));
        // The DTO is handed to OpenIdManager before the request is sent, so it is stored even if
        // the bind then fails.
        OpenIdManager.getInstance().setUserDTO(loginInfo);
        PostRequest postRequest = (PostRequest) XHttp.post("/api-account/api/accountService/bindAuthInfo")
                .headers(HeaderUtil.getGlobalHeader(loginInfo, CommHeader.getCommHeaderBean(null)))
                .upJson(JsonUtil.toJson(loginInfo))
                .keepJson(true);
        // The loader is dismissed as the first step of onSuccess, so neither the 10008 branch nor
        // the error branch has to dismiss it again.
        postRequest.execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
            @Override
            public void onSuccess(String response) {
                //返回用户信息
                mIProgressLoader.dismissLoading();
                BindUserVO vo = JsonUtil.fromJson(response, BindUserVO.class);
                if (vo.getCode() == 200) {
                    // 绑定成功后进行主页
                    if (!"account".equals(OpenIdManager.getInstance().getLogintype()) && OpenIdManager.getInstance() != null) {
                        SettingSPUtils.getInstance().setIdentifier(OpenIdManager.getInstance().getOpenId());
                    }
                    // Inner code 10008 keeps the returned user name or AD account in
                    // OpenIdManager, saves the password and opens face verification. It then
                    // returns before any tokens are saved and without clearing the activity stack.
                    if (vo.getData().getCode() == 10008) {
                        OpenIdManager.getInstance().setAdAccount(vo.getData().getUserNameOrAdount());
                        SettingSPUtils.getInstance().setPassword(strRePassword);

                        startActivity(new Intent(SettingPasswordActivity.this, FaceVerificaActivity.class));
                        return;
                    }
                    // On the normal path the username is stored as the AD account, followed by the
                    // mobile, password, both tokens, account set code and login type. The app then
                    // routes to Main and removeALLActivity closes the screens in between.
                    SettingSPUtils.getInstance().setAdAccount(vo.getData().getUsername());
                    SettingSPUtils.getInstance().setMobile(vo.getData().getMobile());
                    SettingSPUtils.getInstance().setPassword(strRePassword);
                    SettingSPUtils.getInstance().setRefreshToken(vo.getData().getRefresh_token());
                    SettingSPUtils.getInstance().setAccessToken(vo.getData().getAccess_token());
                    SettingSPUtils.getInstance().saveAccountSetCode(vo.getData().getAccountSetCode());
                    SettingSPUtils.getInstance().setLoginType(loginType);
                    JumpUtils.toRoutePage(getActivity(),JumpUtils.Main);
                    removeALLActivity();
                    XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_UpdatePasswordSuccess", "密码设置成功！"));
                } else {
                    // A non-200 code leaves the user here with a toast that appends the server
                    // message.
                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_UpdatePasswordFailed", "密码设置失败！") + vo.getMsg());
                }
            }
            @Override
            public void onError(ApiException e) {
                mIProgressLoader.dismissLoading();
                XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_UpdatePasswordFailed", "密码设置失败！") + e.getMessage());
            }
        });
    }

    @Override
    public void onRetry() {
        // A callback of ClickUtils.OnClick2ExitListener: it shows the press-again-to-exit prompt.
        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_backAgainExitApp", "再按一次退出程序"));
    }

    @Override
    public void onExit() {
        // Moves the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        // On each ACTION_DOWN, DeviceUtil decides from the focused view and the touch whether to
        // hide the soft keyboard. The event always reaches super afterwards, so taps on buttons
        // still work.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DeviceUtil.isShouldHideInput(v, ev)) {
                DeviceUtil.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 登录
     */
    public void login(LoginUserDTO loginUserDTO) {
        // Posts the login DTO to the login endpoint. SimpleCallBack carries no loader, so
        // dismissLoading here closes the loader left open by reSetPassword's success path.
        OpenIdManager.getInstance().setUserDTO(loginUserDTO);
        PostRequest postRequest = (PostRequest) XHttp.post("/api-account/api/accountService/login")
                .headers(HeaderUtil.getGlobalHeader(loginUserDTO, CommHeader.getCommHeaderBean(null)))
                .upJson(JsonUtil.toJson(loginUserDTO))
                .keepJson(true);
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    mIProgressLoader.dismissLoading();
                    BindUserVO resultDTO = JsonUtil.fromJson(response, BindUserVO.class);
                    if (resultDTO.getCode() == 200) {
                        // Clears the forgotten-password flag once login succeeds, so OpenIdManager
                        // no longer reports this flow as a reset.
                        OpenIdManager.getInstance().setForgetPW(false);
                        if (!"account".equals(OpenIdManager.getInstance().getLogintype()) && OpenIdManager.getInstance() != null) {
                            SettingSPUtils.getInstance().setIdentifier(OpenIdManager.getInstance().getOpenId());
                        }
                        // Handled the same way as in bindAccountd: code 10008 leads to face
                        // verification without saving tokens.
                        if (resultDTO.getData().getCode() == 10008) {
                            OpenIdManager.getInstance().setAdAccount(resultDTO.getData().getUserNameOrAdount());
                            SettingSPUtils.getInstance().setPassword(strRePassword);
                            startActivity(new Intent(SettingPasswordActivity.this, FaceVerificaActivity.class));
                            return;
                        }
                        SettingSPUtils.getInstance().setPassword(strRePassword);
                        SettingSPUtils.getInstance().setRefreshToken(resultDTO.getData().getRefresh_token());
                        SettingSPUtils.getInstance().setAccessToken(resultDTO.getData().getAccess_token());
                        SettingSPUtils.getInstance().saveAccountSetCode(resultDTO.getData().getAccountSetCode());
                        SettingSPUtils.getInstance().setLoginType(loginType);
                        // Unlike the bind path, the AD account here comes from getAdAccount rather
                        // than getUsername.
                        SettingSPUtils.getInstance().setAdAccount(resultDTO.getData().getAdAccount());
                        SettingSPUtils.getInstance().setMobile(resultDTO.getData().getMobile());
                        JumpUtils.toRoutePage(getActivity(),JumpUtils.Main);
                        removeALLActivity();
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_UpdatePasswordSuccess", "密码重置成功！"));
                    } else {
                        if (!TextUtils.isEmpty(resultDTO.getMsg())) {
                            resultDTO.getMsg().equals("");
                        }
                        XToastUtils.toast(resultDTO.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(ApiException e) {
                mIProgressLoader.dismissLoading();
                // 401 和 5000~5010 统一提示网络超时，其他错误直接提示错误信息
                switch (e.getCode()) {
                    case 401:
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
                        break;
                    default:
                        XToastUtils.toast(e.getMessage());
                        return;
                }
                XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_networkTimeout", "网络超时，请稍后重试"));
            }
        });
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Hands every key, including back, to the base class.
        return super.onKeyDown(i, keyEvent);
    }
    @Override
    public void onRestart() {
        // Each lifecycle override wraps the super call in the instrumentation begin and end calls
        // for this class name.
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
        // The stop is reported to the state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
