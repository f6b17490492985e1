/*
 * Response type whose data field holds a list of VehicleInfo entries.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class VehicleManageBean extends ResultBean {

    public List<VehicleInfo> data;
}
