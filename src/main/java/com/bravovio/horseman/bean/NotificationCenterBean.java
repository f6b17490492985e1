package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the messages of the message center.
 */
public class NotificationCenterBean implements Serializable {
    private List<NotificationBean> data;

    public List<NotificationBean> getData() {
        return data;
    }

    public void setData(List<NotificationBean> data) {
        this.data = data;
    }
}
