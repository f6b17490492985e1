/*
 * Gives a summary of one material application as a list row: its id, type and approval status
 * codes, time, the names of the people involved, and a role code. All are plain mutable fields.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A material application in the lists.
 */
public class MaterialApplicationBean implements Serializable {
    private int applicationId;
    /**
     * applyType, approveStatus and horsemanRole are int codes stored as received; the class does
     * not decode them or check their range.
     */
    private int applyType;
    private int approveStatus;
    /**
     * A long timestamp held as received, with no conversion.
     */
    private long applyTime;
    /**
     * Names are kept as text, with no ids next to them in this class.
     */
    private String applicantName;
    private String approverName;
    private int horsemanRole;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public int getHorsemanRole() {
        return horsemanRole;
    }

    public void setHorsemanRole(int horsemanRole) {
        this.horsemanRole = horsemanRole;
    }
}
