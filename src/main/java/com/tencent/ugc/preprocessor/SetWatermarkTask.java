/*
 * Packages a single watermark request for a GPUPreprocessor, made of a Bitmap, x and y offsets and
 * a scale, as a Runnable. create captures the five values in final fields. run forwards them in
 * the same order to GPUPreprocessor._lambda$setWatermark$1, between the NBSRunnableInstrumentation
 * hooks.
 */
package com.tencent.ugc.preprocessor;

import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetWatermarkTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GPUPreprocessor preprocessor;

    /**
     * The task keeps the same Bitmap object the caller passed, so whatever state it is in when run
     * executes is what the preprocessor receives.
     */
    private final Bitmap bitmap;

    private final float offsetX;

    private final float offsetY;

    private final float scale;

    private SetWatermarkTask(GPUPreprocessor preprocessor, Bitmap bitmap, float offsetX, float offsetY, float scale) {
        this.preprocessor = preprocessor;
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    public static Runnable create(GPUPreprocessor preprocessor, Bitmap bitmap, float offsetX, float offsetY, float scale) {
        return new SetWatermarkTask(preprocessor, bitmap, offsetX, offsetY, scale);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        GPUPreprocessor._lambda$setWatermark$1(preprocessor, bitmap, offsetX, offsetY, scale);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
