/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), which no registry serves: its licence check stays in force and always refuses. */
package com.baidu.idl.face.platform;

/** The actions a liveness check asks for. */
public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown
}
