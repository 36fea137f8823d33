/* Stand-in for the Tingyun (NBS) APM agent, which no registry serves: its calls record nothing and change nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;

public class NBSGestureInstrument {
    public static void dispatchTouchEvent(MotionEvent event) {
    }
}
