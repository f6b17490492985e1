package com.bravovio.horseman.bean.request;

import java.io.Serializable;

/**
 * Reply of the arrival estimate: data is the distance as text.
 */
public class ObtainArriveDistance implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
