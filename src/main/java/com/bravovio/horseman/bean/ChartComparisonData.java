/*
 * Compares two periods. Data holds dataA and dataB, each a LinData with a date string and
 * per-store ChartComparison rows. Each row holds an on-time rate, an order count and a horseman
 * count. Rows are reached through getData().getDataA().getList(). Every object level starts as
 * null until set, so each step of that chain can be null.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class ChartComparisonData extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class; dataA and dataB have the same shape, so code that draws one series
     * can draw the other.
     */
    public class Data {
        private LinData dataA;
        private LinData dataB;

        public LinData getDataA() {
            return dataA;
        }

        public void setDataA(LinData dataA) {
            this.dataA = dataA;
        }

        public LinData getDataB() {
            return dataB;
        }

        public void setDataB(LinData dataB) {
            this.dataB = dataB;
        }

    }

    /**
     * date is kept as a plain string with no parsing here; list is null until set.
     */
    public class LinData {
        private String date;
        private List<ChartComparison> list;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ChartComparison> getList() {
            return list;
        }

        public void setList(List<ChartComparison> list) {
            this.list = list;
        }
    }

    /**
     * One row per storeId; onTimeRate is the only floating-point value, and the counts are int.
     */
    public class ChartComparison {
        private int storeId;
        private double onTimeRate;
        private int orders;
        private int horsemans;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public double getOnTimeRate() {
            return onTimeRate;
        }

        public void setOnTimeRate(double onTimeRate) {
            this.onTimeRate = onTimeRate;
        }

        public int getOrders() {
            return orders;
        }

        public void setOrders(int orders) {
            this.orders = orders;
        }

        public int getHorsemans() {
            return horsemans;
        }

        public void setHorsemans(int horsemans) {
            this.horsemans = horsemans;
        }
    }
}
