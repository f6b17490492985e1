/*
 * Adds a MergeTimeSetting payload to ResultBean through a plain getter and setter.
 */
package com.bravovio.horseman.bean;

public class MergeTimesBean extends ResultBean {
    private MergeTimeSetting data;

    public MergeTimeSetting getData() {
        return data;
    }

    public void setData(MergeTimeSetting mergeTimeSetting) {
        this.data = mergeTimeSetting;
    }
}
