/*
 * Wraps one token string, set by the constructor and changeable by the setter, stored unchanged.
 */
package com.bravovio.horseman.bean.request;

/**
 * Push token of this device.
 */
public class UploadingToken {
    private String token;

    public UploadingToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
