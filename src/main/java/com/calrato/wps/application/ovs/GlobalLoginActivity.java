/*
 * Runs the global login screen, where a user signs in either with an account and password or
 * through an enterprise WeChat authorization chain; both paths end in the same login endpoint.
 * onCreate wires the views, restores remembered settings and either asks for privacy consent or
 * starts the forced-update check. A password login sends an encoded password hash, then routes on
 * the server's inner result code to a verification-code screen, face verification, or stores
 * tokens and opens the main page. The two protocol flags, the isEnable click gate and the reused
 * loginUserDTO are state shared across the click handler, the protocol dialogs and the login
 * callbacks.
 */
package com.calrato.wps.application.ovs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.BaseApp;
import com.amap.api.maps.MapsInitializer;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.JumpPermissionManagementUtils;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.activity.BindAccountActivity;
import com.calrato.wps.application.activity.ChangeEnvironmentActivity;
import com.calrato.wps.application.activity.ForgetPasswordActivity;
import com.calrato.wps.application.activity.NetWorkSettingActivity;
import com.calrato.wps.application.activity.VerificationCodeActivity;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseAppCompatActivity;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.CommHeader;
import com.calrato.wps.application.entity.LoginUserDTO;
import com.calrato.wps.application.face.FaceVerificaActivity;
import com.calrato.wps.application.home.LanguageChangeViewModel;
import com.calrato.wps.application.home.MainViewModel;
import com.calrato.wps.application.home.UpDateDialog;
import com.calrato.wps.application.home.UpdateTip;
import com.calrato.wps.application.login.ProtocolContans;
import com.calrato.wps.application.manager.OpenIdManager;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.MapLocationForNative;
import com.calrato.wps.application.map.OnLocationComplete;
import com.calrato.wps.application.update.UpdateActivity;
import com.calrato.wps.application.update.UpdateTipBean;
import com.calrato.wps.application.utils.AESUtils;
import com.calrato.wps.application.utils.AnimatorHelper;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.MD5Util;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
import com.calrato.wps.application.watermark.TipDialog;
import com.calrato.wps.application.widget.ProtocolDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.net.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as its own double-back-exit listener (onRetry and onExit) and as the click listener
 * for most widgets, so one onClick dispatches on view id.
 */
@NBSInstrumented
public class GlobalLoginActivity extends BaseAppCompatActivity implements ClickUtils.OnClick2ExitListener , View.OnClickListener  {
    public static final String TAG = "LoginActivity";
    public NBSTraceUnit _nbs_trace;

    Button btn_login;
    EditText etPhoneNumber;
    EditText etPassword;
    CheckBox cb_remember,cb_agree;
    private boolean isShowPassword = false;
    ImageView mShowPassword;
    private IProgressLoader mIProgressLoader;
    /**
     * Raw account and password text captured when the login button is accepted; the login success
     * callback reads them later to persist them, so they must be set before login() is called.
     */
    String strAccount = "";
    String strPassword = "";
    /**
     * Click gate: each accepted click clears it, and a runnable posted at the end of onClick sets
     * it back after 1000 ms.
     */
    private boolean isEnable = true;

    TextView tv_privacy_protocol ,tv_forgetpw_login;
    TextView changeEnvironment;
    /**
     * Built by initUserDTO, either on a password login or lazily by wwLoginSuccess, which reuses
     * it when it is already set.
     */
    private LoginUserDTO loginUserDTO;
    ImageView iv_account_clear;
    ImageView iv_ps_clear;
    LinearLayout rl_agree ;

    private IWXAPI api;
    //企业微信
    private IWWAPI iwwapi;

    private MapLocationForNative maplocation;
    private MainViewModel homeViewModel;

    TextView tv_english ,tv_version_name;

    private LinearLayout rl_network_setting;

    private LanguageChangeViewModel languageChangeViewModel;


    /**
     * Consent from the privacy dialog and the user-agreement dialog; checkAgree records agreement
     * only when both are true, and unchecking the agree box resets both.
     */
    private boolean showPrivacyProtocolAggree = false ,showUserProtocolAggree = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing is started before super.onCreate and closed by activityCreateEndIns as the last
        // step, so the timing spans the whole setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new_global);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        tv_english = (TextView) findViewById(R.id.tv_english);
        etPassword = (EditText) findViewById(R.id.et_password);
        cb_remember = (CheckBox) findViewById(R.id.cb_remember);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        mShowPassword = findViewById(R.id.showPassword);
        changeEnvironment = (TextView) findViewById(R.id.change_environment);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_account_clear = (ImageView) findViewById(R.id.iv_account_clear);
        iv_ps_clear = (ImageView) findViewById(R.id.iv_ps_clear);
        rl_agree = (LinearLayout) findViewById(R.id.rl_agree);
        tv_privacy_protocol = findViewById(R.id.tv_privacy_protocol);
        tv_forgetpw_login = findViewById(R.id.tv_forgetpw_login);
        // Every widget registered here goes through the shared onClick and its isEnable gate; the
        // agree row and the network-setting row get their own listeners below.
        btn_login.setOnClickListener(this);
        cb_remember.setOnClickListener(this);
        tv_forgetpw_login.setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        tv_privacy_protocol.setOnClickListener(this);
        changeEnvironment.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
        iv_account_clear.setOnClickListener(this);
        iv_ps_clear.setOnClickListener(this);
        cb_agree.setOnClickListener(this);

