/*
 * Wraps a call to checker.uninitGLComponents() in a Runnable that can be posted to another thread.
 * The call is bracketed by instrumentation pre-run and post-run hooks; no finally block is used,
 * so an exception from the call skips the post-run hook.
 */
package com.tencent.ugc.videobase.egl;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class UninitGlRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    /**
     * Held for the runnable's lifetime; the caller must pass a non-null checker or run() throws.
     */
    private final EGLContextChecker checker;

    private UninitGlRunnable(EGLContextChecker checker) {
        this.checker = checker;
    }

    public static Runnable create(EGLContextChecker checker) {
        return new UninitGlRunnable(checker);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        checker.uninitGLComponents();
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
