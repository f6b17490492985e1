/*
 * Keeps a DistanceDeliveryOrderInfo table of the rider's current orders and reports to
 * SAVE_DURATION_TIME once per order when the rider comes within 200 m of the consignee. A sync
 * posts GET_ORDERS with queryType 2. When the exception tab setting is 1, a second request with
 * queryType 5 follows and the two order lists are merged. updateDeliveryOrderInfos rebuilds the
 * table and then runs controlDeliveryOrder on the stored rows. controlDeliveryOrder measures
 * distance from GlobalVariable.lat/lng and sets pushTime on each reported order, so it is not sent
 * again.
 */
package com.bravovio.horseman.general;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.bean.DistanceDeliveryOrderInfo;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.bean.request.SaveDurationTimeReq;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.greendao.DistanceDeliveryOrderInfoDao;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DistanceDeliveryOrderManager {

    private static String TAG = "DistanceDeliveryOrderManager";
    /**
     * Meters, compared with AMapUtils.calculateLineDistance, which returns meters.
     */
    private static final int ROUND = 200;//半径
    private static boolean loading = false;

    public static void init() {
        HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().deleteAll();
        if (!AppUtils.isThirdOrderHorseMan()) getDeliveryOrderInfoNet();
    }

    public static void cleanDeliveryOrderInfo() {
        HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().deleteAll();
    }

    private static void getDeliveryOrderInfoNet() {
        loading = true;
        HorseManOrders request = new HorseManOrders();
        request.queryType = 2;
        request.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        request.latitude = GlobalVariable.lat;
        request.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(UIUtils.getContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    OrderItemBean bean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                    // With the exception tab shown (value 1), the table is not written yet; the
                    // second request's callback writes it with both lists.
                    if (AccountInfoManager.getExceptionTabVisible() == 1) {
                        postExceptionData(bean.data.orders);
                        return;
                    } else {
                        updateDeliveryOrderInfos(bean.data.orders);
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "【配送订单数据处理失败】：" + e);
                }
                loading = false;
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                loading = false;
            }
        });
    }

    private static void postExceptionData(List<OrderItemDataBean> orders) {
        loading = true;
        HorseManOrders request = new HorseManOrders();
        // queryType 5 is a second query; its orders are merged with those of the first response.
        request.queryType = 5;
        request.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        request.latitude = GlobalVariable.lat;
        request.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(UIUtils.getContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    OrderItemBean bean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                    // The second response's orders come first and the first response's orders are
                    // appended; an order present in both appears twice in the list passed on.
                    if (bean.data.orders != null) {
                        if (orders != null && !orders.isEmpty()) {
                            bean.data.orders.addAll(orders);
                        }
                        updateDeliveryOrderInfos(bean.data.orders);
                    } else {
                        // If the second response has no order list, the first request's orders are
                        // used alone.
                        updateDeliveryOrderInfos(orders);
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "【异常配送订单数据处理失败】：" + e);
                }
                loading = false;
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                loading = false;
            }
        });
    }

    public static List<DistanceDeliveryOrderInfo> getDeliveryOrderInfos() {
        List<DistanceDeliveryOrderInfo> deliveryOrderInfos = HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().queryBuilder().list();
        return deliveryOrderInfos;
    }

    /**
     * Returns null for no match; greenDAO's unique() throws if several rows share the order id.
     */
    public static DistanceDeliveryOrderInfo getDeliveryOrderInfo(int orderId) {
        DistanceDeliveryOrderInfo deliveryOrderInfo = HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().queryBuilder()
                .where(DistanceDeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).unique();
        return deliveryOrderInfo;
    }

    public static void updateDeliveryOrderInfo(List<DistanceDeliveryOrderInfo> deliveryOrderInfos) {
        HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().updateInTx(deliveryOrderInfos);
    }

    public static void updateDeliveryOrderInfo() {
        if (!loading) {
            getDeliveryOrderInfoNet();
        }

    }

    /**
     * Also removes the order from the leave table, so both stores drop it together.
     */
    public static void deleteDeliveryOrderInfo(long orderid) {//根据order从列表中删除
        HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().queryBuilder()
                .where(DistanceDeliveryOrderInfoDao.Properties.OrderId.eq(orderid)).buildDelete().executeDeleteWithoutDetachingEntities();
        DeliveryOrderManager.deleteLeaveDeliveryOrder(orderid);
    }

    public static void updateDeliveryOrderInfos(List<OrderItemDataBean> orders) {
        LogOut.showLog(TAG, "【缓存配送订单数据】：" + orders);
        if (orders != null && !orders.isEmpty()) {
            DistanceDeliveryOrderInfoDao deliveryOrderInfoDao = HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao();

            // Existing rows are read without any rider filter, since this table has no hId column.
            List<DistanceDeliveryOrderInfo> orderInfoList = deliveryOrderInfoDao.queryBuilder().list();

            List<DistanceDeliveryOrderInfo> deliveryOrderInfos = new ArrayList<>();
            for (OrderItemDataBean bean : orders) {
                boolean isExist = false;
                if (orderInfoList != null && !orderInfoList.isEmpty()) {
                    for (DistanceDeliveryOrderInfo info : orderInfoList) {
                        // A row is reused only if id and both consignee coordinates match, so a
                        // changed destination makes a fresh row with pushTime false and the order
                        // can be reported again. With no break, every matching stored row is
                        // added.
                        if (info.getOrderId() == bean.orderId && info.getConsigneeLat() == bean.consigneeLat && info.getConsigneeLng() == bean.consigneeLng) {
                            deliveryOrderInfos.add(info);
                            isExist = true;
                        }
                    }
                }
                if (!isExist) {
                    // New rows carry the server order status and start with pushTime false.
                    deliveryOrderInfos.add(new DistanceDeliveryOrderInfo(Long.valueOf(bean.orderId), bean.consigneeLat, bean.consigneeLng,
                            bean.orderStatus, false, bean.consigneeAddress));
                }
            }
            //先删所有后，再添加所有
            deliveryOrderInfoDao.deleteAll();
            deliveryOrderInfoDao.insertInTx(deliveryOrderInfos);
            // Reloads the rows just inserted, so the distance check sees the pushTime values that
            // were kept.
            controlDeliveryOrder(getDeliveryOrderInfos());
        } else {
            // An empty list clears the table and skips the distance check.
            HorseManApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().deleteAll();
        }
    }

    public static void controlDeliveryOrder(List<DistanceDeliveryOrderInfo> orders) {
        if (orders == null || orders.isEmpty()) {
            return;
        }
        boolean needPush = false;
        List<Integer> orderId = new ArrayList<>();
        for (DistanceDeliveryOrderInfo order : orders) {
            // true means this order was already reported; it is skipped so each order is sent at
            // most once per stored row.
            if (order.getPushTime()) {
                continue;
            }
            // Straight-line distance between the consignee and the current position, e.g. 150 m is
            // within ROUND and is reported, 250 m is not.
            float distance = AMapUtils.calculateLineDistance(new LatLng(order.getConsigneeLat(), order.getConsigneeLng()),
                    new LatLng(GlobalVariable.lat, GlobalVariable.lng));
            if (distance <= ROUND) {
                order.setPushTime(true);
                orderId.add(order.getOrderId().intValue());
                needPush = true;
            }
        }

        // One request covers all orders that newly came within range, and the pushTime flags are
        // written before the upload answers, so a failed upload is not retried.
        if (needPush) {
            pushLocation(orderId);
            updateDeliveryOrderInfo(orders);
        }
    }

    private static void pushLocation(List<Integer> orderId) {
        LogOut.showLog(TAG, "我开始上传坐标");
        SaveDurationTimeReq request = new SaveDurationTimeReq();
        request.orderId = orderId;
        // The upload result is only logged; nothing local depends on it.
        HttpUtil.post(UIUtils.getContext(), HttpURL.SAVE_DURATION_TIME, JsonUitls.parameters(UIUtils.getContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "上传成功 ：" + jsonObject.toString());
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
            }
        });
    }
}
