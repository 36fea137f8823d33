/*
 * Handles the WeChat login callback: the WeChat SDK delivers the authorization response, the code
 * is exchanged for an openid at the WeChat OAuth endpoint, and the openid is then used to log in
 * to the account service. Control runs from onCreate to api.handleIntent, then onResp, then
 * NetworkUtil.sendWxAPI, then MyHandler.handleMessage for message 0x01, and finally login, whose
 * callback routes to account binding, face verification or the main page. The static loginUserDTO
 * is shared state: initUserDTO fills its device fields in onCreate, and the handler adds the
 * openid before login posts it. The NBS calls wrap the lifecycle methods for tracing.
 */
package com.calrato.wps.application.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.activity.BindAccountActivity;
import com.calrato.wps.application.base.BaseAppCompatActivity;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.CommHeader;
import com.calrato.wps.application.entity.LoginUserDTO;
import com.calrato.wps.application.face.FaceVerificaActivity;
import com.calrato.wps.application.manager.OpenIdManager;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xutil.net.JsonUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@NBSInstrumented
public class WXEntryActivity extends BaseAppCompatActivity implements IWXAPIEventHandler {

	private static String TAG = "MicroMsg.WXEntryActivity";
	public NBSTraceUnit _nbs_trace;
	private IWXAPI api;
	/**
	 * Static so the static MyHandler can reach it without an activity reference; it holds whatever
	 * the last initUserDTO call built, and stays null until then.
	 */
	private static LoginUserDTO loginUserDTO;

	/**
	 * Receives the token-exchange result; it is created in onCreate before the intent is handled
	 * because onResp passes it to the request.
	 */
	private MyHandler handler;

	/**
	 * Builds a fresh DTO with device, version, IP and source fields and replaces the static one;
	 * identifier and account are left unset here and are filled from the openid in MyHandler.
	 */
	public LoginUserDTO initUserDTO() {
		loginUserDTO = new LoginUserDTO();
		loginUserDTO.setDevice(MyApp.instance().UUID());
		loginUserDTO.setDeviceVersion(DeviceUtil.getBuildVersion());
		loginUserDTO.setLoginIp(DeviceUtil.getNetIp(this));
		loginUserDTO.setSimCard("");
		loginUserDTO.setSource("ANDROID");
		loginUserDTO.setSourceVersion(DeviceUtil.getVersionCode(this));
		loginUserDTO.setLoginMethodCode("wechat");
		return loginUserDTO;
	}

