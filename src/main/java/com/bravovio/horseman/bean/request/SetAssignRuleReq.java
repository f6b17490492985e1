/*
 * Pairs a store id with the list of assignment rules to save for it, through plain getters and
 * setters.
 */
package com.bravovio.horseman.bean.request;

import com.bravovio.horseman.bean.StoreAssignRule;
import java.util.List;

/**
 * Saves the assignment rules of a store.
 */
public class SetAssignRuleReq {
    private int storeId;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * here; it may be null.
     */
    private List<StoreAssignRule> assignRuleData;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public List<StoreAssignRule> getAssignRuleData() {
        return assignRuleData;
    }

    public void setAssignRuleData(List<StoreAssignRule> assignRuleData) {
        this.assignRuleData = assignRuleData;
    }
}
