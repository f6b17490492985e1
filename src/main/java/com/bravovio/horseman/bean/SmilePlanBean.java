/*
 * Holds one smile plan as plain private fields read and written through getters and setters, with
 * no checks or logic between them. Instances are Serializable, so a plan can be passed by Java
 * serialization.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A smile plan of the rider with its photos and review state.
 */
public class SmilePlanBean implements Serializable {
    private String id;
    /**
     * Status is a bare int with no constants defined here, and it reads 0 when never set.
     */
    private int smilePlanStatus;
    /**
     * Both times are longs whose unit is not fixed in this class, and an unset time reads 0.
     */
    private long exeSmilePlanTime;
    private long auditSmilePlanTime;
    private String reason;
    /**
     * The getters return the stored list itself, so a caller that edits the returned list changes
     * this plan. An unset list is null, not empty.
     */
    private List<String> dressImageList;
    private List<String> equipmentImageList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSmilePlanStatus() {
        return smilePlanStatus;
    }

    public void setSmilePlanStatus(int smilePlanStatus) {
        this.smilePlanStatus = smilePlanStatus;
    }

    public long getExeSmilePlanTime() {
        return exeSmilePlanTime;
    }

    public void setExeSmilePlanTime(long exeSmilePlanTime) {
        this.exeSmilePlanTime = exeSmilePlanTime;
    }

    public long getAuditSmilePlanTime() {
        return auditSmilePlanTime;
    }

    public void setAuditSmilePlanTime(long auditSmilePlanTime) {
        this.auditSmilePlanTime = auditSmilePlanTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getDressImageList() {
        return dressImageList;
    }

    public void setDressImageList(List<String> dressImageList) {
        this.dressImageList = dressImageList;
    }

    public List<String> getEquipmentImageList() {
        return equipmentImageList;
    }

    public void setEquipmentImageList(List<String> equipmentImageList) {
        this.equipmentImageList = equipmentImageList;
    }
}
