/*
 * Keeps one process-wide registry of upload progress listeners, each stored under a string key the
 * caller chooses. Callers get the shared instance from getInstance, register a listener under a
 * key, and remove it by the same key when done.
 */
package com.calrato.wps.application.video.task;

import com.calrato.wps.application.map.MapLocationForNative;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UploadFileProgressManager {

    private static volatile UploadFileProgressManager singleInstance;                   // 静态对象引用
    ConcurrentHashMap<String, OnUploadProgressListener> callbackList = new ConcurrentHashMap<>();        // 安全的线程map数组

    /**
     * Creates the instance on the first call. The null check is repeated inside the lock so that
     * two threads which both saw null still create only one instance.
     */
    public static UploadFileProgressManager getInstance() {
        if (singleInstance == null) {
            synchronized (MapLocationForNative.class) {
                if (singleInstance == null) {
                    singleInstance = new UploadFileProgressManager();
                }
            }
        }
        return singleInstance;
    }

    private void callUploadProgressListener() {

        try {

            Set<Map.Entry<String, OnUploadProgressListener>> set = callbackList.entrySet();

            for (Map.Entry<String, OnUploadProgressListener> entry : set) {
                OnUploadProgressListener value = entry.getValue();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registering again under an existing key replaces the earlier listener. ConcurrentHashMap
     * rejects a null key or listener with NullPointerException.
     */
    public void addOnUploadProgressListener(String key, OnUploadProgressListener onLocationComplete) {
        if (callbackList != null) {
            callbackList.remove(key);
            callbackList.put(key, onLocationComplete);
        }
    }

    /**
     * Removing a key that is not registered does nothing.
     */
    public void removeOnUploadProgressListener(String key) {
        if (callbackList != null) {
            callbackList.remove(key);
        }
    }
}
