/*
 * Holds one page of a list reply: the inner page carries a total count, a page count and the
 * TurnOrder rows. Only getters exist, so holders can read the page but not change it.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the transferred-order list (extOrderList).
 */
public class TurnOrderListBean implements Serializable {
    private TurnOrderPage data;

    public TurnOrderPage getData() {
        return data;
    }

    public static class TurnOrderPage implements Serializable {
        private int total;
        private int pages;
        /**
         * Null until filled, since no empty list is created by default.
         */
        private List<TurnOrder> rows;

        public int getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }

        public List<TurnOrder> getRows() {
            return rows;
        }
    }
}
