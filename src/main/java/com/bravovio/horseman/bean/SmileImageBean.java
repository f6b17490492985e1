package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A photo taken for a smile plan; equipment marks the equipment photo.
 */
public class SmileImageBean implements Serializable {
    private String path;
    private boolean equipment;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEquipment() {
        return equipment;
    }

    public void setEquipment(boolean equipment) {
        this.equipment = equipment;
    }
}
