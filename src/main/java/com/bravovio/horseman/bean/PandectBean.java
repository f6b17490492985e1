/*
 * Adds the board figures to the status and message it inherits from ResultBean, as one public data
 * field.
 */
package com.bravovio.horseman.bean;

/**
 * 门店实时看板（OBTAIN_PANDECT_DATA）：当天截至 createTime 的订单数、准点率（百分数）和平均配送时长（分钟）。
 */
public class PandectBean extends ResultBean {
    public PandectData data;

    public static class PandectData {
        public long createTime;
        public int totalOrders;
        public int unassignedOrders;
        public int deliveryOrders;
        public int completeOrders;
        public int cancelOrders;
        public int overTimeOrders;
        /**
         * A float, unlike the counts, so fractional rates are kept.
         */
        public float onTimeRate;
        public int avgDeliveryTime;
    }
}
