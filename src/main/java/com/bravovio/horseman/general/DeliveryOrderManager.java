/*
 * Mirrors the rider's current orders from GET_ORDERS (queryType 2) into two greenDAO tables:
 * DeliveryOrderInfo, and LeaveDeliveryOrderInfo, whose rows carry the rider's hId. Each sync
 * rebuilds a table from scratch. Orders already stored keep their local row, new orders get fresh
 * rows, and orders the server no longer returns are dropped. init clears the DeliveryOrderInfo
 * table and fetches unless the rider is a third-order rider. Later syncs go through
 * updateDeliveryOrderInfo() and are skipped while one is in flight. The leave-table queries filter
 * by the current hId and by the exception, leave and popup flags.
 */
package com.bravovio.horseman.general;

import com.bravovio.horseman.bean.DeliveryOrderInfo;
import com.bravovio.horseman.bean.LeaveDeliveryOrderInfo;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.greendao.DeliveryOrderInfoDao;
import com.bravovio.horseman.greendao.LeaveDeliveryOrderInfoDao;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class DeliveryOrderManager {

    /**
     * This manager's own in-flight flag, independent of the flags in the other managers.
     */
    private static boolean loading = false;

    public static void init() {
        // Only the DeliveryOrderInfo table is wiped here; leave rows survive until the next
        // successful sync rewrites them.
        HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().deleteAll();
        if (!AppUtils.isThirdOrderHorseMan()) getDeliveryOrderInfoNet();
    }

    private static void getDeliveryOrderInfoNet() {
        loading = true;
        HorseManOrders request = new HorseManOrders();
        request.queryType = 2;
        // The exception-tab setting and the location in GlobalVariable are read when the request
        // is built, not when the answer arrives.
        request.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        request.latitude = GlobalVariable.lat;
        request.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(UIUtils.getContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    OrderItemBean bean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                    // Both tables are built from the same order list; an exception in the first
                    // update skips the second, and the catch below swallows it.
                    updateDeliveryOrderInfos(bean.data.orders);
                    updateLeaveDeliveryOrderInfos(bean.data.orders);
                } catch (Exception e) {

                }
                // Cleared even after a parse or database failure, so later sync calls are not
                // blocked for good.
                loading = false;
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                loading = false;
            }
        });
    }

    public static List<DeliveryOrderInfo> getDeliveryOrderInfos() {
        List<DeliveryOrderInfo> deliveryOrderInfos = HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().list();
        return deliveryOrderInfos;
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws when more than one does.
     */
    public static DeliveryOrderInfo getDeliveryOrderInfo(int orderId) {
        DeliveryOrderInfo deliveryOrderInfo = HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder()
                .where(DeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).unique();
        return deliveryOrderInfo;
    }

    /**
     * Writes the given entities back by key in one transaction; rows that are not in the table are
     * not inserted.
     */
    public static void updateDeliveryOrderInfo(List<DeliveryOrderInfo> deliveryOrderInfos) {
        HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().updateInTx(deliveryOrderInfos);
    }

    public static void updateDeliveryOrderInfo() {
        // A call made while a sync is in flight is dropped rather than queued, so it relies on
        // that sync's result.
        if (!loading) {
            getDeliveryOrderInfoNet();
        }
    }

    /**
     * Deletes in the database only; entity objects already loaded stay in the session's identity
     * scope.
     */
    public static void deleteDeliveryOrderInfo(long orderid) {//根据order从列表中删除
        HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder()
                .where(DeliveryOrderInfoDao.Properties.OrderId.eq(orderid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static void updateDeliveryOrderInfos(List<OrderItemDataBean> orders) {
        if (orders != null && !orders.isEmpty()) {
            DeliveryOrderInfoDao deliveryOrderInfoDao = HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao();

            // Only rows with Pass true are carried over; an order whose stored row has Pass false
            // is rebuilt from server data, and its local fields go back to defaults.
            List<DeliveryOrderInfo> orderInfoList = deliveryOrderInfoDao.queryBuilder()
                    .where(DeliveryOrderInfoDao.Properties.Pass.eq(true)).list();

            List<DeliveryOrderInfo> deliveryOrderInfos = new ArrayList<>();
            for (OrderItemDataBean bean : orders) {
                boolean isExist = false;
                if (orderInfoList != null && !orderInfoList.isEmpty()) {
                    for (DeliveryOrderInfo info : orderInfoList) {
                        if (info.getOrderId() == bean.orderId) {
                            deliveryOrderInfos.add(info);
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    // New rows take id, consignee position, finish time, address and store from
                    // the server, and start with zeros and false for the locally tracked fields.
                    deliveryOrderInfos.add(new DeliveryOrderInfo(Long.valueOf(bean.orderId), bean.consigneeLat, bean.consigneeLng, 0d, 0d,
                            0, bean.finishTime, bean.consigneeAddress, false, 0L, bean.storeId));
                }
            }
            //先删所有后，再添加所有
            deliveryOrderInfoDao.deleteAll();
            // Reused entities are inserted again after deleteAll, so they keep their local values,
            // e.g. three stored orders and a server list of two leaves exactly those two rows.
            deliveryOrderInfoDao.insertInTx(deliveryOrderInfos);
        } else {
            // A null or empty server list means no current orders, so the table is emptied.
            HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().deleteAll();
        }


    }

    /**
     * 以下处理离岗相关的数据DB
     **/

    public static void updateLeaveDeliveryOrderInfos(List<OrderItemDataBean> orders) {
        // The rider id is read once and used both to filter existing rows and to stamp new ones.
        int hId = AccountInfoManager.gethId();
        if (orders != null && !orders.isEmpty()) {

            LeaveDeliveryOrderInfoDao deliveryOrderInfoDao = HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao();

            // Reuse is limited to this rider's rows, but the deleteAll below removes rows of every
            // hId, so only this rider's orders remain afterwards.
            List<LeaveDeliveryOrderInfo> orderInfoList = deliveryOrderInfoDao.queryBuilder()
                    .where(LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId)).list();

            List<LeaveDeliveryOrderInfo> deliveryOrderInfos = new ArrayList<>();
            for (OrderItemDataBean bean : orders) {
                boolean isExist = false;
                if (orderInfoList != null && !orderInfoList.isEmpty()) {
                    for (LeaveDeliveryOrderInfo info : orderInfoList) {
                        if (info.getOrderId() == bean.orderId) {
                            // Reused rows keep their local flags but take the exception state from
                            // the server: 0 gives false, any other value gives true.
                            info.setIsException(bean.isException == 0 ? false : true);
                            deliveryOrderInfos.add(info);
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    // New rows store hId as a Long, start three local flags false, take exception,
                    // paid state and serial number from the server, and pass the consignee address
                    // in two places.
                    LeaveDeliveryOrderInfo info = new LeaveDeliveryOrderInfo(Long.valueOf(bean.orderId), Long.valueOf(hId + ""), bean.consigneeLat, bean.consigneeLng,
                            0d, 0d, 0, bean.finishTime, bean.consigneeAddress, false, false, false, bean.isException == 0 ? false : true,
                            bean.payed, bean.serialNumber, bean.consigneeAddress, 0L, bean.storeId);
                    deliveryOrderInfos.add(info);
                }
            }
            //先删所有后，再添加所有
            deliveryOrderInfoDao.deleteAll();
            deliveryOrderInfoDao.insertInTx(deliveryOrderInfos);
        } else {
            HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().deleteAll();
        }
    }

    /**
     * Returns every stored leave row for the current rider, whatever its flags.
     */
    public static List<LeaveDeliveryOrderInfo> getLeaveDeliveryOrderInfos() {
        int hId = AccountInfoManager.gethId();
        List<LeaveDeliveryOrderInfo> deliveryOrderInfos = HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder()
                .where(LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId)).list();
        return deliveryOrderInfos;
    }

    /**
     * Rows for the current rider that are marked leave, are not exceptions and have not yet had
     * their popup shown.
     */
    public static List<LeaveDeliveryOrderInfo> getIsLeaveOrderListNotPopu() {
        int hId = AccountInfoManager.gethId();
        QueryBuilder<LeaveDeliveryOrderInfo> builder = HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder();
        List<LeaveDeliveryOrderInfo> deliveryOrderInfos = builder.where(builder.and(LeaveDeliveryOrderInfoDao.Properties.IsException.eq(false),
                LeaveDeliveryOrderInfoDao.Properties.IsLeavePopup.eq(false),
                LeaveDeliveryOrderInfoDao.Properties.IsLeave.eq(true),
                LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId))).list();

        return deliveryOrderInfos;
    }

    /**
     * Same filter as getIsLeaveOrderListNotPopu but without the popup condition, so rows already
     * shown are included.
     */
    public static List<LeaveDeliveryOrderInfo> getIsLeaveOrderList() {
        int hId = AccountInfoManager.gethId();
        QueryBuilder<LeaveDeliveryOrderInfo> builder = HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder();
        List<LeaveDeliveryOrderInfo> deliveryOrderInfos = builder.where(builder.and(LeaveDeliveryOrderInfoDao.Properties.IsException.eq(false),
                LeaveDeliveryOrderInfoDao.Properties.IsLeave.eq(true),
                LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId))).list();

        return deliveryOrderInfos;
    }


    public static void updateLeaveDeliveryOrderInfo(List<LeaveDeliveryOrderInfo> leaveDeliveryOrderInfos) {
        HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().updateInTx(leaveDeliveryOrderInfos);
    }

    /**
     * Matches on orderId alone, so rows of every rider with that order id are deleted.
     */
    public static void deleteLeaveDeliveryOrder(long orderid) {//根据order从列表中删除
        HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder()
                .where(LeaveDeliveryOrderInfoDao.Properties.OrderId.eq(orderid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void setExceptionLeaveDeliveryOrder(long orderid) {//根据order设为异常状态
        LeaveDeliveryOrderInfoDao deliveryOrderInfoDao = HorseManApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao();
        // load looks the row up by primary key; if none is found, nothing changes.
        LeaveDeliveryOrderInfo leaveDeliveryOrderInfo = deliveryOrderInfoDao.load(orderid);
        if (leaveDeliveryOrderInfo != null) {
            leaveDeliveryOrderInfo.setIsException(true);
            deliveryOrderInfoDao.update(leaveDeliveryOrderInfo);
        }
    }

}
