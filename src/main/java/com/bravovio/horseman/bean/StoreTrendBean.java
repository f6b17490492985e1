/*
 * Wraps a time range and a list of points under data. Each point pairs a creation time with three
 * float rates, so the list gives one series per rate.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a store's trend chart; the rates are percentages.
 */
public class StoreTrendBean implements Serializable {
    private StoreTrendData data;

    public StoreTrendData getData() {
        return data;
    }

    public void setData(StoreTrendData data) {
        this.data = data;
    }

    public static class StoreTrendData {
        private String timeRange;
        /**
         * The getter returns the stored list itself, which is null when unset.
         */
        private List<PointData> monitorList;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public List<PointData> getMonitorList() {
            return monitorList;
        }

        public void setMonitorList(List<PointData> monitorList) {
            this.monitorList = monitorList;
        }

        public static class PointData {
            /**
             * A long time stamp whose unit is not fixed in this class. The list keeps the order it
             * was given; nothing here sorts by this value.
             */
            private long createTime;
            /**
             * Percent values: for example, 92.0 means 92 percent. Unset rates read 0.0.
             */
            private float onTimeRate;
            private float manualRate;
            private float cancelRate;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public float getOnTimeRate() {
                return onTimeRate;
            }

            public void setOnTimeRate(float onTimeRate) {
                this.onTimeRate = onTimeRate;
            }

            public float getManualRate() {
                return manualRate;
            }

            public void setManualRate(float manualRate) {
                this.manualRate = manualRate;
            }

            public float getCancelRate() {
                return cancelRate;
            }

            public void setCancelRate(float cancelRate) {
                this.cancelRate = cancelRate;
            }
        }
    }
}
