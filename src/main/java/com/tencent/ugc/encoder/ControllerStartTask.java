/*
 * Holds the arguments of a start request for a UGCVideoEncodeController, the encode params and a
 * VideoEncoderDataListener, so the request can run later as a Runnable. create captures all three
 * in final fields. run passes them unchanged to UGCVideoEncodeController._lambda$start$0, between
 * the NBSRunnableInstrumentation pre and post hooks.
 */
package com.tencent.ugc.encoder;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class ControllerStartTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final UGCVideoEncodeController controller;

    /**
     * This is the same params object that was given to create, held by reference, so any changes
     * made to it before run executes reach the start call.
     */
    private final VideoEncodeParams params;

    private final VideoEncoderDef.VideoEncoderDataListener listener;

    private ControllerStartTask(UGCVideoEncodeController controller, VideoEncodeParams params, VideoEncoderDef.VideoEncoderDataListener listener) {
        this.controller = controller;
        this.params = params;
        this.listener = listener;
    }

    public static Runnable create(UGCVideoEncodeController controller, VideoEncodeParams params, VideoEncoderDef.VideoEncoderDataListener listener) {
        return new ControllerStartTask(controller, params, listener);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        UGCVideoEncodeController._lambda$start$0(controller, params, listener);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
