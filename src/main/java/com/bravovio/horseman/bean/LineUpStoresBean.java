package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the stores the rider may queue at.
 */
public class LineUpStoresBean implements Serializable {
    private List<InlineStoreInfo> data;

    public List<InlineStoreInfo> getData() {
        return data;
    }

    public void setData(List<InlineStoreInfo> data) {
        this.data = data;
    }
}
