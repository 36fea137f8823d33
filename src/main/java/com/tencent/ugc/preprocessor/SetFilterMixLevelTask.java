/*
 * Defers a filter mix-level change on a GPUPreprocessor by wrapping it in a Runnable. Only create
 * can build one, capturing the preprocessor and the float. run forwards both to
 * GPUPreprocessor._lambda$setFilterMixLevel$4, calling NBSRunnableInstrumentation.preRunMethod
 * before the call and sufRunMethod after it.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetFilterMixLevelTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GPUPreprocessor preprocessor;

    /**
     * No range check is made here, so the float reaches the preprocessor exactly as given.
     */
    private final float mixLevel;

    private SetFilterMixLevelTask(GPUPreprocessor preprocessor, float mixLevel) {
        this.preprocessor = preprocessor;
        this.mixLevel = mixLevel;
    }

    public static Runnable create(GPUPreprocessor preprocessor, float mixLevel) {
        return new SetFilterMixLevelTask(preprocessor, mixLevel);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        GPUPreprocessor._lambda$setFilterMixLevel$4(preprocessor, mixLevel);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
