/*
 * Gathers orders sharing a store and status under one header, with four countdowns that callers
 * tick down one step per call and the earliest finish time among the orders. setMinFinishTime must
 * run for the first order while listOrderChild is still empty, since the empty list is what lets
 * that first value seed the minimum. The getter hands out the list itself, so children are added
 * to it directly. The two selection flags are only stored here and are not derived from the
 * children.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders of one store and status shown as one group, with the group's countdowns in seconds. A
 * receive or reject countdown that runs out turns -1, which the list takes as expired; 0 means no
 * countdown.
 */
public class OrderGroup implements Serializable {
    private int orderStatus;
    private int storeId;
    private String storeName;
    private int countDownReceive;
    private int countDownReject;
    private int countDownArriveStore;
    private int countDownArriveStoreWarn;
    /**
     * Earliest finish time seen so far; it stays 0 until setMinFinishTime runs.
     */
    private long minFinishTime;
    /**
     * Both selection flags start true and are plain stored values.
     */
    private boolean selectedAll = true;
    private boolean unSelectedAll = true;
    /**
     * Starts empty and non-null, and getListOrderChild returns this same object, so adding to the
     * returned list changes the group.
     */
    private List<OrderItemDataBean> listOrderChild = new ArrayList<>();

    /**
     * Keeps the earliest finish time of the group's orders.
     */
    public void setMinFinishTime(long finishTime) {
        // While the list is empty the incoming time is taken as is, because minFinishTime starts
        // at 0 and a plain comparison would never replace it. Example: calls with 500, then with
        // 300 after one order is added, give 300. If the first order is added before the first
        // call, the minimum stays 0.
        if (listOrderChild.isEmpty() || finishTime < minFinishTime) {
            minFinishTime = finishTime;
        }
    }

    public void countDownReceive() {
        // Ticks one step but never lands on 0, which means no countdown: 2 becomes 1, and 1 jumps
        // straight to -1, the expired mark. A value of 0 or below also becomes -1, so a call on a
        // group with no countdown marks it expired.
        countDownReceive = countDownReceive > 1 ? countDownReceive - 1 : -1;
    }

    public void countDownReject() {
        // Same rule as the receive countdown: 1 goes to -1, and 0 becomes -1 as well.
        countDownReject = countDownReject > 1 ? countDownReject - 1 : -1;
    }

    public void countDownArriveStore() {
        // Unlike the receive and reject countdowns, this one has no floor and goes from 0 to -1,
        // -2 and on with each call.
        countDownArriveStore--;
    }

    public void countDownArriveStoreWarn() {
        // Also decrements without a floor, so the value passes through 0 into negatives.
        countDownArriveStoreWarn--;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getCountDownReceive() {
        return countDownReceive;
    }

    public void setCountDownReceive(int countDownReceive) {
        this.countDownReceive = countDownReceive;
    }

    public int getCountDownReject() {
        return countDownReject;
    }

    public void setCountDownReject(int countDownReject) {
        this.countDownReject = countDownReject;
    }

    public int getCountDownArriveStore() {
        return countDownArriveStore;
    }

    public void setCountDownArriveStore(int countDownArriveStore) {
        this.countDownArriveStore = countDownArriveStore;
    }

    public int getCountDownArriveStoreWarn() {
        return countDownArriveStoreWarn;
    }

    public void setCountDownArriveStoreWarn(int countDownArriveStoreWarn) {
        this.countDownArriveStoreWarn = countDownArriveStoreWarn;
    }

    public long getMinFinishTime() {
        return minFinishTime;
    }

    public boolean isSelectedAll() {
        return selectedAll;
    }

    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
    }

    public boolean isUnSelectedAll() {
        return unSelectedAll;
    }

    public void setUnSelectedAll(boolean unSelectedAll) {
        this.unSelectedAll = unSelectedAll;
    }

    public List<OrderItemDataBean> getListOrderChild() {
        return listOrderChild;
    }

    public void setListOrderChild(List<OrderItemDataBean> listOrderChild) {
        this.listOrderChild = listOrderChild;
    }
}
