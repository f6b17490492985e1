/*
 * Selects a warehouse and an apply type for fetching the material list.
 */
package com.bravovio.horseman.bean.request;

/**
 * 物料类型请求bean
 */
public class MaterialListBeanReq {

    /**
     * 物料申请类型：1为店长申请，2为普通员工申请
     */
    private int applyType;

    /**
     * 仓库id
     */
    private int warehouseId;

    /**
     * applyType stays 0 until set, while the documented values are 1 and 2.
     */
    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }
}
