/*
 * Holds a store ID and a query date, both as strings.
 */
package com.bravovio.horseman.bean.request;

public class RosterOneWeekRaq {
    public String storeId;
    public String queryDate;
}
