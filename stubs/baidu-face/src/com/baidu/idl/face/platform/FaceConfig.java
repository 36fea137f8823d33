/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), which no registry serves: its licence check stays in force and always refuses. */
package com.baidu.idl.face.platform;

import java.util.List;

/** The thresholds and choices of a face check; they are kept as set. */
public class FaceConfig {
    /**
     * These values are only stored: nothing here reads them back, whereas Baidu's SDK applies its
     * face-check thresholds during liveness detection.
     */
    private float blurnessValue, brightnessValue, brightnessMaxValue;
    private float occlusionLeftEyeValue, occlusionRightEyeValue, occlusionNoseValue, occlusionMouthValue;
    private float occlusionLeftContourValue, occlusionRightContourValue, occlusionChinValue;
    private float headPitchValue, headYawValue, headRollValue;
    private float notFaceValue, eyeClosedValue, scale, enlargeRatio, faceFarRatio, faceClosedRatio;
    private int minFaceSize, cacheImageNum, cropHeight, cropWidth, secType;
    private long timeDetectModule;
    private List<LivenessTypeEnum> livenessTypeList;
    private boolean livenessRandom, sound;

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        brightnessValue = value;
    }

    public void setBrightnessMaxValue(float value) {
        brightnessMaxValue = value;
    }

    public void setOcclusionLeftEyeValue(float value) {
        occlusionLeftEyeValue = value;
    }

    public void setOcclusionRightEyeValue(float value) {
        occlusionRightEyeValue = value;
    }

    public void setOcclusionNoseValue(float value) {
        occlusionNoseValue = value;
    }

    public void setOcclusionMouthValue(float value) {
        occlusionMouthValue = value;
    }

    public void setOcclusionLeftContourValue(float value) {
        occlusionLeftContourValue = value;
    }

    public void setOcclusionRightContourValue(float value) {
        occlusionRightContourValue = value;
    }

    public void setOcclusionChinValue(float value) {
        occlusionChinValue = value;
    }

    public void setHeadPitchValue(float value) {
        headPitchValue = value;
    }

    public void setHeadYawValue(float value) {
        headYawValue = value;
    }

    public void setHeadRollValue(float value) {
        headRollValue = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setEyeClosedValue(float value) {
        eyeClosedValue = value;
    }

    public void setScale(float value) {
        scale = value;
    }

    public void setEnlargeRatio(float value) {
        enlargeRatio = value;
    }

    public void setFaceFarRatio(float value) {
        faceFarRatio = value;
    }

    public void setFaceClosedRatio(float value) {
        faceClosedRatio = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setCacheImageNum(int value) {
        cacheImageNum = value;
    }

    public void setCropHeight(int value) {
        cropHeight = value;
    }

    public void setCropWidth(int value) {
        cropWidth = value;
    }

    public void setSecType(int value) {
        secType = value;
    }

    public void setTimeDetectModule(long value) {
        timeDetectModule = value;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> value) {
        livenessTypeList = value;
    }

    public void setLivenessRandom(boolean value) {
        livenessRandom = value;
    }

    public void setSound(boolean value) {
        sound = value;
    }
}
