/*
 * Queues a Gaussian blur level for a VideoPreprocessor as a Runnable, parallel to
 * SetGaussianBlurLevelTask, which targets a GPUPreprocessor instead. create fixes the preprocessor
 * and the float in final fields. run calls VideoPreprocessor._lambda$setGaussianBlurLevel$11 with
 * them, between the NBSRunnableInstrumentation pre and post hooks.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetVideoGaussianBlurLevelTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final VideoPreprocessor preprocessor;

    private final float level;

    private SetVideoGaussianBlurLevelTask(VideoPreprocessor preprocessor, float level) {
        this.preprocessor = preprocessor;
        this.level = level;
    }

    public static Runnable create(VideoPreprocessor preprocessor, float level) {
        return new SetVideoGaussianBlurLevelTask(preprocessor, level);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        VideoPreprocessor._lambda$setGaussianBlurLevel$11(preprocessor, level);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
