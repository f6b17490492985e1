/*
 * Wraps a list of StoreSchedule entries in one request object.
 */
package com.bravovio.horseman.bean.request;

import com.bravovio.horseman.bean.StoreSchedule;

import java.util.List;

public class CheckStoreScheduleStatus {
    public List<StoreSchedule> scheduleStoreList;

}
