/*
 * Binds the identity held by OpenIdManager to an account the user types in. A tap on the bind
 * button builds a UserDTO from the account, the hashed and encrypted password, the open ID, the
 * login type and device data, then posts it as JSON to the bindAuthInfo endpoint. The inner code
 * of the reply chooses the next step: VerificationCodeActivity, FaceVerificaActivity, or saving
 * tokens and credentials and routing to the main page. A 200 reply is also logged as an analytics
 * event. One TextWatcher shared by both inputs keeps the clear icons, the eye icon and the button
 * background in step with the text.
 */
package com.calrato.wps.application.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseAppCompatActivity;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.CommHeader;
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
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.net.JsonUtil;

import cos.mos.kdialog.ConfirmClick;
import cos.mos.kdialog.UDialog;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class BindAccountActivity extends BaseAppCompatActivity implements ClickUtils.OnClick2ExitListener, View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    EditText etBindAccount;
    ImageView iv_account_clear;
    EditText etSetPassword;
    ImageView iv_ps_clear;
    Button btn_bind;
    ImageView mShowPassword;
    /**
     * False means the password field is masked; each tap on the eye icon flips it.
     */
    private boolean showPassword = false;
    /**
     * These two fields are filled from the inputs on each bind tap and read again in the response
     * callback. The values saved there are the ones submitted, not later edits.
     */
    String strAccount = "";
    String strPassword = "";
    private IProgressLoader mIProgressLoader;
    /**
     * Stays null if OpenIdManager has no instance at create time. It is sent as the request
     * identifier, and for unhandled inner codes it is saved as the stored identifier.
     */
    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindaccount);
        // 状态栏透明
        StatusBarUtil.transparencyBar(this);

        final int edgeToEdgeEnabled = Utils.isEdgeToEdgeEnabled(this);
        if (edgeToEdgeEnabled != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }

        etBindAccount = (EditText) findViewById(R.id.et_bind_account);
        etSetPassword = (EditText) findViewById(R.id.et_set_password);
        iv_account_clear = (ImageView) findViewById(R.id.iv_account_clear);
        iv_ps_clear = (ImageView) findViewById(R.id.iv_ps_clear);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        mShowPassword = (ImageView) findViewById(R.id.showPassword);
        btn_bind.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
        iv_account_clear.setOnClickListener(this);
        iv_ps_clear.setOnClickListener(this);
        // The open ID is read once here, so later changes in the manager do not reach this field.
        if (OpenIdManager.getInstance() != null) {
            openId = OpenIdManager.getInstance().getOpenId();
        }
        // The same loader shows the progress message during the post and is dismissed in both the
        // success and error callbacks.
        mIProgressLoader = new ProgressDialogLoader(this);

        initListener();

        // The button starts with the usable background while both fields are empty; the watcher
        // only changes it after the first edit.
        btn_bind.setBackgroundResource(R.drawable.shape_commit_button_usable);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        TextChange textChange = new TextChange();
        etBindAccount.addTextChangedListener(textChange);
        etSetPassword.addTextChangedListener(textChange);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        // Only the account goes through StringUtil.checkAccount. When that check fails, the
        // phone-number error toast is shown and no request is sent.
        if (id == R.id.btn_bind) {
            strAccount = etBindAccount.getText().toString();
            strPassword = etSetPassword.getText().toString();

            if (StringUtil.checkAccount(strAccount)) {
                UserDTO requestUserDTO = new UserDTO();
                requestUserDTO.setAccount(strAccount);
                // The password is hashed with MD5Util first, and that hash is then encrypted with
                // AESUtils; the plain text is never put into the DTO.
                requestUserDTO.setPassword(AESUtils.encode(MD5Util.encrypBy(strPassword)));
                requestUserDTO.setIdentifier(openId);
                requestUserDTO.setLoginMethodCode(OpenIdManager.getInstance().getLogintype());
                requestUserDTO.setLoginIp(DeviceUtil.getNetIp(this));
                // Source, version code and device UUID identify this client installation to the
                // server.
                requestUserDTO.setSource("ANDROID");
                requestUserDTO.setSourceVersion(DeviceUtil.getVersionCode(this));
                requestUserDTO.setDevice(MyApp.instance().UUID());
                bindAccountd(requestUserDTO);
            } else {
                XToastUtils.toast(getString(R.string.tip_please_input_phone_number_error));
            }
        } else if (id == R.id.iv_back) {

            // Back routes to the login page through JumpUtils instead of finishing this activity.
            JumpUtils.toRoutePage(this, JumpUtils.Login);

        } else if (id == R.id.showPassword) {
            // Switching the transformation method shows or masks the text without changing its
            // content.
            showPassword = !showPassword;
            if (showPassword) {
                mShowPassword.setImageResource(R.drawable.show_password);
                etSetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置可见
            } else {
                mShowPassword.setImageResource(R.drawable.hide_password);
                etSetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置内容隐藏

            }
        } else if (id == R.id.iv_account_clear) {
            etBindAccount.setText("");
        } else if (id == R.id.iv_ps_clear) {
            etSetPassword.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 绑定提交账号信息设置
     */
    public void bindAccountd(final UserDTO requestUserDTO) {
        // The progress text is looked up by key, with the Chinese literal as the fallback.
        mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("Xhr_ferifyingSubmission", "提交校验中..."));

        // The request DTO is stored in OpenIdManager before the post, whatever the server replies.
        OpenIdManager.getInstance().setUserDTO(requestUserDTO);

        ((PostRequest) XHttp.post("/api-account/api/accountService/bindAuthInfo").headers(HeaderUtil.getGlobalHeader(requestUserDTO,
                CommHeader.getCommHeaderBean(null))).upJson(JsonUtil.toJson(requestUserDTO))
                .keepJson(true))
                .execute(new ProgressLoadingCallBack<String>(mIProgressLoader) {
                    @Override
                    public void onSuccess(String json) {
                        // With keepJson(true) the callback receives the raw body as a string,
                        // which is parsed into BindUserVO on the next line.
                        mIProgressLoader.dismissLoading();
                        BindUserVO vo = JsonUtil.fromJson(json, BindUserVO.class);
                        // Any outer code other than 200 skips all branching and shows the failure
                        // toast with the server's message.
                        if (vo.getCode() == 200) {
                            //判断是否成功的状态
                            if (vo.getData().getCode() == 10000 ||
                                    vo.getData().getCode() == 10001) {
                                // For inner codes 10000 and 10001 the flow needs a mobile number;
                                // without one it stops at a toast and stays on this screen.
                                if (vo.getData().getMobile() != null) {
                                    // With login type "account", the mobile number is passed as
                                    // both arguments of setOpenId; for any other type, the
                                    // original openId stays as the first argument.
                                    if ("account".equals(OpenIdManager.getInstance().getLogintype())) {
                                        OpenIdManager.getInstance().setOpenId(vo.getData().getMobile(), vo.getData().getMobile());
                                    } else {
                                        OpenIdManager.getInstance().setOpenId(openId, vo.getData().getMobile());
                                    }

                                    addActivity();
                                    ActivityUtils.startActivity(
                                            VerificationCodeActivity.class);
                                } else {

                                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_cantFindPhoneNum", "无法找到手机号"));
                                }
                            } else if (vo.getData().getCode() == 10008) {

                                // Code 10008 stores the returned user name or account in
                                // OpenIdManager and saves the typed credentials, then opens face
                                // verification without finishing this screen.
                                OpenIdManager.getInstance().setAdAccount(vo.getData().getUserNameOrAdount());

                                SettingSPUtils.getInstance().setAccount(strAccount);
                                SettingSPUtils.getInstance().setPassword(strPassword);

                                startActivity(new Intent(BindAccountActivity.this, FaceVerificaActivity.class));
                            } else {
                                // Any other inner code, for example 0, is treated as a finished
                                // bind. Identifier, credentials, both tokens, account set code,
                                // user name, mobile and login type are all saved, and then a
                                // dialog is shown.
                                SettingSPUtils.getInstance().setIdentifier(openId);
                                SettingSPUtils.getInstance().setAccount(strAccount);
                                SettingSPUtils.getInstance().setPassword(strPassword);
                                SettingSPUtils.getInstance().setRefreshToken(vo.getData().getRefresh_token());
                                SettingSPUtils.getInstance().setAccessToken(vo.getData().getAccess_token());
                                SettingSPUtils.getInstance().saveAccountSetCode(vo.getData().getAccountSetCode());
                                SettingSPUtils.getInstance().setAdAccount(vo.getData().getUsername());
                                SettingSPUtils.getInstance().setMobile(vo.getData().getMobile());
                                SettingSPUtils.getInstance().setLoginType(OpenIdManager.getInstance().getLogintype());
                                // Confirming and cancelling the dialog end the same way: it is
                                // dismissed, the main page is opened, and removeALLActivity is
                                // called on this activity.
                                UDialog.builder(BindAccountActivity.this, MyApp.getLanguageChange().getStr("Xhr_bindingSetSuc", "绑定设置成功！"))
                                        .title(MyApp.getLanguageChange().getStr("Xhr_prompt", "提示"))
                                        .button(MyApp.getLanguageChange().getStr("Xhr_confirm", "确认"))
                                        .confirmClick(new ConfirmClick() {
                                            @Override
                                            public void onConfirmClick(String text, Dialog d) {

                                                d.dismiss();

                                                JumpUtils.toRoutePage(getActivity(), JumpUtils.Main);
                                                BindAccountActivity.this.removeALLActivity();
                                            }
                                        })
                                        .cancelClick(d -> {
                                            d.dismiss();
                                            JumpUtils.toRoutePage(BindAccountActivity.this, JumpUtils.Main);
                                            BindAccountActivity.this.removeALLActivity();
                                        })
                                        .build();

                            }

                            // This runs after every branch of a 200 reply, including the
                            // missing-mobile toast, so the event is also sent when no next screen
                            // opens.
                            authorizeBindPointEvent("/api-account/api/accountService/bindAuthInfo", requestUserDTO.getAccount(), requestUserDTO.getPassword(), requestUserDTO.getIdentifier(), requestUserDTO.getLoginMethodCode(), requestUserDTO.getLoginIp(), requestUserDTO.getSource(), requestUserDTO.getSourceVersion(), requestUserDTO.getDevice(), vo.getData().getRefresh_token(), vo.getData().getAccess_token(), vo.getData().getUsername(), vo.getData().getMobile());

                        } else {

                            XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_bindingSetFail", "绑定设置失败！") + vo.getMsg());
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Request failures reported by the library come here. The loader is
                        // dismissed and the exception message is appended to the localized failure
                        // text.
                        mIProgressLoader.dismissLoading();
                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_bindingSetFail", "绑定设置失败！") + e.getMessage());

                    }

                });
    }


    /**
     * Both callbacks of the double-click-exit listener are left empty, so they have no effect on
     * this screen.
     */
    @Override
    public void onExit() {
    }

    @Override
    public void onRetry() {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        // 获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DeviceUtil.isShouldHideInput(v, ev)) {
                DeviceUtil.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 上报绑定授权的统计事件，密码与令牌不上报
     */
    private void authorizeBindPointEvent(String requestInterfaceNmae, String requestAccount,
                                         String requestPassword, String requestIdentifier,
                                         String requestLoginMethodCode, String requestLoginIp,
                                         String requestSource, String requestSourceVersion,
                                         String requestDevice, String responseRefreshToken,
                                         String responseAccessToken, String responseAdAccount,
                                         String responseMobile) {

        // Map keys match the parameter names exactly as written, including requestInterfaceNmae,
        // so anything reading the event must use the same keys.
        Map<String, Object> map = new HashMap<>();
        map.put("requestInterfaceNmae", requestInterfaceNmae);
        map.put("requestAccount", requestAccount);
        map.put("requestIdentifier", requestIdentifier);
        map.put("requestLoginMethodCode", requestLoginMethodCode);
        map.put("requestLoginIp", requestLoginIp);
        map.put("requestSource", requestSource);
        map.put("requestSourceVersion", requestSourceVersion);
        map.put("requestDevice", requestDevice);
        map.put("responseAdAccount", responseAdAccount);
        map.put("responseMobile", responseMobile);
        MobclickAgent.onEventObject(this, "authorizeBindPointEvent", map);
    }

    /**
     * Attached to both fields, so an edit in either one re-checks both; only afterTextChanged does
     * any work.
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
            // Account text alone decides the button background and the account clear icon. Typing
            // one character shows the usable background and the icon, and deleting back to empty
            // switches to the unusable background and hides the icon.
            if (etBindAccount.getText().toString().length() > 0) {
                btn_bind.setBackgroundResource(R.drawable.shape_commit_button_usable);
                iv_account_clear.setVisibility(View.VISIBLE);
            } else {
                btn_bind.setBackgroundResource(R.drawable.shape_commit_button_unusable);
                iv_account_clear.setVisibility(View.GONE);
            }

            // The clear icon and eye icon for the password appear and disappear together.
            // showPassword is not reset when they hide, so the masking state carries over once
            // text returns.
            if (etSetPassword.getText().toString().length() > 0) {
                iv_ps_clear.setVisibility(View.VISIBLE);
                mShowPassword.setVisibility(View.VISIBLE);
            } else {
                iv_ps_clear.setVisibility(View.GONE);
                mShowPassword.setVisibility(View.GONE);
            }

        }
    }
}
