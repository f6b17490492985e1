/*
 * Holds the three results of the check: an int account status code and two flags, one for the plan
 * and one for face registration.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of the smile plan check before going on duty.
 */
public class SmileCheckBean implements Serializable {
    /**
     * An int code stored as received; this class gives no value a special meaning.
     */
    private int horsemanAccountStatus;
    /**
     * Both flags default to false when not set, so a missing value reads as off.
     */
    private boolean smilePlanFlag;
    private boolean registerFaceInfoFlag;

    public int getHorsemanAccountStatus() {
        return horsemanAccountStatus;
    }

    public void setHorsemanAccountStatus(int horsemanAccountStatus) {
        this.horsemanAccountStatus = horsemanAccountStatus;
    }

    public boolean isSmilePlanFlag() {
        return smilePlanFlag;
    }

    public void setSmilePlanFlag(boolean smilePlanFlag) {
        this.smilePlanFlag = smilePlanFlag;
    }

    public boolean isRegisterFaceInfoFlag() {
        return registerFaceInfoFlag;
    }

    public void setRegisterFaceInfoFlag(boolean registerFaceInfoFlag) {
        this.registerFaceInfoFlag = registerFaceInfoFlag;
    }
}
