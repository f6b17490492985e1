/*
 * Flat public-field record of an external order's details: delivery and rider info, store and
 * receiver coordinates, payment and invoice data, supplier info, a countdown and tips, plus a
 * nested product breakdown.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class ExtOrderDetailInfoBean {
    public int orderId;//订单ID
    public String orderNo;//订单编号
    public String callbackDeliveryOrderId;//配送单订单id
    public String deliveryNoExt;//配送单号
    public String horsemanName;//骑手名称
    public String horsemanPhone;//骑手电话
    public String serialNumber;//流水号
    public int sendType;//派送方式
    public long departureTime;//出发时间
    public long createTimeExt;//时间
    public int isException;
    public String orderStatusName;
    public int orderStatus;
    public double storeLat;//门店纬度
    public double storeLng;//门店经度
    public String extCompanyName;//外部公司名称
    public double receiverLat;//收货人纬度
    public double receiverLng;//收货人经度
    public String receiverName;
    public String receiverAddress;
    public String receiverPhone;
    public long expectedFinishTime;

    public int payType;//支付类型：1、在线2、货到付款3、公司代付
    public double totalAmount;//商品总额
    public double payAmount;//实付金额
    public double customerPayable;
    public String invoiceTitle;
    public String taxNo;
    public int isOnlinePay;
    public String supplierName;
    public String supplierAddress;
    public String supplierPhone;
    public int isInvoice;

    public long countDownSecond;//本次计价倒计时
    public double tips;//小费
    public byte dataType;//数据类型：0骑士信息，1收货人信息，2货到付款，3发票，4商品信息，5备注信息，6发货人信息

    /**
     * Null unless filled; OrderDetail and Product are non-static inner classes, so each needs an
     * enclosing instance when created in code.
     */
    public OrderDetail products;

    public class OrderDetail {
        public List<Product> product;
        /**
         * Boxed Double, so it can be null while total and extra default to 0.0; unboxing a null
         * discount into a double throws NullPointerException.
         */
        public Double discount;
        public double total;
        public String note;
        public double extra;

        public class Product {
            public String name;
            public int count;
            public double price;
            /**
             * A product can hold its own product list, which makes the structure a tree; code that
             * walks it must recurse and handle a null list at any level.
             */
            public List<Product> product;
            public String specialNote;

        }
    }

}
