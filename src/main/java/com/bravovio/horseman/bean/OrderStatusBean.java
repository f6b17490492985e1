/*
 * Wraps the status pair of one order in data, read through plain accessors.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply with the current state of a timed-out order.
 */
public class OrderStatusBean implements Serializable {
    /**
     * Null until set, so callers check it before reading the statuses.
     */
    private OrderStatus data;

    public OrderStatus getData() {
        return data;
    }

    public void setData(OrderStatus data) {
        this.data = data;
    }

    /**
     * Pairs the order's status code with the rider's status code; both are ints that default to 0
     * when not set.
     */
    public static class OrderStatus {
        private int orderStatus;
        private int horsemanStatus;

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getHorsemanStatus() {
            return horsemanStatus;
        }

        public void setHorsemanStatus(int horsemanStatus) {
            this.horsemanStatus = horsemanStatus;
        }
    }
}
