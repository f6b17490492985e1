/*
 * Wraps the rider's store settings in data: the list of stores plus two int settings, one for
 * order sort and one for the order limit.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the rider's store settings for receiving orders.
 */
public class ReceiveOrderStatusBean implements Serializable {
    /**
     * Null until set, so callers check it before reading the settings.
     */
    private StoreSettingInfo data;

    public StoreSettingInfo getData() {
        return data;
    }

    public void setData(StoreSettingInfo data) {
        this.data = data;
    }

    public static class StoreSettingInfo {
        /**
         * Null unless set; the list is stored and returned as the same object.
         */
        private List<StoreInfo> storeInfos;
        /**
         * An int code stored as received; no value has a meaning in this class.
         */
        private int appOrderSort;
        /**
         * Defaults to 0 when not set; this class gives 0 no special meaning.
         */
        private int orderLimit;

        public List<StoreInfo> getStoreInfos() {
            return storeInfos;
        }

        public void setStoreInfos(List<StoreInfo> storeInfos) {
            this.storeInfos = storeInfos;
        }

        public int getAppOrderSort() {
            return appOrderSort;
        }

        public void setAppOrderSort(int appOrderSort) {
            this.appOrderSort = appOrderSort;
        }

        public int getOrderLimit() {
            return orderLimit;
        }

        public void setOrderLimit(int orderLimit) {
            this.orderLimit = orderLimit;
        }
    }
}
