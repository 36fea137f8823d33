/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), which no registry serves: its licence check stays in force and always refuses. */
package com.baidu.idl.face.platform;

/** How a liveness check ended. */
public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
