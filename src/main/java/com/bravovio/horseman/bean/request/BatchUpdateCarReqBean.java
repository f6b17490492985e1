/*
 * Pairs a list of horseman IDs with the one vehicle category ID meant for all of them.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class BatchUpdateCarReqBean {
    public List<Integer> horsemanIds;
    /**
     * 车辆ID类目ID
     */
    public int vehicleId;
}
