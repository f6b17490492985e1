/*
 * Reply wrapper whose data holds the order limit and store fields of the app check, read and
 * written through plain accessors with no checks.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Server part of the app check: the rider's order limit and the nearest store.
 */
public class AppCheckerBean implements Serializable {
    /**
     * Stays null when nothing sets it, so callers must check getData() before reading its fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Primitive ints, so a value the reply leaves out reads as 0 rather than null.
         */
        private int orderLimit;
        private String storeName;
        private int distance;
        /**
         * Held apart from storeName; nothing here derives one from the other.
         */
        private String deliveryStoreNameStr;

        public int getOrderLimit() {
            return orderLimit;
        }

        public void setOrderLimit(int orderLimit) {
            this.orderLimit = orderLimit;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getDeliveryStoreNameStr() {
            return deliveryStoreNameStr;
        }

        public void setDeliveryStoreNameStr(String deliveryStoreNameStr) {
            this.deliveryStoreNameStr = deliveryStoreNameStr;
        }
    }
}
