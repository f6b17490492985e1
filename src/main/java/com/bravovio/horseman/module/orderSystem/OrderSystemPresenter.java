/*
 * Decides whether a rider qualifies to join a store's queue, and reports the result to the owning
 * fragment through CallBack. Store candidates come from a local database cache that is refreshed
 * from the server when it is more than an hour old. A store is tested in a fixed order:
 * straight-line distance first, then a Bluetooth scan for the store's devices, then whether enough
 * time has passed since the rider's last finished order. The first test that passes builds the
 * upload record, saves the queue state per rider, and moves the global coordinates to the store.
 * The gson field is created lazily and shared by every response handler.
 */
package com.bravovio.horseman.module.orderSystem;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ArriveStoreTimeBean;
import com.bravovio.horseman.bean.InlineStoreInfo;
import com.bravovio.horseman.bean.LineUpStoresBean;
import com.bravovio.horseman.bean.request.ArriveStoreTimeReq;
import com.bravovio.horseman.bean.request.UploadLineUpRecordReq;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.greendao.InlineStoreInfoDao;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.FoundBlueToothDeviceUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderSystemPresenter {

    /**
     * Event labels placed in the uploaded record's event field, one for each test that can qualify
     * a store: Bluetooth, distance and planned arrival time.
     */
    public static final String EVENT_STR_BLUETOOTH = "检测附近有门店设备";
    public static final String EVENT_STR_DISTANCE = "满足门店指派距离";
    public static final String EVENT_STR_PLAN_TIME = "当前时间大于骑手的预计回店时间";

    /**
     * Supplies the Context for requests and scans; a null getContext() means the fragment is
     * detached, and each method checks for it before doing any work.
     */
    private OrderSystemFragment orderSystemFragment;

    private Gson gson;

    public OrderSystemPresenter(OrderSystemFragment orderSystemFragment) {
        this.orderSystemFragment = orderSystemFragment;
    }

    /**
     * 无条件网络请求
     */
    public void getLineUpStoresNet(final CallBack<InlineStoreInfo> callBack) {
        // When detached, this returns without calling callBack at all, so the caller gets neither
        // success nor failure.
        Context context = orderSystemFragment.getContext();
        if (context == null) {
            return;
        }

        HttpUtil.post(context, HttpURL.GET_LINE_UP_STORES, JsonUitls.parameters(context, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject job) {
                if (gson == null) gson = new Gson();

                try {

                    LineUpStoresBean lineUpStoresBean = gson.fromJson(job.toString(), LineUpStoresBean.class);
                    List<InlineStoreInfo> inlineStoreInfos = lineUpStoresBean.getData();
                    // An empty or missing list ends the request before the cache is touched, so
                    // previously cached stores stay in the database.
                    if (inlineStoreInfos == null || inlineStoreInfos.isEmpty()) {
                        LogOut.showToast(context, "无可选门店");
                        if (callBack != null) callBack.failCallBack();
                        return;
                    }

                    //保存到本地数据库
                    InlineStoreInfoDao inlineStoreInfoDao = HorseManApplication.getmDaoSession().getInlineStoreInfoDao();
                    // The old rows are cleared so the cache holds only this response, and every
                    // row gets the same timestamp so getLineUpStores can judge freshness from any
                    // single row.
                    inlineStoreInfoDao.deleteAll();
                    long timeStamp = System.currentTimeMillis();
                    for (InlineStoreInfo inlineStoreInfo : inlineStoreInfos) {
                        inlineStoreInfo.setUpDateTimestamp(timeStamp);
                        inlineStoreInfoDao.insert(inlineStoreInfo);
                    }

                    if (callBack != null) callBack.successCallBack(inlineStoreInfos);

                } catch (Exception e) {
                    LogOut.showToast(context, R.string.parsing_failure);
                    if (callBack != null) callBack.failCallBack();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (callBack != null) callBack.failCallBack();
            }
        });
    }

    public void getLineUpStores(final CallBack<InlineStoreInfo> callBack) {
        //查询本地是否有缓存
        List<InlineStoreInfo> list = HorseManApplication.getmDaoSession().getInlineStoreInfoDao().queryBuilder().list();
        // The cache lasts 60*60*1000 = 3,600,000 ms. For example, rows stamped at T are served
        // from cache until T+3,599,999, and from T+3,600,000 on the stores are fetched again.
        if (list == null || list.isEmpty() || (list.get(0).getUpDateTimestamp() + 60 * 60 * 1000) <= System.currentTimeMillis()) {
            getLineUpStoresNet(callBack);
        } else {
            if (callBack != null) callBack.successCallBack(list);
        }
    }

    /**
     * 校验是否条件完全匹配
     */
    public void checkConformStore(final InlineStoreInfo inlineStoreInfo, final CallBack<UploadLineUpRecordReq> callBack) {
        //先检查是否满足直线距离
        LatLng startLatLng = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
        final LatLng endLatLng = new LatLng(inlineStoreInfo.getStoreLat(), inlineStoreInfo.getStoreLng());
        // The distance is measured from the last uploaded position in meters and truncated to a
        // whole number. For example, with a limit of 500, a distance of 480.7 becomes 480 and
        // passes, while 500.9 becomes 500 and also passes.
        final long distance = (long) AMapUtils.calculateLineDistance(startLatLng, endLatLng);
        if (inlineStoreInfo.getAssignDistanceLimit() == 0 || distance <= inlineStoreInfo.getAssignDistanceLimit()) {//0不限制
            callbackSuccess(inlineStoreInfo, callBack, distance, EVENT_STR_DISTANCE);
            return;
        }

        //再检查是否搜索到蓝牙
        final List<String> bluetoothCodes = inlineStoreInfo.getBluetoothCodes();
        // When the store has no Bluetooth codes, the scan is skipped and the time check runs
        // instead.
        if (bluetoothCodes == null || bluetoothCodes.isEmpty()) {
            checkArrivePlaneTime(inlineStoreInfo, callBack, distance);
            return;
        }

        final Context context = orderSystemFragment.getContext();
        // Unlike getLineUpStoresNet, a detached fragment here still reports failure, so the caller
        // always hears back.
        if (context == null) {
            callbackFail(callBack);
            return;
        }
        FoundBlueToothDeviceUtils foundBlueToothDeviceUtils = new FoundBlueToothDeviceUtils();
        foundBlueToothDeviceUtils.searchBlueToothDeviceByMac(context, bluetoothCodes, new FoundBlueToothDeviceUtils.CallBack() {
            @Override
            public void success(String mac) {
                callbackSuccess(inlineStoreInfo, callBack, distance, EVENT_STR_BLUETOOTH);
            }

            @Override
            public void fail(int code) {
                // A failed scan, whatever its code, falls through to the time check rather than
                // failing outright.
                checkArrivePlaneTime(inlineStoreInfo, callBack, distance);
            }
        });
    }

    private void checkArrivePlaneTime(final InlineStoreInfo inlineStoreInfo, final CallBack<UploadLineUpRecordReq> callBack, final long distance) {
        //最后检查订单送达时间，订单送达到门店需要的时间
        long lastFinishOrderTimestamp = LineUpInfoSPUtils.getFinishOrderTimestamp(AccountInfoManager.gethId());
        double lastFinishOrderLat = LineUpInfoSPUtils.getFinishOrderLat(AccountInfoManager.gethId());
        double lastFinishOrderLng = LineUpInfoSPUtils.getFinishOrderLng(AccountInfoManager.gethId());
        // All three last-finished-order values must be present; a timestamp of 0 or less, or a
        // coordinate of exactly 0, counts as missing and fails the check.
        if (lastFinishOrderTimestamp <= 0 || lastFinishOrderLat == 0 || lastFinishOrderLng == 0) {
            callbackFail(callBack);
            return;
        }

        int arriveStoreTime = LineUpInfoSPUtils.getArriveStoreTime(AccountInfoManager.gethId(), inlineStoreInfo.getStoreId());
        // A value of -1 means no duration is cached for this rider and store, so it is fetched
        // from the server, which then makes the decision itself.
        if (arriveStoreTime == -1) {
            getArriveStoreTime(inlineStoreInfo, callBack, distance, lastFinishOrderTimestamp);
            return;
        }

        // The duration is in seconds and the elapsed time in milliseconds. For example, a 600 s
        // duration needs 600,000 ms: a rider who finished 540,000 ms ago fails, while one who
        // finished 660,000 ms ago qualifies.
        if (arriveStoreTime * 1000 > System.currentTimeMillis() - lastFinishOrderTimestamp) {
            callbackFail(callBack);
            return;
        }

        callbackSuccess(inlineStoreInfo, callBack, distance, EVENT_STR_PLAN_TIME);
    }

    /**
     * 获取到门店的预计时间
     */
    private void getArriveStoreTime(final InlineStoreInfo inlineStoreInfo, final CallBack<UploadLineUpRecordReq> callBack, final long distance, final long lastFinishOrderTimestamp) {
        final Context context = orderSystemFragment.getContext();
        if (context == null) {
            callbackFail(callBack);
            return;
        }

        ArriveStoreTimeReq arriveStoreTimeReq = new ArriveStoreTimeReq();
        arriveStoreTimeReq.setStoreLat(inlineStoreInfo.getStoreLat());
        arriveStoreTimeReq.setStoreLng(inlineStoreInfo.getStoreLng());
        arriveStoreTimeReq.setOrderLat(LineUpInfoSPUtils.getFinishOrderLat(AccountInfoManager.gethId()));
        arriveStoreTimeReq.setOrderLng(LineUpInfoSPUtils.getFinishOrderLng(AccountInfoManager.gethId()));
        // The request sends the store position and the position of the last finished order, and
        // the server returns the travel duration between them.
        HttpUtil.post(context, HttpURL.GET_ARRIVE_STORE_TIME, JsonUitls.parameters(context, arriveStoreTimeReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject job) {
                if (gson == null) gson = new Gson();

                try {
                    ArriveStoreTimeBean arriveStoreTimeBean = gson.fromJson(job.toString(), ArriveStoreTimeBean.class);
                    int duration = arriveStoreTimeBean.getData().getDuration();

                    //写入到本地sp
                    LineUpInfoSPUtils.setArriveStoreTime(AccountInfoManager.gethId(), inlineStoreInfo.getStoreId(), duration);

                    //判断是否满足
                    if (duration * 1000 > System.currentTimeMillis() - lastFinishOrderTimestamp) {
                        callbackFail(callBack);
                        return;
                    }

                    callbackSuccess(inlineStoreInfo, callBack, distance, EVENT_STR_PLAN_TIME);
                } catch (Exception e) {
                    callbackFail(callBack);
                }

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                callbackFail(callBack);
            }
        });
    }

    private void callbackFail(CallBack<UploadLineUpRecordReq> callBack) {
        if (callBack != null) callBack.failCallBack();
    }

    /**
     * Every successful path ends here; distance is the truncated straight-line value even when
     * Bluetooth or time decided the match.
     */
    private void callbackSuccess(InlineStoreInfo inlineStoreInfo, CallBack<UploadLineUpRecordReq> callBack, long distance, String event) {
        UploadLineUpRecordReq uploadLineUpRecordReq = new UploadLineUpRecordReq();
        uploadLineUpRecordReq.setEvent(event);
        uploadLineUpRecordReq.setStoreStraightLine(distance);
        uploadLineUpRecordReq.setStoreName(inlineStoreInfo.getStoreName());
        uploadLineUpRecordReq.setStoreId(inlineStoreInfo.getStoreId());
        uploadLineUpRecordReq.setExtStoreId(inlineStoreInfo.getExtStoreId());
        uploadLineUpRecordReq.setHorsemanId(AccountInfoManager.gethId());
        uploadLineUpRecordReq.setHorsemanName(AccountInfoManager.getName());
        uploadLineUpRecordReq.setHorsemanPhone(AccountInfoManager.getPhone());

        //记录排队状态
        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), true);
        LineUpInfoSPUtils.setRiderInLineStoreName(AccountInfoManager.gethId(), inlineStoreInfo.getStoreName());
        LineUpInfoSPUtils.setRiderInLineLat(AccountInfoManager.gethId(), inlineStoreInfo.getStoreLat());
        LineUpInfoSPUtils.setRiderInLineLng(AccountInfoManager.gethId(), inlineStoreInfo.getStoreLng());
        LineUpInfoSPUtils.setRiderInLineStoreId(AccountInfoManager.gethId(), inlineStoreInfo.getStoreId());
        LineUpInfoSPUtils.setRiderInLineStoreExtId(AccountInfoManager.gethId(), inlineStoreInfo.getExtStoreId());

        //成功以后，需要上传的定位，使用门店拉取到的经纬度
        GlobalVariable.lat = inlineStoreInfo.getStoreLat();
        GlobalVariable.lng = inlineStoreInfo.getStoreLng();
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        // The callback runs after the state is saved, so the caller sees the queue state already
        // recorded.
        if (callBack != null) callBack.successCallBack(uploadLineUpRecordReq);
    }

    public void uploadLineUpRecord(UploadLineUpRecordReq uploadLineUpRecordReq) {
        Context context = orderSystemFragment.getContext();
        if (context == null) {
            return;
        }

        // Fire-and-forget upload: neither handler does anything, and unlike the other requests the
        // error handler does not call the superclass errorCallBack.
        HttpUtil.post(context, HttpURL.UPLOAD_LINE_UP_RECORD, JsonUitls.parameters(context, uploadLineUpRecordReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject job) {
            }

            @Override
            public void errorCallBack(JSONObject response) {
            }
        });
    }

    public void uploadCancelRecord(int storeId, int horsemanId) {
        // The raw map is filled before the context check, so it is simply discarded when the
        // fragment is detached.
        Map map = new HashMap();
        map.put("storeId", storeId);
        map.put("horsemanId", horsemanId);
        Context context = orderSystemFragment.getContext();
        if (context == null) {
            return;
        }

        HttpUtil.post(context, HttpURL.UPLOAD_CANCEL_RECORD, JsonUitls.parameters(context, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject job) {
            }

            @Override
            public void errorCallBack(JSONObject response) {
            }
        });
    }

    /**
     * successCallBack(List) carries the store lists from getLineUpStores, and successCallBack(T)
     * carries the single record from checkConformStore; failCallBack has no argument, so callers
     * cannot tell which step failed.
     */
    public interface CallBack<T> {
        void successCallBack(List<T> list);

        void successCallBack(T bean);

        void failCallBack();
    }
}
