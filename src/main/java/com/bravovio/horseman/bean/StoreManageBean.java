/*
 * Public fields hold a status, a message and one page of rows with its paging counts.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the store list: one page of stores.
 */
public class StoreManageBean implements Serializable {
    public int status;
    public String msg;
    public StoreInfo data;

    /**
     * Inside this class, the name StoreInfo means this nested type, not the top-level StoreInfo in
     * the package.
     */
    public static class StoreInfo implements Serializable {
        public int page;
        public int pages;
        public int total;
        /**
         * Starts as an empty list, so reading rows before a page is set gives no items rather than
         * null.
         */
        public List<StoreListData> rows = new ArrayList<>();

        public static class StoreListData implements Serializable {
            public int storeId;
            public String storeName;
            public boolean isSelect;
        }
    }
}
