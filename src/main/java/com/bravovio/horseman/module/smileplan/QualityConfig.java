/*
 * Holds one level's thresholds. QualityConfigManager fills the private fields by Gson reflection
 * from that level's JSON object, and the class has no setters.
 */
package com.bravovio.horseman.module.smileplan;

/**
 * Face quality thresholds of one level of the quality file (assets/quality_config.json), as
 * FaceStartActivity hands them to the face SDK.
 */
public class QualityConfig {
    /**
     * Each field name is the JSON key Gson matches it against. Renaming a field stops that value
     * from being read, and a key absent from the level leaves the field at 0.
     */
    private float blur;
    private float minIllum;
    private float maxIllum;
    private int leftEyeOcclusion;
    private int rightEyeOcclusion;
    private int noseOcclusion;
    private int mouseOcclusion;
    private int leftContourOcclusion;
    private int rightContourOcclusion;
    private int chinOcclusion;
    private int pitch;
    private int yaw;
    private int roll;

    public float getBlur() {
        return blur;
    }

    public float getMinIllum() {
        return minIllum;
    }

    public float getMaxIllum() {
        return maxIllum;
    }

    public int getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public int getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public int getNoseOcclusion() {
        return noseOcclusion;
    }

    public int getMouseOcclusion() {
        return mouseOcclusion;
    }

    public int getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public int getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public int getChinOcclusion() {
        return chinOcclusion;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }
}
