/*
 * One named worker thread that runs posted tasks in order; the recorder does its audio reading and
 * encoding there, off the main thread.
 */
package com.media.lib.audiorecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundQueue {

    private final ExecutorService executor;

    public BackgroundQueue(final String threadName) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        });
    }

    public void postRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
