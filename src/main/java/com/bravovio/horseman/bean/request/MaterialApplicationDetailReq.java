/*
 * Carries a single int application id, set by its setter and 0 if never set.
 */
package com.bravovio.horseman.bean.request;

/**
 * Application whose details are asked for.
 */
public class MaterialApplicationDetailReq {
    private int applicationId;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }
}
