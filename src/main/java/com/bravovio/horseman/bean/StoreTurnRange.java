/*
 * Holds one company's range setting: a sort value, the company name, an area flag and the list of
 * areas with their selection marks. The nested area class is Serializable too, because serializing
 * this object's list needs it.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Transfer range setting of a shipping company; isArea 1 limits it to the selected areas.
 */
public class StoreTurnRange implements Serializable {
    /**
     * An int sort key. No Comparable is defined here, so ordering by it is up to the caller.
     */
    private int sort;
    private String shippingCompanyName;
    /**
     * An int, not a boolean, so values other than 0 and 1 can be stored; it reads 0 when unset.
     */
    private int isArea;
    /**
     * Returned as stored, so toggling selected on an element through the getter changes this
     * setting.
     */
    private List<StoreTurnAreaSetting> transferAreaSettingByStoreIdList;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getShippingCompanyName() {
        return shippingCompanyName;
    }

    public void setShippingCompanyName(String shippingCompanyName) {
        this.shippingCompanyName = shippingCompanyName;
    }

    public int getIsArea() {
        return isArea;
    }

    public void setIsArea(int isArea) {
        this.isArea = isArea;
    }

    public List<StoreTurnAreaSetting> getTransferAreaSettingByStoreIdList() {
        return transferAreaSettingByStoreIdList;
    }

    public void setTransferAreaSettingByStoreIdList(List<StoreTurnAreaSetting> transferAreaSettingByStoreIdList) {
        this.transferAreaSettingByStoreIdList = transferAreaSettingByStoreIdList;
    }

    public static class StoreTurnAreaSetting implements Serializable {
        private int areaId;
        private String areaName;
        /**
         * Defaults to false; per the note above, it matters when isArea is 1.
         */
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
