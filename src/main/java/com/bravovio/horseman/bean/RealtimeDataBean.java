/*
 * Wraps a store's chart data: a time string and a list of CartogramData points, each holding an
 * hours value with its orders and horsemans counts.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a store's real time data and chart points.
 */
public class RealtimeDataBean implements Serializable {
    /**
     * Null until set, so callers check it before reading the time or points.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One chart point; all three values are ints that default to 0 when not set.
     */
    public static class CartogramData {
        private int hours;
        private int orders;
        private int horsemans;

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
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

    public static class Data {
        /**
         * time is kept as a string and is not parsed here.
         */
        private String time;
        /**
         * Null unless set; the list is stored and returned as the same object.
         */
        private List<CartogramData> list;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<CartogramData> getList() {
            return list;
        }

        public void setList(List<CartogramData> list) {
            this.list = list;
        }
    }
}
