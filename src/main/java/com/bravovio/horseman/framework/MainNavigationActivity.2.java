package com.bravovio.horseman.framework;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.AreaListBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.manager.OssFileManager;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.module.feedback.FeedbackFragment;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragment;
import com.bravovio.horseman.presenter.CheckNoticePresenter;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.SearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *
 * description : 主页面
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    private final String TAG = "MainNavigationActivity";

    private SearchView ll_search_view;
    private ScrollView sl_sidebar;

    private int pushTag;
    private String pushBean;

    private final String ORDERSYSTEM_TAG = "orderSystem";
    private final String THIRD_ORDERSYSTEM_TAG = "thirdOrderSystem";
    private final String ORDERQUERY_TAG = "orderQuery";
    private final String STORE_ORDERQUERY_TAG = "StoreOrderQuery";
    private final String PLATFORM_AUTH_TAG = "platformAuth";
    private final String ORDERHORSEMAN_TAG = "orderHorseMan";
    private final String RIDER_START_TAG = "riderStart";
    private final String JSS_SETTLEMENT_TAG = "jssSettlement";
    private final String ORDERUPDATEPWD_TAG = "orderUpdatePwd";
    private final String REPORT_FORMS_TAG = "reportFormsFragment";
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListFragment";
    private final String ORDERASSIGNED_TAG = "mOrderAssignFragment";
    private final String TURN_ORDER_TAG = "mTurnOrderFragment";
    private final String TIMEOUT_ORDER_TAG = "mTimeoutOrderFragment";
    private final String RIDER_MONITORING_TAG = " riderMonitoringFragment";
    private final String STORE_MONITORING_TAG = " storeMonitoringFragment";
    private final String REAL_TIME_MONITOR_TAG = " realTimeMonitorFragment";
    private final String STORE_DELIVERY_MONITORING_TAG = "storeDeliveryMonitoring";
    private final String OVERALL_TREND_TAG = " overallTrendFragment";
    private final String STORE_TREND_TAG = " storeTrendFragment";
    private final String STORELISTFRAGMENT_TAG = "storeListFragment";
    private final String CARLISTFRAGMENT_TAG = "carListFragment";
    private final String HELP_FRAGMENT_TAG ="helpFragment";
    private final String FEEDBACK_FRAGMENT_TAG = "feedbackFragment";

    private DrawerLayout mDrawerLayout;
    private LinearLayout left_drawer;

    private OrderSystemFragment orderSystemFragment;
    private FeedbackFragment feedbackFragment;

    /**
     * 菜单显示
     */
    private boolean isMenuShow = false;

    private LoadingProgressDialog loadingDialog;

    public static Context mContext = null;
    public MsgBroadcastReceiver mReceiver = null;
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver = null;
    private LocalBroadcastManager localBroadcastManager;
    public IntentFilter mIntentFilter = null;
    private CommonPickerView commonPickerView;
    private boolean isShow = false;
    private int FILTRATE = 0;
    private Handler titleHandler = new Handler(Looper.getMainLooper());

    public SearchView getSearchView() {
        return ll_search_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This is set before the init calls because handler branches use mContext for toasts and
        // sound.
        mContext = this;

        findView();
        initListener();
        initLocation();
        initData();

        //延迟重新加载子页面数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshChildFragmentList();
                }
            }
        }, 3000);

        // Role 2 skips the health-certificate reminder.
        if (AccountInfoManager.getHorsemanRole() != 2) {
            healthCertificateReminder(getIntent().getStringExtra("healthCardErrorCode"), true);
        }

        //获取oss配置
        OssFileManager.getInstance().getOssConfig();

        // Background location exists as a separate permission only from Android Q onward. It is
        // requested only after both foreground permissions are held, and only when the rationale
        // check returns true. That check is false until an earlier request has been denied, so a
        // first launch makes no request here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.apply_background_location_permission),
                            100, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
                }
            }
        }
        //检查保险信息
        if (AccountInfoManager.getStatus() == 1) {
            PayManager.getInstance(this).checkIsPayInsurance(this, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面访问统计
        MobclickAgent.onResume(this);
        // isAppResume is true only between onResume and onPause.
        GlobalVariable.isAppResume = true;
        // This runs on every resume, while the receivers are unregistered only in onDestroy.
        registerBroadcast();
        //开启订单任务
        startOrderService();

        // pushTag and pushBean come from onNewIntent, which runs before onResume when this
        // activity is brought back, so dealWithJump sees the latest push.
        dealWithJump();

        //当前是否需要检查公告,需要则检查
        if (HorseManApplication.needCheckNotice()) {
            // The flag is cleared before the request, so one flag set triggers one notice check.
            HorseManApplication.setNeedCheckNotice(false);
            new CheckNoticePresenter().getRequiredNotice(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面访问统计
        MobclickAgent.onPause(this);
        GlobalVariable.isAppResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // mReceiver is nulled after unregistering, and pending handler messages are removed so
        // none reach a destroyed activity.
        unregisterReceiver(mReceiver);
        mReceiver = null;
        handler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    public LoadingProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing pushTag reads as 0, and a missing PushBean reads as null.
        pushTag = intent.getIntExtra("pushTag", 0);
        pushBean = intent.getStringExtra("PushBean");
    }

    /**
     * The menu codes have gaps (15 then 18, 43 then 63), so match them by value, never by
     * position.
     */
    private final int RIDER_DISTRIBUTION = 1;//骑士分配
    private final int ORDERS_ASSIGNED = 2;//订单分配
    private final int RIDER_MONITORING = 3;//骑士订单
    private final int RIDER_SETTLEMENT = 4;//骑士结算
    private final int SHIPMENT_HISTORY = 5;
    private final int ORDER_INQUIRY = 6;//商户订单
    private final int STORE_MANAGEMENT = 7;//商家管理
    private final int VEHICLE_MANAGEMENT = 8;//车辆管理
    private final int RIDER_MANAGEMENT = 9;//骑士管理
    private final int RIDER_REPORT = 10;//骑士报表
    private final int MATERIAL_REVIEW = 11;//物料审核
    private final int MATERIAL_REPORT = 12;//物料报表
    private final int STORE_MONITORING = 13;//商户订单
    private final int TURN_ORDER = 14;//转单订单中心
    private final int TIMEOUT_ORDER = 15;//超时订单中心
    private final int REAL_TIME = 18;//实时监控
    private final int OVERALL_TREND = 19;//总体趋势
    private final int STORE_TREND = 20;//商户趋势
    private final int MATERIAL_REQ = 32;//物料补货通知
    private final int RIDER_START = 39;//骑士启停
    private final int CODE_STORE_DELIVERY_MONITORING = 40;//商户订单监控（实时监控）
    private final int CODE_LEARNING_PROGRESSION = 43;//学习进度
    private final int CODE_ROSTER = 63;//排班
    private final int CODE_TURN_ORDER = 68;//排班外单
    private final int THIRD_ORDER = 71;//第三方订单中心
    private final int DELIVERY_AUTH = 73;//配送区管理
    private final int RIDER_INSURANCE = 75;//骑士保险

    public View.OnClickListener OnLeftMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mDrawerLayout.openDrawer(left_drawer);
        }
    };

    /**
     * This id must not clash with the other ids handled below: 100, 1, 9, 10, 11, 12, -2, 17, 18
     * and 19.
     */
    private final int WHAT_LOCATION_TIMEOUT = 20;

    /**
     * 处理关于Loading的消息
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            if (msg.what == 100) {
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }
            } else if (msg.what == 1) {
                LogOut.showToast(MainNavigationActivity.this,
                        getResources().getString(R.string.network_finish));
            } else if (msg.what == 9) {
                // msg.obj must be an Integer here; a null obj throws when it is unboxed.
                int stsint = (int) msg.obj;
                AccountInfoManager.setStatus(stsint);
                // Any status other than 1 stops location and the scope task and clears stored
                // store orders. Status 1 restarts the scope task only when canDelivery is 0, and
                // clears the queued-store data for the current rider id.
                if (stsint != 1) {
                    LongLocationUtils.getLocationUtils().closeLocation();
                    sendBroadcast(new Intent("actionCloseScopeTask"));

                    //清除商户订单数据
                    HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                } else {
                    //发送广播刷新列表
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                    if (AccountInfoManager.getCanDelivery() == 0) {
                        sendBroadcast(new Intent("actionOpenScopeTask"));
                    }
                    //清除排队商户信息
                    HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
                //is_start 状态更新后，重新刷新可接收状态
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshReceiveStatus();
                }
                if (feedbackFragment != null) {
                    feedbackFragment.refreshData();
                }
                // initData is run again so the page reflects the new status.
                initData();
                //骑士状态变更时，关闭排队
                LocalBroadcastManager.getInstance(MainNavigationActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                //角色状态改变，更新骑士排班状态
                WorkStatusChangeEvent mEvent = new WorkStatusChangeEvent();
                mEvent.setAppHandle(true);
                RxBus.getDefault().post(mEvent);
            } else if (msg.what == 10) {
                TokenLose(false);
                //强制退出后停止语音播放
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                //强制退出时关闭定位
                LongLocationUtils.getLocationUtils().closeLocation();
            } else if (msg.what == 11) {
                LogOut.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 12) {
                sl_sidebar.fullScroll(ScrollView.FOCUS_DOWN);
            } else if (msg.what == -2) {
                LogOut.showLog(TAG, "handler:繁忙回调-Token失效-退出到登录页面");
                // isShow keeps a second token-lost message from stacking another dialog. It is
                // cleared only in the dismiss listener, so the next message can show the dialog
                // again.
                if (!isShow) {
                    isShow = true;
                    NoticeTitleDialog dialog = new NoticeTitleDialog(MainNavigationActivity.this, UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device));
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        // The cancel callback does nothing. Only the action button or the back key
                        // dismisses this dialog, and both then log out.
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onActionClick() {
                            dialog.dismiss();
                            TokenLose(false);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {

                                dialog.dismiss();
                                TokenLose(false);

                                return true;

                            } else {

                                return false; //默认返回 false

                            }

                        }

                    });//back按钮监听
                    dialog.show();
                }

            } else if (msg.what == 17) {
                List<AreaListBean.AreaData> typeList = (List<AreaListBean.AreaData>) msg.obj;
                // An empty area list returns before any picker is shown. The loading dialog has
                // already been dismissed at the top.
                if (typeList.isEmpty()) {
                    return;
                }
                // The picker is created once and reused. Its selected listener is replaced on
                // every message, and it always opens at index 0.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                List<CommonPickerBean> mList = new ArrayList<>();
                for (AreaListBean.AreaData areaData : typeList) {
                    CommonPickerBean commonPickerBean = new CommonPickerBean();
                    commonPickerBean.id = areaData.areaId;
                    commonPickerBean.name = areaData.areaName;
                    mList.add(commonPickerBean);
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean data, int position) {
                        toAreaResult(data);
                    }
                });

                commonPickerView.ShowDialog(mList, 0);
            } else if (msg.what == 18) {
                // msg.obj is the new canDelivery value and must be an Integer. 0 starts the scope
                // task; any other value stops it and may warn about the break state.
                AccountInfoManager.setCanDelivery((Integer) msg.obj);
                ////is_start 状态更新后，重新刷新可接收状态
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshReceiveStatus();
                }
                if (feedbackFragment != null) {
                    feedbackFragment.refreshData();
                }
                if ((Integer) msg.obj == 0) {
                    sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        LogOut.showToast(mContext, R.string.break_canot_receiver);
                    }
                }
                //骑士状态变更时，关闭排队
                updateHorsemanStatus();
                LocalBroadcastManager.getInstance(MainNavigationActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                // Unlike the status path, this path also clears the last order info for the
                // current rider.
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            } else if (msg.what == 19) {
                //不处理
            } else if (msg.what == WHAT_LOCATION_TIMEOUT) {
                // The listener is detached before location is closed.
                LongLocationUtils.getLocationUtils().setLocationListener(null);
                LongLocationUtils.getLocationUtils().closeLocation();
                LogOut.showToast(getApplicationContext(), R.string.locate_error);
            } else {
                // Any unmatched id shows obj as a toast. A null obj shows the text "null".
                LogOut.showToast(MainNavigationActivity.this, String.valueOf(msg.obj));
            }
        }
    };
}
