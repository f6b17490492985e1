package com.bravovio.horseman.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.bean.HeartBeatBean;
import com.bravovio.horseman.bean.ReceiveOrderStatusBean;
import com.bravovio.horseman.bean.ReceiverStatus;
import com.bravovio.horseman.bean.StoreInfo;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.greendao.StoreInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Whether the rider can receive orders now, and why not. receiveAble is 1 (can), 2 (cannot, with
 * reasons) or 0 (the store settings have not been loaded yet). Reason types: 0 not on duty,
 * 1 on a break / not delivering, 2 not at the store although a store requires it, 3 no store
 * bound, 4 order limit reached, 5 no delivery store chosen.
 */
public class JudgeReceiveOrderUtils {

    private static final String[] REASONS = {"未上班", "休息中", "未到店", "未绑定门店", "已达最大接单量", "未选择配送门店"};

    private static int lastWorkStatus = -1;
    private static int lastCanDelivery = -1;
    private static int lastOrderCount = -1;

    public static ReceiverStatus getReceiverStatus(StoreInfoDao storeInfoDao) {
        return getReceiverStatus(null, storeInfoDao);
    }

    /**
     * @param bean the store settings just fetched, or null to use the ones stored in storeInfoDao
     */
    public static ReceiverStatus getReceiverStatus(ReceiveOrderStatusBean bean, StoreInfoDao storeInfoDao) {
        ReceiverStatus receiverStatus = new ReceiverStatus();
        List<StoreInfo> storeInfos = null;
        if (bean != null && bean.getData() != null) {
            storeInfos = bean.getData().getStoreInfos();
        } else if (AccountInfoManager.getHadStoreSetting() && storeInfoDao != null) {
            storeInfos = storeInfoDao.queryBuilder().list();
        } else {
            receiverStatus.setReceiveAble(0);
            return receiverStatus;
        }

        List<Integer> reasonType = new ArrayList<>();
        if (AccountInfoManager.getStatus() != 1) {
            reasonType.add(0);
        }
        if (AccountInfoManager.getCanDelivery() != 0) {
            reasonType.add(1);
        }
        if (storeInfos == null || storeInfos.isEmpty()) {
            reasonType.add(3);
        } else if (!AccountInfoManager.isArriveStore()) {
            for (StoreInfo storeInfo : storeInfos) {
                if (storeInfo.getAlreadyToShop() == 1) {
                    reasonType.add(2);
                    break;
                }
            }
        }
        int orderLimit = AccountInfoManager.getOrderLimit();
        if (orderLimit > 0 && AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() >= orderLimit) {
            reasonType.add(4);
        }
        if (AccountInfoManager.isSelectDeliveryStore()
                && HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().count() == 0) {
            reasonType.add(5);
        }
        Collections.sort(reasonType);

        List<String> reasonStr = new ArrayList<>();
        for (Integer type : reasonType) {
            reasonStr.add(REASONS[type]);
        }
        receiverStatus.setReceiveAble(reasonType.isEmpty() ? 1 : 2);
        receiverStatus.setReasonType(reasonType);
        receiverStatus.setReasonStr(reasonStr);
        return receiverStatus;
    }

    /**
     * Heartbeat: when the work status, the delivery switch or the number of current orders has
     * changed since the last heartbeat, the order page is told to show the receiving status again.
     */
    public static void judgeReceiverStatus(HeartBeatBean.Data data) {
        if (data == null) {
            return;
        }
        int orderCount = data.getWaitDeliveryNumber() + data.getDeliveryNumber();
        boolean changed = data.getWorkStatus() != lastWorkStatus
                || data.getCanDelivery() != lastCanDelivery
                || orderCount != lastOrderCount;
        lastWorkStatus = data.getWorkStatus();
        lastCanDelivery = data.getCanDelivery();
        lastOrderCount = orderCount;
        if (changed) {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(new Intent("refreshReceivingStatus"));
        }
    }
}
