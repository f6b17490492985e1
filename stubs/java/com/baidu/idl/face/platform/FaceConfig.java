/*
 * Stand-in for the face SDK's detection settings (see FaceSDKManager for why the face SDK is a
 * stand-in). With no detector to tune, the thresholds are accepted and dropped; only the time
 * limit is kept, which the liveness screen waits before reporting a timeout.
 */
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    private long timeDetectModule = 15000L;

    public long getTimeDetectModule() {
        return timeDetectModule;
    }

    public void setTimeDetectModule(long millis) {
        timeDetectModule = millis;
    }

    public void setBlurnessValue(float value) { }
    public void setBrightnessValue(float value) { }
    public void setBrightnessMaxValue(float value) { }
    public void setOcclusionLeftEyeValue(float value) { }
    public void setOcclusionRightEyeValue(float value) { }
    public void setOcclusionNoseValue(float value) { }
    public void setOcclusionMouthValue(float value) { }
    public void setOcclusionLeftContourValue(float value) { }
    public void setOcclusionRightContourValue(float value) { }
    public void setOcclusionChinValue(float value) { }
    public void setHeadPitchValue(int value) { }
    public void setHeadYawValue(int value) { }
    public void setHeadRollValue(int value) { }
    public void setMinFaceSize(int value) { }
    public void setNotFaceValue(float value) { }
    public void setEyeClosedValue(float value) { }
    public void setCacheImageNum(int value) { }
    public void setLivenessTypeList(List<LivenessTypeEnum> list) { }
    public void setLivenessRandom(boolean random) { }
    public void setSound(boolean on) { }
    public void setScale(float value) { }
    public void setCropHeight(int value) { }
    public void setCropWidth(int value) { }
    public void setEnlargeRatio(float value) { }
    public void setFaceFarRatio(float value) { }
    public void setFaceClosedRatio(float value) { }
}
