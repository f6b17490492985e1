/*
 * Request naming a store by int id and a query day as text, both set through setters.
 */
package com.bravovio.horseman.bean.request;

/**
 * Store and day of the income order chart.
 */
public class GetIncomeOrderBean {
    private int storeId;
    /**
     * Not parsed here; the text is kept as given.
     */
    private String queryDate;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }
}
