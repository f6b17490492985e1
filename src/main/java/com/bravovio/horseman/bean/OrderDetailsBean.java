/*
 * Serializable view of one order: store and driver details, customer order counts, invoice and
 * preference text, float prices, timing values and product lines. Every field is public except
 * products, which is package-private and reached through getProducts and setProducts.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsBean implements Serializable {

    public String logoPath;
    /**
     * payType, sendType and currencyType are bytes and status is a short, so their codes must fit
     * those ranges.
     */
    public byte payType;
    public short status;
    public String storeAddress;
    public String storeName;
    public String cityName;
    public String localDriverName;
    public String localDriverPhone;
    public int localDriverStatus;
    public String address;
    public int userSuccessCount;
    public int userTotalCount;
    public int userCancelCount;
    public int userId;
    public String userName;
    public String phone;
    public String contactName;
    public boolean isInvoice;
    public String invoiceDesc;
    public boolean isTakeFood;
    public String note;
    public String preferentialTitle;
    public String preferentialPrice;
    public String preferentialContent;
    public List<OrderDetailsDataPreferentialBean> preferentials;
    public boolean isFirstOrder;
    public String selfGetTime;
    public boolean isReservationOrder;//是否准时达 或 预约单
    public boolean isChanged;//订单是否变动
    public String storeNoteType;
    public String storeNoteContent;
    public String sn;
    public int timeoutTime;
    /**
     * The money values are floats, which cannot hold most decimal fractions exactly, so sums such
     * as price plus deliveryFee can carry small rounding errors.
     */
    public float deliveryFee;
    public float deliveryCheapFee;//配送费满减
    public float deliveryCheapRequire;//配送费满减
    public float giveChange;//找零
    public float orderPrice;//订单价格
    public float price;//菜品价格
    public String qrCodePath;
    public int fromType;//订单来源平台
    public String brandName;//品牌名称
    public String orderNo;
    public String orderDate;
    public String sendTime;//发货时间
    public int countdownSecond;//商家备餐预估剩余时间
    public long countdownTime;//商家备餐预完成时间
    public boolean isCanTimeOut;//是否商家允许订单超时
    public float actualReceivePrice;

    public byte sendType;
    public long orderId;
    public byte currencyType;

    /**
     * ProductsBean must be Serializable for a bean with a non-null products list to serialize.
     */
    List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }
}
