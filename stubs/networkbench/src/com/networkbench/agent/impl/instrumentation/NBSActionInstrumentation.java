/* Stand-in for the Tingyun (NBS) APM agent, which no registry serves: its calls record nothing and change nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view) {
    }

    public static void onClickEventExit() {
    }

    public static void onLongClickEventEnter(View view, Object target) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object target) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object target) {
    }

    public static void onPageSelectedExit() {
    }
}
