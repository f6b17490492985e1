/*
 * Wraps the monitor figures in data: three order counts, a time value and a list of Node entries
 * under incomeDetails. Every field is read and written through plain accessors with no checks.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the real time monitor data.
 */
public class RealTimeBean implements Serializable {
    /**
     * Null until set, so callers check it before reading the figures.
     */
    private RealTimeData data;

    public RealTimeData getData() {
        return data;
    }

    public void setData(RealTimeData data) {
        this.data = data;
    }

    public static class RealTimeData {
        /**
         * A long, large enough for a millisecond timestamp; this class does not fix its unit.
         */
        private long topCountTime;
        /**
         * The three counts are ints that default to 0 when not set, so a missing count reads the
         * same as zero.
         */
        private int completeOrders;
        private int overTimeOrders;
        private int cancelOrders;
        /**
         * Null unless set. The setter stores the given list itself and the getter returns that
         * same object, so changes to it show through both.
         */
        private List<Node> incomeDetails;

        public long getTopCountTime() {
            return topCountTime;
        }

        public void setTopCountTime(long topCountTime) {
            this.topCountTime = topCountTime;
        }

        public int getCompleteOrders() {
            return completeOrders;
        }

        public void setCompleteOrders(int completeOrders) {
            this.completeOrders = completeOrders;
        }

        public int getOverTimeOrders() {
            return overTimeOrders;
        }

        public void setOverTimeOrders(int overTimeOrders) {
            this.overTimeOrders = overTimeOrders;
        }

        public int getCancelOrders() {
            return cancelOrders;
        }

        public void setCancelOrders(int cancelOrders) {
            this.cancelOrders = cancelOrders;
        }

        public List<Node> getIncomeDetails() {
            return incomeDetails;
        }

        public void setIncomeDetails(List<Node> incomeDetails) {
            this.incomeDetails = incomeDetails;
        }
    }
}
