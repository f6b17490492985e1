/*
 * Response for a paged list of order assignments. OrderAssignData carries five long totals plus
 * the page number, page size, page count and current rows, and each OrderAssignList row describes
 * one order. Because rows compare by orderId and newOrderId, List.contains and indexOf match a
 * refreshed row against an older copy of the same order.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

public class OrderAssignBean extends ResultBean implements Serializable{

    public OrderAssignData data;

    /**
     * Two levels of non-static inner classes: a row needs an OrderAssignData instance, which needs
     * an OrderAssignBean. Serializing any inner object also serializes its enclosing objects.
     */
    public class OrderAssignData implements Serializable{
        public long enddelivery;
        public long followupmanually;
        public long assigned;
        public long total;
        public long unallocated;

        public int page;
        public int pageSize;
        public int pages;
        public List<OrderAssignList> rows;

        public class OrderAssignList implements Serializable{
            public int orderId;
            public int sendType;
            public long newOrderId;
            /**
             * recallOrRestart is a byte, so its codes must fit in -128..127.
             */
            public byte recallOrRestart;
            public String channelName;
            public String orderNo;
            public int orderStatus;
            public String storeName;
            public String receiverAddress;
            public int horsemanId;
            public String horsemanName;
            public String areaName;
            public int isHasten;
            public int isException;
            public String exceptionNote;
            public long expectedFinishTime;
            public int isBigOrder;
            public int vipOrder;
            public int dataType; //数据类型
            /**
             * channel and deliveryFee are boxed and may be null, unlike the primitives around
             * them. Unboxing them without a check throws NullPointerException.
             */
            public Integer channel; //渠道
            public String orderStatusName;//订单状态
            public Double deliveryFee;//运费
            public float totalAmount;//总金额
            public String payTypeName;//支付类型名称
            public String serialNumber;//取货码
            public long bicyclingDistance;//距离
            public String storeAddress;//店铺地址
            public int payType;// 支付类型
            public int completeExceptionOrder; // 是否允许完成异常订单
            public int storeId;

            @Override
            public String toString() {
                // Prints only isBigOrder, so the log output does not tell one row from another.
                return "OrderAssignList{" +
                        ", isBigOrder=" + isBigOrder +
                        '}';
            }

            /**
             * Two rows are equal when both orderId and newOrderId match. All other fields are
             * ignored.
             */
            @Override
            public boolean equals(Object obj) {
                OrderAssignList now = (OrderAssignList) obj;
                return orderId == now.orderId && newOrderId == now.newOrderId;
            }
        }
    }

}
