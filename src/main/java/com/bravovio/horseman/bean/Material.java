/*
 * Records one material line with its id, name and two counts, as plain mutable fields.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A material line of an application: applied and stocked amounts.
 */
public class Material implements Serializable {
    private int materialId;
    private String materialName;
    /**
     * applyCount and stockCount are independent ints; nothing here checks one against the other or
     * rejects negatives.
     */
    private int applyCount;
    private int stockCount;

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

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }
}
