/*
 * Cuts long file names to a weighted length of about 250, counting wide characters as 3 and others
 * as 1, and keeps the extension.
 */
package com.calrato.wps.application.download;

public class FileNameUtils {

    /**
     * 处理文件名字长度
     */
    public static String getSafeName(String name) {
        try {
            // Under 84 characters the weighted length is at most 83 × 3 = 249, so no cut is
            // needed.
            if (name.length() < 84) {
                return name;
            }
            String ext = "";
            int i = name.lastIndexOf(".");
            if (i != -1) {
                ext = name.substring(i);
                name = name.substring(0, i);
            }
            int length = 0;
            int k = 0;
            for (; k < name.length(); k++) {
                char tmp = name.charAt(k);
                // 超过限定的名字长度，中文字符按照三个占位计算
                if (length > 250 - ext.length()) {
                    break;
                }
                // 计算包含中文字符的长度
                if (isDouble(tmp)) {
                    length += 3;
                } else {
                    length += 1;
                }
            }
            // For 300 ASCII characters plus .pdf, the loop stops at k = 247 once length 247
            // exceeds 246, leaving 247 characters plus .pdf.
            name = name.substring(0, k) + ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    private static boolean isDouble(char c) {
        if (!isDbcCase(c))
            return true;
        if (0x4E00 <= c && c < 0x9FA5)
            return true;
        return false;
    }


    private static boolean isDbcCase(char c) {
        if ((c >= 0x0020 && c <= 0x007f) || (c >= 0xff61 && c <= 0xff9f))
            return true;
        return false;
    }
}
