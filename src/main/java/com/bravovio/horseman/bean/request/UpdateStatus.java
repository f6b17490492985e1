/*
 * Public-field request sent when a rider's work status changes. It carries the rider's position,
 * the early-leave shift list and remark, the scheduled and delivery store lists, a dynamic code,
 * the order-check switch, whether orders can be taken, the store matched by Bluetooth and a punch
 * time point.
 */
package com.bravovio.horseman.bean.request;

import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.StoreSchedule;

import java.util.List;

public class UpdateStatus {

    public int workStatus;
    /**
     * 纬度经过转换
     */
    public double lat;
    /**
     * 经度经过转换
     */
    public double lng;

    /**
     * 提前下班列表
     */
    public List<StoreSchedule> earlyLeaveHorsemanShiftList;

    /**
     * 排班门店信息
     */
    public List<DeliveryStore> scheduleStoreList;

    /**
     * 提前下班备注
     */
    public String earlyLeaveRemark;


    /**
     * 与打卡没有关系
     * 上下班时动态码每次打开app生成一次
     * 需要和服务器同步保证动态码一致
     */
    public String mobileIdentificationCode;

    /**
     * 与打卡没有关系
     * 执行下班动作时判断是否有订单 如有订单 服务器异步转单
     * true在后台转单 false直接下班
     */
    public boolean checkOrder;

    /**
     * 是否可接单
     * 0不可接 1可接
     */
    public Integer canDelivery;

    /**
     * 接单门店
     */
    public List<DeliveryStore> deliveryStores;

    /**
     * 通过蓝牙打卡的门店
     */
    public int bluetoothMatchStoreId;

    /**
     * A plain long that this class does not convert or check; it stays 0 when unset.
     */
    public long punchTimePoint;

    /**
     * Prints only workStatus, lat and lng, leaving out the lists, codes and other fields, so logs
     * built from it show only status and position.
     */
    @Override
    public String toString() {
        return "UpdateStatus{" +
                "workStatus=" + workStatus +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
