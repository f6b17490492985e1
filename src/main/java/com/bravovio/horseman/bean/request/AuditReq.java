/*
 * Carries an approval decision for one application: the application ID plus an approveStatus code.
 */
package com.bravovio.horseman.bean.request;

public class AuditReq {
    /**
     * OPERATE_PASS and OPERATE_REJECT are the two codes for approveStatus; an unset approveStatus
     * stays 0, which matches neither of them.
     */
    public static final int OPERATE_PASS = 1;//同意
    public static final int OPERATE_REJECT = 2;//拒绝

    private int applicationId;

    /**
     * 1 同意
     * 2 拒绝
     */
    private int approveStatus;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
}
