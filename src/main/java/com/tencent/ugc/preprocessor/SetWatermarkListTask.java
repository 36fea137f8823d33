/*
 * Carries a whole list of watermarks to a GPUPreprocessor as one Runnable. create stores the
 * preprocessor and the raw List. run passes both to GPUPreprocessor._lambda$setWatermarkList$2
 * between NBSRunnableInstrumentation.preRunMethod and sufRunMethod.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.List;

@NBSInstrumented
final class SetWatermarkListTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GPUPreprocessor preprocessor;

    /**
     * The raw List is held by reference, not copied, so entries the caller adds or removes before
     * run executes are seen by the preprocessor.
     */
    private final List watermarks;

    private SetWatermarkListTask(GPUPreprocessor preprocessor, List watermarks) {
        this.preprocessor = preprocessor;
        this.watermarks = watermarks;
    }

    public static Runnable create(GPUPreprocessor preprocessor, List watermarks) {
        return new SetWatermarkListTask(preprocessor, watermarks);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        GPUPreprocessor._lambda$setWatermarkList$2(preprocessor, watermarks);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
