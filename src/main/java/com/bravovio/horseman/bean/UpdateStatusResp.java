package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a work status change: the stores to choose from, if any.
 */
public class UpdateStatusResp implements Serializable {
    private List<DeliveryStore> data;

    public List<DeliveryStore> getData() {
        return data;
    }

    public void setData(List<DeliveryStore> data) {
        this.data = data;
    }
}
