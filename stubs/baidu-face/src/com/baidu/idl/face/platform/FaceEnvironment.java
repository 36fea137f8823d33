/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), which no registry serves: its licence check stays in force and always refuses. */
package com.baidu.idl.face.platform;

public class FaceEnvironment {
    /** How long a tip waits before it is repeated, in ms. */
    public static long TIME_TIPS_REPEAT = 3000L;
}
