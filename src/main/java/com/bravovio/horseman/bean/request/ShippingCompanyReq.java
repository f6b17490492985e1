package com.bravovio.horseman.bean.request;

/**
 * Store whose delivery companies are asked for.
 */
public class ShippingCompanyReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
