package com.bravovio.horseman.bean.request;

/**
 * Riders' positions of one store; status -1 asks for every rider, 1 for riders on duty and 0 for
 * riders on a break.
 */
public class RiderLocationReq {
    public int storeId;
    public int status;
}