	/**
	 * Static and given a weak reference so the network callback does not hold the activity; the
	 * DTO is also stored in OpenIdManager before the post so the follow-up screens can read it.
	 */
	public static void login(final LoginUserDTO loginUserDTO, final WeakReference<WXEntryActivity> wxEntryActivityWeakReference) {
		OpenIdManager.getInstance().setUserDTO(loginUserDTO);
		XHttp.post("/api-account/api/accountService/login")
				.headers(HeaderUtil.getGlobalHeader(loginUserDTO, CommHeader.getCommHeaderBean(null)))
				.upJson(JsonUtil.toJson(loginUserDTO))
				.keepJson(true)
				.execute(new SimpleCallBack<String>() {

					@Override
					public void onError(ApiException e) {
						XToastUtils.toast("微信授权登录失败");
						WXEntryActivity activity = wxEntryActivityWeakReference.get();
						if (activity != null) {
							activity.finish();
						}
					}

					@Override
					public void onSuccess(String response) {
						// A parsing failure or a missing data object lands in the catch, which
						// shows the failure toast but does not finish the activity.
						try {
							BindUserVO bindUserVO = JsonUtil.fromJson(response, BindUserVO.class);
							if (bindUserVO.getCode() == 200) {
								// Data codes 10000 and 10001 lead to BindAccountActivity, 10008
								// leads to FaceVerificaActivity, and any other data code under a
								// 200 response is treated as a completed login.
								if (bindUserVO.getData().getCode() == 10000 || bindUserVO.getData().getCode() == 10001) {
									OpenIdManager.getInstance().setLogintype("wechat").setMobile(bindUserVO.getData().getMobile());
									Intent wechat = new Intent(wxEntryActivityWeakReference.get(), BindAccountActivity.class);
									wxEntryActivityWeakReference.get().startActivity(wechat);
								} else if (bindUserVO.getData().getCode() == 10008) {
									OpenIdManager.getInstance().setAdAccount(bindUserVO.getData().getUserNameOrAdount());
									Intent intent = new Intent(wxEntryActivityWeakReference.get(), FaceVerificaActivity.class);
									wxEntryActivityWeakReference.get().startActivity(intent);
								} else {
									// Persists the login state, including both tokens, before
									// routing to the main page; removeALLActivity_ then clears the
									// activities tracked by MyApp.
									SettingSPUtils.getInstance().setLoginType("wechat");
									SettingSPUtils.getInstance().setIdentifier(loginUserDTO.getIdentifier());
									SettingSPUtils.getInstance().setAccount(bindUserVO.getData().getMobile());
									SettingSPUtils.getInstance().setRefreshToken(bindUserVO.getData().getRefresh_token());
									SettingSPUtils.getInstance().setAccessToken(bindUserVO.getData().getAccess_token());
									SettingSPUtils.getInstance().saveAccountSetCode(bindUserVO.getData().getAccountSetCode());
									SettingSPUtils.getInstance().setAdAccount(bindUserVO.getData().getAdAccount());
									SettingSPUtils.getInstance().setMobile(bindUserVO.getData().getMobile());
									JumpUtils.toRoutePage(wxEntryActivityWeakReference.get(),
											JumpUtils.Main);
									MyApp.instance().removeALLActivity_();

								}

							} else {
								XToastUtils.toast("微信授权登录失败！" + bindUserVO.getMsg());
							}
							// Reached after every branch of a parsed response, including a non-200
							// code, so the activity closes once routing is done.
							wxEntryActivityWeakReference.get().finish();
						} catch (Exception e) {
							e.printStackTrace();
							XToastUtils.toast("微信授权登录失败");
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// The api is created first because both onCreate and onNewIntent pass intents to it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		handler = new MyHandler(this);

		try {
			Intent intent = getIntent();
			if (intent != null) {
				String wxCode = intent.getStringExtra("wx_token_key");
				// Only an intent with a non-empty wx_token_key extra is handed to the SDK; a
				// missing or empty extra, or a null intent, closes the activity at once.
				if (wxCode != null && !"".equals(wxCode)) {
					api.handleIntent(intent, this);
					// Fills loginUserDTO, which handleMessage later extends with the openid when
					// the token-exchange result arrives.
					initUserDTO();
				} else {
					WXEntryActivity.this.finish();
				}
			} else {
				WXEntryActivity.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns this one; the SDK then
		// dispatches it to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests coming from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = resp.errCode;
		// type 1: SendAuth (login authorization) response
		if (resp.getType() == 1 && result != BaseResp.ErrCode.ERR_OK) {
			XToastUtils.toast("微信授权登录失败");
		} else if (resp.getType() == 1) {
			String code = ((SendAuth.Resp) resp).code;
			// The authorization code is placed in the OAuth token-exchange URL, and the reply is
			// delivered to handler as message 0x01.
			String wechatUrl = "https://api.weixin.qq.com/" + "sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code"; // 换取access_token
			NetworkUtil.sendWxAPI(handler, wechatUrl, 0x01);
		}
		// Finishes after every response, whatever its type or outcome, right after the request is
		// sent; the handler keeps only a weak reference to this activity.
		WXEntryActivity.this.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touch events go to the gesture instrumentation before normal dispatch.
		NBSGestureInstrument.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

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

	/**
	 * Static nested class holding only a weak reference, so queued messages do not keep a finished
	 * activity alive.
	 */
	@NBSInstrumented
	private static class MyHandler extends Handler{

		public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
		private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

		public MyHandler(WXEntryActivity activity) {
			wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NBSRunnableInstrumentation.preRunMethod(this);
			try {

				// Only message 0x01, the token-exchange result, is handled; other messages go
				// straight to the closing instrumentation call.
				if (msg.what == 0x01) {
					Bundle bundle = msg.getData();
					JSONObject result;
					try {
						// The JSON text is expected under the "result" key of the message bundle;
						// a missing key or invalid JSON ends in the inner catch, and no login
						// happens.
						result = new JSONObject(bundle.getString("result"));

						String openid = result.getString("openid");
						Log.i("accountzh", "企业微信code:" + openid);
						// the remaining fields must be present, otherwise parsing fails
						result.getString("unionid");
						result.getString("access_token");
						result.getString("refresh_token");
						result.getString("scope");
						// For example, a reply with openid "abc" sets the DTO's identifier and
						// account both to "abc" before login posts it.
						OpenIdManager.getInstance().setOpenId(openid).setLogintype("wechat");
						loginUserDTO.setIdentifier(openid);
						loginUserDTO.setAccount(openid);
						login(loginUserDTO, wxEntryActivityWeakReference);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			NBSRunnableInstrumentation.sufRunMethod(this);
		}
	}

}
