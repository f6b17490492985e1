package com.bravovio.horseman.bean.request;

/**
 * Vehicle whose details are asked for.
 */
public class GetVehicleMsgReq {
    private int vehicleId;

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
