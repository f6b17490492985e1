/*
 * Decides how a delivery order is reported as finished and posts the completion to the server. It
 * picks a validation path from the locally stored order record, the store's close-distance setting
 * and the rider's current position in GlobalVariable. finishOrder sends each order to the older
 * completion request, to an immediate new-style request, or to a delayed check; that check runs in
 * the handler, which posts only once the expected delivery time is less than three minutes away
 * and otherwise refuses. With address conversion on, checkDistanceByAddress geocodes the order
 * address, cached per address hash, and races that lookup against the handler's five-second timer,
 * using geocodeTimeout so only one side acts. Results reach the caller through the CallBack given
 * to the constructor.
 */
package com.bravovio.horseman.util;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryOrderInfo;
import com.bravovio.horseman.bean.GeoCanDaoBean;
import com.bravovio.horseman.bean.OrderContactless;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.request.CompleteOrderReq;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.CloseOrderDistanceManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Desc 订单完成，距离校验和修正工具类
 */

public class DeliveryDistanceAdjustUtils {
    /**
     * Must be non-null: every completion and every refusal calls it directly.
     */
    private CallBack callBack;
    /**
     * Set by the handler whenever its check message runs and cleared just before a new geocode
     * query starts; geocode callbacks that arrive after it is set do nothing, so a slow lookup
     * cannot post a second completion after the timer has decided.
     */
    private boolean geocodeTimeout = false;//是否地理编码超时了

    public DeliveryDistanceAdjustUtils(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onSuccess follows a server-accepted completion; onFail follows a server error or the handler
     * refusing because the expected delivery time is still more than three minutes off.
     */
    public interface CallBack {
        void onSuccess();

        void onFail();
    }

    /**
     * 外层使用，初始化距离校验配置和完成成功未上传订单列表
     */
    public static void init() {
        // Loads the close-distance settings and the locally stored order records that finishOrder
        // reads; the distance-order store is loaded only when getOpenDurationTimeForApp returns 1.
        CloseOrderDistanceManager.init();
        DeliveryOrderManager.init();
        if (AccountInfoManager.getOpenDurationTimeForApp() == 1) {
            DistanceDeliveryOrderManager.init();
        }
    }

    /**
     * 外层使用，参数目前只传id即可
     */
    public void finishOrder(int orderId) {
        // Without contactless data the first branch of the two-argument overload is skipped, so
        // the order takes the distance-checked paths.
        finishOrder(orderId, null);
    }

    public void finishOrder(int orderId, OrderContactless orderContactless) {

        // Null means no local record for this id, which sends the order to the older completion
        // request.
        DeliveryOrderInfo deliveryOrderInfo = DeliveryOrderManager.getDeliveryOrderInfo(orderId);

        /**
         * 使用订单非接触配送参数完成订单，这里不做距离校验
         * 如果deliveryOrderInfo不为空，则使用接口V2 ；为空按照最老的做法使用接口V1
         */
        if (orderContactless != null && deliveryOrderInfo != null) {
            // Contactless completions skip the distance rule; the distance from the order location
            // to the current position is still sent, truncated to whole meters, with validation
            // code 5.
            float aToBDistance = LongLocationUtils.calculateLineDistance(deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(), GlobalVariable.lat, GlobalVariable.lng);
            postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                    GlobalVariable.lat, GlobalVariable.lng, (int) aToBDistance, false, 5,
                    System.currentTimeMillis(), orderContactless);
        } else {
            // Reached with no record, or with a record that has not passed the check yet; a record
            // already marked as passed goes to the last branch.
            if (deliveryOrderInfo == null || !deliveryOrderInfo.getPass()) {
                if (deliveryOrderInfo != null) {
                    // 0 disables the check and a positive value is the allowed radius in meters; a
                    // negative value matches neither branch below, so nothing is posted and no
                    // callback fires.
                    int config = CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId());
                    if (config == 0) {
                        //不判断距离
                        float aToBDistance = AMapUtils.calculateLineDistance(new LatLng(deliveryOrderInfo.getOrderLat(),
                                deliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                        // Posts the current position and its distance with code 2 without
                        // comparing against any limit.
                        postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                                GlobalVariable.lat, GlobalVariable.lng,
                                (int) aToBDistance, false, 2,
                                System.currentTimeMillis());
                    } else {
                        if (config > 0) {
                            //开启，马上判断距离，符合一个距离之内，就一次性上传
                            float aToBDistance = AMapUtils.calculateLineDistance(new LatLng(deliveryOrderInfo.getOrderLat(),
                                    deliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                            // Example: with config 200, a rider 150 m from the order point posts
                            // at once with code 2; at 350 m the order goes to the delayed checks
                            // below.
                            if (aToBDistance <= config) {
                                postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                                        GlobalVariable.lat, GlobalVariable.lng, (int) aToBDistance, false, 2,
                                        System.currentTimeMillis());
                            } else {
                                if (AccountInfoManager.getAddressConvertSwitch()) {
                                    //开启地址转经纬度校验功能
                                    handler.removeMessages(WHAT_CHECK_PRE_TIME);
                                    // Any timer left from an earlier call is dropped first, and
                                    // the five-second timer is queued before the lookup starts so
                                    // the lookup, even an immediate cache hit, can cancel it;
                                    // queued afterwards, a cache hit would leave it running and it
                                    // would fire a second decision.
                                    Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                                    handler.sendMessageDelayed(msg, 5000);
                                    checkDistanceByAddress(deliveryOrderInfo);
                                } else {
                                    //未开启
                                    handler.removeMessages(WHAT_CHECK_PRE_TIME);
                                    Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                                    // Without address conversion the only remaining test is the
                                    // expected-time check, made one second later; the handler
                                    // reads the position current when it runs, not the one
                                    // measured above.
                                    handler.sendMessageDelayed(msg, 1000);
                                }
                            }
                        }
                    }
                } else {
                    //deliveryOrderInfo为空，走完成之前的逻辑，直接一次上传
                    postFinishOrderV1(orderId, orderContactless);
                }
            } else {
                // Already passed: if the store's check is now disabled the current position is
                // sent with code 2; otherwise the stored rider position, stored distance and pass
                // time are sent with code 1, so the completion reflects the moment the check
                // passed rather than now.
                if (CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId()) == 0) {
                    float aToBDistance = AMapUtils.calculateLineDistance(new LatLng(deliveryOrderInfo.getOrderLat(),
                            deliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                            GlobalVariable.lat, GlobalVariable.lng,
                            (int) aToBDistance, false, 2,
                            System.currentTimeMillis());
                } else {
                    //之前已经通过，直接上传
                    postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                            deliveryOrderInfo.getRiderLat(), deliveryOrderInfo.getRiderLon(), deliveryOrderInfo.getCloseDistance(), false, 1,
                            deliveryOrderInfo.getPassTime());
                }
            }
        }
    }


