package com.bravovio.horseman.bean.request;

/**
 * Store whose assignment rules are asked for.
 */
public class GetAssignRuleReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
