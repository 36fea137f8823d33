/*
 * Null and empty checks for the texts a UDialog shows.
 */
package cos.mos.kdialog;

public class UCheck {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The text, or "" when it is null. */
    public static String isNull(String text) {
        return isNull(text, "");
    }

    /** The text, or the fallback when it is null or empty. */
    public static String isNull(String text, String fallback) {
        return isEmpty(text) ? fallback : text;
    }
}
