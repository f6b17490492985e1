/*
 * Adds a list of Approver entries, with getter and setter, to the fields inherited from
 * ResultBean.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class ApproverListBean extends ResultBean {
    private List<Approver> data;

    public List<Approver> getData() {
        return data;
    }

    public void setData(List<Approver> data) {
        this.data = data;
    }
}
