/*
 * Lets the user pick a new delivery point by dragging an AMap map, then fills the address from the
 * nearest point of interest. The map opens at the order's receiver coordinates. When a camera move
 * settles, a POI search runs around the new centre, and the first result goes to updateUi in the
 * base class. The isFirst flag makes sure a camera move the code starts itself does not start a
 * search. Location tracking starts and stops in onResume and onPause through the LocationSource
 * activate and deactivate pair, and MapView gets each lifecycle call it needs.
 */
package com.bravovio.horseman.module.orderDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;

public class AmapModifyAddressActivity extends BaseModifyAddressActivity implements LocationSource,
        AMapLocationListener {

    private static final String TAG = "AMapActivity";

    private MapView mapView;
    private AMap aMap;
    /**
     * Callback the map hands over in activate. Location fixes are passed to it so the map can draw
     * the position dot, and it stays null until the map activates the source.
     */
    private OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Holds the most recent search query. The result callback compares against it so that results
     * from an older, replaced search are dropped.
     */
    private PoiSearch.Query query;// Poi查询条件类

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_address_amap;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        mapView =  (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        findViewById(R.id.ll_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the camera moves back, so that the onCameraChangeFinish caused by
                // this move is skipped instead of starting a POI search.
                isFirst = true;
                resetUi();
                moveOldLocation();
                // Save is enabled only when isModify reports a change, and it is dimmed to half
                // opacity otherwise.
                mSave.setEnabled(isModify());
                mSave.setAlpha(isModify() ? 1.0f : 0.5f);
            }
        });
    }

    @Override
    protected void initMap() {
        initSetting();
    }

    private void moveOldLocation() {
        // The order's saved receiver coordinates give the starting point, and they are what the
        // location button returns to.
        moveLocation(new LatLng(orderInfo.getReceiverLat(), orderInfo.getReceiverLng()));
    }

    @Override
    protected void moveLocation(LatLng latLng) {
        // changeLatLng only moves the centre and keeps the current zoom, so the level 18 set in
        // initSetting stays in place.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private void initSetting() {
        if(aMap == null){
            aMap = mapView.getMap();
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering this activity as the source makes the map call activate and deactivate,
        // which start and stop the AMapLocationClient below.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // The zoom is set before moveOldLocation, because that call changes only the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));// 设置地图缩放级别为18级
        aMap.setMyLocationEnabled(true);
        moveOldLocation();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // A move the user makes searches around the new camera target. A move flagged by
                // isFirst only clears the flag, so the next move the user makes will search.
                if (!isFirst) {
                    LatLng latLng = aMap.getCameraPosition().target;
                    doSearchQuery(latLng);
                } else {
                    isFirst = false;
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state and needs each of these lifecycle calls passed on to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // An error code of 0 is a good fix and goes to the map. Any other code shows the
            // locate_error toast, and nothing is forwarded for that fix.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
            } else {
                String errText = getString(R.string.locate_error);
                Toast.makeText(mContext, errText, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 查询Poi
     */
    protected void doSearchQuery(LatLng latLng) {
        // Empty keyword, type and city strings mean the search is limited only by the circular
        // bound set below. The final local is captured by the callback so it can tell which search
        // produced a result.
        final PoiSearch.Query searchQuery = new PoiSearch.Query("", "", "");
        query = searchQuery;
        // The first page of 10 results is asked for, but only the first POI is used.
        query.setPageSize(10);
        query.setPageNum(0);//设置查询页码
        LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
        try {
            PoiSearch search = new PoiSearch(this, query);
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    // Both 0 and 1000 count as success. The codes 27 and 32 get their own network
                    // and key messages, and any other code is added after the generic error text.
                    if (rCode == 0 || rCode == 1000) {
                        if (poiResult != null && poiResult.getQuery() != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                            // Results are applied only if they come from the search whose query is
                            // now held in query. Each call to this method replaces that query.
                            if (searchQuery == query && poiResult.getQuery().equals(query)) {//是否是同一查询条件
                                PoiItem poiItem = poiResult.getPois().get(0);
                                updateUi(poiItem);
                            }
                        } else {
                            // A successful search that returns no POIs only shows a toast, and the
                            // address UI is left unchanged.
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

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            // The circle has a 2000 m radius around the camera centre. The true flag asks for
            // results sorted by distance, so get(0) in the callback is the nearest POI.
            search.setBound(new PoiSearch.SearchBound(lp, 2000, true));//设置搜索区域为以lp点为圆心，其周围2000米范围
            search.searchPOIAsyn();//异步搜索
        } catch (AMapException e1) {
            // If the PoiSearch cannot be built, the stack trace is printed and no search runs.
            e1.printStackTrace();
        }
    }

    //此方法为激活定位
    @Override
    public void activate(OnLocationChangedListener listener) {
        LogOut.showLog(TAG, "activate");
        // The listener is stored even when a client already exists, so fixes go to the latest
        // callback the map supplied.
        mListener = listener;
        // The null check keeps a single client. deactivate resets it to null, so the next activate
        // builds a fresh one.
        if (mLocationClient == null) {
            try {
                //初始化定位
                mLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                // If construction fails, the client stays null, so the next activate, for example
                // from onResume, tries again.
                return;
            }
             //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
             //设置定位回调监听
            mLocationClient.setLocationListener(this);
             //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
             //设置定位参数
            mLocationOption.setInterval(5000);
            // The option asks for high-accuracy fixes every 5000 ms.
            mLocationClient.setLocationOption(mLocationOption);
             //启动定位
            mLocationClient.startLocation();
        }
    }

    //此方法为停止定位
    @Override
    public void deactivate() {
        // The client is stopped and then destroyed. Clearing both fields afterwards lets activate
        // rebuild them from scratch.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last listener is reused on resume. Before the map has called activate it is still
        // null, and onLocationChanged drops fixes until it is set.
        activate(mListener);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates are stopped while the screen is not visible.
        deactivate();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
