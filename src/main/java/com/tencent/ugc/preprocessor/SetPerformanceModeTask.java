/*
 * Wraps an on or off switch for a BeautyProcessor's performance mode in a Runnable. create
 * captures the processor and the boolean, and run hands both to
 * BeautyProcessor._lambda$setPerformanceMode$3 between NBSRunnableInstrumentation.preRunMethod and
 * sufRunMethod. Because the flag is a final primitive, a given task always applies the same value,
 * however often it is run.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetPerformanceModeTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final BeautyProcessor processor;

    private final boolean enabled;

    private SetPerformanceModeTask(BeautyProcessor processor, boolean enabled) {
        this.processor = processor;
        this.enabled = enabled;
    }

    public static Runnable create(BeautyProcessor processor, boolean enabled) {
        return new SetPerformanceModeTask(processor, enabled);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        BeautyProcessor._lambda$setPerformanceMode$3(processor, enabled);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
