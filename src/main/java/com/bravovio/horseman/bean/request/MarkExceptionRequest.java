package com.bravovio.horseman.bean.request;

/**
 * Marks an order abnormal with a reason code, note and photo.
 */
public class MarkExceptionRequest {
    public int orderId;
    public String exceptionNote;
    private int code;
    private String exceptionUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getExceptionUrl() {
        return exceptionUrl;
    }

    public void setExceptionUrl(String exceptionUrl) {
        this.exceptionUrl = exceptionUrl;
    }
}
