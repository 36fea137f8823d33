/*
 * Defers SurfaceInputVideoEncoder._lambda$signalEndOfStream$3 for one encoder by holding that
 * encoder in a final field and exposing the work as a Runnable. Instances come only from the
 * static create factory. Each run invokes the static method once with the captured encoder,
 * wrapped by the NBSRunnableInstrumentation before and after hooks.
 */
package com.tencent.ugc.encoder;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SignalEndOfStreamTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final SurfaceInputVideoEncoder encoder;

    private SignalEndOfStreamTask(SurfaceInputVideoEncoder encoder) {
        this.encoder = encoder;
    }

    public static Runnable create(SurfaceInputVideoEncoder encoder) {
        return new SignalEndOfStreamTask(encoder);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        SurfaceInputVideoEncoder._lambda$signalEndOfStream$3(encoder);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
