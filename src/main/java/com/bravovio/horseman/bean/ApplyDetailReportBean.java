/*
 * One row of a material application report: who applied, for which material, of which type and how
 * many, when, and who approves, held as plain fields with getters and setters.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A row of the material application report.
 */
public class ApplyDetailReportBean implements Serializable {
    private String horsemanName;
    private String materialName;
    /**
     * applyType is a raw numeric code; no mapping to text happens here.
     */
    private int applyType;
    private int applyCount;
    /**
     * The time is kept as a long number; turning it into display text is left to the caller.
     */
    private long applyTime;
    private String approverName;

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }
}
