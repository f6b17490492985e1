package com.bravovio.horseman.module.orderDetail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.util.LogOut;
import com.tencent.map.navi.INaviView;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.ride.RideRouteSearchOptions;
import com.tencent.map.navi.ride.TencentRideNaviManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Riding navigation on the Tencent map to the "lat"/"lng" extras (from TencentMapActivity), the
 * Tencent counterpart of AmapNaviActivity: the route from the rider's position is planned, drawn
 * and followed, with the next road and the remaining time and distance shown as the navigation
 * reports them. Exiting asks before navigation stops.
 */
public class TencentMapNaviActivity extends BaseActivity {
    private TencentMap tencentMap;
    private TencentRideNaviManager naviManager;
    private NaviPoi dest;
    private LinearLayout llNaviInfo;
    private RelativeLayout rlStopNavi;
    private TextView tvNextRoad;
    private TextView tvNextDistance;
    private TextView tvRetainTime;
    private TextView tvRetainDistance;

    private final TencentRouteSearchCallback routeSearchCallback = new TencentRouteSearchCallback() {
        @Override
        public void onRouteSearchFailure(int errorCode, String msg) {
            LogOut.showToast(TencentMapNaviActivity.this, getString(R.string.map_plan_error));
        }

        @Override
        public void onRouteSearchSuccess(ArrayList<RouteData> routes) {
            if (routes == null || routes.isEmpty()) {
                LogOut.showToast(TencentMapNaviActivity.this, getString(R.string.no_result));
                return;
            }
            RouteData route = routes.get(0);
            showRoute(route);
            showRetain(route.getDistance(), route.getTime());
            if (naviManager != null) {
                naviManager.startNavi(0);
            }
        }

        @Override
        public void onCalcRouteFailure(CalcRouteResult result) {
        }

        @Override
        public void onCalcRouteSuccess(CalcRouteResult result) {
        }
    };

    private final TencentNaviCallback naviCallback = new TencentNaviCallback() {
        @Override
        public void onOffRoute() {
            LogOut.showToast(TencentMapNaviActivity.this, getString(R.string.sa_navi_off_route));
        }

        @Override
        public void onRecalculateRouteSuccess(int recalculateType, ArrayList<RouteData> routes) {
            if (routes != null && !routes.isEmpty()) {
                showRoute(routes.get(0));
            }
        }

        @Override
        public void onArrivedDestination(String destinationName) {
            tvNextRoad.setText(R.string.destination);
            tvNextDistance.setText("");
            LogOut.showToast(TencentMapNaviActivity.this, getString(R.string.sa_navi_arrived));
        }
    };

    private final INaviView naviView = new INaviView() {
        @Override
        public void onUpdateNavigationData(NavigationData data) {
            tvNextRoad.setText(TextUtils.isEmpty(data.getNextRoadName()) ? "--" : data.getNextRoadName());
            tvNextDistance.setText(data.getDistanceToNextRoad());
            showRetain(data.getLeftDistance(), data.getLeftTime());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tencent_navi);
        llNaviInfo = findViewById(R.id.ll_navi_info);
        rlStopNavi = findViewById(R.id.rl_stop_navi);
        tvNextRoad = findViewById(R.id.tv_next_road);
        tvNextDistance = findViewById(R.id.tv_next_distance);
        tvRetainTime = findViewById(R.id.tv_retain_time);
        tvRetainDistance = findViewById(R.id.tv_retain_distance);
        findViewById(R.id.btn_exit_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlStopNavi.setVisibility(View.VISIBLE);
                llNaviInfo.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_continue_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llNaviInfo.setVisibility(View.VISIBLE);
                rlStopNavi.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_stop_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TencentSupportMapFragment mapFragment = (TencentSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.navi_map_frag);
        tencentMap = mapFragment.getMap();

        // A missing extra leaves the destination at 0, 0, as in TencentMapActivity.
        dest = new NaviPoi(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        NaviPoi start = new NaviPoi(GlobalVariable.lat, GlobalVariable.lng);
        naviManager = new TencentRideNaviManager(this);
        naviManager.addTencentNaviCallback(naviCallback);
        naviManager.addNaviView(naviView);
        RideRouteSearchOptions options = RideRouteSearchOptions.create();
        options.type(1);
        try {
            naviManager.searchRoute(start, dest, options, routeSearchCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogOut.showToast(this, getString(R.string.map_plan_error));
        }
    }

    private void showRoute(RouteData route) {
        if (tencentMap == null || route.getRoutePoints() == null || route.getRoutePoints().isEmpty()) {
            return;
        }
        tencentMap.clear();
        tencentMap.addPolyline(new PolylineOptions().addAll(route.getRoutePoints()).width(15).arrow(true).zIndex(10));
        tencentMap.addMarker(new MarkerOptions(new LatLng(dest.getLatitude(), dest.getLongitude())).anchor(0.5f, 1.0f));
        tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(route.getRoutePoints().get(0), 17, 0, 0)));
    }

    /**
     * @param distance metres left
     * @param time     minutes left
     */
    private void showRetain(double distance, double time) {
        tvRetainTime.setText(new DecimalFormat("0.0").format(time) + getString(R.string.minute));
        tvRetainDistance.setText(new DecimalFormat("0.00").format(distance / 1000) + getString(R.string.km));
    }

    @Override
    public void onBackPressed() {
        // Back asks first, like the exit button; from the question it leaves.
        if (rlStopNavi.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            rlStopNavi.setVisibility(View.VISIBLE);
            llNaviInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (naviManager != null) {
            naviManager.stopNavi();
            naviManager = null;
        }
        tencentMap = null;
        super.onDestroy();
    }
}
