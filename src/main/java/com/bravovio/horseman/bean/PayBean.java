/*
 * Holds one payment order from the server. All eight fields are strings, stored and returned
 * unchanged, and nothing checks which group of them is filled; unused ones stay null.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Payment order: the WeChat pay fields, or url for Alipay.
 */
public class PayBean implements Serializable {
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * Named packageValue because package is a Java keyword and cannot be used as a field name.
     */
    private String packageValue;
    private String nonceStr;
    /**
     * A string rather than a number, so it is passed on exactly as received.
     */
    private String timeStamp;
    /**
     * Kept as received; nothing here computes or checks the signature.
     */
    private String paySign;
    /**
     * url is independent of the other seven fields, and either set may be null.
     */
    private String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
