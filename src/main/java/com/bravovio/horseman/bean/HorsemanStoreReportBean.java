/*
 * Reply wrapper for the store report: status and msg are public fields, the rows are reached
 * through getData().getRows(), and each row is a flat per-store record. Order counts, punctuality,
 * delivery-time counts and averages are strings, while money amounts are doubles. Any sum or ratio
 * therefore needs the caller to parse the text first.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the store report. Counts and times come as display text.
 */
public class HorsemanStoreReportBean implements Serializable {
    /**
     * Read directly, unlike data, which is private behind accessors.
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

    public static class Data {
        /**
         * Stays null until set; callers must handle both null and an empty list.
         */
        private List<DataRows> rows;

        public List<DataRows> getRows() {
            return rows;
        }

        public void setRows(List<DataRows> rows) {
            this.rows = rows;
        }

        /**
         * Static nested, so instances need no enclosing Data object.
         */
        public static class DataRows {
            private String storeName;
            /**
             * The row has only this external store id, kept as text, and no int store id;
             * storeName and areaName are display text.
             */
            private String extStoreId;
            private String areaName;
            /**
             * Each order kind comes as a pair: a count as a String and an amount as a double. The
             * count is not parsed here, so "12" and a blank value are both stored as given, and
             * the amount is not derived from the count.
             */
            private String finishOrders;
            /**
             * A double amount: 0.1 plus 0.2 gives 0.30000000000000004 in binary floating point, so
             * totals built from these fields need rounding before display.
             */
            private double finishOrdersMoney;
            private String cancelOrders;
            private double cancelOrdersMoney;
            private String immediatelyOrders;
            private double immediatelyOrdersMoney;
            private String subscribeOrders;
            private double subscribeOrdersMoney;
            /**
             * Punctuality is text, so its format is whatever the sender gives and nothing here
             * checks it.
             */
            private String punctuality;
            /**
             * These five delivery-time counts are strings, unlike the int counts of the rider
             * report, and nothing here checks that they add up to finishOrders.
             */
            private String deliveryTimeThirtyOrders;
            private String deliveryTimeFortyFiveOrders;
            private String deliveryTimeSixtyOrders;
            private String deliveryTimeNinetyOrders;
            private String deliveryTimeSurpassNinetyOrders;
            /**
             * These six averages are display text; no average is computed in this class.
             */
            private String avgPrepareMealTime;
            private String avgArriveStoreTime;
            private String avgTakesMealTime;
            private String avgDeliveryTime;
            private String avgOrderOperateTotalTime;
            private String avgStopCarDuration;
            /**
             * The last three are numeric again, two int counts and a double amount, all 0 when the
             * reply leaves them out.
             */
            private int horsemanDeliveryNumberOfTime;
            private int vipOrderNum;
            private double vipOrderPrice;

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getExtStoreId() {
                return extStoreId;
            }

