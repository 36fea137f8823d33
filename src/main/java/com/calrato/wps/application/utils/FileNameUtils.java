/*
 * The download package's FileNameUtils (getSafeName) with getFileName for downloads: a name taken
 * from a header or URL loses its quotes, path part and the characters no file name may hold, and
 * is shortened by getSafeName.
 */
package com.calrato.wps.application.utils;

public class FileNameUtils extends com.calrato.wps.application.download.FileNameUtils {

    public static String getFileName(String name) {
        String n = name.replace("\"", "").replace("'", "").trim();
        n = n.substring(n.lastIndexOf('/') + 1);
        n = n.substring(n.lastIndexOf('\\') + 1);
        n = n.replaceAll("[:*?<>|;\\x00-\\x1f]", "_");
        if (n.isEmpty() || n.equals(".") || n.equals("..")) n = "download_" + System.currentTimeMillis();
        return getSafeName(n);
    }
}
