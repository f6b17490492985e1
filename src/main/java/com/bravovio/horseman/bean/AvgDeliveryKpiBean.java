/*
 * Wraps average delivery KPIs in a single AvgDeliveryKpiData holding five int durations named
 * after the sample keys. The outer data field has a getter but no setter. Callers read values
 * through getData().getXxx(), and getData returns null until the field is filled.
 */
package com.bravovio.horseman.bean;

public class AvgDeliveryKpiBean extends ResultBean {


    /**
     * data : {"assignStartTime":14100234,"arrayStoreTime":0,"takesMealTotalDuration":0,"deliveryTotalDuration":0,"orderOperateTotalDuration":0}
     */

    private AvgDeliveryKpiData data;

    public AvgDeliveryKpiData getData() {
        return data;
    }

    /**
     * Non-static inner class; its five fields mirror the sample keys one to one and default to 0.
     */
    public class AvgDeliveryKpiData {
        /**
         * assignStartTime : 14100234
         * arrayStoreTime : 0
         * takesMealTotalDuration : 0
         * deliveryTotalDuration : 0
         * orderOperateTotalDuration : 0
         */

        private int assignStartTime;
        private int arrayStoreTime;
        private int takesMealTotalDuration;
        private int deliveryTotalDuration;
        private int orderOperateTotalDuration;

        public int getAssignStartTime() {
            return assignStartTime;
        }

        public void setAssignStartTime(int assignStartTime) {
            this.assignStartTime = assignStartTime;
        }

        public int getArrayStoreTime() {
            return arrayStoreTime;
        }

        public void setArrayStoreTime(int arrayStoreTime) {
            this.arrayStoreTime = arrayStoreTime;
        }

        public int getTakesMealTotalDuration() {
            return takesMealTotalDuration;
        }

        public void setTakesMealTotalDuration(int takesMealTotalDuration) {
            this.takesMealTotalDuration = takesMealTotalDuration;
        }

        public int getDeliveryTotalDuration() {
            return deliveryTotalDuration;
        }

        public void setDeliveryTotalDuration(int deliveryTotalDuration) {
            this.deliveryTotalDuration = deliveryTotalDuration;
        }

        public int getOrderOperateTotalDuration() {
            return orderOperateTotalDuration;
        }

        public void setOrderOperateTotalDuration(int orderOperateTotalDuration) {
            this.orderOperateTotalDuration = orderOperateTotalDuration;
        }
    }
}