            public void setExtStoreId(String extStoreId) {
                this.extStoreId = extStoreId;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public String getFinishOrders() {
                return finishOrders;
            }

            /**
             * Like every setter in this row, it stores the value as given, without trimming or
             * validation.
             */
            public void setFinishOrders(String finishOrders) {
                this.finishOrders = finishOrders;
            }

            public double getFinishOrdersMoney() {
                return finishOrdersMoney;
            }

            public void setFinishOrdersMoney(double finishOrdersMoney) {
                this.finishOrdersMoney = finishOrdersMoney;
            }

            public String getCancelOrders() {
                return cancelOrders;
            }

            public void setCancelOrders(String cancelOrders) {
                this.cancelOrders = cancelOrders;
            }

            public double getCancelOrdersMoney() {
                return cancelOrdersMoney;
            }

            public void setCancelOrdersMoney(double cancelOrdersMoney) {
                this.cancelOrdersMoney = cancelOrdersMoney;
            }

            public String getImmediatelyOrders() {
                return immediatelyOrders;
            }

            public void setImmediatelyOrders(String immediatelyOrders) {
                this.immediatelyOrders = immediatelyOrders;
            }

            public double getImmediatelyOrdersMoney() {
                return immediatelyOrdersMoney;
            }

            public void setImmediatelyOrdersMoney(double immediatelyOrdersMoney) {
                this.immediatelyOrdersMoney = immediatelyOrdersMoney;
            }

            public String getSubscribeOrders() {
                return subscribeOrders;
            }

            public void setSubscribeOrders(String subscribeOrders) {
                this.subscribeOrders = subscribeOrders;
            }

            public double getSubscribeOrdersMoney() {
                return subscribeOrdersMoney;
            }

            public void setSubscribeOrdersMoney(double subscribeOrdersMoney) {
                this.subscribeOrdersMoney = subscribeOrdersMoney;
            }

            public String getPunctuality() {
                return punctuality;
            }

            public void setPunctuality(String punctuality) {
                this.punctuality = punctuality;
            }

            public String getDeliveryTimeThirtyOrders() {
                return deliveryTimeThirtyOrders;
            }

            public void setDeliveryTimeThirtyOrders(String deliveryTimeThirtyOrders) {
                this.deliveryTimeThirtyOrders = deliveryTimeThirtyOrders;
            }

            public String getDeliveryTimeFortyFiveOrders() {
                return deliveryTimeFortyFiveOrders;
            }

            public void setDeliveryTimeFortyFiveOrders(String deliveryTimeFortyFiveOrders) {
                this.deliveryTimeFortyFiveOrders = deliveryTimeFortyFiveOrders;
            }

            public String getDeliveryTimeSixtyOrders() {
                return deliveryTimeSixtyOrders;
            }

            public void setDeliveryTimeSixtyOrders(String deliveryTimeSixtyOrders) {
                this.deliveryTimeSixtyOrders = deliveryTimeSixtyOrders;
            }

            public String getDeliveryTimeNinetyOrders() {
                return deliveryTimeNinetyOrders;
            }

            public void setDeliveryTimeNinetyOrders(String deliveryTimeNinetyOrders) {
                this.deliveryTimeNinetyOrders = deliveryTimeNinetyOrders;
            }

            public String getDeliveryTimeSurpassNinetyOrders() {
                return deliveryTimeSurpassNinetyOrders;
            }

            public void setDeliveryTimeSurpassNinetyOrders(String deliveryTimeSurpassNinetyOrders) {
                this.deliveryTimeSurpassNinetyOrders = deliveryTimeSurpassNinetyOrders;
            }

            public String getAvgPrepareMealTime() {
                return avgPrepareMealTime;
            }

            public void setAvgPrepareMealTime(String avgPrepareMealTime) {
                this.avgPrepareMealTime = avgPrepareMealTime;
            }

            public String getAvgArriveStoreTime() {
                return avgArriveStoreTime;
            }

            public void setAvgArriveStoreTime(String avgArriveStoreTime) {
                this.avgArriveStoreTime = avgArriveStoreTime;
            }

            public String getAvgTakesMealTime() {
                return avgTakesMealTime;
            }

            public void setAvgTakesMealTime(String avgTakesMealTime) {
                this.avgTakesMealTime = avgTakesMealTime;
            }

            public String getAvgDeliveryTime() {
                return avgDeliveryTime;
            }

            public void setAvgDeliveryTime(String avgDeliveryTime) {
                this.avgDeliveryTime = avgDeliveryTime;
            }

            public String getAvgOrderOperateTotalTime() {
                return avgOrderOperateTotalTime;
            }

            public void setAvgOrderOperateTotalTime(String avgOrderOperateTotalTime) {
                this.avgOrderOperateTotalTime = avgOrderOperateTotalTime;
            }

            public String getAvgStopCarDuration() {
                return avgStopCarDuration;
            }

            public void setAvgStopCarDuration(String avgStopCarDuration) {
                this.avgStopCarDuration = avgStopCarDuration;
            }

            public int getHorsemanDeliveryNumberOfTime() {
                return horsemanDeliveryNumberOfTime;
            }

            public void setHorsemanDeliveryNumberOfTime(int horsemanDeliveryNumberOfTime) {
                this.horsemanDeliveryNumberOfTime = horsemanDeliveryNumberOfTime;
            }

            public int getVipOrderNum() {
                return vipOrderNum;
            }

            public void setVipOrderNum(int vipOrderNum) {
                this.vipOrderNum = vipOrderNum;
            }

            public double getVipOrderPrice() {
                return vipOrderPrice;
            }

            public void setVipOrderPrice(double vipOrderPrice) {
                this.vipOrderPrice = vipOrderPrice;
            }
        }
    }
}
