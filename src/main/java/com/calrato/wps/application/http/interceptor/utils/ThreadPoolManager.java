/*
 * One shared pool of background threads for short jobs (icon downloads, QR decoding, run checks):
 * up to four run at once and the rest wait in order.
 */
package com.calrato.wps.application.http.interceptor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
