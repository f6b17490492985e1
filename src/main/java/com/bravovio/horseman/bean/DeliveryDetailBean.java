/*
 * Carries a list of delivery statistics rows on top of the ResultBean fields. Each
 * DeliveryDetailItem describes one time range: how many orders fell in it, their amount, how many
 * riders delivered them, and counts of overtime, cancelled, reminded and complained orders, plus
 * counts grouped by delivery duration. The class only stores values set through its setters and
 * computes or checks nothing, so every number is 0 and every reference null until a caller fills
 * it.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class DeliveryDetailBean extends ResultBean {
    /**
     * Null until setData is called; getData returns this same list object, so a caller that
     * changes the returned list changes this bean's content.
     */
    private List<DeliveryDetailItem> data;

    public List<DeliveryDetailItem> getData() {
        return data;
    }

    public void setData(List<DeliveryDetailItem> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each instance is tied to an enclosing DeliveryDetailBean, so outside
     * code has to create it as bean.new DeliveryDetailItem().
     */
    public class DeliveryDetailItem{
        /**
         * Free text label; the class neither parses nor validates it.
         */
        private String timeRange;//时间
        private int orderTotal;//订单数
        private double orderAmount;//金额
        private int horsemanCount;//对应订单配送的骑手人数
        private int orderOvertimeNum;//订单超时单数
        private int orderCancelNum;//订单取消单数
        private int reminderNum;//催单数量
        private int complainNum;//订单投诉单数
        /**
         * The five duration counters are independent ints; nothing here makes them add up to
         * orderTotal or checks that a longer bucket holds at least as many orders as a shorter
         * one.
         */
        private int deliveryThirtyOrders;//配送时长30分钟内订单数
        private int deliveryFortyFiveOrders;//配送时长45分钟内订单数
        private int deliverySixtyOrders;//配送时长60分钟内订单数
        private int deliveryNinetyOrders;//配送时长90分钟内订单数
        private int deliverySurpassNinetyOrders;//配送时长超过90分钟内订单数

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public int getOrderTotal() {
            return orderTotal;
        }

        public void setOrderTotal(int orderTotal) {
            this.orderTotal = orderTotal;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getHorsemanCount() {
            return horsemanCount;
        }

        public void setHorsemanCount(int horsemanCount) {
            this.horsemanCount = horsemanCount;
        }

        public int getOrderOvertimeNum() {
            return orderOvertimeNum;
        }

        public void setOrderOvertimeNum(int orderOvertimeNum) {
            this.orderOvertimeNum = orderOvertimeNum;
        }

        public int getOrderCancelNum() {
            return orderCancelNum;
        }

        public void setOrderCancelNum(int orderCancelNum) {
            this.orderCancelNum = orderCancelNum;
        }

        public int getReminderNum() {
            return reminderNum;
        }

        public void setReminderNum(int reminderNum) {
            this.reminderNum = reminderNum;
        }

        public int getComplainNum() {
            return complainNum;
        }

        public void setComplainNum(int complainNum) {
            this.complainNum = complainNum;
        }

        public int getDeliveryThirtyOrders() {
            return deliveryThirtyOrders;
        }

        public void setDeliveryThirtyOrders(int deliveryThirtyOrders) {
            this.deliveryThirtyOrders = deliveryThirtyOrders;
        }

        public int getDeliveryFortyFiveOrders() {
            return deliveryFortyFiveOrders;
        }

        public void setDeliveryFortyFiveOrders(int deliveryFortyFiveOrders) {
            this.deliveryFortyFiveOrders = deliveryFortyFiveOrders;
        }

        public int getDeliverySixtyOrders() {
            return deliverySixtyOrders;
        }

        public void setDeliverySixtyOrders(int deliverySixtyOrders) {
            this.deliverySixtyOrders = deliverySixtyOrders;
        }

        public int getDeliveryNinetyOrders() {
            return deliveryNinetyOrders;
        }

        public void setDeliveryNinetyOrders(int deliveryNinetyOrders) {
            this.deliveryNinetyOrders = deliveryNinetyOrders;
        }

        public int getDeliverySurpassNinetyOrders() {
            return deliverySurpassNinetyOrders;
        }

        public void setDeliverySurpassNinetyOrders(int deliverySurpassNinetyOrders) {
            this.deliverySurpassNinetyOrders = deliverySurpassNinetyOrders;
        }
    }
}
