package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * Stores whose scope the rider is in.
 */
public class UploadStoreReq {
    private List<Integer> storeIds;

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
