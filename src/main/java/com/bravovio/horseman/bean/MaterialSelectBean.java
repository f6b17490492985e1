/*
 * Describes one selectable material entry: its material id, the id of its stock record, its name
 * and a status code. All are plain mutable fields.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A material the approver's warehouse offers; status 1 is selectable.
 */
public class MaterialSelectBean implements Serializable {
    /**
     * materialId and materialStockId are separate ids, and the class does not relate one to the
     * other.
     */
    private int materialId;
    private int materialStockId;
    private String name;
    /**
     * An int code stored as given; the class itself does not enforce which values are selectable.
     */
    private int status;

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getMaterialStockId() {
        return materialStockId;
    }

    public void setMaterialStockId(int materialStockId) {
        this.materialStockId = materialStockId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
