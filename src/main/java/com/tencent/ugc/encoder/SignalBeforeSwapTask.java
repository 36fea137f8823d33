/*
 * Wraps one SurfaceInputVideoEncoder so that
 * SurfaceInputVideoEncoder._lambda$signalBeforeSwapBuffers$2 can run later as a Runnable. The
 * private constructor makes create the only way to build one, and run calls that static method
 * with the stored encoder between NBSRunnableInstrumentation.preRunMethod and sufRunMethod.
 */
package com.tencent.ugc.encoder;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SignalBeforeSwapTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final SurfaceInputVideoEncoder encoder;

    private SignalBeforeSwapTask(SurfaceInputVideoEncoder encoder) {
        this.encoder = encoder;
    }

    public static Runnable create(SurfaceInputVideoEncoder encoder) {
        return new SignalBeforeSwapTask(encoder);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        SurfaceInputVideoEncoder._lambda$signalBeforeSwapBuffers$2(encoder);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
