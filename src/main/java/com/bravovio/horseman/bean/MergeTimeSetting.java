/*
 * Order-combination settings: three int switches and a list of Times entries, with getters and
 * setters and no logic between them. MergeTimesBean carries it as its payload.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class MergeTimeSetting {
    private int isOrderCombination;
    /**
     * The list is null until set, so callers that iterate it need a null check. The getter hands
     * back the stored reference, not a copy.
     */
    private List<Times> orderCombinationList;
    private int isOrderLessCombination;
    private int isTotalAmountCombination;

    public int getIsOrderCombination() {
        return isOrderCombination;
    }

    public void setIsOrderCombination(int isOrderCombination) {
        this.isOrderCombination = isOrderCombination;
    }

    public List<Times> getOrderCombinationList() {
        return orderCombinationList;
    }

    public void setOrderCombinationList(List<Times> orderCombinationList) {
        this.orderCombinationList = orderCombinationList;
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
