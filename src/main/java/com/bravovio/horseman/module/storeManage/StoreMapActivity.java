/*
 * Shows a store's business areas on an AMap map. onCreate reads the "storeName" and "storeId"
 * extras, sets the title, and posts GET_STORE_GROUP. The reply's status and data go through
 * mHandler, which parses each area string into LatLng points and draws every area as a polygon
 * with a random outline. It also adds hidden markers on the last area's points. The overrides
 * forward the activity's create, resume, pause, save-state and destroy calls to the MapView, which
 * it needs in order to render and restore itself.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.StoreMapReportBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 商圈
 */
public class StoreMapActivity extends BaseActivity {

    private static final String TAG = "StoreMapActivity";

    /**
     * 高德地图
     */
    private AMap mAmap;
    private MapView mMapView;
    private Context mContext;
    private LoadingProgressDialog mLoadingDialog;

    //顶部
    private LinearLayout mTitleLlLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 无标题
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**
         * 强制竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /**
         * 屏幕常亮
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 设置页面
         */
        setContentView(R.layout.activity_storemap);
        mContext = this;
        mLoadingDialog = LoadingProgressDialog.createDialog(this, false);

        mMapView = (MapView) findViewById(R.id.store_map);

        // MapView must receive onCreate with the saved state before getMap returns the map. mAmap
        // is null on creation, so it is always fetched here.
        mMapView.onCreate(savedInstanceState);
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        /**
         * 初始化视图
         */
        initViews();
        /**
         * 初始化事件
         */
        initListener();

        // Runs after initViews and after the dialog and map exist, because the reply draws on
        // mAmap.
        postGetStoreGroup();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //头部
        TextView mTitleTvName = (TextView) findViewById(R.id.title_tv_name);
        // The title comes from the "storeName" extra; an absent extra gives null text.
        mTitleTvName.setText(getIntent().getStringExtra("storeName"));
        mTitleLlLeft = (LinearLayout) findViewById(R.id.title_ll_left);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mTitleLlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    //绘制某一个区域
    private void addArea(int color, int color1, List<LatLng> area) {

        // Builds one polygon from the area's points in their given order. color is the outline,
        // drawn 5 wide, and color1 is the fill.
        PolygonOptions polygonOptions = new PolygonOptions();

        for (LatLng latLng : area) {
            polygonOptions.add(latLng);
        }
        polygonOptions.strokeColor(color);
        polygonOptions.strokeWidth(5);

        polygonOptions.fillColor(color1);

        mAmap.addPolygon(polygonOptions);

    }

    //添加maker
    private void addMarker(boolean visible, List<LatLng> area) {

        // Both flags take the same value, so with false each marker is hidden and also not
        // draggable.
        List<MarkerOptions> options = new ArrayList<>();

        for (LatLng latLng : area) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);

            markerOptions.visible(visible);
            markerOptions.draggable(visible);
            options.add(markerOptions);
        }


        // The true flag is AMap's move-to-center option, so the camera is brought to these points
        // even though the markers are hidden.
        mAmap.addMarkers(options, true);
    }

    /**
     * Builds a random opaque "#RRGGBB" string. Each channel is 0–255 in upper-case hex; for
     * example, 10, 255 and 60 give "#0AFF3C".
     */
    private String getRandColorCode() {
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Pads single-digit channels so the string always has six digits. Without padding, 10
        // would produce a five-digit code that Color.parseColor rejects.
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes a showing loading dialog first. In both branches the key still goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops queued replies so the handler does not draw on a map that is being destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView; onPause and onSaveInstanceState below forward in the
        // same way.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its own state in the bundle that onCreate later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Turns the reply into map overlays. what carries the server status: 1 draws the areas, -100
     * calls ExitAppUtils' token-failure handling, and any other value shows msg.obj as a toast.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (msg.what == 1) {
                List<String> messageBean = (List<String>) msg.obj;

                List<List<LatLng>> latLngs = parseData(messageBean);

                for (List<LatLng> area : latLngs) {
                    // Each area gets its own random outline but the same fill. "#55FBEFDD" is in
                    // #AARRGGBB form, so the fill is translucent and overlapping areas stay
                    // visible.
                    addArea(Color.parseColor(getRandColorCode()), Color.parseColor("#55FBEFDD"), area);
                }

                // Skips markers when there are no areas; otherwise markers go only on the last
                // area's points.
                if (!latLngs.isEmpty()) {
                    addMarker(false, latLngs.get(latLngs.size() - 1));
                }

            } else if (msg.what == -100) {
                ExitAppUtils.getInstance().tokenFailure();
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    /**
     * 获取店铺的商圈列表
     */
    private void postGetStoreGroup() {
        mLoadingDialog.show();

        StoreBean params = new StoreBean();
        // The value is -1 when the caller passed no "storeId" extra, and it is sent as is.
        params.storeId = getIntent().getIntExtra("storeId", -1);

        HttpUtil.post(mContext, HttpURL.GET_STORE_GROUP, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    Log.e(TAG, "" + result);
                    Gson gson = new Gson();
                    StoreMapReportBean reportBean = gson.fromJson(result.toString(), StoreMapReportBean.class);
                    // The server status becomes msg.what, so the handler branches directly on the
                    // response code.
                    msg.what = reportBean.status;
                    msg.obj = reportBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                // No message is sent on this path, so only the dialog is closed here.
                super.errorCallBack(object);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 解析服务器返回的经纬度数据为List<List<LatLng>>
     * @param messageBean
     */
    private List<List<LatLng>> parseData(List<String> messageBean) {


        List<List<LatLng>> latLngs = new ArrayList<>();
        // A null list yields an empty result, which the handler draws nothing for.
        if (messageBean == null) {
            return latLngs;
        }


        //遍历所有区域
        for (String line : messageBean) {

            //将String数组按;分割成单个单个的latlng
            String[] pointsString = line.split(";");

            //所有点的坐标点集合
            List<LatLng> points = new ArrayList<LatLng>();


            //遍历该区域的所有点
            for (String name : pointsString) {
                //经纬度坐标
                LatLng latLng;
                // Each point is written "longitude,latitude", but LatLng takes latitude first, so
                // s[1] goes before s[0]. For example, "116.39,39.90;116.40,39.91" yields
                // LatLng(39.90, 116.39) and LatLng(39.91, 116.40).
                String[] s = name.split(",");
                latLng = new LatLng(Double.parseDouble(s[1]), Double.parseDouble(s[0]));
                //添加该点的坐标
                points.add(latLng);
            }

            //添加该区域的所有点
            latLngs.add(points);
        }

        return latLngs;
    }


}
