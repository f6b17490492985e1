/*
 * Stand-in for the DMS push client's user: whose messages to fetch, and the key that goes with
 * the request. See com.candao.dms3.service.IMClient.
 */
package com.candao.dms3.bean;

public class UserParam {
    private int userId;
    private String secretKey;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
