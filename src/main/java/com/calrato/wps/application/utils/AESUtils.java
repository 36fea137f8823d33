/*
 * AES/ECB/PKCS5Padding under the app's 16-byte key, Base64 without line breaks. encode turns the
 * MD5 of a password into what the login, reset and bind requests send. aesEncrypt/aesDecrypt keep
 * the secrets SettingSPUtils stores (tokens, account, password): "" and null stay "", and a value
 * that doesn't decrypt reads as "".
 */
package com.calrato.wps.application.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final SecretKeySpec KEY =
            new SecretKeySpec("calratoWpsMobile".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String aesEncrypt(String text) {
        return TextUtils.isEmpty(text) ? "" : encode(text);
    }

    public static String aesDecrypt(String base64) {
        if (TextUtils.isEmpty(base64)) return "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
