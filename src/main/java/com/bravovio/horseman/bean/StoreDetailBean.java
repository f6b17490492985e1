/*
 * Wraps the store settings in a nested StoreDetail object whose fields are public.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply with the settings of a store.
 */
public class StoreDetailBean implements Serializable {
    private StoreDetail data;

    /**
     * Returns the same field that setData fills; the getter and setter have different names.
     */
    public StoreDetail getStoreDetail() {
        return data;
    }

    public void setData(StoreDetail data) {
        this.data = data;
    }

    public static class StoreDetail {
        public String storeName;
        public String storeAddress;
        public int status;
        public int syncHorsemanSetting;
        public int completeLimitMeter;
        public Integer isForward;
        /**
         * Unlike the int fields, the two Integer fields can be null, so an absent value stays null
         * rather than 0.
         */
        public int assignDistanceLimit;
        public Integer deliveryReceive;
        public int intervalLimit;
    }
}
