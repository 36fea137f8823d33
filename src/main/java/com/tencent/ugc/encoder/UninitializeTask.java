/*
 * Carries one SurfaceInputVideoEncoder so that its SurfaceInputVideoEncoder._lambda$uninitialize$5
 * step can be queued as a Runnable. The private constructor forces construction through create,
 * and run hands the captured encoder to that static method inside the NBSRunnableInstrumentation
 * pre-run and post-run calls.
 */
package com.tencent.ugc.encoder;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class UninitializeTask implements Runnable {

    /**
     * Each task gets its own instance, and because the field is transient, Java serialization
     * leaves it out.
     */
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final SurfaceInputVideoEncoder encoder;

    private UninitializeTask(SurfaceInputVideoEncoder encoder) {
        this.encoder = encoder;
    }

    public static Runnable create(SurfaceInputVideoEncoder encoder) {
        return new UninitializeTask(encoder);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        SurfaceInputVideoEncoder._lambda$uninitialize$5(encoder);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
