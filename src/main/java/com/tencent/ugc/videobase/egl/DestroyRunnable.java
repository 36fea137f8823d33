/*
 * Packages EGLCore._lambda$destroy$0(core) as a Runnable so the destroy work runs on whichever
 * thread executes it rather than the caller's. The core is captured at create() time, and
 * instrumentation hooks bracket the call.
 */
package com.tencent.ugc.videobase.egl;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class DestroyRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    private final EGLCore core;

    private DestroyRunnable(EGLCore core) {
        this.core = core;
    }

    public static Runnable create(EGLCore core) {
        return new DestroyRunnable(core);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        EGLCore._lambda$destroy$0(core);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
