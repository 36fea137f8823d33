/*
 * Validates account and password strings against fixed patterns, and turns a relative or templated
 * link into a request URL. reSplicingUrl prefixes a base address, getReUrl drops one duplicated
 * slash, and getSSOSignerUrl fills the ${adAccount}, ${timestamp}, ${sign} and ${dateUnitType}
 * placeholders. The static fields corpCode, loginName and sign are rewritten on each signing and
 * are shared by every caller.
 */
package com.calrato.wps.application.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String corpCode = "";
    public static String action = "sso";
    public static String loginName = "";
    public static String secret = "YOUR_SSO_SECRET";
    public static String sign = "";

    public static boolean checkAccount(String account) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{1,10000}$");
        Matcher matcher = pattern.matcher(account);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean checkPassword(String password) {
        // Requires 8 to 18 characters with at least one digit, one uppercase and one lowercase
        // letter; for example Abcdefg1 passes and abcdefg1 fails.
        Pattern pattern = Pattern.compile("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,18}$");
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean enableDealUrl;

    public static String reSplicingUrl(String url, String baseUrl, String type) {
        try {
            // 地址处理
            if (!url.startsWith("http")) {
                url = baseUrl + url;
            }
            // 处理下 可能出现的 两个 // 问题
            url = getReUrl(url);
            return getSSOSignerUrl(url, type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String getSSOSignerUrl(String url, String type) {

        try {
            String signedUrl = url;

            if (signedUrl.contains("${adAccount}")) {
                loginName = SettingSPUtils.getInstance().getAdAccount();
                signedUrl = signedUrl.replace("${adAccount}", loginName);
            }

            // One timestamp fills both the ${timestamp} placeholder and the signature input, so
            // the value in the URL and the value that was signed always match.
            long timestamp = System.currentTimeMillis();
            if (signedUrl.contains("${timestamp}")) {
                signedUrl = signedUrl.replace("${timestamp}", String.valueOf(timestamp));
            }

            if (signedUrl.contains("${sign}")) {
                Log.i("urlurl", "1-" + signedUrl);
                Map urlList = getUrlList(signedUrl);
                // corpCode is read from the URL's own query after ${adAccount} and ${timestamp}
                // are already filled; if the key is absent it is null and joins the signed string
                // as the text null.
                corpCode = (String) urlList.get("corpCode");
                loginName = SettingSPUtils.getInstance().getAdAccount();
                sign = secret + "|" + action + "|" + corpCode
                        + "|" + loginName
                        + "|" + String.valueOf(timestamp)
                        + "|" + secret;
                sign = MD5Util.encrypBy(sign);

                Log.i("urlurl", "3-" + sign);

                sign = sign.toLowerCase();

                Log.i("urlurl", "" + sign);
                signedUrl = signedUrl.replace("${sign}", sign);

            }

            if (signedUrl.contains("${dateUnitType}")) {
                signedUrl = signedUrl.replace("${dateUnitType}", type);
            }

            return signedUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String getReUrl(String url) {
        int index1 = url.indexOf("//");
        int query = url.indexOf("?");
        int index2 = url.lastIndexOf("//", query < 0 ? url.length() : query);
        if (index2 > index1) {
            url = url.substring(0, index2) + url.substring(index2 + 1, url.length());
        }
        return url;
    }

    public static Map getUrlList(String url) {
        int index = url.indexOf("?");
        int length = url.length();
        // With no ? the index is -1, so the whole string is parsed; a key repeated later
        // overwrites the earlier one, and values stay URL-encoded.
        url = url.substring(index + 1, length);
        String arr[] = url.split("&");
        Map map = new HashMap();
        for (int i = 0; i < arr.length; i++) {
            String key_value[] = arr[i].split("=", 2);
            map.put(key_value[0], key_value.length > 1 ? key_value[1] : "");
        }
        return map;
    }

    public static String getTime(long time) {
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss");
        // UTC makes this a duration format for values under a day: 3725000 ms gives 01:02:05, and
        // 25 hours wraps to 01:00:00.
        simple.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simple.format(time);
    }
}
