/* Stand-in for XUtil's FileUtils (not served): whether a path (a file path or a content:// URI) can be read, and its File. */
package com.xuexiang.xutil.file;

import android.net.Uri;
import android.text.TextUtils;

import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.io.InputStream;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("content://")) {
            try (InputStream in = XUtil.getContext().getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(path).exists();
    }

    public static File getFileByPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
