package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply with a vehicle and its time-span limits.
 */
public class VehicleDetail implements Serializable {
    private VehicleInfo data;

    public VehicleInfo getData() {
        return data;
    }

    public void setData(VehicleInfo data) {
        this.data = data;
    }
}
