/*
 * Wraps one page under data: a page count, a total and rows of TimeoutOrderBean.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of timed-out orders.
 */
public class TimeoutOrdersListBean implements Serializable {
    private TimeoutOrdersData data;

    public TimeoutOrdersData getData() {
        return data;
    }

    public void setData(TimeoutOrdersData data) {
        this.data = data;
    }

    public static class TimeoutOrdersData {
        /**
         * Pages and total are separate ints, not derived from rows: for example, a page of 10 rows
         * can carry total 35 and pages 4.
         */
        private int pages;
        private int total;
        /**
         * The rows list is returned as stored and is null when unset.
         */
        private List<TimeoutOrderBean> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<TimeoutOrderBean> getRows() {
            return rows;
        }

        public void setRows(List<TimeoutOrderBean> rows) {
            this.rows = rows;
        }
    }
}
