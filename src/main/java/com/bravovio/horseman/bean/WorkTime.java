/*
 * Holds an id, a local id, and start and end times, all as public Strings.
 */
package com.bravovio.horseman.bean;

public class WorkTime
{
    public String id;
    public String localId;
    public String startTimeStr;
    public String endTimeStr;
}
