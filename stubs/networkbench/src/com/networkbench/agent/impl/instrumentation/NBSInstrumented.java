/* Stand-in for the Tingyun (NBS) APM agent, which no registry serves: its calls record nothing and change nothing. */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
