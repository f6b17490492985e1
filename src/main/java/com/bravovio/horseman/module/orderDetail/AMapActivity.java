/*
 * Shows a map that plans and draws a riding route from the device's current location to a
 * destination, and fills two text views with the route's time and distance. In setup the map's
 * location layer is pointed at this activity, so the map calls activate, which starts a location
 * client whose fixes arrive in onLocationChanged. The first good fix settles the destination:
 * either the coordinates passed in the intent, or, when both are zero and the address-conversion
 * switch is on, a cached or freshly geocoded point for the intent's address. walkQuery then sends
 * an asynchronous ride route request, and onRideRouteSearched draws the first path and writes the
 * totals. A failed route can fall back to the address lookup, and addressQueryComplete stops that
 * fallback once a lookup has answered.
 */
package com.bravovio.horseman.module.orderDetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.RideRouteQuery;
import com.amap.api.services.route.WalkRouteResult;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.GeoCanDaoBean;
import com.bravovio.horseman.dialog.RouteSearchPoiDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.view.RideRouteOverlay;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 基于地高导航
 */

public class AMapActivity extends BaseActivity implements
        OnGeocodeSearchListener, OnRouteSearchListener, PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener {

    private static final String TAG = "AMapActivity";
    private MapView mapView;
    private Context mContext;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private ProgressDialog progDialog = null;
    /**
     * Latest device position, replaced on every successful fix; it is the route start, and
     * walkQuery reads it without a null check, so a fix must have arrived before any route is
     * requested.
     */
    private LatLonPoint locationPoint;
    /**
     * Route destination, taken from the intent coordinates, a cached or geocoded address, or a
     * picked POI; onStartNavi passes it on to navigation.
     */
    private LatLonPoint targerPoint;
    /**
     * Destination coordinates from the "lat" and "lng" extras, 0 when an extra is missing; when
     * both are 0, onLocationChanged treats them as absent.
     */
    private double mLat;
    private double mLng;

    private RouteSearch routeSearch;  //路线规划搜索
    private PoiSearch.Query targetSearchQuery;
    /**
     * Set as soon as a geocode or POI reply arrives, even a failed one; once it is set, a failed
     * route shows an error instead of looking the address up again.
     */
    private boolean addressQueryComplete;

    /**
     * Listener the map hands to activate; each fix is forwarded to it to move the location dot,
     * and it is kept so onResume can re-activate with it.
     */
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Cleared by the first successful fix, so only that fix plans a route; pause does not reset
     * it, so resuming keeps the route already drawn.
     */
    private boolean isFirstLocation = true;

    private TextView mDuration;
    private TextView mDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_amap);
        mContext = this;
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before its map is used; the other
        // lifecycle methods below forward to it in the same way.
        mapView.onCreate(savedInstanceState);

        initUi();
        // A missing extra reads as 0, and a 0,0 pair sends onLocationChanged to the address lookup
        // when the switch is on.
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        initSetting();
    }

    private void initUi() {
        TextView titleTv = findViewById(R.id.title_tv_name);
        String storeName = getIntent().getStringExtra("storeName");
        // Title shows the store name, falling back to the address extra when the store name is
        // null or empty.
        if (TextUtils.isEmpty(storeName)) {
            titleTv.setText(getIntent().getStringExtra("address") + "");
        } else {
            titleTv.setText(getIntent().getStringExtra("storeName") + "");
        }
        findViewById(R.id.title_ll_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDuration = findViewById(R.id.tv_retain_duration);
        mDistance = findViewById(R.id.tv_retain_distance);
    }

    private void initSetting() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // If either search client cannot be built, the activity finishes with a generic error and
        // returns before the listeners and the location layer are set, so no location tracking
        // starts.
        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (AMapException e1) {
            e1.printStackTrace();
            finish();
            LogOut.showToast(mContext, getString(R.string.error_other));
            return;
        }
        geocoderSearch.setOnGeocodeSearchListener(this);
        progDialog = new ProgressDialog(this);
        //路线规划搜索，句柄
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            finish();
            LogOut.showToast(mContext, getString(R.string.error_other));
            return;
        }
        routeSearch.setRouteSearchListener(this);

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(6);

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0f);
        myLocationStyle.strokeWidth(1.0f);
        // Setting the style and the location source, then enabling the layer, makes the map call
        // activate on this activity, which starts the location client.
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);//设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        // Level 10 is only the first view; a drawn route later zooms the camera to its own span.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 显示进度条对话框
     */
    public void showDialog() {
        // One dialog object is shared by every lookup and route request; each result callback
        // dismisses it, and onStop dismisses it if it is still up.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.getting_address));
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissDialog() {
        // Null check because progDialog is only created in initSetting after the geocode client
        // was built.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(String name) {
        // With the address-conversion switch off the method does nothing, so no route is planned
        // from this path.
        if (AccountInfoManager.getAddressConvertSwitch()) {

            //如果是缓存里面
            String geoString = AccountInfoManager.SharedPreUtil.getGeoString(JsonUitls.md5(name), "");
            if (!StringUtils.isBlank(geoString)) {
                try {
                    Gson gson = new Gson();
                    GeoCanDaoBean geoCanDaoBean = gson.fromJson(geoString, GeoCanDaoBean.class);
                    // A cached entry with a zero latitude or longitude, or one that fails to
                    // parse, is ignored and the code falls through to a live geocode.
                    if (geoCanDaoBean != null && geoCanDaoBean.getLat() != 0 && geoCanDaoBean.getLng() != 0) {
                        targerPoint = new LatLonPoint(geoCanDaoBean.getLat(), geoCanDaoBean.getLng());
                        showDialog();
                        walkQuery();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            showDialog();
            // The city comes from the saved "cur_city" preference, with the given default when
            // none is stored; the reply is delivered to onGeocodeSearched.
            GeocodeQuery query = new GeocodeQuery(name, PrefUtils.getString(mContext, "cur_city", "广州市"));// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求

        }

    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissDialog();
        // Marked complete before the result is checked, so a failed lookup also ends the fallback
        // from route failures.
        addressQueryComplete = true;
        if (rCode == 0 || rCode == 1000) {

            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first returned match is used as the destination.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                if (address.getLatLonPoint() != null) {
                    targerPoint = address.getLatLonPoint();

                    // The point is cached under the intent's address, and nothing is stored when
                    // that address is blank.
                    String naddress = getIntent().getStringExtra("address");
                    if (!StringUtils.isBlank(naddress)) {
                        GeoCanDaoBean bean = new GeoCanDaoBean();
                        bean.setLat(targerPoint.getLatitude());
                        bean.setLng(targerPoint.getLongitude());
                        Gson gson = new Gson();
                        String json = gson.toJson(bean);
                        AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(naddress), json);
                    }

                    showDialog();
                    walkQuery();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_result));
                }
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * 逆地理编码查询回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }


    public void getAddress(final LatLonPoint latLonPoint) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes arrive at the 5000 ms interval set in activate; none are handled until the map has
        // supplied a listener.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {

                Double lat = amapLocation.getLatitude();
                Double lng = amapLocation.getLongitude();
                locationPoint = new LatLonPoint(lat, lng);
                // Every good fix moves the map's location dot, not just the first one.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                LogOut.showLog(TAG, "定位成功：" + amapLocation.getLatitude() + " " + amapLocation.getLongitude());

                //定位成功只走一次
                if (isFirstLocation) {
                    isFirstLocation = false;

                    showDialog();
                    //有经纬度 正常规划，没有经纬度必须地址转换先
                    if ((mLat == 0 && mLng == 0) && AccountInfoManager.getAddressConvertSwitch()) {
                        addressSearch();
                    } else {
                        targerPoint = new LatLonPoint(mLat, mLng);
                        walkQuery();
                    }
                }


            } else {
                // A failed fix shows this toast, so it repeats for each failing update.
                String errText = getString(R.string.locate_error);
                Toast.makeText(mContext, errText, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addressSearch() {
        // Looks up the intent's address, the same text the geocode callback later uses as the
        // cache key.
        String address = getIntent().getStringExtra("address");
        LogOut.showLog(TAG, "当前搜索城市：" + PrefUtils.getString(mContext, "cur_city", "没有sp值"));
        getLatlon(address);
    }

    /**
     * 路线规划
     */
    private void walkQuery() {

        // Both points must already be set, since they are read here for logging before the request
        // is built.
        LogOut.showLog(TAG, "规划起点坐标：" + locationPoint.getLatitude() + " " + locationPoint.getLongitude());
        LogOut.showLog(TAG, "规划终点坐标：" + targerPoint.getLatitude() + " " + targerPoint.getLongitude());

        showDialog();//显示进度条
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(locationPoint, targerPoint);// 第一个参数表示路径规划的起点坐标点，第二个参数表示路径规划的终点坐标点
        // The reply to this ride request is delivered to onRideRouteSearched.
        RideRouteQuery query = new RideRouteQuery(fromAndTo, 0);
        routeSearch.calculateRideRouteAsyn(query);
    }


    /**
     * 步行路径规划结果回调
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Walk results are only checked for a non-empty path list and are not drawn.
        dismissDialog();// 隐藏对话框
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 44) {

            // After a failed route, a new address lookup runs only while no lookup has answered
            // and the switch is on; otherwise the route error is shown.
            if (addressQueryComplete || !AccountInfoManager.getAddressConvertSwitch()) {
                LogOut.showToast(mContext, getString(R.string.error_route));
            } else {
                addressSearch();
            }


        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.map_plan_error));
        }

        //骑行路径规划
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(locationPoint, targerPoint);// 第一个参数表示路径规划的起点坐标点，第二个参数表示路径规划的终点坐标点
        // Whatever the result code above, the method ends by sending a ride request between the
        // same two points, whose reply goes to onRideRouteSearched.
        RideRouteQuery query = new RideRouteQuery(fromAndTo, 0);
        routeSearch.calculateRideRouteAsyn(query);
    }

    /**
     * 公交路径规划结果回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    /**
     * 驾车路径规划结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

    }


    // 高德骑行导航==========================

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        dismissDialog();// 隐藏对话框
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {

                // Only the first path is drawn; zoomToSpan then fits the camera to that route.
                RidePath ridePath = result
                        .getPaths().get(0);
                RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                        mContext, aMap, ridePath,
                        locationPoint, targerPoint);
                rideRouteOverlay.removeFromMap();
                rideRouteOverlay.addToMap();
                rideRouteOverlay.zoomToSpan();
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 44 || rCode == 3003) {

            // For codes 44 and 3003 the address lookup is tried only if none has answered yet and
            // the switch is on, so a destination from the intent can be replaced by the geocoded
            // address; otherwise the route error is shown.
            if (addressQueryComplete || !AccountInfoManager.getAddressConvertSwitch()) {
                LogOut.showToast(mContext, getString(R.string.error_route));
            } else {
                addressSearch();
            }


        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.map_plan_error));
        }

        // 没有结果时不统计时长和距离
        if (result == null || result.getPaths() == null) {
            return;
        }

        double total = 0.0;
        double totalDis = 0.0;
        // Durations and distances are summed over every step of the first path only, the one
        // drawn above. Duration is divided by 60 and distance by 1000 below, e.g.
        // totals of 754 and 3456 show as "12.6" minutes and "3.46" km.
        for (RidePath ridePath : result.getPaths()) {
            for (RideStep rideStep : ridePath.getSteps()) {
                total += rideStep.getDuration();
                totalDis += rideStep.getDistance();
            }
            break;
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String totalStr = decimalFormat.format(total / 60) + getString(R.string.minute);
        mDuration.setText(totalStr);

        DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
        String totalStr2 = decimalFormat2.format(totalDis / 1000) + getString(R.string.km);
        mDistance.setText(totalStr2);

        // Logs the raw sums before scaling, in the seconds and meters that the divisions above
        // assume.
        Log.v("onRideRouteSearched", "totalDistance:" + totalDis + "   totalDuration:" + total);

    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissDialog();// 隐藏对话框
        // A POI reply ends the address fallback in the same way as a geocode reply.
        addressQueryComplete = true;
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getQuery() != null && result.getPois() != null
                    && result.getPois().size() > 0) {// 搜索poi的结果
                if (result.getQuery().equals(targetSearchQuery)) {// 是否是同一条
                    ArrayList<PoiItem> lists = result.getPois();// 取得搜索到的poiitems
                    // The found POIs are listed in a dialog; picking one makes it the destination
                    // and plans a new ride route from the last fix.
                    RouteSearchPoiDialog pDialog = new RouteSearchPoiDialog(
                            this, lists);
                    pDialog.setTitle(R.string.select_destination);
                    pDialog.show();
                    pDialog
                            .setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {

                                @Override
                                public void onListItemClick(
                                        RouteSearchPoiDialog dialog,
                                        PoiItem item) {
                                    LogOut.showLog(TAG, "POI搜索结果：" + item.getAdName() + "\n"
                                            + item.getLatLonPoint().getLatitude() + " " + item.getLatLonPoint().getLongitude());
                                    targerPoint = item.getLatLonPoint();
                                    walkQuery();
                                }
                            });

                }
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {

        LogOut.showLog(TAG, "activate");
        // The listener is stored even when a client already exists; onResume calls this method
        // again with the stored listener.
        mListener = listener;
        // A client is built only when none exists; deactivate clears it, so each resume starts a
        // fresh client. If construction throws, the method returns and no fixes arrive until the
        // next activate.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {

        LogOut.showLog(TAG, "deactivate");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // The client is stopped and destroyed, and both references are then cleared so the
            // next activate builds a new one.
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If mListener is still null here, activate still starts the client, and onLocationChanged
        // ignores fixes until the map supplies a listener.
        activate(mListener);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while the screen is paused and restart from onResume.
        deactivate();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        // Closes a dialog that is still showing, such as the one onStartNavi opens before the
        // navigation screen covers this one.
        if (progDialog.isShowing()) {
            dismissDialog();
        }
        super.onStop();
    }

    /**
     * 开始导航的回调
     */
    public void onStartNavi(View v) {
        // The dialog stays up while navigation opens and is closed by onStop once this screen is
        // hidden.
        showDialog();
        Intent intent = new Intent(AMapActivity.this, AmapNaviActivity.class);
        LogOut.showLog(TAG, "开始导航，送餐地址坐标：" + mLat + " " + mLng);
        // Passes on the point the route was planned to (looked up from the address when this
        // screen was started with 0,0), or the starting coordinates while there is none yet.
        intent.putExtra("lat", targerPoint != null ? targerPoint.getLatitude() : mLat);
        intent.putExtra("lng", targerPoint != null ? targerPoint.getLongitude() : mLng);
        startActivity(intent);
    }
    // 高德骑行导航==========================
}