        Utils.setStateBarTranslucent(this);
        int edgeToEdgeStatus = Utils.isEdgeToEdgeEnabled(this);
        // Unless the helper reports status 2, the navigation bar is painted white with light-bar
        // styling.
        if (edgeToEdgeStatus!=2){
            Utils.setNavigationBarColor(GlobalLoginActivity.this,"#ffffff");
            Utils.setLightNavigationBar(GlobalLoginActivity.this, true);
        }

        rl_network_setting = (LinearLayout) findViewById(R.id.rl_network_setting);

        // The environment switcher is shown only in debug builds; onClick checks the same flag
        // again before opening it.
        if (Constants.isDebug) {
            changeEnvironment.setVisibility(View.VISIBLE);
        } else {
            changeEnvironment.setVisibility(View.GONE);
        }

        // The text watcher is attached before the remembered account and password are set, so
        // those setText calls already update the clear icons and the button background.
        initListener();
        mIProgressLoader = new ProgressDialogLoader(this);
        // These restore calls run before the checked-change listener is attached further down, so
        // restoring the agree box does not trigger setIsAgreePrivacy.
        cb_remember.setChecked(SettingSPUtils.getInstance().isRemPassword());
        cb_agree.setChecked(SettingSPUtils.getInstance().isAgreePrivacy());

        if (SettingSPUtils.getInstance().isRemPassword()) {
            etPassword.setText(SettingSPUtils.getInstance().getPassword());
            etPhoneNumber.setText(SettingSPUtils.getInstance().getAccount());
        }

        if (api != null) {
            api.unregisterApp();
        }

        maplocation = MapLocationForNative.getInstance();
        // The key string must match the one removed in onDestroy; a location success is only
        // logged and a failure is ignored.
        maplocation.addOnLocationComplete("LoginActivity", new OnLocationComplete() {
            @Override
            public void onLocationSuccess(LocationAddress locationAddress) {
            LogUtil.d(TAG, "address定位成功"+locationAddress);
            }

            @Override
            public void onLocationFail(LocationAddress locationAddress) {

            }
        });


     tv_version_name.setText("v"+DeviceUtil.getVersionName(this));


