/*
 * Wraps one application's full record in data, an ApplicationDetail. That nested class adds the
 * approval time, the approver's id, the warehouse name and the list of Material lines to the
 * fields of a list row. Callers reach the materials through getData() and then getStocks(), so
 * each step can be null if the field was never set.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one material application and its materials.
 */
public class MaterialApplicationDetail implements Serializable {
    /**
     * Null until setData is called.
     */
    private ApplicationDetail data;

    public ApplicationDetail getData() {
        return data;
    }

    public void setData(ApplicationDetail data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without any MaterialApplicationDetail instance.
     */
    public static class ApplicationDetail implements Serializable {
        private int applicationId;
        private int applyType;
        private long applyTime;
        private String applicantName;
        private int approveStatus;
        /**
         * Kept next to approveStatus, but independent of it. It stays 0 unless set, whatever the
         * status is.
         */
        private long approveTime;
        /**
         * approverId is an int, and approverName is separate text; nothing keeps the two in step.
         */
        private int approverId;
        private String approverName;
        private String warehouseName;
        /**
         * Each element is a Material carrying its applied and stocked counts.
         */
        private List<Material> stocks;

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

        public int getApproveStatus() {
            return approveStatus;
        }

        public void setApproveStatus(int approveStatus) {
            this.approveStatus = approveStatus;
        }

        public long getApproveTime() {
            return approveTime;
        }

        public void setApproveTime(long approveTime) {
            this.approveTime = approveTime;
        }

        public int getApproverId() {
            return approverId;
        }

        public void setApproverId(int approverId) {
            this.approverId = approverId;
        }

        public String getApproverName() {
            return approverName;
        }

        public void setApproverName(String approverName) {
            this.approverName = approverName;
        }

        public String getWarehouseName() {
            return warehouseName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
        }

        /**
         * Returns the stored list itself, which may be null or empty; changes made to it are
         * changes to this record.
         */
        public List<Material> getStocks() {
            return stocks;
        }

        public void setStocks(List<Material> stocks) {
            this.stocks = stocks;
        }
    }
}
