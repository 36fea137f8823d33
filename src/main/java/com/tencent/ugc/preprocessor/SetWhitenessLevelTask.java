/*
 * Represents one whiteness-level update for a BeautyProcessor, ready to run later. The static
 * create factory fixes the processor and the float value. run then calls
 * BeautyProcessor._lambda$setWhitenessLevel$1 with them, with
 * NBSRunnableInstrumentation.preRunMethod before the call and sufRunMethod after it.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetWhitenessLevelTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final BeautyProcessor processor;

    /**
     * This is a primitive snapshot taken at create time, so each new value needs a new task.
     */
    private final float whitenessLevel;

    private SetWhitenessLevelTask(BeautyProcessor processor, float whitenessLevel) {
        this.processor = processor;
        this.whitenessLevel = whitenessLevel;
    }

    public static Runnable create(BeautyProcessor processor, float whitenessLevel) {
        return new SetWhitenessLevelTask(processor, whitenessLevel);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        BeautyProcessor._lambda$setWhitenessLevel$1(processor, whitenessLevel);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
