/*
 * Reply wrapper for the rider report: status and msg are public fields, while the rows sit two
 * levels down and are reached through getData().getRows(). Each row is a flat per-rider record of
 * names, store, source, order counts and average duration. The rows have no logic beyond getters
 * and setters.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the rider report.
 */
public class HorsemanReportBean implements Serializable {
    /**
     * Public, unlike data, so these two are read directly rather than through accessors.
     */
    public int status;
    public String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing reply instance, and the same holds
     * for RowsData inside it.
     */
    public static class Data {
        /**
         * Stays null until set; callers must handle both null and an empty list.
         */
        private List<RowsData> rows;

        public List<RowsData> getRows() {
            return rows;
        }

        public void setRows(List<RowsData> rows) {
            this.rows = rows;
        }

        public static class RowsData {
            private String horsemanName;
            private String horsemanLoginName;
            private String storeName;
            /**
             * horsemanSource is a numeric code and riderSourceStr the text sent with it. Nothing
             * in this class maps one to the other, so they can disagree if set separately.
             */
            private int horsemanSource;
            private String riderSourceStr;
            private int deliveryOrderQuantity;
            /**
             * The average duration arrives as text while the counts are ints, so no arithmetic on
             * it happens here.
             */
            private String avgDeliveryDuration;
            /**
             * These five counts are independent ints; nothing here checks that they add up to
             * deliveryOrderQuantity.
             */
            private int deliveryThirtyOrders;
            private int deliveryFortyFiveOrders;
            private int deliverySixtyOrders;
            private int deliveryNinetyOrders;
            private int deliverySurpassNinetyOrders;
            /**
             * Redeliveries are counted apart from the counts above and are not included in or
             * derived from them here.
             */
            private int redeliveryAmount;
            /**
             * splitOrderCount is stored on its own, not computed from the main and assistant
             * counts. For example, main 3 and assistant 2 do not force a total of 5 here.
             */
            private int splitMainOrderCount;
            private int splitAssistantOrderCount;
            private int splitOrderCount;

            public String getHorsemanName() {
                return horsemanName;
            }

            public void setHorsemanName(String horsemanName) {
                this.horsemanName = horsemanName;
            }

            public String getHorsemanLoginName() {
                return horsemanLoginName;
            }

            public void setHorsemanLoginName(String horsemanLoginName) {
                this.horsemanLoginName = horsemanLoginName;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public int getHorsemanSource() {
                return horsemanSource;
            }

            public void setHorsemanSource(int horsemanSource) {
                this.horsemanSource = horsemanSource;
            }

            public String getRiderSourceStr() {
                return riderSourceStr;
            }

            public void setRiderSourceStr(String riderSourceStr) {
                this.riderSourceStr = riderSourceStr;
            }

            public int getDeliveryOrderQuantity() {
                return deliveryOrderQuantity;
            }

            public void setDeliveryOrderQuantity(int deliveryOrderQuantity) {
                this.deliveryOrderQuantity = deliveryOrderQuantity;
            }

            public String getAvgDeliveryDuration() {
                return avgDeliveryDuration;
            }

            public void setAvgDeliveryDuration(String avgDeliveryDuration) {
                this.avgDeliveryDuration = avgDeliveryDuration;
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

            public int getRedeliveryAmount() {
                return redeliveryAmount;
            }

            public void setRedeliveryAmount(int redeliveryAmount) {
                this.redeliveryAmount = redeliveryAmount;
            }

            public int getSplitMainOrderCount() {
                return splitMainOrderCount;
            }

            public void setSplitMainOrderCount(int splitMainOrderCount) {
                this.splitMainOrderCount = splitMainOrderCount;
            }

            public int getSplitAssistantOrderCount() {
                return splitAssistantOrderCount;
            }

            public void setSplitAssistantOrderCount(int splitAssistantOrderCount) {
                this.splitAssistantOrderCount = splitAssistantOrderCount;
            }

            public int getSplitOrderCount() {
                return splitOrderCount;
            }

            public void setSplitOrderCount(int splitOrderCount) {
                this.splitOrderCount = splitOrderCount;
            }
        }
    }
}
