/*
 * Serializable pair of a platform code and its authorisation status. Helper methods classify the
 * status and pick the label text shown for it.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

public class AuthPlatform implements Serializable {
    private String authPlatform;//拼多多：pdd ，美团：mt，饿了么：eleme
    private int authStatus;//0 授权中 1授权成功 4授权成功 5 授权失败

    public AuthPlatform(String authPlatform, int authStatus) {
        this.authPlatform = authPlatform;
        this.authStatus = authStatus;
    }

    public String getAuthPlatform() {
        return authPlatform;
    }

    public void setAuthPlatform(String authPlatform) {
        this.authPlatform = authPlatform;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Both 1 and 4 count as success; 0, 5 and any other code do not.
     */
    public boolean isAuthSuccess() {
        return authStatus == 1 || authStatus == 4;
    }

    public boolean isAuthIng() {
        return authStatus == 0;
    }

    /**
     * 0 gives 授权中, 1 or 4 give 解绑, 5 gives 绑定, and any other code, e.g. 2 or 3, falls through to
     * 授权.
     */
    public String getStatusName() {
        switch (authStatus) {
            case 0:
                return "授权中";
            case 1:
            case 4:
                return "解绑";
            case 5:
                return "绑定";
            default:
                break;
        }
        return "授权";
    }
}
