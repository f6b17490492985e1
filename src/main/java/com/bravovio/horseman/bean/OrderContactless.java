/*
 * Serializable holder for one order's no-touch delivery data: the order id, an int permission
 * code, a meal picture URI string and a remark, each behind a getter and setter. The code is
 * passed through unchecked, so values other than 1 and 0 are kept as given.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

public class OrderContactless implements Serializable {
    private int orderId;
    private int canNoTouchDelivery;// 是否允许无接触配送 1--允许  0--不允许
    private String mealPictureUri;
    private String remark;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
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
