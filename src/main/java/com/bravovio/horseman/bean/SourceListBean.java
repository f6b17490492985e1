/*
 * Wraps the list of sources under data. The list is null until set, so check it before iterating.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the rider sources.
 */
public class SourceListBean implements Serializable {
    private List<SourceBean> data;

    public List<SourceBean> getData() {
        return data;
    }

    public void setData(List<SourceBean> data) {
        this.data = data;
    }
}
