/*
 * Adds a data block to ResultBean: a page count and rows, each row pairing a store id and name
 * with an int qt value.
 */
package com.bravovio.horseman.bean;

import java.util.List;

/**
 * 门店 QT 分页列表（STORE_QT_LIST）：每家门店的 QT 时长（分钟）。
 */
public class StoreQtBean extends ResultBean {
    public StoreQtData data;

    public static class StoreQtData {
        public int pages;
        public List<StoreQt> rows;
    }

    public static class StoreQt {
        public int storeId;
        public String storeName;
        public int qt;
    }
}
