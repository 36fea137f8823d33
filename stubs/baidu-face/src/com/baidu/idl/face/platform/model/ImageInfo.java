/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), which no registry serves: its licence check stays in force and always refuses. */
package com.baidu.idl.face.platform.model;

/** A captured face image, Base64-encoded. */
public class ImageInfo {
    private String base64;

    public String getBase64() {
        return base64;
    }
}
