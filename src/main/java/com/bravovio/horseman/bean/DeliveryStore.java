/*
 * Describes a store for a picker list, with its location, schedule lists, sign-in settings and
 * Bluetooth codes; equality and hashing rest on storeId alone.
 */
package com.bravovio.horseman.bean;

import java.util.List;
import java.util.Objects;

public class DeliveryStore extends CommonPickerBean {
    public String storeName;
    public String extStoreId;
    public boolean isChecked;
    public double storeLat;
    public double storeLng;
    public int storeId;
    public List<StoreSchedule> horsemanStoreScheduleList; // 门店信息-柜台
    public List<StoreSchedule> earlyLeaveStoreList;// 门店信息-早退
    public int onWorkBluetooth; // 是否启用定位签到签退：1：是，2：否
    public boolean storeDelayFlag; // 是否允许姗姗来迟，true：不允许；false：允许
    public List<StoreSchedule> horsemanShiftList; // 班次列表
    public List<String> bluetoothCodes; // 蓝牙mac地址
    public long punchTimePoint; // 打卡信息-时间节点 type=1: popWindowType=1弹窗时时间点为上班时间点；popWindowType=2弹窗时时间点为下班时间点

    @Override
    public String getPickerViewText() {
        return storeName;
    }

    /**
     * Two stores with the same storeId are equal even if their names, locations or lists differ,
     * and the getClass check keeps subclass instances from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeliveryStore that = (DeliveryStore) o;
        return storeId == that.storeId;
    }

    /**
     * Hashes only storeId to stay consistent with equals, so storeId must not change while the
     * store is held in a hash-based set or used as a map key.
     */
    @Override
    public int hashCode() {

        return Objects.hash(storeId);
    }
}
