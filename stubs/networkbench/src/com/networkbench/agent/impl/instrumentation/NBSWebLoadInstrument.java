/* Stand-in for the Tingyun (NBS) APM agent, which no registry serves: its calls record nothing and change nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;
import android.webkit.WebView;

public class NBSWebLoadInstrument {
    public static void loadUrl(View view, String url) {
        ((WebView) view).loadUrl(url);
    }
}
