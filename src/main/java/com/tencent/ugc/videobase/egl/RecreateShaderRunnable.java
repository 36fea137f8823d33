/*
 * Defers EGLContextChecker._lambda$recreateShader$0(checker, value) to whichever thread executes
 * this Runnable. Both arguments are captured at create() time and passed unchanged. The call is
 * bracketed by instrumentation pre-run and post-run hooks.
 */
package com.tencent.ugc.videobase.egl;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class RecreateShaderRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final EGLContextChecker checker;

    /**
     * Kept as an untyped Object and never inspected here; only the static target method interprets
     * it.
     */
    private final Object value;

    private RecreateShaderRunnable(EGLContextChecker checker, Object value) {
        this.checker = checker;
        this.value = value;
    }

    public static Runnable create(EGLContextChecker checker, Object value) {
        return new RecreateShaderRunnable(checker, value);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        EGLContextChecker._lambda$recreateShader$0(checker, value);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
