/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), which no registry serves: its licence check stays in force and always refuses. */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    /** What initFailure reports: the licence was not accepted. */
    private static final int LICENCE_REFUSED = -1;
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Checks the licence; the check always refuses, so this always ends in initFailure. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(LICENCE_REFUSED, "licence check failed for " + licenseId + " (" + licenseFileName + ")");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
