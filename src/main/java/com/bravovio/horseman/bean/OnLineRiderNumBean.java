/*
 * Serializable snapshot of four int counts: a peak value, an at-work count, a short-break count
 * and a combined count, with getters and setters only. The combined count is stored as received.
 * Nothing here derives it, so it can differ from goWorkCount + shortBreakCount.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

public class OnLineRiderNumBean implements Serializable {

    private int peakValue;//高峰期
    private int goWorkAndShortBreakCount;//上班且短小休的骑手数量
    private int goWorkCount;//上班
    private int shortBreakCount;//短休小休数量

    public int getPeakValue() {
        return peakValue;
    }

    public void setPeakValue(int peakValue) {
        this.peakValue = peakValue;
    }

    public int getGoWorkAndShortBreakCount() {
        return goWorkAndShortBreakCount;
    }

    public void setGoWorkAndShortBreakCount(int goWorkAndShortBreakCount) {
        this.goWorkAndShortBreakCount = goWorkAndShortBreakCount;
    }

    public int getGoWorkCount() {
        return goWorkCount;
    }

    public void setGoWorkCount(int goWorkCount) {
        this.goWorkCount = goWorkCount;
    }

    public int getShortBreakCount() {
        return shortBreakCount;
    }

    public void setShortBreakCount(int shortBreakCount) {
        this.shortBreakCount = shortBreakCount;
    }
}
