/*
 * Packages a start request for a SurfaceInputVideoEncoder as a Runnable that can be handed off and
 * executed later. The static create factory captures the encoder, listener, surface array, params
 * and size array in final fields. run passes exactly those values to
 * SurfaceInputVideoEncoder._lambda$start$1, with the NBSRunnableInstrumentation pre and post hooks
 * around the call.
 */
package com.tencent.ugc.encoder;

import android.view.Surface;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tencent.liteav.base.util.Size;

@NBSInstrumented
final class StartEncodingTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final SurfaceInputVideoEncoder encoder;

    private final VideoEncoderInterface.VideoEncoderListener listener;

    /**
     * The constructor stores the caller's array reference, not a copy, so any elements the caller
     * changes before run executes are what the start call sees; the same holds for sizes.
     */
    private final Surface[] surfaces;

    private final VideoEncodeParams params;

    private final Size[] sizes;

    private StartEncodingTask(SurfaceInputVideoEncoder encoder, VideoEncoderInterface.VideoEncoderListener listener,
                              Surface[] surfaces, VideoEncodeParams params, Size[] sizes) {
        this.encoder = encoder;
        this.listener = listener;
        this.surfaces = surfaces;
        this.params = params;
        this.sizes = sizes;
    }

    public static Runnable create(SurfaceInputVideoEncoder encoder, VideoEncoderInterface.VideoEncoderListener listener,
                                  Surface[] surfaces, VideoEncodeParams params, Size[] sizes) {
        return new StartEncodingTask(encoder, listener, surfaces, params, sizes);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        SurfaceInputVideoEncoder._lambda$start$1(encoder, listener, surfaces, params, sizes);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
