/*
 * Packages a filter-group request for a GPUPreprocessor, made of two Bitmaps and three float
 * ratios, as a Runnable. create captures all six values in final fields. run passes them in the
 * same order, bitmap, bitmap1, ratio1, ratio2, ratio3, to
 * GPUPreprocessor._lambda$setFilterGroupImages$5, between the NBSRunnableInstrumentation pre and
 * post calls.
 */
package com.tencent.ugc.preprocessor;

import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetFilterGroupImagesTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GPUPreprocessor preprocessor;

    private final Bitmap bitmap;

    private final Bitmap bitmap1;

    /**
     * The three ratios keep their argument order from create through run, so swapping any two here
     * or at a call site changes which ratio the preprocessor receives in each position.
     */
    private final float ratio1;

    private final float ratio2;

    private final float ratio3;

    private SetFilterGroupImagesTask(GPUPreprocessor preprocessor, Bitmap bitmap, Bitmap bitmap1,
                                     float ratio1, float ratio2, float ratio3) {
        this.preprocessor = preprocessor;
        this.bitmap = bitmap;
        this.bitmap1 = bitmap1;
        this.ratio1 = ratio1;
        this.ratio2 = ratio2;
        this.ratio3 = ratio3;
    }

    public static Runnable create(GPUPreprocessor preprocessor, Bitmap bitmap, Bitmap bitmap1,
                                  float ratio1, float ratio2, float ratio3) {
        return new SetFilterGroupImagesTask(preprocessor, bitmap, bitmap1, ratio1, ratio2, ratio3);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        GPUPreprocessor._lambda$setFilterGroupImages$5(preprocessor, bitmap, bitmap1, ratio1, ratio2, ratio3);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
