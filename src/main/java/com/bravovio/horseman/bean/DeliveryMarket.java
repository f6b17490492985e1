/*
 * Data holder for a business area: its id, name, stores and a selection flag the screen can
 * toggle.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Business area offered when going on duty; picking it selects its stores.
 */
public class DeliveryMarket implements Serializable {
    private int areaId;
    private String areaName;
    private List<DeliveryStore> storeList;
    /**
     * Not part of the area's identity; it only records on-screen selection and is false by
     * default.
     */
    private boolean selected;

    /**
     * Supplies the text a picker shows for this entry, the area name, which may be null.
     */
    public String getPickerViewText() {
        return areaName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<DeliveryStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<DeliveryStore> storeList) {
        this.storeList = storeList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