        // Clears the shared forgot-password flag; the forgot-password click sets it to true and a
        // verification-code login result sets it false again.
        OpenIdManager.getInstance().setForgetPW(false);
        //切换同意隐私协议状态
        rl_agree.setOnClickListener(new View.OnClickListener() {
            // Toggles consent from the row: unchecking clears both protocol flags first, while
            // agreeing sets both through setIsAgreePrivacy; the checkbox change made there also
            // reaches the checked-change listener, which repeats the same steps for the same
            // value.
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (cb_agree.isChecked() ){
                    showPrivacyProtocolAggree = false;
                    showUserProtocolAggree = false;
                    setIsAgreePrivacy(false);
                }else {
                    setIsAgreePrivacy(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Unchecking clears both protocol flags so a later single dialog confirmation cannot
        // restore consent; every change is passed on to setIsAgreePrivacy.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    showPrivacyProtocolAggree = false;
                    showUserProtocolAggree = false;
                }
                setIsAgreePrivacy(isChecked);
            }
        });
        rl_network_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                startActivity(new Intent(GlobalLoginActivity.this, NetWorkSettingActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //检查更新弹框
        homeViewModel = new ViewModelProvider( this).get(MainViewModel.class);
        // An update tip may show the update dialog, whose exit callback finishes this activity,
        // and may also carry a separate message shown as a toast.
        homeViewModel.getUpdateTipLiveData().observe(this, new Observer<UpdateTip>() {
            @Override
            public void onChanged(UpdateTip updateTip) {
                LogUtil.d(TAG, "updateTip："+updateTip);

                if (updateTip.isShowDialog) {
                    UpDateDialog upDateDialog = new UpDateDialog(GlobalLoginActivity.this, updateTip.downloadUrl,
                            updateTip.updateDescription, updateTip.buildVersion, updateTip.forceFlag);
                    upDateDialog.setUpdateAppCallBack(new UpDateDialog.UpdateAppDialogCallBack() {
                        @Override
                        public void existApp() {
                            finish();
                        }
                    });
                    upDateDialog.show();
                }
                if (!TextUtils.isEmpty(updateTip.tipMsg)) {
                    XToastUtils.show(updateTip.tipMsg);
                }
            }
        });
        // Each value posted here opens the update screen with that app record.
        homeViewModel.getXhrappDTOLD().observe(this, new Observer<UpdateTipBean.XhrappDTO>() {
            @Override
            public void onChanged(UpdateTipBean.XhrappDTO updateTip) {
                UpdateActivity.start(GlobalLoginActivity.this,updateTip);
            }
        });
        //----语言切换相关---
        languageChangeViewModel = (new ViewModelProvider( this)).get(LanguageChangeViewModel.class);
        languageChangeViewModel.getDefUi().getToastEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                XToastUtils.show(msg);
            }
        });
        // A true event recreates the activity so every localized label set in onCreate is applied
        // again.
        languageChangeViewModel.getNeedChangeLanguageEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtil.d(TAG, "onChanged" + aBoolean);
                if (aBoolean) {
                    GlobalLoginActivity.this.recreate();
                }
            }
        });
        languageChangeViewModel.showSelect(this, this);
        // Without consent the privacy dialog comes first and the forced-update check is deferred:
        // agreeing requests permissions, and onRequestPermissionsResult then runs the check.
        if (!cb_agree.isChecked()) {
            showPrivacyProtocol();
        } else {
            homeViewModel.checkForceUpdateRequest(false);
        }
        // Builds the clickable protocol links after the language view model exists, since it reads
        // localized strings.
        dealXieyi();

        // Each call pairs a widget with a language key and the Chinese fallback text.
        setLanguage(btn_login, "Xhr_login","登录");
        setHint(etPhoneNumber,"Xhr_pleaseEnterAccout","请输入帐号");
        setHint(etPassword,"Xhr_pleaseEnterPassword","请输入密码");
        setLanguage(cb_remember,"Xhr_rememberPassword","记住密码");
        setLanguage(tv_forgetpw_login,"Xhr_forgotPassword","忘记密码？");

        tv_english.setText(SettingSPUtils.getInstance().getLanguageName());
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Marks the privacy notice as shown to the map SDK on every call; only agreement reports
     * consent to it, requests runtime permissions and runs MyApp.checkInit, and both outcomes are
     * mirrored into the checkbox and saved.
     */
    private void setIsAgreePrivacy(boolean isAgree){
        MapsInitializer.updatePrivacyShow(MyApp.instance(), true, true);
        if (isAgree) {
            showPrivacyProtocolAggree = true;
            showUserProtocolAggree = true;
            MapsInitializer.updatePrivacyAgree(MyApp.instance(), true);

            requestPermissions();
            MyApp.instance().checkInit();
        }

        cb_agree.setChecked(isAgree);
        SettingSPUtils.getInstance().setIsAgreePrivacy(isAgree);
    }

    /**
     * One watcher instance serves both fields because it re-reads both fields on every change.
     */
    private void initListener() {
        TextChange textChange = new TextChange();
        etPhoneNumber.addTextChangedListener(textChange);
        etPassword.addTextChangedListener(textChange);
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Handles every widget registered with this listener; unmatched ids still pass through the
     * gate and schedule the re-enable.
     */
    public void onClick(final View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // The remember box bypasses the gate so its saved state follows every toggle; for example,
        // a second tap on login 300 ms after the first is dropped, but the remember box still
        // updates.
        if (!isEnable && view.getId() != R.id.cb_remember) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        isEnable = false;
        int id = view.getId();
        if (id == R.id.btn_login) {
            // Login needs consent; without it the user is prompted and the agree row is animated.
            if (cb_agree.isChecked()) {
                strAccount = etPhoneNumber.getText().toString();
                strPassword = etPassword.getText().toString();
                // An account rejected by StringUtil.checkAccount shows a toast and no request is
                // sent.
                if (StringUtil.checkAccount(strAccount)) {

                    loginUserDTO = initUserDTO();
                    loginUserDTO.setAccount(strAccount);
                    // The raw text goes through MD5Util.encrypBy and that result through
                    // AESUtils.encode; only this derived value is sent, while the raw text stays
                    // in strPassword.
                    loginUserDTO.setPassword(AESUtils.encode(MD5Util.encrypBy(strPassword)));
                    login(loginUserDTO);
                    // The upgrade tip is requested alongside the login; its result arrives through
                    // the update-tip observer registered in onCreate.
                    homeViewModel.getUpgradeTip();
                } else {

                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_PleaseEnterTheCorrectPhoneNumberAccountNumber","请输入正确的手机号/账号"));
                }
            } else {
                showTipPrivance();
            }
        } else if (id == R.id.cb_remember) { //记住密码
            // The remember choice is kept both in the shared OpenIdManager field and in persistent
            // settings.
            OpenIdManager.getInstance().isRemPassword = cb_remember.isChecked();
            SettingSPUtils.getInstance().setIsRemPassword(cb_remember.isChecked());
        } else if (id == R.id.cb_agree) {
            SettingSPUtils.getInstance().setIsAgreePrivacy(cb_agree.isChecked());
        } else if (id == R.id.iv_account_clear) {
            etPhoneNumber.setText("");
        } else if (id == R.id.iv_ps_clear) {
            etPassword.setText("");
        } else if (id == R.id.showPassword) {
            // The assignment inside the condition flips the flag and tests the new value: the
            // first tap turns false into true and shows plain text with the show icon.
            if (isShowPassword = !isShowPassword) {
                mShowPassword.setImageResource(R.mipmap.btn_ps_show);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {

                mShowPassword.setImageResource(R.mipmap.btn_ps_hide);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == R.id.tv_forgetpw_login) {
            // Forgot-password also needs consent; it marks the shared state as an account-type
            // forgot-password flow and passes the typed account as the "account" extra.
            if (cb_agree.isChecked()) {
                OpenIdManager.getInstance().setForgetPW(true);
                OpenIdManager.getInstance().setLogintype("account");
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("account", etPhoneNumber.getText().toString());
                startActivity(intent);
            } else {
                showTipPrivance();
            }
        }   else if (id == R.id.change_environment) {
                if (Constants.isDebug) {
                    startActivity(new Intent(this, ChangeEnvironmentActivity.class));
                }
       } else if (id == R.id.rl_language) {
           // Fetches the language list; the outcome is handled by the view-model observers
           // registered in onCreate.
           languageChangeViewModel.getLanguageList();
       }


        // Posting through the button's handler runs the re-enable on the main thread one second
        // after any accepted click.
        btn_login.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                isEnable = true;
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 1000);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Turns the localized consent sentence into text with two tappable links found by
     * case-insensitive search. For example, with the default texts the user-agreement term starts
     * at index 7 and is 6 characters long, giving span [7, 13), and the privacy term gives [14,
     * 20) in the 20-character sentence. If a term is missing, indexOf returns -1, setSpan throws,
     * and the catch leaves the view's previous text unchanged.
     */
    public void dealXieyi() {
        try {
            //注册协议处理
            String userAgreemeet = MyApp.getLanguageChange().getStr("Xhr_userAgreemeet", "“用户协议”");
            String priPolicy = MyApp.getLanguageChange().getStr("Xhr_priPolicy", "“隐私政策”");
            String readUserAgreemeetPripolicy = MyApp.getLanguageChange().getStr("Xhr_readUserAgreemeetPripolicy", "我已阅读并同意“用户协议”和“隐私政策”");
            // Offsets found in the lowercased copy are used on the original text, which holds as
            // long as lowercasing keeps the length.
            int index = readUserAgreemeetPripolicy.toLowerCase().indexOf(userAgreemeet.toLowerCase());
            LogUtil.d(TAG, userAgreemeet + "  " + readUserAgreemeetPripolicy + "  " + index);
            SpannableString spannableString = new SpannableString(readUserAgreemeetPripolicy);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget);
                    showUserProtocol();
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Both links get the same color, no underline and no shadow, so they read as
                    // colored words inside the sentence.
                    ds.setColor(getResources().getColor(R.color.color132C8D));
                    ds.setUnderlineText(false);      //去掉下划线
                    ds.clearShadowLayer();
                }
            }, index, index + userAgreemeet.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int index2 = readUserAgreemeetPripolicy.toLowerCase().indexOf(priPolicy.toLowerCase());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget);
                    showPrivacyProtocol();
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color132C8D));
                    ds.setUnderlineText(false);      //去掉下划线
                    ds.clearShadowLayer();
                }
            }, index2, index2 + priPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            tv_privacy_protocol.setText(spannableString);
            // Without LinkMovementMethod, taps would never reach the ClickableSpan handlers.
            tv_privacy_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the consent reminder and plays a 300 ms scale animation on the agree row to point the
     * user at it.
     */
    private void showTipPrivance() {
        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_agreeUappFirst","请先勾选同意用户协议和隐私政策"));
        AnimatorHelper.scaleViewMove(rl_agree, 300, null);
    }

    /**
     * Creates a fresh request object with device identity, OS build, network IP, an empty SIM
     * field, the "ANDROID" source and the app version code, and also stores it in the field that
     * wwLoginSuccess may reuse.
     */
    public LoginUserDTO initUserDTO() {
        loginUserDTO = new LoginUserDTO();
        loginUserDTO.setDevice(MyApp.instance().UUID());
        loginUserDTO.setDeviceVersion(DeviceUtil.getBuildVersion());
        loginUserDTO.setLoginIp(DeviceUtil.getNetIp(this));
        loginUserDTO.setSimCard("");
        loginUserDTO.setSource("ANDROID");
        loginUserDTO.setSourceVersion(DeviceUtil.getVersionCode(this));
        return loginUserDTO;
    }

    /**
     * Sends the account login, storing the DTO in OpenIdManager before the request. The loader
     * handed to ProgressLoadingCallBack is dismissed explicitly at the start of both callbacks.
     */
    public void login(final LoginUserDTO loginUserDTO) {
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_logging", "登录中..."));
        OpenIdManager.getInstance().setUserDTO(loginUserDTO);
        // keepJson(true) hands onSuccess the raw JSON string, which is then parsed into BindUserVO
        // manually.
        PostRequest postRequest = XHttp.post("/api-account/api/accountService/login")
                .headers(HeaderUtil.getGlobalHeader(loginUserDTO, CommHeader.getCommHeaderBean(null)))
                .upJson(JsonUtil.toJson(loginUserDTO))
                .keepJson(true);
        postRequest.execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
            @Override
            public void onSuccess(String s) {
                mIProgressLoader.dismissLoading();
                BindUserVO bindUserVO = JsonUtil.fromJson(s, BindUserVO.class);
                // An outer code of 200 means the call was accepted; the inner data code then
                // selects the next step, and any other outer code only shows a message.
                if (bindUserVO.getCode() == 200) {
                    // Codes 10000 and 10001 lead to the verification-code screen, with the
                    // returned mobile and the account login type recorded first.
                    if (bindUserVO.getData().getCode() == 10000 || bindUserVO.getData().getCode() == 10001) {
                        OpenIdManager.getInstance().setLogintype("account").setMobile(bindUserVO.getData().getMobile()).setForgetPW(false);
                        addActivity();
                        SettingSPUtils.getInstance().setLoginType("account");
                        ActivityUtils.startActivity(VerificationCodeActivity.class);

                    } else if(bindUserVO.getData().getCode() == 10008){
                        //需要刷脸
                        OpenIdManager.getInstance().setAdAccount(bindUserVO.getData().getUserNameOrAdount());
                        // For face verification the raw credentials are saved before leaving, and
                        // this activity stays open underneath.
                        SettingSPUtils.getInstance().setAccount(strAccount);
                        SettingSPUtils.getInstance().setPassword(strPassword);
                        startActivity(new Intent(GlobalLoginActivity.this, FaceVerificaActivity.class));

                    }else {
                        // Any other inner code counts as a completed login: credentials, both
                        // tokens, account-set code, AD account and mobile are saved, then the main
                        // page opens and this screen finishes.
                        SettingSPUtils.getInstance().setAccount(strAccount);
                        SettingSPUtils.getInstance().setPassword(strPassword);
                        SettingSPUtils.getInstance().setRefreshToken(bindUserVO.getData().getRefresh_token());
                        SettingSPUtils.getInstance().setAccessToken(bindUserVO.getData().getAccess_token());
                        SettingSPUtils.getInstance().saveAccountSetCode(bindUserVO.getData().getAccountSetCode());
                        SettingSPUtils.getInstance().setLoginType("account");
                        SettingSPUtils.getInstance().setAdAccount(bindUserVO.getData().getAdAccount());
                        SettingSPUtils.getInstance().setMobile(bindUserVO.getData().getMobile());
                        JumpUtils.toRoutePage(GlobalLoginActivity.this, JumpUtils.Main);
                        finish();
                        LogUtil.d("TokenManager","登录成功");
                    }
                    // Reported after every inner-code branch; in the 10008 branch the login type
                    // read here is whatever was stored earlier, because only the other two
                    // branches set it.
                    loginPointEvent("/api-account/api/accountService/login",loginUserDTO.getAccount(),loginUserDTO.getPassword()
                            , SettingSPUtils.getInstance().getLoginType(),bindUserVO.getData().getRefresh_token(),bindUserVO.getData().getAccess_token()
                    , bindUserVO.getData().getAdAccount(),bindUserVO.getData().getMobile());
                } else {
                    // The server message is preferred, with a localized fallback when it is empty.
                    if (!TextUtils.isEmpty(bindUserVO.getMsg())) {
                        XToastUtils.toast(bindUserVO.getMsg());
                    } else {
                        XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_loginErrorToast", "登录出错"));
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                mIProgressLoader.dismissLoading();
                // Codes 5000 through 5010 and 401 all show the localized timeout text; any other
                // code shows the exception message.
                switch (e.getCode()) {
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
                    case 401:
                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_networkTimeout", "网络超时，请稍后重试"));
                        break;
                    default:
                        XToastUtils.toast(e.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Reacts only after an edit and re-reads both fields, so it does not matter which field fired
     * it.
     */
    class TextChange implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // The button background shows whether an account is entered; the button stays
            // clickable either way, and onClick does the validation.
            if (etPhoneNumber.getText().toString().length() > 0) {
                btn_login.setBackgroundResource(R.drawable.vos_shape_commit_button_usable);
                iv_account_clear.setVisibility(View.VISIBLE);
            } else {
                btn_login.setBackgroundResource(R.drawable.shape_commit_button_unusable);
                iv_account_clear.setVisibility(View.GONE);
            }
            // The clear and visibility icons for the password appear only while the password field
            // has text.
            if (etPassword.getText().toString().length() > 0) {
                iv_ps_clear.setVisibility(View.VISIBLE);
                mShowPassword.setVisibility(View.VISIBLE);
            } else {
                iv_ps_clear.setVisibility(View.GONE);
                mShowPassword.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * setIntent makes later getIntent calls see this intent; when an openId extra is present, the
     * account field shows the openid and unionid text.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String openId = intent.getStringExtra("openId");
        String unionId= intent.getStringExtra("unionId");
        if (!TextUtils.isEmpty(openId)){
            etPhoneNumber.setText("openid:"+openId+"/unionid:"+unionId);
        }
    }

    /**
     * Back is always consumed; exitBy2Click with a 2000 ms window calls onRetry for the first
     * press and onExit for a second press within that window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClickUtils.exitBy2Click(2000, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First back press: shows the press-again hint.
     */
    @Override
    public void onRetry() {
        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_backAgainExitApp", "再按一次退出程序"));
    }

    /**
     * Second back press: sends the task to the background instead of finishing the activity.
     */
    @Override
    public void onExit() {
        moveTaskToBack(true);
    }



    /**
     * On each touch-down, hides the keyboard when DeviceUtil decides the touch falls outside the
     * focused input; the event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DeviceUtil.isShouldHideInput(v, ev)) {
                DeviceUtil.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates the WeChat API object only once, registers this activity with MyApp, and sends an
     * authorization request for the user-info scope.
     */
    private void weChatAuth() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this,  "YOUR_WECHAT_APP_ID", true);
        }
        MyApp.instance().addActivity_(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.WEIXIN_USERINFOR_GAT) {

            String openId = data.getStringExtra("openId");
            String unionId = data.getStringExtra("unionId");
        }
    }

    /**
     * On API 23 and above, asks for seven permissions under request code 100, which
     * onRequestPermissionsResult checks; this no-argument method calls the framework's
     * two-argument overload.
     */
    public void requestPermissions(){
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            requestPermissions(permissions,100);
        }
    }

    /**
     * Removes the location callback under the same key used in onCreate, so the location singleton
     * stops holding a callback tied to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (maplocation != null) {
            maplocation.removeOnLocationComplete("LoginActivity");
        }

    }

    /**
     * 开启位置服务
     */
    public void startOpenLocationService() {
        // Shows a dialog offering to open location settings, with a confirm and a cancel button.
        TipDialog tipDialog = new TipDialog(this,"位置服务","位置服务未开启，是否开启位置服务？","去开启","取消",false);
        tipDialog.setCallBack(new TipDialog.CustomDialogCallBack() {
            @Override
            public void confirm(boolean isOpenWifiUpload) {
                // If location services are already on, the app's permission settings are opened;
                // otherwise the system location settings are. Any exception from starting the
                // screen is caught and printed.
                try {
                    // 打开定位
                    if(Utils.isLocServiceEnable()){
                        JumpPermissionManagementUtils.GoToSetting(GlobalLoginActivity.this);
                    }else{
                        Intent intent  = new Intent();
                        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel() {

            }

            @Override
            public void dismiss() {

            }

        });
        tipDialog.show();
    }


    /**
     * Handles only request code 100 from requestPermissions; the whole body is wrapped so a
     * failure here only prints a stack trace.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100){
            try {
                LogUtil.d(TAG," onRequestPermissionsResult:"+grantResults);
                // Location starts only when the system service is on and both fine and coarse
                // location are granted.
                if(Utils.isLocServiceEnable()){ // 当前系统位置服务已打开
                    if((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
                        if (maplocation!=null)
                            maplocation.startLocation(-1); // 开启定位
                    }
                }

                // The deferred forced-update check runs on API 33 and above without a storage
                // check, and on older versions only when read-storage access is granted.
                if (Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(MyApp.instance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    homeViewModel.checkForceUpdateRequest(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void  sfchatAccessToken(){

    }

    /**
     * Creates and registers a new enterprise WeChat API object on every call; wwchatAccessToken
     * calls it first, so iwwapi is set before wwchatUserAuthorization uses it.
     */
    private void initWWApi(){
        iwwapi = WWAPIFactory.createWWAPI(this);
        iwwapi.registerApp("YOUR_WWAUTH_SCHEMA");
    }

    /**
     * First step of the enterprise WeChat chain: get an access token, authorize the user with it,
     * exchange the returned code for a UserId, then log in through wwLoginSuccess.
     */
    private void wwchatAccessToken(){
        initWWApi();
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        String param = "/cgi-bin/gettoken?corpid="+"YOUR_CORP_ID"+"&corpsecret="+"YOUR_CORP_SECRET";
        // Overrides the base URL so the request goes to the enterprise WeChat server instead of
        // the app's API, and delivers callbacks on the main thread so they can show toasts.
        GetRequest getRequest = XHttp.get(param)
                .baseUrl("https://qyapi.weixin.qq.com")
                .syncRequest(false)
                .onMainThread(true)
                .keepJson(true);
        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onCompleted() {
                super.onCompleted();
            }
            @Override
            public void onSuccess(String resp) {
                // Both fields are read before errcode is tested; any JSON error goes to the catch,
                // which shows the exception message.
                JSONObject jsonObject = JsonUtil.toJSONObject(resp);
                try {
                    int errcode = jsonObject.getInt("errcode");
                    String access_token = jsonObject.getString("access_token");
                    if (errcode == 0){
                        wwchatUserAuthorization(access_token);
                    }else {
                        XToastUtils.toast("授权失败，请重新再试！");
                    }
                } catch (Exception e) {
                    XToastUtils.toast(e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Uses the same error-code grouping as the account login: 5000 to 5010 and 401
                // show the timeout text.
                switch (e.getCode()) {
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
                    case 401:
                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_networkTimeout", "网络超时，请稍后重试"));
                        break;
                    default:
                        XToastUtils.toast(e.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Needs iwwapi from initWWApi. The response errCode decides the outcome: -1 is a cancel, 1 is
     * a failure, 0 passes the auth code and the token on, and any other value is ignored.
     */
    private void  wwchatUserAuthorization(String access_token){

        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = "YOUR_WWAUTH_SCHEMA";   // wwauth + corpId + agentId
        req.appId = "YOUR_CORP_ID";
        req.agentId = "YOUR_AGENT_ID";
        req.state = "ddashdkhdkashfasndasjdalsdj";
        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage baseMessage) {
                if (baseMessage instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseMessage;
                    if(resp.errCode == -1)
                    {
                        Toast.makeText(GlobalLoginActivity.this,"取消登录"  ,Toast.LENGTH_SHORT).show();
                    }
                    else if (resp.errCode == 1)
                    {
                        Toast.makeText(GlobalLoginActivity.this,"授权失败",Toast.LENGTH_SHORT).show();
                    } else if (resp.errCode == 0)
                    {
                        Toast.makeText(GlobalLoginActivity.this,"授权成功",Toast.LENGTH_SHORT).show();
                        getQywwOpenid(resp.code,access_token);
                    }
                }

            }
        });
    }

    //获取企业微信UserId
    private void getQywwOpenid( String code,String access_token){
        // Exchanges the authorization code and access token for the enterprise user id; errcode 0
        // continues the login with method "entWechat".
        GetRequest getRequest = XHttp.get("/cgi-bin/user/getuserinfo?access_token="+access_token+"&code="+code)
                .baseUrl("https://qyapi.weixin.qq.com")
                .syncRequest(false)
                .onMainThread(true)
                .keepJson(true);
        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String resp) {
                JSONObject jsonObject = JsonUtil.toJSONObject(resp);
                try {
                    // As in the token step, both fields are read before the errcode check, and
                    // JSON errors end in the catch toast.
                    int errcode = jsonObject.getInt("errcode");
                    String userid = jsonObject.getString("UserId");
                    if (errcode == 0 ){
                        wwLoginSuccess(userid,"entWechat");
                    }else {
                        XToastUtils.toast("授权失败，请重试！");
                    }
                } catch (Exception e) {
                    XToastUtils.toast(e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                switch (e.getCode()) {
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
                    case 401:
                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_networkTimeout", "网络超时，请稍后重试"));
                        break;
                    default:
                        XToastUtils.toast(e.getMessage());
                        break;
                }
            }
        });
    }


    /**
     * Logs in with a third-party identity through the same endpoint as the password login. The
     * toast label comes from loginMethod: "feishu" picks one label, and anything else, including
     * the "entWechat" passed by getQywwOpenid, picks the enterprise WeChat label.
     */
    private void wwLoginSuccess(String code,String loginMethod ){

        String typeStr="";
            if(loginMethod.equals("feishu")) {  //飞书
                typeStr="飞书";
            }else{    //企业微信
                typeStr="企业微信";
            }

            // Reuses a DTO from an earlier password attempt when one exists, then overwrites the
            // method code, identifier and account with the user id.
            if (loginUserDTO==null){
                loginUserDTO = initUserDTO();
            }
            loginUserDTO.setLoginMethodCode(loginMethod);
            loginUserDTO.setIdentifier(code);
            Log.i("accountzh",typeStr+"code:"+code);

            loginUserDTO.setAccount(code);//user_id
            OpenIdManager.getInstance().setUserDTO(loginUserDTO);
            // SimpleCallBack is not tied to the loader here, so the loading dialog is shown and
            // dismissed by hand.
            mIProgressLoader.showLoading();
            mIProgressLoader.updateMessage("登录中...");
            // A separate local copy is needed because typeStr is reassigned and the anonymous
            // callback can only capture effectively final locals.
            String finalType = typeStr;
            PostRequest postRequest = XHttp.post("/api-account/api/accountService/login")
                    .headers(HeaderUtil.getGlobalHeader(loginUserDTO, CommHeader.getCommHeaderBean(null)))
                    .upJson(JsonUtil.toJson(loginUserDTO))
                    .keepJson(true);
            postRequest.execute(new SimpleCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    mIProgressLoader.dismissLoading();
                    BindUserVO bindUserVO = JsonUtil.fromJson(s, BindUserVO.class);
                    if (bindUserVO.getCode() == 200) {
                        // Records the login method and the user id as openId before branching; the
                        // analytics event after the branches reports the id as both account and
                        // code.
                        OpenIdManager.getInstance().setLogintype(loginMethod).setOpenId(code);

                        // Here codes 10000 and 10001 open the account-binding screen rather than
                        // verification; in the final branch the mobile is saved as the account and
                        // the main page opens without finishing this activity.
                        if (bindUserVO.getData().getCode() == 10000 || bindUserVO.getData().getCode() == 10001) {
                            Intent intent = new Intent(GlobalLoginActivity.this, BindAccountActivity.class);
                            startActivity(intent);

                        }else if(bindUserVO.getData().getCode()==10008){   //刷脸
                            // For face verification only the returned AD account is stored before
                            // opening it.
                            OpenIdManager.getInstance().setAdAccount(bindUserVO.getData().getUserNameOrAdount());
                            startActivity(new Intent(GlobalLoginActivity.this, FaceVerificaActivity.class));
                        }else{
                            SettingSPUtils.getInstance().setLoginType(loginMethod);
                            SettingSPUtils.getInstance().setIdentifier(loginUserDTO.getIdentifier());
                            SettingSPUtils.getInstance().setAccount(bindUserVO.getData().getMobile());
                            SettingSPUtils.getInstance().setRefreshToken(bindUserVO.getData().getRefresh_token());
                            SettingSPUtils.getInstance().setAccessToken(bindUserVO.getData().getAccess_token());
                            SettingSPUtils.getInstance().saveAccountSetCode(bindUserVO.getData().getAccountSetCode());
                            SettingSPUtils.getInstance().setAdAccount(bindUserVO.getData().getAdAccount());
                            SettingSPUtils.getInstance().setMobile(bindUserVO.getData().getMobile());

                            JumpUtils.toRoutePage(getActivity(), JumpUtils.Main);
                        }
                        //埋点
                        companWechatLoginPointEvent("/api-account/api/accountService/login",code,code
                                , loginMethod,bindUserVO.getData().getRefresh_token(),bindUserVO.getData().getAccess_token()
                                , bindUserVO.getData().getAdAccount(),bindUserVO.getData().getMobile());

                    } else {
                        XToastUtils.toast(finalType+"授权登录失败！" + bindUserVO.getMsg());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Any request error shows the failure toast and finishes this activity.
                    mIProgressLoader.dismissLoading();
                    XToastUtils.toast(finalType+"授权登录失败");
                    GlobalLoginActivity.this.finish();
                }
            });
    }
    /**
     * Only the interface path, account, login type, AD account and mobile are put in the event
     * map; the password and token parameters are accepted but not recorded.
     */
    private void loginPointEvent(String requestInterfaceNmae,String requestAccount,String requestPassword
    ,String requestLoginType,String responseRefreshToken,String responseAccessToken
    ,String responseAdAccount,String responseMobile){
        Map<String, Object> map = new HashMap<>();
        map.put("requestInterfaceNmae", requestInterfaceNmae);
        map.put("requestAccount", requestAccount);
        map.put("requestLoginType", requestLoginType);
        map.put("responseAdAccount", responseAdAccount);
        map.put("responseMobile", responseMobile);
        MobclickAgent.onEventObject(this, "loginPointEvent", map);
    }
    /**
     * Records six values, with the code passed both as account and as companyWechatCode; the token
     * parameters are not recorded.
     */
    private void companWechatLoginPointEvent(String requestInterfaceNmae,String requestAccount,String companyWechatCode
            ,String requestLoginType,String responseRefreshToken,String responseAccessToken
            ,String responseAdAcount,String responseMobile){
        Map<String, Object> map = new HashMap<>();
        map.put("requestInterfaceNmae", requestInterfaceNmae);
        map.put("requestAccount", requestAccount);
        map.put("companyWechatCode", companyWechatCode);
        map.put("requestLoginType", requestLoginType);
        map.put("responseAdAcount", responseAdAcount);
        map.put("responseMobile", responseMobile);
        MobclickAgent.onEventObject(this, "companWechatLoginPointEvent", map);
    }


    /**
     * Shows the privacy text in a protocol dialog; its confirmation result becomes the privacy
     * flag before consent is rechecked.
     */
    public void showPrivacyProtocol() {
        ProtocolDialog dialog = new ProtocolDialog(GlobalLoginActivity.this,0);
        dialog.setContent(ProtocolContans.showPrivacyProtocol);
        dialog.show();
        // The listener is set after show(), which works because it fires only when the user
        // confirms.
        dialog.setComfirmListener(new ProtocolDialog.ComfirmListener() {
            @Override
            public void coomfirm(boolean isAgree) {
               showPrivacyProtocolAggree = isAgree;
                checkAgree();
            }
        });
    }

    /**
     * Consent holds only when both dialogs were confirmed. For example, on first launch only the
     * privacy dialog opens: confirming it gives true && false, so setIsAgreePrivacy(false) keeps
     * the box unchecked until the user-agreement link is confirmed as well. Once agreed, a false
     * answer from either dialog withdraws consent.
     */
    private void checkAgree(){
        if (showPrivacyProtocolAggree && showUserProtocolAggree){
            setIsAgreePrivacy(true);
        }else {
            setIsAgreePrivacy(false);
        }
    }


    /**
     * Counterpart of showPrivacyProtocol for the user agreement; it sets the user flag and
     * rechecks combined consent.
     */
    public void showUserProtocol() {
        ProtocolDialog dialog = new ProtocolDialog(GlobalLoginActivity.this,0);
        dialog.setContent(ProtocolContans.showUserProtocol);
        dialog.show();

        dialog.setComfirmListener(new ProtocolDialog.ComfirmListener() {
            @Override
            public void coomfirm(boolean isAgree) {
                showUserProtocolAggree = isAgree;
                checkAgree();
            }
        });
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The NBS lifecycle hooks wrap the super calls, so the recorded start and stop include the
     * framework's own work.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
