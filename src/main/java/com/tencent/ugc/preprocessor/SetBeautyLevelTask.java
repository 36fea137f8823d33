/*
 * Queues a beauty-level change for a BeautyProcessor as a Runnable. create copies the level into a
 * final float, so this task applies that value even if later requests use a different one. run
 * forwards the processor and level to BeautyProcessor._lambda$setBeautyLevel$0 between the
 * NBSRunnableInstrumentation hooks.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetBeautyLevelTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final BeautyProcessor processor;

    private final float level;

    private SetBeautyLevelTask(BeautyProcessor processor, float level) {
        this.processor = processor;
        this.level = level;
    }

    public static Runnable create(BeautyProcessor processor, float level) {
        return new SetBeautyLevelTask(processor, level);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        BeautyProcessor._lambda$setBeautyLevel$0(processor, level);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
