/*
 * SHA-1 of a file's content as 40 lowercase hex digits, the fingerprint sent with uploaded
 * recordings and used in shared files' names; null when the file can't be read.
 */
package com.calrato.wps.application.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SHAMD5Utils {

    public static String getSHA1(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
            return MD5Util.toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
