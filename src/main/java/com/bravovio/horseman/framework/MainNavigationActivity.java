package com.bravovio.horseman.framework;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.dialog.SelectStoreSchedulingDialog;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.module.dataReport.ReportFormsFragment;
import com.bravovio.horseman.module.feedback.FeedbackFragment;
import com.bravovio.horseman.module.horsemanManage.HorsemanListFragment;
import com.bravovio.horseman.module.material.report.MaterialReportFragment;
import com.bravovio.horseman.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.horseman.module.material.review.MaterialReviewFragment;
import com.bravovio.horseman.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.horseman.module.orderAssigned.OrderAssignWrapperFragment;
import com.bravovio.horseman.module.orderQuery.OrderQueryFragment;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragment;
import com.bravovio.horseman.module.orderSystemThird.OrderThirdSystemFragment;
import com.bravovio.horseman.module.platform.PlatFormAuthFragment;
import com.bravovio.horseman.module.riderstart.RiderStartFragment;
import com.bravovio.horseman.module.roster.AllSchedulingFragment;
import com.bravovio.horseman.module.settlement.JssRiderSettlementFragment;
import com.bravovio.horseman.module.settlement.RiderSettlementFragment;
import com.bravovio.horseman.module.storeDeliveryMonitoring.StoreDeliveryMonitoringFragment;
import com.bravovio.horseman.module.storeManage.StoreManageFragment;
import com.bravovio.horseman.module.storemonitor.OverallTrendFragment;
import com.bravovio.horseman.module.storemonitor.RealTimeMonitorFragment;
import com.bravovio.horseman.module.storemonitor.StoreMonitoringFragment;
import com.bravovio.horseman.module.storemonitor.StoreTrendFragment;
import com.bravovio.horseman.module.timeoutorder.TimeoutOrderManageFragment;
import com.bravovio.horseman.module.turnorder.TurnOrdersFragment;
import com.bravovio.horseman.module.user.HelpFragment;
import com.bravovio.horseman.module.user.PersonalCenterFragment;
import com.bravovio.horseman.module.vehicleManage.VehicleManageFragment;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.popWindow.HorsemanListMenuPopWindow;
import com.bravovio.horseman.view.MyCommonTabLayout;
import com.bravovio.horseman.view.SearchView;

