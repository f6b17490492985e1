/*
 * Mutable record of pre-shift check results: a GspCheckResult object, a health-card exception code
 * and nine pass flags. The flags cover ID card, health card, store, range, network, push, GPS,
 * sound and Bluetooth. Every flag defaults to false and the code to 0. A fresh instance therefore
 * reports every check as failed yet no health-card exception until the setters run.
 */
package com.bravovio.horseman.bean;

public class CheckException {
    //上下班  通知检查对象
    private GspCheckResult gspCheckResult;

    /**
     * 健康证异常,0:无异常,1:正在审核图片,2:健康证已过期,3:健康证过期7天内
     */
    private int healthCardExceptionType;
    /**
     * passHealthCard and healthCardExceptionType are separate fields; nothing here keeps them
     * consistent, so each must be set on its own.
     */
    private boolean passIDCard;
    private boolean passHealthCard;
    private boolean passStore;
    private boolean passRange;
    private boolean passNetwork;
    private boolean passPush;
    private boolean passGps;
    private boolean passSound;
    /**
     * Last of the nine flags; each one is only a stored boolean, so the check itself runs wherever
     * the setter is called.
     */
    private boolean passBlueTooth;

    public GspCheckResult getGspCheckResult() {
        return gspCheckResult;
    }

    public void setGspCheckResult(GspCheckResult gspCheckResult) {
        this.gspCheckResult = gspCheckResult;
    }

    public int getHealthCardExceptionType() {
        return healthCardExceptionType;
    }

    public void setHealthCardExceptionType(int healthCardExceptionType) {
        this.healthCardExceptionType = healthCardExceptionType;
    }

    public boolean isPassIDCard() {
        return passIDCard;
    }

    public void setPassIDCard(boolean passIDCard) {
        this.passIDCard = passIDCard;
    }

    public boolean isPassHealthCard() {
        return passHealthCard;
    }

    public void setPassHealthCard(boolean passHealthCard) {
        this.passHealthCard = passHealthCard;
    }

    public boolean isPassStore() {
        return passStore;
    }

    public void setPassStore(boolean passStore) {
        this.passStore = passStore;
    }

    public boolean isPassRange() {
        return passRange;
    }

    public void setPassRange(boolean passRange) {
        this.passRange = passRange;
    }

    public boolean isPassNetwork() {
        return passNetwork;
    }

    public void setPassNetwork(boolean passNetwork) {
        this.passNetwork = passNetwork;
    }

    public boolean isPassPush() {
        return passPush;
    }

    public void setPassPush(boolean passPush) {
        this.passPush = passPush;
    }

    public boolean isPassGps() {
        return passGps;
    }

    public void setPassGps(boolean passGps) {
        this.passGps = passGps;
    }

    public boolean isPassSound() {
        return passSound;
    }

    public void setPassSound(boolean passSound) {
        this.passSound = passSound;
    }

    public boolean isPassBlueTooth() {
        return passBlueTooth;
    }

    public void setPassBlueTooth(boolean passBlueTooth) {
        this.passBlueTooth = passBlueTooth;
    }
}
