/*
 * Public-field request for updating a rider record: identity, contact, password, status, vehicle
 * id and the list of linked store ids.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class UpdateHorseReqBeanParam {
    public int horsemanId;
    public String horsemanName;
    public String horsemanPhone;
    public String password;
    public int status;
    public int vehicleId;
    public List<Integer> storeIds;
}
