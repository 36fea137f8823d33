/*
 * Builds the common HttpHeaders for requests: an appid, a timestamp in seconds and an MD5 sign,
 * plus an optional Bearer token, URL-encoded client info, a region flag, language, account set
 * code and time zone. The shorter overloads default to no token and no client info, and all of
 * them end in the four-argument getGlobalHeader. The sign is the md5 of appid, timestamp, a
 * signing key and the JSON of the request object, joined with "&". sha1 and md5 return lowercase
 * hex digests.
 */
package com.calrato.wps.application.utils;

import android.text.TextUtils;

import com.BaseApp;
import com.CameraInit;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.entity.CommHeader;
import com.xuexiang.xhttp2.model.HttpHeaders;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HeaderUtil {


    public static HttpHeaders getGlobalHeader(Object object) {
        return getGlobalHeader(object, false);
    }

    public static HttpHeaders getGlobalHeader(Object object, CommHeader commHeader) {
        return getGlobalHeader(object, false, commHeader);
    }
    public static HttpHeaders getGlobalHeader(Object object, boolean isAddToken) {
        return getGlobalHeader(object, isAddToken, null);
    }

    public static HttpHeaders getGlobalHeader(Object object, boolean isAddToken, CommHeader commHeader) {

        LogUtil.e("设置请求头开始",System.currentTimeMillis()+"");
        // The same seconds value goes into the signed string and into the timestamp header, so the
        // two always agree.
        long timestamp = System.currentTimeMillis() / 1000;
        // The request object's JSON is the last part of the signed string, so any change to the
        // serialized body changes the sign.
        String json = JsonUtil.toJson(object);
        String appid = "YOUR_APP_ID";

        // 调试环境下，非正式域名使用测试签名密钥
        String secretData = appid + "&" + timestamp + "&" + (Constants.isDebug ?
                (("https://home-one.example/".equals(CameraInit.getInstance().getHomeUrl()) || "https://home-two.example/".equals(CameraInit.getInstance().getHomeUrl())) ? "YOUR_SIGN_KEY" : "YOUR_DEBUG_SIGN_KEY")
                :
                "YOUR_SIGN_KEY") + "&" + json;

        // getSercetData returns md5 of the joined string, a 32-character lowercase hex value.
        String individualPrivateSign = getSercetData(secretData);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("appid", appid);
        httpHeaders.put("timestamp", String.valueOf(timestamp));
        httpHeaders.put("sign", individualPrivateSign);
        if (isAddToken) {
            httpHeaders.put("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken());
        }

        if (commHeader != null) {
            // clientInfo carries the commHeader JSON with newlines removed and then form
            // URL-encoded.
            httpHeaders.put("clientInfo", getValueEncoded(JsonUtil.toJson(commHeader)));
        }

        // 区分国内外接口
        httpHeaders.put("overseasRequest", BaseApp.isGlobal ? "1" : "0");

        // 设置请求头语言
        String lang = CameraInit.getInstance().getLangeCode();
        // Language goes out under both lang and hxlang, and only when it is non-empty.
        if (!TextUtils.isEmpty(lang)) {
            httpHeaders.put("lang", lang);
            httpHeaders.put("hxlang", lang);
        }

        // 账套编码
        String signSetCode = CameraInit.getInstance().getAccountSetCode();
        if (!TextUtils.isEmpty(signSetCode)) {
            httpHeaders.put("accountSetCode", signSetCode);
        }
        // 设置当前时区
        httpHeaders.put("hxtimezone", DateUtil.getCurrentZoneStr());
        LogUtil.e("设置请求头结束",System.currentTimeMillis()+"");

        return httpHeaders;
    }

    /**
     * A null value returns the four-letter string "null". Otherwise newlines are dropped and form
     * encoding turns spaces into "+": {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D.
     */
    public static String getValueEncoded(String value) {
        if (value == null) {
            return "null";
        }
        value = value.replace("\n", "");
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static String getSercetData(String secretData) {
        String sercetData;
        LogUtil.e("加密方式","MD5加密");
        sercetData = md5(secretData);
        return sercetData;
    }


    /**
     * Returns null for null or empty input or on any exception; otherwise a 20-byte digest becomes
     * 40 hex characters, high nibble first.
     */
    public static String sha1(String value) {
        if (value == null || value.length() == 0) return null;
        char hex_digits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try{
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(value.getBytes("UTF-8"));
            byte[] digest=md.digest();
            char chars[]=new char[digest.length*2];
            int k=0;
            for(int i=0;i<digest.length;i++) {
                byte b=digest[i];
                // The byte is widened with sign extension before the shift, and masking with 0xf
                // keeps only the high nibble, so the byte -1 (0xff) still gives "f" then "f".
                chars[k++]=hex_digits[b >>> 4 & 0xf];
                chars[k++]=hex_digits[b & 0xf];
            }
            return new String(chars);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Hashes value.getBytes() in the platform default charset; only NoSuchAlgorithmException is
     * caught, so a null value throws NullPointerException.
     */
    public static String md5(String value){
        try {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(value.getBytes());
            StringBuffer buffer = new StringBuffer("");
            // 把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // Pads one-digit hex with a leading zero so each byte gives two characters: 0x0a
                // gives "0a", and the result is always 32 characters long.
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            // 标准的md5加密后的结果
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
