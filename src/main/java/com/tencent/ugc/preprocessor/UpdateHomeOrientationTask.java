/*
 * Carries an int orientation to a VideoPreprocessor as a Runnable. create captures the
 * preprocessor and the value. run forwards both to
 * VideoPreprocessor._lambda$updateHomeOrientation$12 inside
 * NBSRunnableInstrumentation.preRunMethod and sufRunMethod.
 */
package com.tencent.ugc.preprocessor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class UpdateHomeOrientationTask implements Runnable {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final VideoPreprocessor preprocessor;

    /**
     * The value is copied as given at create time, and no range or unit check is made here, so any
     * int reaches the preprocessor.
     */
    private final int orientation;

    private UpdateHomeOrientationTask(VideoPreprocessor preprocessor, int orientation) {
        this.preprocessor = preprocessor;
        this.orientation = orientation;
    }

    public static Runnable create(VideoPreprocessor preprocessor, int orientation) {
        return new UpdateHomeOrientationTask(preprocessor, orientation);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        VideoPreprocessor._lambda$updateHomeOrientation$12(preprocessor, orientation);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
