/*
 * Queues a Gaussian blur level for a GPUPreprocessor as a Runnable. create fixes the float in a
 * final field, so the task applies the value given at that moment. run calls
 * GPUPreprocessor._lambda$setGaussianBlurLevel$3 with the preprocessor and that level, wrapped by
 * the NBSRunnableInstrumentation pre and post hooks.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetGaussianBlurLevelTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GPUPreprocessor preprocessor;

    private final float level;

    private SetGaussianBlurLevelTask(GPUPreprocessor preprocessor, float level) {
        this.preprocessor = preprocessor;
        this.level = level;
    }

    public static Runnable create(GPUPreprocessor preprocessor, float level) {
        return new SetGaussianBlurLevelTask(preprocessor, level);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        GPUPreprocessor._lambda$setGaussianBlurLevel$3(preprocessor, level);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
