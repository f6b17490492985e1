package com.bravovio.horseman.bean;

import java.util.List;

/**
 * Cancel reason: the name shows in the two-level picker, child holds the second level.
 */
public class CancelReasonBean extends CommonPickerBean {
    private int code;
    private List<CancelReasonBean> child;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CancelReasonBean> getChild() {
        return child;
    }

    public void setChild(List<CancelReasonBean> child) {
        this.child = child;
    }
}
