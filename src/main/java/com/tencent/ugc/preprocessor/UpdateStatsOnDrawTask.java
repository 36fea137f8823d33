/*
 * Packages a named statistic and its integer count for a BeautyProcessor as a Runnable. create
 * stores the processor, the name and the count. run passes them in that order to
 * BeautyProcessor._lambda$updateStatsOnDraw$2, inside the NBSRunnableInstrumentation pre and post
 * calls.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class UpdateStatsOnDrawTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final BeautyProcessor processor;

    private final String statName;

    /**
     * The int is copied at create time, so the count passed on is the one given then, not a value
     * read when run executes.
     */
    private final int statCount;

    private UpdateStatsOnDrawTask(BeautyProcessor processor, String statName, int statCount) {
        this.processor = processor;
        this.statName = statName;
        this.statCount = statCount;
    }

    public static Runnable create(BeautyProcessor processor, String statName, int statCount) {
        return new UpdateStatsOnDrawTask(processor, statName, statCount);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        BeautyProcessor._lambda$updateStatsOnDraw$2(processor, statName, statCount);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
