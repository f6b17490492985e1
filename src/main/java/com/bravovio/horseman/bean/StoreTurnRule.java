package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A transfer rule setting of a store.
 */
public class StoreTurnRule implements Serializable {
    private int settingId;

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }
}
