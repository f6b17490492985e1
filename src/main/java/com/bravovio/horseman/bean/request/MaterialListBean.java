/*
 * Describes one material line in a request: material ID, name, stock ID, requested count and a
 * list position.
 */
package com.bravovio.horseman.bean.request;

/**
 * 物料类型bean
 */
public class MaterialListBean {

    /**
     * 物料ID  不是物料stockID
     * 物料申请要用取物料ID  不是库存ID
     */
    private int materialId = -1;

    /**
     * 物料名称
     */
    private String materialName;

    /**
     * 物料库存ID
     */
    private int materialStockId;

    /**
     * 申请数量
     */
    private Integer applyCount;

    private int materialListPosition;

    /**
     * materialId starts at -1 rather than 0, so an ID that was never set reads -1.
     */
    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public int getMaterialStockId() {
        return materialStockId;
    }

    public void setMaterialStockId(int materialStockId) {
        this.materialStockId = materialStockId;
    }

    /**
     * applyCount is a boxed Integer, so this returns null until a count is set, and unboxing that
     * null into an int throws NullPointerException.
     */
    public Integer getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(Integer applyCount) {
        this.applyCount = applyCount;
    }

    public int getMaterialListPosition() {
        return materialListPosition;
    }

    public void setMaterialListPosition(int materialListPosition) {
        this.materialListPosition = materialListPosition;
    }
}
