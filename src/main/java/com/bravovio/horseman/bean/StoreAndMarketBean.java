/*
 * Bundles a boolean switch with two lists, one of stores and one of business areas, each typed by
 * a class defined elsewhere in this package.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Stores and business areas near the rider when area punching is on.
 */
public class StoreAndMarketBean implements Serializable {
    /**
     * Defaults to false. The two lists are independent fields and stay null when not set, whatever
     * the switch holds.
     */
    private boolean areaPunchSwitch;
    private List<DeliveryStore> storeList;
    private List<DeliveryMarket> areaList;

    public boolean isAreaPunchSwitch() {
        return areaPunchSwitch;
    }

    public void setAreaPunchSwitch(boolean areaPunchSwitch) {
        this.areaPunchSwitch = areaPunchSwitch;
    }

    public List<DeliveryStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<DeliveryStore> storeList) {
        this.storeList = storeList;
    }

    public List<DeliveryMarket> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<DeliveryMarket> areaList) {
        this.areaList = areaList;
    }
}
