/*
 * Wraps a list of DeliveryStoreInfo entries in a ResultBean; data stays null until setData is
 * called.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class DeliveryStoreInfoBean extends ResultBean {
    private List<DeliveryStoreInfo> data;

    public List<DeliveryStoreInfo> getData() {
        return data;
    }

    public void setData(List<DeliveryStoreInfo> data) {
        this.data = data;
    }
}
