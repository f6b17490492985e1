/*
 * Shows riding navigation to a destination passed in as the intent extras "lat" and "lng".
 * Creating the activity shows a progress dialog, gets the shared AMapNavi instance and registers
 * itself as the listener. The SDK then calls onInitNaviSuccess, which asks for a ride route, and
 * onCalculateRouteSuccess closes the dialog and starts GPS navigation. During the trip,
 * onNaviInfoUpdate fills the custom text panel. The stop, return and continue handlers switch
 * between the info panel and a stop panel, and onDestroy stops navigation and releases the shared
 * instance.
 */
package com.bravovio.horseman.module.orderDetail;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.util.LogOut;

import java.text.DecimalFormat;

/**
 * 导航
 */
public class AmapNaviActivity extends BaseActivity implements  AMapNaviListener, INaviInfoCallback {
    private static final String TAG = "AmapNaviActivity";
    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;

    /**
     * Destination of the route. A missing extra falls back to 0, giving the point (0, 0).
     */
    private NaviLatLng mEndLatlng;
    private NaviLatLng mStartLatlng ;

    private LinearLayout mLlNaviInfo;
    private RelativeLayout mRlStopNavi;
    private TextView mTvCurRetainDistance;
    private TextView mTvNextTurnTip;
    private TextView mTvNextRoadName;
    private TextView mTvRetainTime;
    private TextView mTvRetainDistance;
    private TextView mNaviInfo;
    /**
     * Created in onCreate before anything else uses it. It is dismissed when the route succeeds,
     * when navigation setup fails, or when getInstance throws.
     */
    private ProgressDialog progDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //设置为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the display on for the whole navigation session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_amapnavi);
        progDialog = new ProgressDialog(this);
        showDialog();
        initView();
        double endLat = getIntent().getDoubleExtra("lat", 0);
        double endLng = getIntent().getDoubleExtra("lng", 0);
        mEndLatlng = new NaviLatLng(endLat, endLng);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        customAMapNaviViewUI();
        // AMapNaviView needs onCreate and the later lifecycle calls passed on to it, in the same
        // way as MapView.
        mAMapNaviView.onCreate(savedInstanceState);
        try {
            // getInstance returns an application-wide instance, so it gets the application context
            // rather than the activity.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
            dismissDialog();
            finish();
            LogOut.showToast(this, getString(R.string.error_other));
            // Returning early means no listener is ever added to a navigator that was not
            // obtained.
            return;
        }
        // Registering the listener is what lets the SDK call onInitNaviSuccess, and through it the
        // route calculation.
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.setUseInnerVoice(true);
    }


    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // The dialog can be cancelled with back while the route is still loading, and this does
        // not stop the route request.
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.getting_address));
        progDialog.show();
    }

    public void dismissDialog(){
        if(progDialog != null){
            progDialog.dismiss();
        }
    }
    private void initView() {
        mTvCurRetainDistance = (TextView) findViewById(R.id.tv_current_retain_distance);
        mTvNextTurnTip = (TextView) findViewById(R.id.tv_next_turn_tip);
        mTvNextRoadName = (TextView) findViewById(R.id.tv_next_road);
        mTvRetainTime = (TextView) findViewById(R.id.tv_retain_time);
        mTvRetainDistance = (TextView) findViewById(R.id.tv_retain_distance);
        mLlNaviInfo = (LinearLayout) findViewById(R.id.ll_navi_info);
        mRlStopNavi = (RelativeLayout) findViewById(R.id.rl_stop_navi);
    }

    private void customAMapNaviViewUI() {
        //获取导航界面配置类
        AMapNaviViewOptions viewOptions = mAMapNaviView.getViewOptions();
        //是否隐藏导航面板底部区域
        viewOptions.setLayoutVisible(false);
        // The SDK draws the calculated route on the map by itself, and the built-in bottom panel
        // is hidden in favour of this activity's own views.
        viewOptions.setAutoDrawRoute(true);
        mAMapNaviView.setViewOptions(viewOptions);

        //转向提示条，比如：100m后右转
        NextTurnTipView nextTurnTipView = (NextTurnTipView) findViewById(R.id.nt_turn_icon);
        // Each setLazy call binds a view from this layout to the navi view, so the SDK updates
        // that widget during navigation.
        mAMapNaviView.setLazyNextTurnTipView(nextTurnTipView);

        //缩放按钮
        ZoomButtonView zoomButtonView = (ZoomButtonView) findViewById(R.id.zb_zoom);
        mAMapNaviView.setLazyZoomButtonView(zoomButtonView);

        //实时路况
        TrafficButtonView trafficButtonView = (TrafficButtonView) findViewById(R.id.tb_traffic);
        mAMapNaviView.setLazyTrafficButtonView(trafficButtonView);

        //全览按钮
        OverviewButtonView overviewButtonView = (OverviewButtonView) findViewById(R.id.ob_over);
        mAMapNaviView.setLazyOverviewButtonView(overviewButtonView);
    }


    /**
     * 重写地图相关的方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    /**
     * 重写地图相关的方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();

    }

    /**
     * 重写地图相关的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // 导航实例获取失败时为空
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
        }
        // Releases the shared navigator, so the next navigation screen gets a newly initialised
        // instance.
        AMapNavi.destroy();
    }

    /**
     * 导航初始化失败
     */
    @Override
    public void onInitNaviFailure() {
        // Closes the loading dialog and shows a short toast, and no route is requested.
        dismissDialog();
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化成功，开始计算路线
     */
    @Override
    public void onInitNaviSuccess() {
        // Only the end point is passed. The result arrives in onCalculateRouteSuccess or
        // onCalculateRouteFailure.
        mAMapNavi.calculateRideRoute(mEndLatlng);
    }


    @Override
    public void onGetNavigationText(String s) {
        Log.v("GetNavigationText导航信息", s);
    }

    //设置导航页面类型，实现GUI代理。
    @Override
    public View getCustomNaviView() {
        // Returning null from these three INaviInfoCallback hooks supplies no custom view.
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    /**
     * The activity ignores recalculation and the other trip events in this group, and leaves them
     * empty.
     */
    @Override
    public void onReCalculateRoute(int i) {
    }

    public void onArrivedWayPoint(int arg0) {
    }


    public void onArriveDestination() {
    }

    public void onGpsOpenStatus(boolean arg0) {
    }

    public void onMapTypeChanged(int arg0) {
    }

    public void onReCalculateRouteForTrafficJam() {
    }

    public void onReCalculateRouteForYaw() {
    }


    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        Log.e(TAG,"--------------------------------------------");
        // The numeric code and the text from AmapNaviErrorInfo.getError are logged and also shown
        // in a long toast.
        Log.i(TAG,"路线计算失败：错误码=" + errorInfo + ",Error Message= " + AmapNaviErrorInfo.getError(errorInfo));
        Log.i(TAG,"错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e(TAG,"--------------------------------------------");
        Toast.makeText(this, "errorInfo：" + errorInfo + ",Message：" + AmapNaviErrorInfo.getError(errorInfo), Toast.LENGTH_LONG).show();
    }

    /**
     * 实时导航信息回调
     * @param naviInfo
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        //获取当前剩余距离
        mTvCurRetainDistance.setText(naviInfo.getCurStepRetainDistance() + "");
        //方向
        setNextTurnTip(naviInfo.getIconType());
        //获取下一个方向的路名
        mTvNextRoadName.setText(naviInfo.getNextRoadName());
        //获取路径剩余时间(分钟)
        mTvRetainTime.setText(new DecimalFormat("0.0").format(naviInfo.getPathRetainTime() / 60.0) + getString(R.string.minute));
        //获取路径剩余距离(公里)
        mTvRetainDistance.setText(new DecimalFormat("0.00").format((double)naviInfo.getPathRetainDistance() / 1000.0)  + getString(R.string.km));

        // The text views above turn seconds into minutes and metres into kilometres. For example,
        // a path time of 150 s gives 150 / 60.0 = 2.5, shown as "2.5", and a distance of 1234 m
        // gives 1.234, shown as "1.23" by the "0.00" pattern. Each update also writes every
        // NaviInfo field to the verbose log.
        Log.v("NaviInfoUpdate导航信息",
                        "---    getCurLink ：  " + naviInfo.getCurLink() +
                        "---    getCurPoint ：  " + naviInfo.getCurPoint() +
                        "---    getCurrentRoadName ：  " + naviInfo.getCurrentRoadName() +
                        "---    getCurrentSpeed ：  " + naviInfo.getCurrentSpeed() +
                        "---    getCurStep ：  " + naviInfo.getCurStep() +
                        "---    getCurStepRetainDistance ：  " + naviInfo.getCurStepRetainDistance() +
                        "---    getCurStepRetainTime ：  " + naviInfo.getCurStepRetainTime() +
                        "---    getIconType ：  " + naviInfo.getIconType() +
                        "---    getNaviType ：  " + naviInfo.getNaviType() +
                        "---    getNextRoadName ：  " + naviInfo.getNextRoadName() +
                        "---    getPathRetainDistance ：  " + naviInfo.getPathRetainDistance() +
                        "---    getPathRetainTime ：  " + naviInfo.getPathRetainTime() );
    }

    /**
     * 获取文字箭头
     * @param iconType
     */
    public void setNextTurnTip(int iconType) {
        // Only six icon types get a text. Any other value shows "--", so the tip never keeps an
        // old instruction.
        switch (iconType) {
            case 2:
                mTvNextTurnTip.setText(R.string.turn_left);
                break;
            case 3:
                mTvNextTurnTip.setText(R.string.turn_right);

                break;
            case 4:
                mTvNextTurnTip.setText(R.string.front_left);

                break;
            case 5:
                mTvNextTurnTip.setText(R.string.front_right);
                break;
            case 8:
                mTvNextTurnTip.setText(R.string.left_turn_around);

                break;
            case 15:
                mTvNextTurnTip.setText(R.string.destination);
                break;
            default:
                mTvNextTurnTip.setText("--");
                break;
        }

    }

    /**
     * Lane, service-area and camera callbacks are left empty, and nothing in this screen reacts to
     * them.
     */
    public void showLaneInfo(AMapLaneInfo[] infos, byte[] bs, byte[] bs1) {

    }

    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }



    public void onServiceAreaUpdate(AMapServiceAreaInfo[] abs) {
    }



    /**
     * 路线成功回调
     * @param ints
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // GPSNaviMode follows the device's real position rather than a simulated drive.
        dismissDialog();
        //计算成功之后直接开始导航
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }


    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }


    public void hideCross() {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Override
    public void onPlayRing(int i) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    /**
     * Only the int[] success overload starts navigation, and this result-object overload does
     * nothing.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void notifyParallelRoad(int status) {
        // Status values 0, 1 and 2 each show a toast and write a debug log line. Any other value
        // is ignored.
        if (status == 0) {
            Toast.makeText(this, R.string.transition_main_road, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "当前在主辅路过渡");
        } else if (status == 1) {
            Toast.makeText(this, R.string.on_main_road, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "当前在主路");
        } else if (status == 2) {
            Toast.makeText(this, R.string.on_side_road, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "当前在辅路");
        }
    }

    public void onGpsSignalWeak(boolean b) {
    }

    //导航开始相关的listener接口回调
    @Override
    public void onStartNavi(int i) {

    }

    public void onNaviStop(View view){
        // Only the panels are swapped and navigation keeps running. The user then picks onStopNavi
        // or onReturnNavi.
        mRlStopNavi.setVisibility(View.VISIBLE);
        mLlNaviInfo.setVisibility(View.GONE);
    }

    public void onReturnNavi(View view){
        mLlNaviInfo.setVisibility(View.VISIBLE);
        mRlStopNavi.setVisibility(View.GONE);
    }

    public void onStopNavi(View view){
        // Finishing the activity leads to onDestroy, which stops navigation and releases the
        // navigator.
        finish();

    }

    public void onContinueNavi(View view){
        // recoverLockMode puts the view back into following the current position after the user
        // has panned or zoomed.
        mAMapNaviView.recoverLockMode();//　 继续（恢复）导航
    }


    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    /**
     * The remaining overrides in the file are empty, so those SDK events have no effect on this
     * screen.
     */
    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    public void hideModeCross() {
    }

    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }


}
