/*
 * Full detail of one delivery order as public fields: identifiers, receiver and supplier contacts,
 * amounts, timing values, store and receiver coordinates, and nested lists for riders, products
 * and per-person cargo. It has no methods; all values are read straight from the fields.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class OrderDetailInfoBean {
    public String orderNo;
    public double customerPayable;
    public int rejectTime;//骑手余下调整时间
    public boolean isShowPayAmount;//骑手是否查看消费详情

    /**
     * bigOrderRiderInfos and horsemanInfo stay null when absent, so check them before iterating.
     */
    public List<BigOrderRiderInfo> bigOrderRiderInfos;
    public int isBigOrder;
    public int isInvoice;
    public int sendType;
    public int horsemanId;
    public String horsemanName;
    public String horsemanPhone;
    public String orderId;
    public String serialNumber;
    public int dataType;
    public String receiverAddress;
    public String receiverName;
    public String receiverPhone;
    public double totalAmount;// 商品总金额
    /**
     * deliveryFee is a boxed Double that may be null, while totalAmount is a primitive that
     * defaults to 0.0. Adding the two needs a null check on deliveryFee.
     */
    public Double deliveryFee;// 跑腿费
    public int payType;
    public String payTypeName;
    public int orderStatus;
    public String supplierName;
    public String supplierPhone;
    public String supplierAddress;
    public long expectedFinishTime;// 骑手需要在这个时间之前送达，否则就是超时
    public int autoRejectTime;// 自动拒绝时间
    public long createTimeExt;
    public long departureTime;
    public int offLinePayFlag;// 是否收款
    public String callbackDeliveryOrderId;// 第三方调用回调的订单号
    public int isRedelivery;// 是否是重新配送
    public int exceptionInTakeMeal;
    public int exceptionInDelivery;
    public int exceptionInReadyToStore;
    public int storeId;
    public String areaName; // 行政区域
    public OrderDetail products;
    public double payAmount;
    public boolean showEditExpectFinishTime;
    public int countDownSecond;
    public int isOperation;
    public String taxNo;
    public String invoiceTitle;
    public List<HorsemanInfo> horsemanInfo;
    /**
     * The coordinates default to 0.0, which is a real map point, so a zero pair alone does not
     * show that a location is missing.
     */
    public double storeLng;// 门店经度
    public double storeLat ;// 门店纬度
    public double receiverLng;// 收件地址经度
    public double receiverLat ;// 收件地址纬度
    public String extCompantName;
    public int forwardOrder;
    public int isException;
    public int isOnlinePay;//是否在线支付，0：否
    public int canNoTouchDelivery;//是否允许无接触配送，0：否 1：是
    public int canMarkException;//是否显示标记异常按钮，0：否 1：是

    /**
     * The nested types are non-static inner classes, so each instance is tied to an enclosing
     * object of the class that declares it.
     */
    public class HorsemanInfo {
        public String orderNo;
        public String horsemanName;
        public String phone;
        public double cargoPrice;
        public int cargoNum;
    }

    public class BigOrderRiderInfo {
        public String riderPhone;
        public String sortNumber;
        public String riderName;
    }

    public class OrderDetail{
        public String note;
        public Double discount;
        public double extra;
        public double total;
        public List<Product> product;

        /**
         * Product holds its own product list, so items can nest to any depth. Code that walks it
         * must recurse and handle null at each level.
         */
        public class Product{
            public String name;
            public int count;
            public double price;
            public List<Product> product;
            public String specialNote;

        }
    }

}
