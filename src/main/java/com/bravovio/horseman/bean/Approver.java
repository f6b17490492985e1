/*
 * Data holder pairing a rider's id and name with the id and name of the rider's warehouse.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Material approver: a rider whose warehouse receives the request.
 */
public class Approver implements Serializable {
    /**
     * Both ids are ints, so an absent id reads as 0, while the names stay null until set.
     */
    private int horsemanId;
    private String horsemanName;
    private int warehouseId;
    private String warehouseName;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
