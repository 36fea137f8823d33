/*
 * Queues a green-screen file setting for a GPUPreprocessor as a Runnable, pairing a file path with
 * a boolean flag. create stores the preprocessor, the path and the flag. run forwards them to
 * GPUPreprocessor._lambda$setGreenScreenFile$6, with NBSRunnableInstrumentation.preRunMethod
 * before the call and sufRunMethod after it.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class SetGreenScreenFileTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GPUPreprocessor preprocessor;

    /**
     * The path is passed on as given and is not checked or opened here, so a null or nonexistent
     * path reaches the preprocessor unchanged.
     */
    private final String filePath;

    private final boolean enabled;

    private SetGreenScreenFileTask(GPUPreprocessor preprocessor, String filePath, boolean enabled) {
        this.preprocessor = preprocessor;
        this.filePath = filePath;
        this.enabled = enabled;
    }

    public static Runnable create(GPUPreprocessor preprocessor, String filePath, boolean enabled) {
        return new SetGreenScreenFileTask(preprocessor, filePath, enabled);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        GPUPreprocessor._lambda$setGreenScreenFile$6(preprocessor, filePath, enabled);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
