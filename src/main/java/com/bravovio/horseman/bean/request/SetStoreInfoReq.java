/*
 * Request body for a store's dispatch settings, kept in private fields behind plain getters and
 * setters that do no checks. isForward and deliveryReceive are boxed Integer and start as null,
 * while the other settings are primitive int and start as 0. A caller that skips a setter
 * therefore sends null for the first two and 0 for the rest.
 */
package com.bravovio.horseman.bean.request;

public class SetStoreInfoReq {
    /**
     * 门店ID
     */
    private int storeId;
    /**
     * 设置完成订单直线距离限制(米)
     */
    private int completeLimitMeter;
    /**
     * 是否合并派单 -1.不修改 0.不合并 1合并
     */
    private Integer isForward;
    /**
     * 接单间隔时间，如果当前订单取货时间距离上个订单大于等于设置的时间，则不限制接单，
     */
    private int intervalLimit;
    /**
     * 同步骑手端设置-是否接收配送信息，0不接收 1接收
     */
    private Integer deliveryReceive;
    /**
     * 接单范围，在门店发单范围内，不在接单范围内的不能接单；0表示不限制
     */
    private int assignDistanceLimit;

    /**
     * 同步骑手端设置-是否合并接单，0不合并 1合并
     */
    private int syncHorsemanSetting;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }


    public int getSyncHorsemanSetting() {
        return syncHorsemanSetting;
    }

    public void setSyncHorsemanSetting(int syncHorsemanSetting) {
        this.syncHorsemanSetting = syncHorsemanSetting;
    }

    /**
     * Returns null when the setter was never called, and unboxing that null into an int throws
     * NullPointerException, so check for null before use.
     */
    public Integer getIsForward() {
        return isForward;
    }

    public void setIsForward(Integer isForward) {
        this.isForward = isForward;
    }

    public int getCompleteLimitMeter() {
        return completeLimitMeter;
    }

    public void setCompleteLimitMeter(int completeLimitMeter) {
        this.completeLimitMeter = completeLimitMeter;
    }

    public int getIntervalLimit() {
        return intervalLimit;
    }

    public void setIntervalLimit(int intervalLimit) {
        this.intervalLimit = intervalLimit;
    }

    /**
     * Same null case as getIsForward: null here means the setter was never called.
     */
    public Integer getDeliveryReceive() {
        return deliveryReceive;
    }

    public void setDeliveryReceive(Integer deliveryReceive) {
        this.deliveryReceive = deliveryReceive;
    }

    /**
     * An unset field stays 0, which the field comment names as the no-limit value, so skipping the
     * setter means no range limit.
     */
    public int getAssignDistanceLimit() {
        return assignDistanceLimit;
    }

    public void setAssignDistanceLimit(int assignDistanceLimit) {
        this.assignDistanceLimit = assignDistanceLimit;
    }
}
