package com.bravovio.horseman.bean.request;

/**
 * Deletes a store's special assignment rules of one weekday.
 */
public class DelAssignmentRulesReq {
    private int storeId;
    private int weekType;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getWeekType() {
        return weekType;
    }

    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }
}
