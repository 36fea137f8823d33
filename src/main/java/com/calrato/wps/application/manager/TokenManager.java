/*
 * Refreshes the access token by posting the stored refresh token with device details, then saves
 * the returned tokens and account set code and tells listeners the result. Every outcome goes
 * first to the single listener, then to each tag-keyed listener. A busy flag and an attempt
 * counter allow one request in flight and three per reset. Each server reply is also sent, with
 * its tokens masked, as an analytics event.
 */
package com.calrato.wps.application.manager;

import android.text.TextUtils;

import com.CameraInit;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.CommHeader;
import com.calrato.wps.application.entity.RefreshTokenReqV2;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xutil.net.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TokenManager {
    public static final String TAG = "TokenManager";
    private static volatile TokenManager sInstance;

    String reGetTokenV2 = "/api-account/open-api/unauth/tenant/replacementToken";
    private static final int MaxRefTokenCount = 3;
    /**
     * Starts at 1 and is bumped before each request. Against the cap of 3, calls pass at 1, 2 and
     * 3, and the fourth sees 4 > 3 and is refused.
     */
    int RefTokenCount = 1;
    /**
     * Set before sending and cleared in the callbacks, so a second call made while a request is
     * pending returns at once.
     */
    boolean isRefToken = false;

    /**
     * Restores the budget of three attempts and clears the busy flag. Nothing else lets refreshing
     * resume once the cap is reached.
     */
    public void resetRefreshTokenCount() {
        RefTokenCount = 1;
        isRefToken = false;
        LogUtil.d(TAG, "resetRefreshTokenCount: RefTokenCount:" + RefTokenCount);

    }

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (sInstance == null) {
            synchronized (TokenManager.class) {
                if (sInstance == null) {
                    sInstance = new TokenManager();
                }
            }
        }
        return sInstance;
    }

    private OnRefreshTokenListener onRefreshTokenListener;
    /**
     * Created lazily on the first add. Each tag holds at most one listener.
     */
    private HashMap<String, OnRefreshTokenListener> map;

    public interface OnRefreshTokenListener {
        void onRefreshTokenSuccess();

        void onRefreshTokenFail(String errMsg);

        void onRefreshTokenToLogin();
    }

    public TokenManager setOnRefreshTokenListener(OnRefreshTokenListener onRefreshTokenListener) {
        this.onRefreshTokenListener = onRefreshTokenListener;
        return this;
    }

    /**
     * Empty or null tags are ignored. The map is created and updated under the instance lock, and
     * an existing entry for the same tag is replaced.
     */
    public TokenManager addOnRefreshTokenListener(String tag, OnRefreshTokenListener onRefreshTokenListener) {
        if (TextUtils.isEmpty(tag)) {
            return this;
        }
        synchronized (this) {
            try {
                if (map == null) {
                    map = new HashMap<>();
                }
                map.remove(tag);
                map.put(tag, onRefreshTokenListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public TokenManager removeOnRefreshTokenListener(String tag) {
        try {
            if (map != null && !TextUtils.isEmpty(tag)) {
                map.remove(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns at once without notifying anyone when a request is pending or the budget is spent.
     * Otherwise it counts the attempt, builds the request from stored values and posts it. Results
     * arrive later in the callback, so the returned instance says nothing about success.
     */
    public TokenManager refreshToken() {
        if (isRefToken || RefTokenCount > MaxRefTokenCount) {
            LogUtil.d(TAG, "超限拦截 isRefToken: " + isRefToken + " RefTokenCount:" + RefTokenCount);
            return this;
        } else {
            LogUtil.d(TAG, "置换token接口 isRefToken: " + isRefToken + " RefTokenCount:" + RefTokenCount);
            RefTokenCount++;
        }

        isRefToken = true;
        RefreshTokenReqV2 refreshTokenReqV2 = getRefreshTokenReqV2();
        // The attempt is already counted, so an empty stored refresh token uses up one of the
        // three tries without sending anything.
        if (TextUtils.isEmpty(refreshTokenReqV2.refreshToken)) {
            isRefToken = false;
            return this;
        }
        String json = JsonUtil.toJson(refreshTokenReqV2);

        // Read before sending so the analytics event records, masked, the token being replaced, not
        // the one saved on success.
        final String access_token_old = SettingSPUtils.getInstance().getAccessToken();
        // keepJson(true) hands back the raw response string, which onSuccess parses itself.
        XHttp.post(reGetTokenV2)
                .headers(HeaderUtil.getGlobalHeader(refreshTokenReqV2, CommHeader.getCommHeaderBean(null)))
                .upJson(json)
                .keepJson(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            LogUtil.d(TAG, "name:" + Thread.currentThread().getName());
                            // Only body code 200 counts as success. A completed HTTP call alone is
                            // not enough.
                            BindUserVO bindUserVO = JsonUtil.fromJson(response, BindUserVO.class);
                            if (bindUserVO.getCode() == 200) {
                                LogUtil.d(TAG, "置换token成功");
                                // Tokens are saved before listeners are told, so a listener that
                                // retries its request reads the new access token.
                                SettingSPUtils.getInstance().setAccessToken(bindUserVO.getData().getAccess_token());
                                SettingSPUtils.getInstance().saveAccountSetCode(bindUserVO.getData().getAccountSetCode());
                                SettingSPUtils.getInstance().setRefreshToken(bindUserVO.getData().getRefresh_token());
                                onRefreshTokenSuccess();
                            } else {
                                // Codes 10000 and 10008 show the server message, clear local login
                                // data and send listeners to login. Any other code is reported as
                                // a failure with that message.
                                if (bindUserVO.getCode() == 10000 || bindUserVO.getCode() == 10008) {
                                    XToastUtils.toast(bindUserVO.getMsg());
                                    // 1.清空本地存取信息（退出登录）
                                    StorageUtils.loginout();
                                    // 2.跳转到登录页
                                    onRefreshTokenToLogin();
                                } else {
                                    onRefreshTokenFail(bindUserVO.getMsg());
                                    XToastUtils.toast(bindUserVO.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // A parse error or missing data object ends here. Listeners are told
                            // of a failure, and the finally block still sends the event and clears
                            // the busy flag.
                            e.printStackTrace();
                            try {
                                onRefreshTokenFail("");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } finally {
                            // 上报本次置换结果
                            refreshTokenPointEvent(response, json, access_token_old);
                            // Also cleared in onCompleted and onError, so the flag drops whichever
                            // callback runs.
                            isRefToken = false;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        isRefToken = false;
                    }

                    @Override
                    public void onError(ApiException e) {
                        try {
                            // Transport errors report an empty message and show no toast, unlike
                            // failures reported by the server.
                            onRefreshTokenFail("");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            isRefToken = false;
                        }
                    }
                });
        return this;
    }

    /**
     * The event is named refreshToken and carries the AD account, response, request JSON and
     * previous access token, with every token value masked.
     */
    private void refreshTokenPointEvent(String response, String json, String access_token_old) {

        Map<String, Object> map = new HashMap<>();
        map.put("adAccount", SettingSPUtils.getInstance().getAdAccount());
        map.put("response", maskTokens(response));
        map.put("request", maskTokens(json));
        map.put("access_token_old", TextUtils.isEmpty(access_token_old) ? "" : "***");
        MobclickAgent.onEventObject(MyApp.instance(), "refreshToken", map);
    }

    private static String maskTokens(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("(\"[A-Za-z_]*[Tt]oken\"\\s*:\\s*)\"[^\"]*\"", "$1\"***\"");
    }

    /**
     * Calls the single listener first, then each tagged listener in HashMap order, which is
     * unspecified, and CameraInit last. An exception from one tagged listener stops the rest of
     * the loop.
     */
    private void onRefreshTokenSuccess() {
        if (onRefreshTokenListener != null)
            onRefreshTokenListener.onRefreshTokenSuccess();
        if (map != null && map.size() > 0) {
            try {
                Set<Map.Entry<String, OnRefreshTokenListener>> entrySet = map.entrySet();
                for (Map.Entry<String, OnRefreshTokenListener> next : entrySet) {
                    OnRefreshTokenListener onRefreshTokenListener = next.getValue();
                    onRefreshTokenListener.onRefreshTokenSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CameraInit.getInstance().onRefreshTokenSuccess();

    }

    /**
     * Same order as success, but without CameraInit. By the time this runs, local login data has
     * already been cleared.
     */
    private void onRefreshTokenToLogin() {
        if (onRefreshTokenListener != null)
            onRefreshTokenListener.onRefreshTokenToLogin();
        if (map != null && map.size() > 0) {
            try {
                Set<Map.Entry<String, OnRefreshTokenListener>> entrySet = map.entrySet();
                for (Map.Entry<String, OnRefreshTokenListener> next : entrySet) {
                    OnRefreshTokenListener onRefreshTokenListener = next.getValue();
                    onRefreshTokenListener.onRefreshTokenToLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from the single listener are not caught here. The caller's try blocks absorb
     * them.
     */
    private void onRefreshTokenFail(String err) {
        if (onRefreshTokenListener != null)
            onRefreshTokenListener.onRefreshTokenFail(err);
        if (map != null && map.size() > 0) {
            try {
                Set<Map.Entry<String, OnRefreshTokenListener>> entrySet = map.entrySet();
                for (Map.Entry<String, OnRefreshTokenListener> next : entrySet) {
                    OnRefreshTokenListener onRefreshTokenListener = next.getValue();
                    onRefreshTokenListener.onRefreshTokenFail(err);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilt on every refresh from the stored refresh token, device id, app version code, OS
     * build version and network IP. The token may be empty, which refreshToken checks before
     * sending.
     */
    public RefreshTokenReqV2 getRefreshTokenReqV2() {
        String refreshToken = SettingSPUtils.getInstance().getRefreshToken();
        RefreshTokenReqV2 refreshTokenReqV2 = new RefreshTokenReqV2(refreshToken, "HCM");
        refreshTokenReqV2.device = MyApp.instance().UUID();
        refreshTokenReqV2.sourceVersion = DeviceUtil.getVersionCode(MyApp.instance());
        refreshTokenReqV2.deviceVersion = DeviceUtil.getBuildVersion();
        refreshTokenReqV2.loginIp = DeviceUtil.getNetIp(MyApp.instance());
        return refreshTokenReqV2;
    }
}
