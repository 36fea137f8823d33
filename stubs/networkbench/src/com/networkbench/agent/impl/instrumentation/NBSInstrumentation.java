/* Stand-in for the Tingyun (NBS) APM agent, which no registry serves: its calls record nothing and change nothing. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