    /**
     * 之前接口，用于不适用校验功能的完成订单
     */
    private void postFinishOrderV1(int orderId, OrderContactless orderContactless) {
        // Older request: carries only the order id and current position, plus contactless fields
        // when a meal picture is given; no local record is deleted because none exists on this
        // path.
        final OrderHandleRequest orderFinishReq = new OrderHandleRequest();
        orderFinishReq.orderId = orderId;
        orderFinishReq.latitude = GlobalVariable.lat;
        orderFinishReq.longitude = GlobalVariable.lng;
        // Keeps the position reported to the server in the shared UPLOADED_LAT and UPLOADED_LNG
        // values.
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;

        // 订单完结状态选择了非接触方法
        if (orderContactless != null && !StringUtils.isBlank(orderContactless.getMealPictureUri())) {
            // A remark without a picture URI does not mark the completion as contactless.
            orderFinishReq.canNoTouchDelivery = 1;
            orderFinishReq.remark = orderContactless.getRemark();
            orderFinishReq.mealPictureUri = orderContactless.getMealPictureUri();
        }

        HttpUtil.post(UIUtils.getContext(), HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(UIUtils.getContext(), orderFinishReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                callBack.onSuccess();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                callBack.onFail();
            }
        });
    }

    /**
     * 新接口，上传距离校验信息完成订单
     */
    private void postFinishOrderV2(long orderId, double lat, double lng, double const_lat, double const_lng,
                                   int distance, boolean byAddress, int validateWhat, long passTime) {
        // Same request without contactless fields.
        postFinishOrderV2(orderId, lat, lng, const_lat, const_lng, distance, byAddress, validateWhat, passTime, null);
    }

    /**
     * 新接口，可附带非接触配送参数，成功后删除本地记录的订单信息
     */
    private void postFinishOrderV2(long orderId, double lat, double lng, double const_lat, double const_lng,
                                   int distance, boolean byAddress, int validateWhat, long passTime, OrderContactless orderContactless) {

        // lat/lng is the reference point the distance was measured from (the order location, or
        // the geocoded address when byAddress is true); const_lat/const_lng is the rider position;
        // validateWhat tells which path produced the completion.
        CompleteOrderReq absModifyRequest = new CompleteOrderReq(orderId, lat, lng, const_lat, const_lng, distance, byAddress, validateWhat, passTime);
        // 订单非接触配送
        if (orderContactless != null && orderContactless.getCanNoTouchDelivery() == 1) {
            // Contactless fields are copied only when its flag is 1; otherwise they are left out.
            absModifyRequest.setCanNoTouchDelivery(orderContactless.getCanNoTouchDelivery());
            absModifyRequest.setMealPictureUri(orderContactless.getMealPictureUri());
            absModifyRequest.setRemark(orderContactless.getRemark());
        }

        HttpUtil.post(UIUtils.getContext(), HttpURL.DELIVERY_COMPLETE_v2, JsonUitls.parameters(UIUtils.getContext(), absModifyRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Local records are removed only after the server accepts, so a failed upload
                // keeps the record, including its pass state, for the next attempt.
                DeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                callBack.onSuccess();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                callBack.onFail();
            }
        });
    }


    /**
     * The only message type the handler acts on; it serves both as the delayed timeout and as an
     * immediate decide-now signal from the geocode paths.
     */
    public static final int WHAT_CHECK_PRE_TIME = 1;//处理消息回调，判断是否超时及是否到达预计时间前3分钟


    /**
     * 处理超时和到达预计时间的情况
     * 1、当前时间晚于【预计时间-3分钟】，直接上传服务器，传当前位置
     * 2、否则提示距离不在范围，不允许完成订单
     */
    private Handler handler = new Handler() {
        // The handler is built with the no-argument constructor, so this object must be created on
        // a thread with a Looper, and messages are handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_CHECK_PRE_TIME) {
                // Setting the flag here makes any geocode answer still in flight ignore itself,
                // whether this message came from the timer or was sent directly.
                geocodeTimeout = true;
                DeliveryOrderInfo deliveryOrderInfo = (DeliveryOrderInfo) msg.obj;
                long now = System.currentTimeMillis();
                // Example: with an expected time of 1,000,000 ms the cut-off is 820,000 ms; at now
                // = 900,000 the order posts with code 4 and the current position, while at now =
                // 700,000 it is refused.
                if (deliveryOrderInfo.getPreDeliveryTime() - 3 * 60 * 1000 < now) {
                    float aToBDistance = AMapUtils.calculateLineDistance(new LatLng(deliveryOrderInfo.getOrderLat(),
                            deliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                            GlobalVariable.lat, GlobalVariable.lng, (int) aToBDistance,
                            false, 4, now);
                } else {
                    // Refusal shows a toast and reports failure; the local record stays unchanged.
                    LogOut.showToast(UIUtils.getContext(), R.string.according_distance);
                    callBack.onFail();
                }
            }
        }
    };

    /**
     * Geocodes the order address, trying the per-address cache first, then the server geocoder or
     * the on-device SDK by map setting; each outcome either posts a code-3 completion within the
     * store radius or hands the order to the handler for the expected-time check.
     */
    private void checkDistanceByAddress(DeliveryOrderInfo deliveryOrderInfo) {
        // The cache key is the MD5 of the address text, so any change in the address string misses
        // the cache.
        String geoInfo = AccountInfoManager.SharedPreUtil.getGeoString(JsonUitls.md5(deliveryOrderInfo.getAddress()), "");
        if (!StringUtils.isBlank(geoInfo)) {
            try {
                Gson gson = new Gson();
                GeoCanDaoBean geoBean = gson.fromJson(geoInfo, GeoCanDaoBean.class);
                // A cached point with latitude or longitude of exactly 0 counts as missing and
                // leads to a fresh lookup, as does unparsable JSON caught below.
                if (geoBean != null && geoBean.getLat() != 0 && geoBean.getLng() != 0) {
                    //缓存里有，直接使用计算
                    handler.removeMessages(WHAT_CHECK_PRE_TIME);
                    // Cache hit: the timer set by finishOrder is cancelled first, since the
                    // decision is made right here.
                    float distance = AMapUtils.calculateLineDistance(new LatLng(geoBean.getLat(), geoBean.getLng()),
                            new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    if (distance <= CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId())) {
                        postFinishOrderV2(deliveryOrderInfo.getOrderId(), geoBean.getLat(), geoBean.getLng(),
                                GlobalVariable.lat, GlobalVariable.lng, (int) distance, true, 3,
                                System.currentTimeMillis());
                    } else {
                        // Out of range even at the geocoded point: the handler runs its
                        // expected-time check at once instead of waiting for the timer.
                        Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                        msg.sendToTarget();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //缓存没有进行地址查询经纬度
        geocodeTimeout = false;//重置超时标记
        // geocodeTimeout is cleared first so the answer to this new query is accepted unless the
        // timer fires before it arrives.
        if (AppUtils.isTencentMap()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("address", deliveryOrderInfo.getAddress());
            // Server-side geocoding of the address; the answer is a list of points of which only
            // the first is used.
            HttpUtil.post(AppUtils.getApplication(), HttpURL.geoTencent, JsonUitls.parameters(AppUtils.getApplication(), params), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject result) {
                    // Late answers after the timer fired are dropped; otherwise the timer is
                    // cancelled and this callback decides.
                    if (!geocodeTimeout) {
                        handler.removeMessages(WHAT_CHECK_PRE_TIME);
                        try {
                            Gson gson = new Gson();
                            ResultNewBean baseNewResult = gson.fromJson(result.toString(),
                                    new TypeToken<ResultNewBean<List<GeoCanDaoBean>>>() {
                                    }.getType());
                            if (baseNewResult != null && baseNewResult.getData() != null &&
                                    ((List<GeoCanDaoBean>) baseNewResult.getData()).size() > 0) {
                                GeoCanDaoBean geoCanDaoBeanTemp = ((List<GeoCanDaoBean>) baseNewResult.getData()).get(0);
                                // Only latitude and longitude are copied into the cached entry.
                                GeoCanDaoBean geoCanDaoBean = new GeoCanDaoBean();
                                geoCanDaoBean.setLat(geoCanDaoBeanTemp.getLat());
                                geoCanDaoBean.setLng(geoCanDaoBeanTemp.getLng());
                                AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(deliveryOrderInfo.getAddress()), gson.toJson(geoCanDaoBean));
                                float distance = AMapUtils.calculateLineDistance(new LatLng(geoCanDaoBeanTemp.getLat(), geoCanDaoBeanTemp.getLng()),
                                        new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                                // The limit is read again from the store setting rather than
                                // passed in from finishOrder.
                                if (distance <= CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId())) {
                                    postFinishOrderV2(deliveryOrderInfo.getOrderId(), geoCanDaoBeanTemp.getLat(), geoCanDaoBeanTemp.getLng(),
                                            GlobalVariable.lat, GlobalVariable.lng, (int) distance, true, 3,
                                            System.currentTimeMillis());
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on an out-of-range point, an empty list or a parse failure; each
                        // hands the order to the handler immediately.
                        Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                        msg.sendToTarget();
                    }
                }

                @Override
                public void errorCallBack(JSONObject result) {
                    // A request error also skips waiting for the timer, unless the timer has
                    // already decided.
                    if (!geocodeTimeout) {
                        handler.removeMessages(WHAT_CHECK_PRE_TIME);
                        Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                        msg.sendToTarget();
                    }
                }
            });
        } else {
            try {
                // On-device geocoding through the AMap search SDK, used when the server geocoder
                // is not selected.
                GeocodeSearch geocoderSearch = new GeocodeSearch(UIUtils.getContext());
                GeocodeSearch.OnGeocodeSearchListener onGeocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                        if (!geocodeTimeout) {
                            handler.removeMessages(WHAT_CHECK_PRE_TIME);
                            // 1000 is the result code this branch treats as success; any other
                            // code, an empty list or a null first address falls through to the
                            // immediate handler check below.
                            if (rCode == 1000) {
                                List<GeocodeAddress> geo = geocodeResult.getGeocodeAddressList();
                                if (geo != null && !geo.isEmpty()) {
                                    GeocodeAddress geocodeAddress = geo.get(0);
                                    if (geocodeAddress != null) {
                                        LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                                        Gson gson = new Gson();
                                        GeoCanDaoBean geoCanDaoBean = new GeoCanDaoBean();
                                        geoCanDaoBean.setLat(latLonPoint.getLatitude());
                                        geoCanDaoBean.setLng(latLonPoint.getLongitude());
                                        // The point is cached before the distance test, so a later
                                        // attempt for the same address skips the lookup even when
                                        // this one is out of range.
                                        AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(deliveryOrderInfo.getAddress()), gson.toJson(geoCanDaoBean));
                                        float distance = AMapUtils.calculateLineDistance(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()),
                                                new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                                        if (distance <= CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId())) {
                                            postFinishOrderV2(deliveryOrderInfo.getOrderId(), latLonPoint.getLatitude(), latLonPoint.getLongitude(),
                                                    GlobalVariable.lat, GlobalVariable.lng, (int) distance, true, 3,
                                                    System.currentTimeMillis());
                                            return;
                                        }
                                    }
                                }
                            }
                            Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                    }
                };
                geocoderSearch.setOnGeocodeSearchListener(onGeocodeListener);
                // The whole address text is the query, with an empty city argument.
                GeocodeQuery geocodeQuery = new GeocodeQuery(deliveryOrderInfo.getAddress(), "");
                geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
            } catch (AMapException e) {
                e.printStackTrace();
                // If the search object cannot be created no callback will come, so the handler is
                // signalled at once instead of after five seconds.
                if (!geocodeTimeout) {
                    handler.removeMessages(WHAT_CHECK_PRE_TIME);
                    Message msg = handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo);
                    msg.sendToTarget();
                }
            }
        }
    }


}
