/*
 * Carries the ID of the store whose assignment list is requested.
 */
package com.bravovio.horseman.bean.request;

public class AssignListReqBean {
    public int storeId;
}
