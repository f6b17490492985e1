/*
 * Collects a material request: who applies, the approving manager and warehouse, and the list of
 * materials with counts. Each MaterialListBean in stocks carries one material's ID, name, stock ID
 * and requested count.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * 物料申请提交bean
 */
public class MaterialApplyReq {

    //物料申请类型：1为店长申请，2为普通员工申请
    private int applyType;

    /**
     * id为店长id(店长本人申请时，该值为-1)
     */
    private int approverId = -1;

    /**
     * 审批人姓名
     */
    private String approverName;

    /**
     * 审批仓库id
     */
    private int approverWarehouseId;

    /**
     * 审批仓库名称
     */
    private String approverWarehouseName;

    /**
     * 申请物料信息
     */
    private List<MaterialListBean> stocks;

    /**
     * applyType stays 0, which is neither 1 nor 2, until it is set.
     */
    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    /**
     * Because approverId starts at -1, never calling setApproverId leaves the value the field's
     * note gives for a manager's own application.
     */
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

    public int getApproverWarehouseId() {
        return approverWarehouseId;
    }

    public void setApproverWarehouseId(int approverWarehouseId) {
        this.approverWarehouseId = approverWarehouseId;
    }

    public String getApproverWarehouseName() {
        return approverWarehouseName;
    }

    public void setApproverWarehouseName(String approverWarehouseName) {
        this.approverWarehouseName = approverWarehouseName;
    }

    /**
     * Returns the stored list reference, so edits by the caller change this request's stocks.
     */
    public List<MaterialListBean> getStocks() {
        return stocks;
    }

    public void setStocks(List<MaterialListBean> stocks) {
        this.stocks = stocks;
    }
}
