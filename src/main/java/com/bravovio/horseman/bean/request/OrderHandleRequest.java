/*
 * Holds the position, order ID and delivery extras sent at an order step; latitude and longitude
 * are boxed and may be null.
 */
package com.bravovio.horseman.bean.request;

//订单过程提交数据Bean
public class OrderHandleRequest {
    public Double latitude;
    public Double longitude;
    public int orderId;
    /**
     * 1：能非接触，0：不能
     */
    public int canNoTouchDelivery;
    public String mealPictureUri;
    public String remark;
}
