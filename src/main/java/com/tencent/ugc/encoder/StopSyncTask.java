/*
 * Turns a call to SurfaceInputVideoEncoder._lambda$stopSync$4 on one encoder into a Runnable. The
 * encoder is fixed at create time, and run forwards it to that static method, calling
 * NBSRunnableInstrumentation.preRunMethod first and sufRunMethod after the method returns.
 */
package com.tencent.ugc.encoder;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class StopSyncTask implements Runnable {

    /**
     * Created afresh for every task instance.
     */
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final SurfaceInputVideoEncoder encoder;

    private StopSyncTask(SurfaceInputVideoEncoder encoder) {
        this.encoder = encoder;
    }

    public static Runnable create(SurfaceInputVideoEncoder encoder) {
        return new StopSyncTask(encoder);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        SurfaceInputVideoEncoder._lambda$stopSync$4(encoder);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
