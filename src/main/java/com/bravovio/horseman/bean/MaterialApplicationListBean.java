/*
 * Adds a MaterialApplicationBean list to ResultBean. The getter returns the stored list itself, so
 * changes a caller makes to it show through this bean.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class MaterialApplicationListBean extends ResultBean {
    private List<MaterialApplicationBean> data;

    public List<MaterialApplicationBean> getData() {
        return data;
    }

    public void setData(List<MaterialApplicationBean> data) {
        this.data = data;
    }
}
