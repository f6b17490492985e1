/*
 * Request carrying one int setting, canDelivery, through a plain getter and setter; it is 0 when
 * unset.
 */
package com.bravovio.horseman.bean.request;

public class UpdateCanDeliveryReq {
    private int canDelivery;

    public int getCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(int canDelivery) {
        this.canDelivery = canDelivery;
    }
}
