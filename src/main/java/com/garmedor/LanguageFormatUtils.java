/*
 * Fills numbered placeholders in translated strings, replacing each {i} with the i-th argument.
 */
package com.garmedor;

/**
 * 语言格式化
 */

public class LanguageFormatUtils {

    /**
     * 格式化：将 {i} 替换为第 i 个参数
     */
    public static String format(String oldLanguage, String... args) {
        String result = oldLanguage;
        try {
            for (int i = 0; i < args.length; i++) {
                // Every occurrence is replaced, e.g. format("{0} of {1}", "3", "5") gives "3 of
                // 5"; placeholders without an argument stay as written.
                result = result.replace("{" + i + "}", args[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String format(String oldLanguage, Integer... args) {
        String result = oldLanguage;
        // A null argument throws inside the loop, and the catch returns the replacements made so
        // far.
        try {
            for (int i = 0; i < args.length; i++) {
                result = result.replace("{" + i + "}", args[i].toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
