/*
 * Adds a MarkAbnormSet payload to ResultBean; data stays null until it is set.
 */
package com.bravovio.horseman.bean;

public class MarkAbnormSetBean extends ResultBean {
    private MarkAbnormSet data;

    public MarkAbnormSet getData() {
        return data;
    }

    public void setData(MarkAbnormSet data) {
        this.data = data;
    }
}
