package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * Stores whose close-order distances are asked for.
 */
public class CloseDistanceReq {
    private List<Integer> storeIds;

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
