package com.bravovio.horseman.bean.request;

/**
 * Store whose settings are asked for.
 */
public class GetStoreDetailReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
