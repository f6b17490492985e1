/*
 * Wraps one page of overview rows and the total page count in a nested Data object, reached
 * through getData().
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the warehouse overview.
 */
public class MaterialOverViewListBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested holder, so it can be created without an outer instance.
     */
    public static class Data {
        /**
         * Page total as received; it is not derived from the size of rows.
         */
        private int pages;
        private List<MaterialOverViewBean> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<MaterialOverViewBean> getRows() {
            return rows;
        }

        public void setRows(List<MaterialOverViewBean> rows) {
            this.rows = rows;
        }
    }
}
