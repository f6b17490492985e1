/*
 * Pairs a delivery company's id with its name.
 */
package com.bravovio.horseman.bean;

/**
 * 配送公司列表
 */
public class DistributionCompanyBean {

    private String shippingCompanyId;   //配送公司ID
    private String shippingCompanyName; //配送公司名称

    /**
     * The accessors are named CompanyID and CompanyName while the fields are shippingCompanyId and
     * shippingCompanyName, so field-based and accessor-based mapping see different names.
     */
    public String getCompanyID() {
        return shippingCompanyId;
    }

    public void setCompanyID(String companyID) {
        this.shippingCompanyId = companyID;
    }

    public String getCompanyName() {
        return shippingCompanyName;
    }

    public void setCompanyName(String shippingCompanyName) {
        this.shippingCompanyName = shippingCompanyName;
    }
}
