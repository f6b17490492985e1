/*
 * Pairs a company id with its name, both stored and returned as given.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A company an order can be transferred to.
 */
public class TransferCompany implements Serializable {
    /**
     * The id defaults to 0 when unset.
     */
    private int companyId;
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
