/*
 * Request for a store ranking list: menuType picks the ranking category and sortType the
 * direction, and the setters accept any int.
 */
package com.bravovio.horseman.bean.request;

public class StoreRankingReq {
    public static final int POSITIVE = 0;
    public static final int INVERTED = 1;

    public static final int TYPE_ONTIME = 0;
    public static final int TYPE_MANUAL = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_PER = 3;

    /**
     * Both fields default to 0, which equals TYPE_ONTIME and POSITIVE.
     */
    private int menuType;
    private int sortType;

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
