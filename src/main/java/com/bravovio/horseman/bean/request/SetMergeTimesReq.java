/*
 * Request body for a store's order-merging settings: a store id, three int switch fields and a
 * list of Times entries, kept in private fields behind plain getters and setters that do no
 * checks.
 */
package com.bravovio.horseman.bean.request;

import com.bravovio.horseman.bean.Times;

import java.util.List;

public class SetMergeTimesReq {
    private int storeId;
    /**
     * These switches are int, not boolean, so any unset one is sent as 0.
     */
    private int isOrderCombination;
    /**
     * Stays null until set, and the getter hands back the same list object that was stored.
     */
    private List<Times> orderCombinationData;
    private int isOrderLessCombination;
    private int isTotalAmountCombination;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getIsOrderCombination() {
        return isOrderCombination;
    }

    public void setIsOrderCombination(int isOrderCombination) {
        this.isOrderCombination = isOrderCombination;
    }

    public List<Times> getOrderCombinationData() {
        return orderCombinationData;
    }

    public void setOrderCombinationData(List<Times> orderCombinationData) {
        this.orderCombinationData = orderCombinationData;
    }

    public int getIsOrderLessCombination() {
        return isOrderLessCombination;
    }

    public void setIsOrderLessCombination(int isOrderLessCombination) {
        this.isOrderLessCombination = isOrderLessCombination;
    }

    public int getIsTotalAmountCombination() {
        return isTotalAmountCombination;
    }

    public void setIsTotalAmountCombination(int isTotalAmountCombination) {
        this.isTotalAmountCombination = isTotalAmountCombination;
    }
}
