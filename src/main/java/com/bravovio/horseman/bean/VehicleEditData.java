/*
 * Mutable holder for a vehicle type's edit form. It has the same name and limit fields as Vehicle
 * plus a list of VehicleExtend entries, is only getters and setters with no checks, and implements
 * no serialization interface.
 */
package com.bravovio.horseman.bean;

import java.util.List;

/**
 * A vehicle type as saved: name, limits and time-span limits.
 */
public class VehicleEditData {
    private int vehicleId;
    private String vehicleName;
    /**
     * The boxed limits may be null, which a primitive int could not express; callers that unbox
     * them must check for null first.
     */
    private Integer orderLimit;
    private Integer orderAmountLimit;
    private int transferOrderConfig;
    /**
     * Null until set. The setter keeps the given list reference itself, so later changes to that
     * list show up here.
     */
    private List<VehicleExtend> vehicleExtendList;

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Integer getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(Integer orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    public int getTransferOrderConfig() {
        return transferOrderConfig;
    }

    public void setTransferOrderConfig(int transferOrderConfig) {
        this.transferOrderConfig = transferOrderConfig;
    }

    public List<VehicleExtend> getVehicleExtendList() {
        return vehicleExtendList;
    }

    public void setVehicleExtendList(List<VehicleExtend> vehicleExtendList) {
        this.vehicleExtendList = vehicleExtendList;
    }
}
