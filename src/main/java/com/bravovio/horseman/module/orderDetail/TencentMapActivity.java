/*
 * Shows a riding route on a map from the last position stored in GlobalVariable to a destination
 * passed as intent extras. onCreate sets up the window, binds the title and the time and distance
 * views, gets the map from the fragment and then starts the route search. When the search succeeds
 * the callback draws the first route as a polyline colored by traffic, fits the camera to it, adds
 * start and end markers and shows its time and distance. Failures show a toast chosen by error
 * code. onStartNavi hands the same destination to TencentMapNaviActivity, and onDestroy clears the
 * map so a late callback is ignored.
 */
package com.bravovio.horseman.module.orderDetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.TrafficItem;
import com.tencent.map.navi.ride.RideRouteSearchOptions;
import com.tencent.map.navi.ride.TencentRideNaviManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TencentMapActivity extends BaseActivity {
    private TencentMap tencentMap;
    private Context mContext;
    private TencentRideNaviManager riderNaviManager;
    /**
     * Both are set in initRoute and read later by the search callback and onStartNavi.
     */
    private NaviPoi start,dest;
    private TextView mDuration;
    private TextView mDistance;

    /**
     * Error codes are grouped into toasts: 2002 to 2004 show the message from the search, and
     * 4008, 4009 and any unlisted code all show the same route-planning error.
     */
    private TencentRouteSearchCallback routeSearchCallback = new TencentRouteSearchCallback() {
        @Override
        public void onRouteSearchFailure(int errorCode, String msg) {
            Log.e("route", "error:" + errorCode);
            switch (errorCode) {
                case 1001:
                case 1002: {
                    LogOut.showToast(mContext, getString(R.string.error_network));
                    break;
                }
                case 2001:
                case 2005: {
                    LogOut.showToast(mContext, getString(R.string.no_result));
                    break;
                }
                case 2002:
                case 2003:
                case 2004: {
                    LogOut.showToast(mContext, msg);
                    break;
                }
                case 2006: {
                    LogOut.showToast(mContext, getString(R.string.error_key));
                    break;
                }
                case 4008: {
                    LogOut.showToast(mContext, getString(R.string.map_plan_error));
                    break;
                }
                case 4009: {
                    LogOut.showToast(mContext, getString(R.string.map_plan_error));
                    break;
                }
                default:
                    LogOut.showToast(mContext, getString(R.string.map_plan_error));
                    break;
            }
        }

        @Override
        public void onRouteSearchSuccess(ArrayList<RouteData> aviableRoutes) {
            // tencentMap is cleared in onDestroy, so a result arriving after the activity is gone
            // is dropped here.
            if (tencentMap == null) {
                return;
            }
            // Each step uses only the first route: it is drawn, framed by the camera, and supplies
            // the time and distance below.
            addRoutes(aviableRoutes);
            zoomToRoute(aviableRoutes.get(0));
            addMarkerStart(start.getLatitude(), start.getLongitude());
            addMarkerDestination(dest.getLatitude(), dest.getLongitude());
            // Time and distance are taken from the drawn route only.
            double time=aviableRoutes.get(0).getTime();
            double distance=aviableRoutes.get(0).getDistance();
            // One decimal place with the minute label appended, so 12.34 becomes "12.3" followed
            // by that label.
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            mDuration.setText(decimalFormat.format(time)+getString(R.string.minute));
            DecimalFormat distanceFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数点不足2位,会以0补足.
            // The distance is divided by 1000 before formatting, so 1500 becomes "1.50" followed
            // by the km label.
            mDistance.setText(distanceFormat.format(distance/1000)+getString(R.string.km));
        }

        @Override
        public void onCalcRouteFailure(CalcRouteResult errorInfo) {

        }

        @Override
        public void onCalcRouteSuccess(CalcRouteResult errorInfo) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept for the toasts shown from the search callback.
        mContext = this;
        setContentView(R.layout.activity_tencent_route);
        // initUi and initmap set the text views and tencentMap that the callback of the search
        // started in initRoute writes to, so they run first.
        initUi();
        initmap();
        initRoute();
    }

    private void initUi() {
        TextView mNum = (TextView) findViewById(R.id.title_tv_name);
        // The title shows storeName when it is non-empty and falls back to the address extra
        // otherwise.
        if(TextUtils.isEmpty(getIntent().getStringExtra("storeName"))){
            mNum.setText(""+getIntent().getStringExtra("address"));
        }else{
            mNum.setText(""+getIntent().getStringExtra("storeName"));
        }
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDuration=(TextView)findViewById(R.id.tv_retain_duration);
        mDistance=(TextView)findViewById(R.id.tv_retain_distance);
    }
    /**
     * Takes a View so it can serve as a click handler; only the destination is passed on, not the
     * start.
     */
    public void onStartNavi(View view) {
        Intent intent=new Intent(TencentMapActivity.this,TencentMapNaviActivity.class);
        intent.putExtra("lat",dest.getLatitude());
        intent.putExtra("lng",dest.getLongitude());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initmap(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The map_frag fragment must be a TencentSupportMapFragment or this cast throws.
        TencentSupportMapFragment mapFragment = (TencentSupportMapFragment)fragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = mapFragment.getMap();
    }
    private void initRoute(){
        riderNaviManager = new TencentRideNaviManager(this);
        Intent intent = getIntent();
        // Missing extras default to 0 for both coordinates.
        double lat = intent.getDoubleExtra("lat",0);
        double lng = intent.getDoubleExtra("lng",0);
        // Reads GlobalVariable at the moment of the call, so the start point is whatever position
        // was stored last.
        start = new NaviPoi(GlobalVariable.lat,GlobalVariable.lng);
        dest = new NaviPoi(lat,lng);

        RideRouteSearchOptions options = RideRouteSearchOptions.create();

        options.type(1);

        // An exception thrown by searchRoute is only logged; no toast appears and the map stays
        // without a route.
        try {
            riderNaviManager.searchRoute(start, dest, options, routeSearchCallback);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("routePlan:","鉴权异常"+e.getLocalizedMessage());
        }
    }

    private void addMarkerStart(double lat,double lng){
        LatLng latLng = new LatLng(lat,lng);
        // The anchor puts the bottom center of the icon on the coordinate, so the tip of the image
        // marks the point; the end marker does the same.
        MarkerOptions markerOption = new MarkerOptions(latLng)
                .icon(BitmapDescriptorFactory.fromAsset("amap_start.png"))
                .anchor(0.5f,1.0f);
        tencentMap.addMarker(markerOption);
    }

    private void addMarkerDestination(double lat,double lng) {
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOption = new MarkerOptions(latLng)
                .icon(BitmapDescriptorFactory.fromAsset("amap_end.png"))
                .anchor(0.5f, 1.0f);
        tencentMap.addMarker(markerOption);
    }

    /**
     * colors and colorIndexs hold one entry per route point. Each traffic item colors points from
     * its fromIndex up to its toIndex, and the last point is also colored. With 5 points and items
     * (code 0, 0 to 2) and (code 1, 2 to 4), indices 0 and 1 get code 0 and indices 2, 3 and 4 get
     * code 1.
     */
    private void addRoutes(ArrayList<RouteData> aviableRoutes){
        RouteData routeData = aviableRoutes.get(0);
        ArrayList<TrafficItem> trafficItems = getTrafficItemsFromList(routeData.getTrafficIndexList());
        int pointsLength = routeData.getRoutePoints().size();
        int trafficCount = trafficItems.size();
        int[] colors = new int[pointsLength];
        int[] colorIndexs = new int[pointsLength];
        int index = 0;
        int begin = 0;
        for (int i = 0; i < trafficCount; i++){
            int start = trafficItems.get(i).getFromIndex();
            // If an item starts before where the previous one ended, begin is left as is, so
            // points already colored are not written again.
            if (start >= begin){
                begin = start;
            }
            int end = trafficItems.get(i).getToIndex();
            int color = getTrafficColorByCode(trafficItems.get(i).getTraffic());
            while (begin < end || begin == pointsLength - 1){
                colors[index] = color;
                colorIndexs[index] = index;
                ++index;
                ++begin;
            }
            // The next item continues from this item's end index.
            begin = end;
        }

        // Together, colors and colorIndexs give the polyline its per-point traffic colors.
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(routeData.getRoutePoints())
                .width(15)
                .arrow(true)
                .colors(colors, colorIndexs)
                .zIndex(10);
        tencentMap.addPolyline(polylineOptions);
    }

    /**
     * Fits the camera to all route points. newLatLngBoundsRect takes left, right, top, bottom, so
     * the margins are 30, 80, 50 and 30 dp after dip2px.
     */
    private void zoomToRoute(RouteData routeData){
        int leftPadding = UIUtils.dip2px(30);
        int topPadding = UIUtils.dip2px(50);
        int rightPadding = UIUtils.dip2px(80);
        int bottomPadding = UIUtils.dip2px(30);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(routeData.getRoutePoints());
        LatLngBounds bounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, leftPadding, rightPadding, topPadding, bottomPadding);
        tencentMap.moveCamera(cameraUpdate);
    }

    @Override
    protected void onDestroy(){
        // Clearing the map makes onRouteSearchSuccess return early for a search that finishes
        // after destruction.
        tencentMap = null;
        riderNaviManager = null;
        super.onDestroy();
    }

    /**
     *
     * @param indexList 元素为int型，按组排列，每三个元素为一组：1、拥堵，2、起始索引，3、结束索引
     */
    private ArrayList<TrafficItem> getTrafficItemsFromList(ArrayList<Integer> indexList) {
        // Reads the list three values at a time, so [2, 0, 5, 0, 5, 9] becomes two items: code 2
        // over indices 0 to 5, then code 0 over 5 to 9.
        ArrayList<TrafficItem> trafficItems = new ArrayList<>();
        for (int i = 0; i < indexList.size(); i += 3) {
            TrafficItem item = new TrafficItem();
            item.setTraffic(indexList.get(i));
            item.setFromIndex(indexList.get(i + 1));
            item.setToIndex(indexList.get(i + 2));
            trafficItems.add(item);
        }
        return trafficItems;
    }

    /**
     * Codes 0 to 4 each map to a fixed opaque ARGB color, and any other code is drawn in white.
     */
    private int getTrafficColorByCode(int trafficCode) {
        switch (trafficCode) {
            case 0:
                return 0xFF00CC66;
            case 1:
                return 0xFFF5CC00;
            case 2:
                return 0xFFF24854;
            case 3:
                return 0xFF4E8CFF;
            case 4:
                return 0xFF992529;
            default:
                return Color.WHITE;
        }
    }
}
