/*
 * Keeps the app's settings and login state in one shared-preferences store reached through a
 * lazily created singleton. Each value is stored under its own string key and read back with a
 * fixed default. Credentials, the identifier, the login type and the access token go through
 * AESUtils on write and on read. A few values are also held in memory and read from the store only
 * while that copy is empty. Changing the language flag or saving a non-empty access token also
 * updates MyApp state or syncs WebView cookies through StorageUtils.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calrato.wps.application.MyApp;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.data.BaseSPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingSPUtils extends BaseSPUtil {

    /**
     * Prefix of a per-day key: the current yyyyMMdd date is appended, so the poster flag resets
     * each calendar day.
     */
    private static final String posterShow = "posterShow";

    /**
     * 单例模式
     */
    private static volatile SettingSPUtils sInstance;

    /**
     * 是否同意隐私政策的标志
     */
    private final String IS_AGREE_PRIVACY_KEY = "is_agree_privacy_key";

    /**
     * 是否记住密码的标志
     */
    private final String IS_REM_PASSWORD_KEY = "is_rem_password_key";

    /**
     * 记住的密码
     */
    private final String PASSWORD_KEY = "password_key";

    /**
     * 记住的用户名
     */
    private final String ACCOUNT_KEY = "account_key";

    /**
     * 登录方式
     */
    private final String LOGIN_TYPE = "login_type";
    /**
     * 保存sign加密用的 identifier
     */
    private final String IDENTIFIER = "identifier";

    /**
     * access_token 访问令牌
     */
    private final String ACCESS_TOKEN = "access_token";

    /**
     * 刷新令牌
     */
    private final String REFRESH_TOKEN = "refresh_token";

    /**
     * 自定义web主页地址
     */
    private final String HOME_URL = "home_url";
    /**
     * 上传服务URL
     */
    private final String UPFile_URL = "upfile_url";
    /**
     * base URL
     */
    private final String API_URL = "api_url";

    /**
     * Key for a stored image API address; no accessor for it appears in this class.
     */
    private final String IMAGE_API_URL = "image_api_url";
    /**
     * 登录UUID
     */
    private final String UUID = "uuid";


    private final String AD_ACCOUNT = "adAccount";
    /**
     * 手机号
     */
    private final String MOBILE = "mobile";

    private final String hcmEmpCode = "hcmEmpCode";


    private final String PERSONNAME = "personName";


    /**
     * Int preference read by getMapLocationType, which returns 0 when it has never been set.
     */
    private final String MAP_LOCATION_TYPE = "requestMapLocationType";
    /**
     * String preference written by setNowData and returned unchanged by getNowData, with "" as the
     * default.
     */
    private final String NOW_DATA = "now_data";

    /**
     * 意见反馈是否显示提示
     */
    private final String IS_CLICKED_TIPS = "is_clicked_tips_jianyi";

    /**
     * 拍照报备提示问题
     */
    private final String IS_CLICKED_TIPSRepoort = "is_clicked_reporttips";


    /**
     * H5语音播报
     */
    private final String IS_VOICE_ENABLE = "is_voice_enable";

    /**
     * HttpDns开关
     */
    private final String IS_HttpDns = "httpdns";
    /**
     * H5环境
     */
    private final String DEBUG_TYPE = "debug_type";

    /**
     * C端皮肤开关
     */
    private final String IS_C_SKIN = "is_c_skin";

    /**
     * 首页工作台
     */
    public final String KABBAN_REFRESH_DATE = "kabban_refresh_date";
    /**
     * bi
     */
    public final String COCKPI_REFRESH_DATE = "cockpi_refresh_date";

    //多语言下标
    public final String LanguageIndex = "languageIndex";

    //多语言名称
    public final String LanguageName = "languageName";

    //多语言地址
    public final String LanguageUrl = "languageUrl";


    /**
     * In-memory copy of the person name; empty or null means it is re-read from the store on the
     * next get.
     */
    String personName;

    /**
     * Cached account set code; getAccountSetCode treats empty or null as not loaded, so
     * clearAccountSetCode sets it to null to force a re-read.
     */
    String accountSetCode = "";

    /**
     * In-memory copies of the refresh token, the decrypted access token, the AD account and the
     * mobile number. Each is filled by its setter or on the first read.
     */
    String refreshToken = null;
    /**
     * Unlike the other caches, this one is reloaded only when it is null. After setAccessToken("")
     * it holds "" and later reads return "" without going back to the store.
     */
    String accessTokenTEmp = null;
    String Adcount = "";
    String mMobile = "";

    /**
     * 获取实例
     *
     * @return
     */
    public static SettingSPUtils getInstance() {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // make concurrent first callers share one instance.
        if (sInstance == null) {
            synchronized (SettingSPUtils.class) {
                if (sInstance == null) {
                    // Uses XUtil's application context, so XUtil must have a context before the
                    // first getInstance call.
                    sInstance = new SettingSPUtils(XUtil.getContext());
                }
            }
        }
        return (SettingSPUtils) sInstance;
    }

    private SettingSPUtils(Context mContext) {
        super(mContext);

    }
    public String getLanguageName() {
        return getString(LanguageName, "简体中文");
    }

    public void saveLanguageName(String languageName) {
         putString(LanguageName,languageName);
    }


    public String getLanguageUrl() {
        return getString(LanguageUrl, "");
    }

    public void saveLanguageUrl(String languageUrl) {
         putString(LanguageUrl,languageUrl);
    }
    /**
     * Falls back to "ZH_CN" both when the key is absent and when it holds an empty string. As a
     * side effect it sets MyApp.isVosPage to true for any other language code.
     */
    public String getLanguageIndex() {
        String value=getString(LanguageIndex, "ZH_CN");
        if (TextUtils.isEmpty(value)){
        value= "ZH_CN";
        }
        MyApp.isVosPage= !"ZH_CN".equals(value);
        return value;
    }
    public void saveLanguageType(String languageType) {
        // Updates the MyApp flag before persisting, using the same rule as getLanguageIndex, so
        // the flag matches the stored value at once.
        MyApp.isVosPage= !"ZH_CN".equals(languageType);
        putString(LanguageIndex, languageType);
    }

    /**
     * @return string
     */
    public String getAccountSetCode() {
        if ( TextUtils.isEmpty(accountSetCode) )
        {
        accountSetCode = getString("accountSetCode", "");
        }

        return accountSetCode;
    }

    /**
     * @param AccountSetCode
     */
    public void saveAccountSetCode(String AccountSetCode) {
        // Empty or null codes are ignored, so this method cannot blank a stored code;
        // clearAccountSetCode does that.
        if (TextUtils.isEmpty(AccountSetCode)) return;
        accountSetCode = AccountSetCode;
        putString("accountSetCode", AccountSetCode);
    }

    public void clearAccountSetCode() {
        accountSetCode = null;
        putString("accountSetCode", null);
    }

    /**
     * @return string
     */
    public String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = getString(REFRESH_TOKEN, "");
        }
        return refreshToken;
    }

    /**
     * @param refresh_token
     */
    public void setRefreshToken(String refresh_token) {
        refreshToken = refresh_token;
        putString(REFRESH_TOKEN, refresh_token);
    }


    /**
     * @return string
     */
    public synchronized String getAccessToken() {
        // Decrypts only on the first read. Later calls return the cached plain token, and
        // synchronized keeps two threads from decrypting at the same time.
        if (accessTokenTEmp == null) {

            accessTokenTEmp = AESUtils.aesDecrypt(getString(ACCESS_TOKEN, ""));
        }
        return accessTokenTEmp;
    }

    /**
     * @param access_token
     */
    public void setAccessToken(String access_token) {
        // The cache holds the plain token while the store holds only the encrypted form.
        accessTokenTEmp = access_token;
        putString(ACCESS_TOKEN, AESUtils.aesEncrypt(access_token));
        // Only a non-empty token triggers StorageUtils.loginSuccess, which writes the token cookie
        // for the home host. clearToken passes "" and therefore skips this step.
        if (!TextUtils.isEmpty(access_token)) {
            StorageUtils.loginSuccess();
        }
    }

    /**
     * @return string
     */
    public String getIdentifier() {
        // Identifier, login type, account and password are not cached, so each get decrypts the
        // stored value again.
        return AESUtils.aesDecrypt(getString(IDENTIFIER, ""));
    }

    /**
     * @param identifier
     */
    public void setIdentifier(String identifier) {
        putString(IDENTIFIER, AESUtils.aesEncrypt(identifier));
    }

    /**
     * @return string
     */
    public String getLoginType() {
        return AESUtils.aesDecrypt(getString(LOGIN_TYPE, ""));
    }

    /**
     * @param LoginType
     */
    public void setLoginType(String LoginType) {
        putString(LOGIN_TYPE, AESUtils.aesEncrypt(LoginType));
    }

    /**
     * @return string
     */
    public String getPersonName() {
        // Reloads from the store while the cached name is empty or null; an empty stored value
        // keeps it empty.
        if (TextUtils.isEmpty(personName)) {
            personName = getString(PERSONNAME, "");
        }
        return personName;
    }

    /**
     * @param PersonName
     */
    public void setPersonName(String PersonName) {
        personName = PersonName;
        putString(PERSONNAME, PersonName);
    }

    /**
     * @return string
     */
    public String getAccount() {
        return AESUtils.aesDecrypt(getString(ACCOUNT_KEY, ""));
    }

    /**
     * @param account
     */
    public void setAccount(String account) {
        putString(ACCOUNT_KEY, AESUtils.aesEncrypt(account));
    }

    /**
     * @return string
     */
    public String getPassword() {
        return AESUtils.aesDecrypt(getString(PASSWORD_KEY, ""));
    }

    /**
     * Kept only while remember-password is on; otherwise the stored password is cleared.
     *
     * @param password
     */
    public void setPassword(String password) {
        putString(PASSWORD_KEY, isRemPassword() ? AESUtils.aesEncrypt(password) : "");
    }

    /**
     * @return boolean
     */
    public boolean isRemPassword() {
        return getBoolean(IS_REM_PASSWORD_KEY, false);
    }

    /**
     * @param isRemPassword
     */
    public void setIsRemPassword(boolean isRemPassword) {
        putBoolean(IS_REM_PASSWORD_KEY, isRemPassword);
    }

    /**
     * @return boolean
     */
    public boolean isAgreePrivacy() {
        return getBoolean(IS_AGREE_PRIVACY_KEY, false);
    }

    /**
     * @param isAgreePrivacy
     */
    public void setIsAgreePrivacy(boolean isAgreePrivacy) {
        putBoolean(IS_AGREE_PRIVACY_KEY, isAgreePrivacy);
    }

    /**
     * @return boolean
     */
    public boolean isPosterShow() {
        // Reads today's key: a flag set on an earlier day is under a different key, so this
        // returns false again the next day.
        return getBoolean(posterShow + getCurrentDateStr(), false);
    }

    /**
     * @param isAgreePrivacy
     */
    public void setIsPosterShow(boolean isAgreePrivacy) {
        putBoolean(posterShow + getCurrentDateStr(), isAgreePrivacy);
    }

    /**
     * Formats today as yyyyMMdd for the poster key. If formatting throws, it returns "" and the
     * bare prefix becomes the key.
     */
    private String getCurrentDateStr() {
        String today_str = "";
        try {

            Date currentDate = new Date();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

            return formatter.format(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return today_str;
    }

    /**
     * Clears the login type, the access and refresh tokens, and the account set code. The account,
     * the password and the AD account stay in place.
     */
    public void clearToken() {
        setLoginType("");
        setAccessToken("");
        setRefreshToken("");
        clearAccountSetCode();
    }

    /**
     * @param apiUrl
     */
    public boolean setApiURL(String apiUrl) {
        // Returns the boolean result of putString from BaseSPUtil.
        return putString(API_URL, apiUrl);
    }

    /**
     * @return string
     */
    public String getApiURL() {
        // When no address is stored, the default comes from MyApp on every call, so a later change
        // to MyApp's default still applies.
        return getString(API_URL, MyApp.instance().getDeFaultOpenApiUrl());
    }

    /**
     * @return return
     */
    public String getHomeUrl() {
        return getString(HOME_URL, MyApp.instance().getDeFaultHomeUrl());
    }

    /**
     * @param account
     */
    public void setHomeUrl(String account) {
        putString(HOME_URL, account);
    }

    /**
     * 获取 上传服务URL
     *
     * @return return
     */
    public String getUPFile_URL() {
        // Defaults to MyApp's upload address until setUPFile_URL stores one.
        return getString(UPFile_URL, MyApp.instance().getDeFaultUPApiUrl());
    }

    /**
     * 设置 上传服务URL
     *
     * @param account
     */
    public void setUPFile_URL(String account) {

        putString(UPFile_URL, account);
    }


    /**
     * @param account
     */
    public void setUUID(String account) {
        putString(UUID, account);
    }

    /**
     * @return string
     */
    public String getUUID() {
        return getString(UUID, "");
    }

    /**
     * @return string
     */
    public String getAdAccount() {
        // Same lazy pattern as the mobile getter: an empty cache is filled from the store. The
        // setters update the cache and the store together.
        if (TextUtils.isEmpty(Adcount)) {
            Adcount = getString(AD_ACCOUNT, "");
        }

        return Adcount;
    }

    /**
     * @param adAccount
     */

    public void setAdAccount(String adAccount) {
        Adcount = adAccount;
        putString(AD_ACCOUNT, adAccount);
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
        putString(MOBILE, mobile);
    }

    public String getMobile() {
        if (TextUtils.isEmpty(mMobile)) {
            mMobile = getString(MOBILE, "");
        }

        return mMobile;
    }

    public void setHcmEmpCode(String hcmEmpCodeValue) {
        putString(hcmEmpCode, hcmEmpCodeValue);
    }

    public String getHcmEmpCode() {

        return getString(hcmEmpCode, "");
    }


    public void setMapLocationType(int requestMapLocationType) {
        putInt(MAP_LOCATION_TYPE, requestMapLocationType);
    }

    public int getMapLocationType() {

        return getInt(MAP_LOCATION_TYPE, 0);
    }


    public void setNowData(String nowData) {
        putString(NOW_DATA, nowData);
    }

    public String getNowData() {
        return getString(NOW_DATA, "");
    }

    public void setIsClickedTips(boolean isClickedTips) {
        putBoolean(IS_CLICKED_TIPS, isClickedTips);
    }

    public boolean getIsClickedTips() {
        return getBoolean(IS_CLICKED_TIPS, false);
    }

    //拍照报备问题
    public void setRepoortTip(boolean IsClickedTips) {
        putBoolean(IS_CLICKED_TIPSRepoort, IsClickedTips);
    }

    public boolean getIRepoortTip() {
        return getBoolean(IS_CLICKED_TIPSRepoort, false);
    }

    public void setIS_HttpDns(boolean httpDns) {
        putBoolean(IS_HttpDns, httpDns);
    }

    public boolean getIS_HttpDns() {
        return getBoolean(IS_HttpDns, false);
    }

    /**
     * 语音播报开关
     *
     * @param isVoiceEnable
     */
    public void setIsVoiceEnable(boolean isVoiceEnable) {
        putBoolean(IS_VOICE_ENABLE, isVoiceEnable);
    }

    /**
     * 语音播报开关
     */
    public boolean getIsVoiceEnable() {
        // Voice defaults to enabled; the other boolean switches in this class default to false.
        return getBoolean(IS_VOICE_ENABLE, true);
    }

    /**
     * C端皮肤开关
     *
     * @param isCSkin
     */
    public void setIsCSkin(boolean isCSkin) {
        putBoolean(IS_C_SKIN, isCSkin);
    }

    /**
     * C端皮肤开关
     */
    public boolean getIsCSkin() {
        return getBoolean(IS_C_SKIN, false);
    }


    public void setDebugModel(String debugModel) {
        putString(DEBUG_TYPE, debugModel);
    }


    public String getDebugModel() {
        // Returns the constant "prd"; the value written by setDebugModel is not read here.
        return "prd";
    }


    /**
     * Takes a caller-chosen key and returns the yyyy-MM-dd date stored under it, or "" if none.
     */
    public String getRefreshData(String key) {
        return getString(key, "");
    }

    public boolean isRefreshData(String key) {
        // True when the stored date differs from today, including when nothing is stored. For
        // example, a key stamped yesterday returns true until setRefreshData stamps it again
        // today.
        return !getRefreshData(key).equals(getNowDate());
    }

    public void setRefreshData(String key) {
        putString(key, getNowDate());
    }

    /**
     * Today as yyyy-MM-dd; "-1" is returned if formatting throws, so the comparison in
     * isRefreshData still has a non-null value.
     */
    private String getNowDate() {
        String today_str = "-1";
        try {

            Date currentDate = new Date();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            today_str = formatter.format(currentDate);
        } catch (Exception e) {
        }
        return today_str;

    }
}
