/*
 * Wraps a time range string and a list of per-store rows under data; each row holds a store name
 * and four float rates. The nested classes are static, so they can be created without an outer
 * instance. Only the outer class is declared Serializable.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the store ranking; the rates are percentages.
 */
public class StoreRankingBean implements Serializable {
    private StoreRankingData data;

    public StoreRankingData getData() {
        return data;
    }

    public void setData(StoreRankingData data) {
        this.data = data;
    }

    public static class StoreRankingData {
        /**
         * Kept as unparsed text; this class applies no format to it.
         */
        private String timeRange;
        /**
         * Returned as stored, so edits made through the getter change this object. It is null when
         * unset.
         */
        private List<StoreData> monitorList;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public List<StoreData> getMonitorList() {
            return monitorList;
        }

        public void setMonitorList(List<StoreData> monitorList) {
            this.monitorList = monitorList;
        }

        public static class StoreData {
            private String storeName;
            /**
             * Float percentages: for example, 98.5 stands for 98.5 percent. All four rates read
             * 0.0 when never set.
             */
            private float sumOnTimeRate;
            private float sumManualRate;
            private float sumCancelRate;
            /**
             * Stored next to the other three rates, with no relation enforced among them.
             */
            private float sumPerRate;

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public float getSumOnTimeRate() {
                return sumOnTimeRate;
            }

            public void setSumOnTimeRate(float sumOnTimeRate) {
                this.sumOnTimeRate = sumOnTimeRate;
            }

            public float getSumManualRate() {
                return sumManualRate;
            }

            public void setSumManualRate(float sumManualRate) {
                this.sumManualRate = sumManualRate;
            }

            public float getSumCancelRate() {
                return sumCancelRate;
            }

            public void setSumCancelRate(float sumCancelRate) {
                this.sumCancelRate = sumCancelRate;
            }

            public float getSumPerRate() {
                return sumPerRate;
            }

            public void setSumPerRate(float sumPerRate) {
                this.sumPerRate = sumPerRate;
            }
        }
    }
}