/**
 * Main screen: a drawer of menu entries, each opening one of the fragments held in the fields
 * below. Entries are tied to the permission codes and fragment tags declared here.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    /**
     * Blank final, so every constructor must assign it exactly once. The same holds for every
     * final field below that has no initializer.
     */
    private final String TAG;

    /**
     * Unlike the other tags, this one is a static compile-time constant, so other classes can use
     * it without an instance.
     */
    public static final String ROSTER_TAG = "RosterFragment";                              //员工排班
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;
    /**
     * Request codes for results returned to this activity. They run from 201 to 211 with no gaps.
     * A new code must take an unused value, or two different results would be handled as the same
     * one.
     */
    public static final int REQUEST_CODE_MATERIAL_LIST_REFRESH = 201;
    public static final int REQUEST_CODE_FEEDBACK_REFRESH = 202;
    public static final int REQUEST_CODE_TIMEOUTORDERLIST_REFRESH = 203;
    public static final int REQUEST_CODE_SETTING_REFRESH = 204;
    public static final int REQUEST_CODE_REPORT_FILTRATE_STORE = 205;
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORE = 206;
    public static final int REQUEST_ENBLE_BT = 207;
    public static final int REQUEST_CODE_SETTING_NAT_REFRESH = 208;
    public static final int REQUEST_CODE_SETTING_VACCINE_REFRESH = 209;
    public static final int REQUEST_CODE_SETTING_VEHICLE_REFRESH = 210;
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORES = 211;
    /**
     * Static, so one value is shared by every instance of this activity. Whichever instance
     * assigns it last wins.
     */
    public static Context mContext;



    private String currentShowFragment;
    private final String ORDERSYSTEM_TAG;                               //我要手配
    private final String THIRD_ORDERSYSTEM_TAG;                    //第三方手配
    private final String ORDERQUERY_TAG;                                //订单查询
    private final String STORE_ORDERQUERY_TAG;
    private final String PLATFORM_AUTH_TAG;                            //平台授权
    private final String ORDERHORSEMAN_TAG;                          //平台骑士信息
    private final String RIDER_START_TAG;                               //骑士上班
    private final String JSS_SETTLEMENT_TAG;                    //骑士结算
    private final String ORDERUPDATEPWD_TAG;                        //修改密码
    private final String REPORT_FORMS_TAG;                             //报表
    private final String HORSEMANLISTFRAGMENT_TAG;                    //骑士管理
    private final String ORDERASSIGNED_TAG;                          //订单分配
    private final String TURN_ORDER_TAG;                          //转单
    private final String TIMEOUT_ORDER_TAG;                          //超时订单
    private final String RIDER_MONITORING_TAG;                 //监控
    private final String STORE_MONITORING_TAG;                 //商家监控
    private final String REAL_TIME_MONITOR_TAG;                 //实时监控
    private final String STORE_DELIVERY_MONITORING_TAG; //有单监控
    private final String OVERALL_TREND_TAG;                           //整体趋势
    private final String STORE_TREND_TAG;                               //商家趋势
    private final String STORELISTFRAGMENT_TAG;             //区域管理
    private final String CARLISTFRAGMENT_TAG;              //车辆管理
    private final String HELP_FRAGMENT_TAG;                           //帮助与反馈
    private final String FEEDBACK_FRAGMENT_TAG;                   //我要反馈

    private boolean isMenuShow;
    private boolean isShow;
    private int FILTRATE;
    private int horsemanRole;                                 //骑士权限

    /**
     * Menu codes, one per drawer entry. TURN_ORDER and CODE_TURN_ORDER are separate fields with
     * the same label, so a check on one says nothing about the other.
     */
    private final int RIDER_DISTRIBUTION;               //骑士配送
    private final int ORDERS_ASSIGNED;                  //订单分配
    private final int RIDER_MONITORING;                 //骑士监控
    private final int RIDER_SETTLEMENT;                 //骑士结算
    private final int SHIPMENT_HISTORY;                 //配送历史
    private final int ORDER_INQUIRY;                    //订单查询
    private final int STORE_MANAGEMENT;                 //区域管理
    private final int VEHICLE_MANAGEMENT;               //车辆管理
    private final int RIDER_MANAGEMENT;                 //骑士管理
    private final int RIDER_REPORT;                     //骑士报表
    private final int MATERIAL_REVIEW;                 //物资审核
    private final int MATERIAL_REPORT;                 //物资报表
    private final int STORE_MONITORING;                //商家监控
    private final int TURN_ORDER;                      //转单
    private final int TIMEOUT_ORDER;                   //超时订单
    private final int REAL_TIME;                       //实时监控
    private final int OVERALL_TREND;                   //整体趋势
    private final int STORE_TREND;                     //商家趋势
    private final int MATERIAL_REQ;                    //物资申请
    private final int RIDER_START;                     //骑士上班
    private final int CODE_STORE_DELIVERY_MONITORING;  //有单监控
    private final int CODE_LEARNING_PROGRESSION;       //骑士学习进度
    private final int CODE_ROSTER;                     //员工排班
    private final int CODE_TURN_ORDER;                 //转单
    private final int THIRD_ORDER;                     //第三方手配
    private final int DELIVERY_AUTH;                     //平台授权
    private final int RIDER_INSURANCE;                     //骑士保险


    /**
     * Public constant names for the three material fragments, so callers outside this class can
     * use them.
     */
    public static final String MATERIAL_REVIEW_FRAGMENT = "materialReviewFragment";      //物资审核
    public static final String MATERIAL_REPORT_FRAGMENT = "materialReportFragment";      //物资报表
    public static final String MATERIAL_REQUISITION_FRAGMENT = "materialRequisitionFragment";    //物资申请

    private DrawerLayout mDrawerLayout;
    private ImageView iv_drawer;
    private TextView iv_send_email, tv_name, tv_horseno;
    private ImageView imgUserIcon;
    private TextView ivCopyingTexts;
    private LinearLayout ll_drawer, left_drawer, ll_store_manage;
    private ScrollView sl_sidebar;
    private FrameLayout fl_advanced_setup;
    private RelativeLayout rl_userInfo;
    private LinearLayout ll_horseman_order, ll_horseman_order_1, ll_car_manage, ll_horseman_manage;
    private LinearLayout ll_menu_auth, ll_horseman_third_order;
    private LinearLayout ll_order_assigned;
    private LinearLayout menu_monitoring;

    private LinearLayout ll_data_report, ll_menu_roster, ll_scheduling_date;
    private LinearLayout ll_order_query, ll_delivery_record;
    private LinearLayout ll_help, ll_feedback;

    private LinearLayout riderInsurance;
    private LinearLayout riderStart;
    private LinearLayout menuTurnOrder;
    private LinearLayout menuTimeoutOrder;
    private LinearLayout menuRealTime;
    private LinearLayout menuStoreTrend;
    private LinearLayout menuOverallTrend;
    private LinearLayout menuStoreMonitoring;
    private LinearLayout menuMaterialRequisition;
    private LinearLayout menuMaterialReview;
    private LinearLayout menuMaterialReport;
    private LinearLayout menuLearningProgression;
    private LinearLayout menuJssSettlement;
    private LinearLayout linearLayoutStoreDeliveryMonitoring;

    private Button btn_ordersystem, btn_third_ordersystem, btn_orderquery, btnInsurance, btnDeliveryAuth;
    private Button btnRiderStart;
    private Button btnStoreMonitoring;
    private Button btnStoreTrend;
    private Button btnOverallTrend;
    private Button btnRealTime;
    private Button btnJssSettlement;
    private Button btnLearningProgression;
    private Button btnRoster;
    private Button btnTurnOrder;
    private Button btnTimeoutOrder;
    private Button btn_monitoring;
    private Button btn_horseman_manage, btn_order_assigned, btn_data_report, btn_store_manage, btn_delivery_record, btn_bill, btn_car_manage;
    private Button btn_personal_center;
    private Button btnHelp, btnMaterialReview, btnMaterialReport, btnMaterialRequisition;
    private Button btnFeedback;
    private TextView btnArriveStore;

    private TextView iv_add_car, iv_horseman_manage_menu;

    private TextView tvMaterialRequisition;//物资申请收起展开
    private ImageView ivDeliveryToggle;//派送监控收起展开

    private OrderSystemFragment orderSystemFragment;           //手动配送
    private OrderThirdSystemFragment orderThirdSystemFragment;           //第三方手动配送
    private OrderQueryFragment orderQueryFragment;             //订单查询
    private PlatFormAuthFragment platformAuthFragment;         //平台授权信息
    private RiderStartFragment riderStartFragment;               //平台骑士 骑士上班
    private JssRiderSettlementFragment jssRiderSettlementFragment;      //骑士结算
    private OrderAssignWrapperFragment mOrderAssignFragment;     //骑士订单分配
    private HorsemanListFragment horsemanListFragment;         //骑士信息管理
    private StoreManageFragment mStoreManageFragment;        //商家信息管理
    private VehicleManageFragment mVehicleManageFragment;       //车辆信息管理
    private ReportFormsFragment reportFormsFragment;           //报表
    private FeedbackFragment feedbackFragment;                 //反馈fragment
    private HelpFragment helpFragment;                         //帮助fragment
    private PersonalCenterFragment personalCenterFragment;
    private TurnOrdersFragment mTurnOrdersFragment;             //转单
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;//超时订单
    private OverallTrendFragment mOverallTrendFragment;      //整体趋势
    private StoreTrendFragment mStoreTrendFragment;              //商家趋势
    private StoreMonitoringFragment mStoreMonitoringFragment;         //商家监控
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;          //骑士监控
    private RealTimeMonitorFragment mRealTimeMonitorFragment;            //实时监控
    private RiderSettlementFragment riderSettlementFragment;            //结算
    private MaterialReviewFragment materialReviewFragment;      // 物资审核
    private MaterialReportFragment materialReportFragment;      // 物资报表
    private MaterialRequisitionFragment materialRequisitionFragment;      // 物资申请
    private AllSchedulingFragment mRosterFragment;     // 员工排班
    private OrderQueryFragment storeOrderQueryFragment;

    private TextView tvWorkState;

    private TextView filtrate;
    private View llBg, ivSort;
    private MyCommonTabLayout myTbLayout;       //订单分配 tab
    private SearchView ll_search_view;                 //搜索框
    private View refresh, notificationCenter, overallAccount, titleLine;
    private NoticeTitleDialog exitDialog;//退出登录
    private LoadingProgressDialog loadingDialog;
    private TextView tv_horsename, exitTv;              //推出登录

    private TextView tv_scheduling_day, tv_scheduling_week;   //班次切换

    private Handler titleHandler;

    public MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private StorePickerView storePickerView;
    private CommonPickerView commonPickerView;
    private HorsemanListMenuPopWindow mMenuPopWindow;

    public IntentFilter mIntentFilter;
    public MsgBroadcastReceiver mReceiver;


    private final int WHAT_LOCATION_TIMEOUT;

    private CommonPopupWindow popupWindow;
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;

    private String pushBean;
    private int pushTag;
    private int queryType;
    private String reason;

    public View.OnClickListener OnLeftMenuClickListener;

    public Handler handler;

    /**
     * Turns the notification centre view's selected state on or off, so it works as an unread
     * marker.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        /**
         * notificationCenter is dereferenced here, so it must be bound before this receiver is
         * registered. An intent with any other action is ignored and leaves the marker unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action names must match the sender's strings exactly, since the comparison is
            // case-sensitive.
            if (TextUtils.equals(action, "new_notification")) {
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }

    /**
     * Both actions it handles lead to the same refresh of the rider's status on screen.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent whose action is neither string changes nothing.
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            }
            // This is a separate if, not an else-if. One action cannot equal both strings, so at
            // most one refresh runs per intent.
            if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }
    }
}
