/*
 * Pairs an int order id with a company id held as text; both are plain fields set through setters.
 */
package com.bravovio.horseman.bean.request;

/**
 * Hands one order to an outside delivery company.
 */
public class AssignOrderExtCompanyReq {
    /**
     * Stays 0 if never set.
     */
    private int orderId;
    private String companyId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
