/*
 * Holds the data for completing one order: the order ID, two coordinate pairs, a distance, an
 * error flag, a close type and a tag time, plus an optional remark, meal picture URI and no-touch
 * flag. The constructor fills the nine core values. remark and mealPictureUri stay null, and
 * canNoTouchDelivery stays 0, until their setters are called.
 */
package com.bravovio.horseman.bean.request;

/**
 * 完成订单
 */
public class CompleteOrderReq {
    /**
     * orderId is a long here, while sibling beans such as AddTipReq and ParkedReq use int for
     * their order IDs.
     */
    private long orderId;
    
    /**
     * The order* pair and the real* pair are two separate coordinate sets, all four stored as
     * doubles.
     */
    private double orderLag;

    private double orderLng;

    private double reallag;

    private double reallng;

    private int realDistance;

    /**
     * Because the boolean is named isError, its accessors are isError() and setError() rather than
     * isIsError().
     */
    private boolean isError;

    private int closeOrderType;

    private String remark;
    private String mealPictureUri;
    /**
     * This is an int flag, not a boolean, so callers compare it against numbers.
     */
    private int canNoTouchDelivery;

    private long createTagTime;

    /**
     * Argument order matters: the four doubles run orderLag, orderLng, reallag, reallng, and
     * swapping pairs still compiles because all four share one type.
     */
    public CompleteOrderReq(long orderId, double orderLag, double orderLng, double reallag, double reallng, int realDistance,
                            boolean isError, int closeOrderType, long createTagTime) {
        this.orderId = orderId;
        this.orderLag = orderLag;
        this.orderLng = orderLng;
        this.reallag = reallag;
        this.reallng = reallng;
        this.realDistance = realDistance;
        this.isError = isError;
        this.closeOrderType = closeOrderType;
        this.createTagTime = createTagTime;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getOrderLag() {
        return orderLag;
    }

    public void setOrderLag(double orderLag) {
        this.orderLag = orderLag;
    }

    public double getOrderLng() {
        return orderLng;
    }

    public void setOrderLng(double orderLng) {
        this.orderLng = orderLng;
    }

    public double getReallag() {
        return reallag;
    }

    public void setReallag(double reallag) {
        this.reallag = reallag;
    }

    public double getReallng() {
        return reallng;
    }

    public void setReallng(double reallng) {
        this.reallng = reallng;
    }

    public int getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(int realDistance) {
        this.realDistance = realDistance;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * The parameter is named error, so the assignment needs no this qualifier to reach the isError
     * field.
     */
    public void setError(boolean error) {
        isError = error;
    }

    public int getCloseOrderType() {
        return closeOrderType;
    }

    public void setCloseOrderType(int closeOrderType) {
        this.closeOrderType = closeOrderType;
    }

    public long getCreateTagTime() {
        return createTagTime;
    }

    public void setCreateTagTime(long createTagTime) {
        this.createTagTime = createTagTime;
    }

    public int getCanNoTouchDelivery() {
        return canNoTouchDelivery;
    }

    public void setCanNoTouchDelivery(int canNoTouchDelivery) {
        this.canNoTouchDelivery = canNoTouchDelivery;
    }

    public String getMealPictureUri() {
        return mealPictureUri;
    }

    public void setMealPictureUri(String mealPictureUri) {
        this.mealPictureUri = mealPictureUri;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
