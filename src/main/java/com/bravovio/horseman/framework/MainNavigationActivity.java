/*
 * Runs the app's main screen: a drawer menu whose entries are shown or hidden from the account
 * role and a locally stored function list, a header bar, and one content frame that holds the
 * current page fragment. setCurrentShowFragment is the only place the page changes: it removes the
 * page being left, hides the two order-system fragments that are kept alive, adds or shows the
 * target and sets up the header for it. Network callbacks hand their results to the main-thread
 * handler by message code, and that handler writes work-status and can-deliver changes into
 * AccountInfoManager, local tables, broadcasts and the header. Going on or off duty passes through
 * a chain of steps before the status request is sent: health records, exam, location, store and
 * area choice, Bluetooth, shift delay, smile plan and insurance.
 */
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
import com.bravovio.horseman.module.orderAssigned.SubAssignOrderListFragment;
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
import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import androidx.core.app.ActivityCompat;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.AreaListBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.manager.OssFileManager;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.presenter.CheckNoticePresenter;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.UIUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.bravovio.horseman.bean.PushBean;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.module.turnorder.TurnOrderDetailActivity;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import com.bravovio.horseman.bean.Function;
import com.bravovio.horseman.module.orderAssigned.TitleBean;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.TabLayoutUtils;
import com.bravovio.horseman.bus.event.DayWeekChangeEvent;
import com.bravovio.horseman.bus.event.ForceUpdateWorkStatusEvent;
import com.bravovio.horseman.module.horsemanManage.AddHorsemanActivity;
import com.bravovio.horseman.module.learn.LearnWebActivity;
import com.bravovio.horseman.module.messagecenter.MessageCenterActivity;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.module.settlement.OverallSettlementActivity;
import com.bravovio.horseman.module.vehicleManage.AddVehicleActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.KYAnimationUtil;
import com.bravovio.horseman.util.NetWorkUtils;
import com.google.android.material.tabs.TabLayout;
import io.reactivex.functions.Consumer;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.bravovio.horseman.bean.request.UpdateCanDeliveryReq;
import com.bravovio.horseman.dialog.CustomDialog;
import android.util.Log;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.module.orderAssigned.AssignSettingActivity;
import com.bravovio.horseman.module.orderAssigned.StoreQtActivity;
import com.bravovio.horseman.module.storeManage.FiltrateResultActivity;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.PrefUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.bravovio.horseman.module.monitoring.RiderMonitoringFragment;
import com.bravovio.horseman.module.monitoring.RiderMonitoringTencentFragment;
import android.text.Html;
import com.bravovio.horseman.bean.BeforeWorkCheckBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.google.gson.reflect.TypeToken;
import org.json.JSONException;
import android.text.Spanned;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.ExamBean;
import com.bravovio.horseman.bean.StoreAndMarketBean;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.learn.LearnExamActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import android.bluetooth.BluetoothAdapter;
import com.bravovio.horseman.bean.UpdateStatusResp;
import com.bravovio.horseman.bean.request.UpdateStatus;
import com.bravovio.horseman.dialog.EarlyOfflineDialog;
import com.bravovio.horseman.util.FoundBlueToothDeviceUtils;
import com.bravovio.horseman.bean.DeliveryMarket;
import com.bravovio.horseman.bean.ReceiverStatus;
import com.bravovio.horseman.bean.StoreSchedule;
import com.bravovio.horseman.bean.request.CheckScheduleRequest;
import com.bravovio.horseman.dialog.SelectDeliveryStoreAndMarketDialog;
import com.bravovio.horseman.dialog.SelectDeliveryStoreDialog;
import com.bravovio.horseman.module.certificate.CertificateDetailActivity;
import com.bravovio.horseman.module.certificate.UploadCertificateActivity;
/**
 * The activity stays alive for the whole session. Back moves the task to the background instead of
 * finishing it, and onDestroy releases the receivers and any pending handler work. onCreate builds
 * the views, the menu and the first page in a fixed order. Each onResume registers the receivers
 * if needed, starts the two background services and acts on any push-navigation request that
 * onNewIntent left behind.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    private final String TAG = "MainNavigationActivity";

    /**
     * Holds the same text as the literal key "RosterFragment". The schedule button,
     * setCurrentShowFragment and removeOtherFragment all use that literal for the scheduling page,
     * so any change must be made in every place.
     */
    public static final String ROSTER_TAG = "RosterFragment";                              //员工排班
    /**
     * Like the other page fragments below, this is created on the first entry to the
     * "storeDeliveryMonitoring" page and set back to null by removeOtherFragment when that page is
     * left.
     */
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;
    /**
     * Request codes for screens started from the hosted pages. onActivityResult sends each code to
     * the fragment that owns it. Keep these values different from the literal codes 2, 153, 154,
     * 1000 and 1997, which this class also uses for startActivityForResult.
     */
    public static final int REQUEST_CODE_MATERIAL_LIST_REFRESH = 201;
    public static final int REQUEST_CODE_FEEDBACK_REFRESH = 202;
    public static final int REQUEST_CODE_TIMEOUTORDERLIST_REFRESH = 203;
    public static final int REQUEST_CODE_SETTING_REFRESH = 204;
    public static final int REQUEST_CODE_REPORT_FILTRATE_STORE = 205;
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORE = 206;
    /**
     * searchBT2work passes the literal 207, which equals this value, when it asks the system to
     * switch Bluetooth on.
     */
    public static final int REQUEST_ENBLE_BT = 207;
    public static final int REQUEST_CODE_SETTING_NAT_REFRESH = 208;
    public static final int REQUEST_CODE_SETTING_VACCINE_REFRESH = 209;
    public static final int REQUEST_CODE_SETTING_VEHICLE_REFRESH = 210;
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORES = 211;
    /**
     * Set to this activity at the start of onCreate. Dialogs, toasts, string lookups and HTTP
     * calls in this class use it as their Context, so it must be set before findView runs.
     */
    public static Context mContext = null;



    /**
     * Key of the page now in the content frame; it is null until findView opens the first page.
     * setCurrentShowFragment compares against it to skip a repeated switch. removeOtherFragment
     * uses it to find the page to drop. The title, filter and updateHorsemanStatus code read it to
     * decide what to do on the current page.
     */
    private String currentShowFragment;
    /**
     * Page keys. The keys for the monitoring and trend pages start with a space. The literals
     * passed to setCurrentShowFragment, matched in its branches and in removeOtherFragment, and
     * used as fragment tags carry the same leading space, so every copy of a key must match
     * character for character.
     */
    private final String ORDERSYSTEM_TAG = "orderSystem";                               //我要手配
    private final String THIRD_ORDERSYSTEM_TAG = "thirdOrderSystem";                    //第三方手配
    private final String ORDERQUERY_TAG = "orderQuery";                                //订单查询
    private final String STORE_ORDERQUERY_TAG = "StoreOrderQuery";
    private final String PLATFORM_AUTH_TAG = "platformAuth";                            //平台授权
    private final String ORDERHORSEMAN_TAG = "orderHorseMan";                          //平台骑士信息
    private final String RIDER_START_TAG = "riderStart";                               //骑士上班
    private final String JSS_SETTLEMENT_TAG = "jssSettlement";                    //骑士结算
    private final String ORDERUPDATEPWD_TAG = "orderUpdatePwd";                        //修改密码
    private final String REPORT_FORMS_TAG = "reportFormsFragment";                             //报表
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListFragment";                    //骑士管理
    private final String ORDERASSIGNED_TAG = "mOrderAssignFragment";                          //订单分配
    private final String TURN_ORDER_TAG = "mTurnOrderFragment";                          //转单
    private final String TIMEOUT_ORDER_TAG = "mTimeoutOrderFragment";                          //超时订单
    private final String RIDER_MONITORING_TAG = " riderMonitoringFragment";                 //监控
    private final String STORE_MONITORING_TAG = " storeMonitoringFragment";                 //商家监控
    private final String REAL_TIME_MONITOR_TAG = " realTimeMonitorFragment";                 //实时监控
    private final String STORE_DELIVERY_MONITORING_TAG = "storeDeliveryMonitoring"; //有单监控
    private final String OVERALL_TREND_TAG = " overallTrendFragment";                           //整体趋势
    private final String STORE_TREND_TAG = " storeTrendFragment";                               //商家趋势
    private final String STORELISTFRAGMENT_TAG = "storeListFragment";             //区域管理
    private final String CARLISTFRAGMENT_TAG = "carListFragment";              //车辆管理
    private final String HELP_FRAGMENT_TAG = "helpFragment";                           //帮助与反馈
    private final String FEEDBACK_FRAGMENT_TAG = "feedbackFragment";                   //我要反馈

    /**
     * Set by the drawer listener in initListener. Message 100 and the learning and insurance
     * buttons close the drawer only while this is true.
     */
    private boolean isMenuShow = false;
    /**
     * True while the single-device-login dialog from message -2 is on screen, so repeated -2
     * messages do not stack dialogs. The dialog's dismiss listener sets it back to false.
     */
    private boolean isShow = false;
    /**
     * Becomes 1 after changeFiltrateText(true) and 0 after changeFiltrateText(false); every page
     * switch resets it to 0. While it is 1 on the order-assign page, tapping the operate button
     * sends the batch-assignment broadcast instead of opening the filter menu.
     */
    private int FILTRATE = 0;
    /**
     * Read from AccountInfoManager in findView, but only for accounts that are not third-order
     * riders. The values 0, 1 and 2 each get their own menu set, and 2 also changes the first page
     * and the header controls.
     */
    private int horsemanRole;                                 //骑士权限

    /**
     * Function ids as stored in the local Function table. openFunction makes the drawer entry for
     * each stored id visible; the numbers are the ids the table holds, not positions in the menu.
     */
    private final int RIDER_DISTRIBUTION = 1;               //骑士配送
    private final int ORDERS_ASSIGNED = 2;                  //订单分配
    private final int RIDER_MONITORING = 3;                 //骑士监控
    private final int RIDER_SETTLEMENT = 4;                 //骑士结算
    private final int SHIPMENT_HISTORY = 5;                 //配送历史
    private final int ORDER_INQUIRY = 6;                    //订单查询
    private final int STORE_MANAGEMENT = 7;                 //区域管理
    private final int VEHICLE_MANAGEMENT = 8;               //车辆管理
    private final int RIDER_MANAGEMENT = 9;                 //骑士管理
    private final int RIDER_REPORT = 10;                     //骑士报表
    private final int MATERIAL_REVIEW = 11;                 //物资审核
    private final int MATERIAL_REPORT = 12;                 //物资报表
    private final int STORE_MONITORING = 13;                //商家监控
    private final int TURN_ORDER = 14;                      //转单
    private final int TIMEOUT_ORDER = 15;                   //超时订单
    private final int REAL_TIME = 18;                       //实时监控
    private final int OVERALL_TREND = 19;                   //整体趋势
    private final int STORE_TREND = 20;                     //商家趋势
    private final int MATERIAL_REQ = 32;                    //物资申请
    private final int RIDER_START = 39;                     //骑士上班
    private final int CODE_STORE_DELIVERY_MONITORING = 40;  //有单监控
    private final int CODE_LEARNING_PROGRESSION = 43;       //骑士学习进度
    private final int CODE_ROSTER = 63;                     //员工排班
    private final int CODE_TURN_ORDER = 68;                 //转单
    private final int THIRD_ORDER = 71;                     //第三方手配
    private final int DELIVERY_AUTH = 73;                     //平台授权
    private final int RIDER_INSURANCE = 75;                     //骑士保险


    /**
     * Keys for the material pages. setCurrentShowFragment and removeOtherFragment match the same
     * text as literals.
     */
    public static final String MATERIAL_REVIEW_FRAGMENT = "materialReviewFragment";      //物资审核
    public static final String MATERIAL_REPORT_FRAGMENT = "materialReportFragment";      //物资报表
    public static final String MATERIAL_REQUISITION_FRAGMENT = "materialRequisitionFragment";    //物资申请

    /**
     * The drawer container. left_drawer is the panel passed to openDrawer and closeDrawer.
     */
    private DrawerLayout mDrawerLayout;
    private ImageView iv_drawer;
    private TextView iv_send_email, tv_name, tv_horseno;
    private ImageView imgUserIcon;
    private TextView ivCopyingTexts;
    private LinearLayout ll_drawer, left_drawer, ll_store_manage;
    private ScrollView sl_sidebar;
    private FrameLayout fl_advanced_setup;
    private RelativeLayout rl_userInfo;
    private LinearLayout ll_horseman_order, ll_rider_settlement, ll_car_manage, ll_horseman_manage;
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
    /**
     * Declared as a TextView although it acts as a button. Its taps go to
     * orderSystemFragment.operateArriveStore; every branch of setCurrentShowFragment except the
     * two order-system pages hides it.
     */
    private TextView btnArriveStore;

    /**
     * Header actions inside fl_advanced_setup. The drawer click handlers and dealWithJump choose
     * which of these is visible for the page they open.
     */
    private TextView iv_add_car, iv_horseman_manage_menu;

    private TextView tvMaterialRequisition;//物资申请收起展开
    private ImageView ivDeliveryToggle;//派送监控收起展开

    /**
     * Page fragments, created on first entry in setCurrentShowFragment. All of them except
     * orderSystemFragment and orderThirdSystemFragment are removed and set back to null by
     * removeOtherFragment when their page is left. So a non-null field among them means that page
     * is the current one. The refresh, send-email and result-forwarding code relies on this rule.
     */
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
    /**
     * Typed as the base class because setCurrentShowFragment creates either
     * RiderMonitoringTencentFragment or RiderMonitoringFragment, depending on
     * AppUtils.isTencentMap().
     */
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;          //骑士监控
    private RealTimeMonitorFragment mRealTimeMonitorFragment;            //实时监控
    /**
     * Shared by two keys. "orderHorseMan" always uses it, and "jssSettlement" uses it when
     * AccountInfoManager.getHorsemanSource() is not 0.
     */
    private RiderSettlementFragment riderSettlementFragment;            //结算
    private MaterialReviewFragment materialReviewFragment;      // 物资审核
    private MaterialReportFragment materialReportFragment;      // 物资报表
    private MaterialRequisitionFragment materialRequisitionFragment;      // 物资申请
    private AllSchedulingFragment mRosterFragment;     // 员工排班
    /**
     * A second OrderQueryFragment, created with typeQuery 1 for the "StoreOrderQuery" page.
     * orderQueryFragment is created with typeQuery 0 for the "orderQuery" page.
     */
    private OrderQueryFragment storeOrderQueryFragment;

    private TextView tvWorkState;

    private TextView filtrate;
    private View llBg, ivSort;
    /**
     * Holds the two schedule tabs added in findView. Only the "RosterFragment" branch makes it
     * visible, and every page switch hides it again.
     */
    private MyCommonTabLayout myTbLayout;       //订单分配 tab
    private SearchView ll_search_view;                 //搜索框
    private View refresh, notificationCenter, overallAccount, titleLine;
    /**
     * Built on first use in showExitDialog and reused after that.
     */
    private NoticeTitleDialog exitDialog;//退出登录
    /**
     * The one spinner shared by every request here. Senders show it only when it is not already
     * showing and the activity is not finishing. The handler closes it at the start of every
     * message.
     */
    private LoadingProgressDialog loadingDialog;
    private TextView tv_horsename, exitTv;              //推出登录

    private TextView tv_scheduling_day, tv_scheduling_week;   //班次切换

    /**
     * Posts to the main looper. dealWithJump uses it for the delayed title change. onDestroy
     * empties only handler, so tasks posted here are not cleared there.
     */
    private Handler titleHandler = new Handler(Looper.getMainLooper());

    /**
     * Created once by registerBroadcast on the first onResume. The null check there stops later
     * resumes from registering a second receiver.
     */
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver = null;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created in findView. selectStore builds a new one only if this field is null, and
     * getStorePickerView returns it.
     */
    private StorePickerView storePickerView;
    /**
     * One picker shared by the area list, the order sort menu and the sign-in store list. Each use
     * sets its own SelectedListener just before ShowDialog, so the most recent caller's listener
     * handles the choice.
     */
    private CommonPickerView commonPickerView;
    private HorsemanListMenuPopWindow mMenuPopWindow;

    /**
     * Filter and receiver for the global update_horsename_status and update_work_status
     * broadcasts. Both are registered once in registerBroadcast, and the receiver is unregistered
     * in onDestroy.
     */
    public IntentFilter mIntentFilter = null;
    public MsgBroadcastReceiver mReceiver = null;


    /**
     * The what code of the location-timeout message. It must stay different from the other codes
     * the handler switches on: 1, 9, 10, 11, 12, 17, 18, 19, 100 and -2.
     */
    private final int WHAT_LOCATION_TIMEOUT = 20;

    /**
     * The most recent header popup. Each show method replaces it, and the item listeners inside a
     * popup call dismiss through this field.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Kept in a field so later steps of the scheduled on-duty flow can close it. Its confirm
     * button does not close the store-and-shift dialog. finalCommutingTask, the late-punch confirm
     * button and the no-delay path of scheduleTask close it.
     */
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;

    /**
     * Set by onNewIntent from the "PushBean" and "pushTag" extras and read by dealWithJump on the
     * next onResume. pushBean is PushBean JSON and is read only for tags 32, 33 and 34.
     */
    private String pushBean;
    private int pushTag;
    private int queryType;
    private String reason;

    /**
     * Attached to ll_drawer in initListener. Once the drawer opens, the drawer listener records
     * the open state in isMenuShow.
     */
    public View.OnClickListener OnLeftMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mDrawerLayout.openDrawer(left_drawer);
        }
    };

    /**
     * Main-thread dispatcher for network callbacks and timers, keyed by msg.what. Every message
     * first closes the loading dialog. So even a code with an empty branch, such as 19 from a
     * failed updateCanDelivery, still ends the spinner.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            // setCurrentShowFragment sends this 100 ms after any page switch request. It closes
            // the drawer only if onDrawerOpened marked it open.
            if (msg.what == 100) {
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }
            } else if (msg.what == 1) {
                LogOut.showToast(MainNavigationActivity.this,
                        getResources().getString(R.string.network_finish));
            } else if (msg.what == 9) {
                
                // obj is the new work status. Senders flip the status they started from. A rider
                // at 0 who goes on duty arrives here with 1, and both forced and normal off-duty
                // arrive with 0.
                int workStatus = (int) msg.obj;
                AccountInfoManager.setStatus(workStatus);
                
                
                
                // Off duty: stop long-running location, send the global actionCloseScopeTask
                // broadcast, empty the local delivery-store table and tell the distribution list
                // to reload. Scope broadcasts use the global sendBroadcast, while list refreshes
                // use LocalBroadcastManager, so each receiver must listen on the matching channel.
                if (workStatus != 1) {
                    LongLocationUtils.getLocationUtils().closeLocation();
                    sendBroadcast(new Intent("actionCloseScopeTask"));

                    
                    HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                } else {
                    
                    // On duty: reload the distribution list, and start the scope task only when
                    // the rider is taking orders (canDelivery 0). Then empty the inline-store
                    // table and clear the saved line-up data for this rider id.
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                    if (AccountInfoManager.getCanDelivery() == 0) {
                        sendBroadcast(new Intent("actionOpenScopeTask"));
                    }
                    
                    HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
                
                // These pages show receive status and refresh only if they exist. feedbackFragment
                // exists only while the feedback page is the current one.
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshReceiveStatus();
                }
                if (feedbackFragment != null) {
                    feedbackFragment.refreshData();
                }
                
                // initData redraws the header status and the delivery toggle from the status just
                // stored.
                initData();
                
                // Whatever the new status, line-up items are told to refresh and this rider's
                // queue flag is reset to false.
                LocalBroadcastManager.getInstance(MainNavigationActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                
                // appHandle true marks the event as coming from this handler. The
                // WorkStatusChangeEvent subscriber in initListener skips such events, so this
                // change does not start the insurance check or the push_message broadcast again.
                WorkStatusChangeEvent mEvent = new WorkStatusChangeEvent();
                mEvent.setAppHandle(true);
                RxBus.getDefault().post(mEvent);
            } else if (msg.what == 10) {
                // Reached after a successful logout request. TokenLose runs first, then the order
                // ring is stopped and location tracking is closed.
                TokenLose(false);
                
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                
                LongLocationUtils.getLocationUtils().closeLocation();
            } else if (msg.what == 11) {
                // obj must be the String to show.
                LogOut.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 12) {
                // Scrolls the drawer menu down to its last entry.
                sl_sidebar.fullScroll(ScrollView.FOCUS_DOWN);
            } else if (msg.what == -2) {
                LogOut.showLog(TAG, "handler:繁忙回调-Token失效-退出到登录页面");
                
                
                
                // isShow lets only one dialog open however many -2 messages arrive, and the
                // dismiss listener resets it. The action button and the back key both dismiss the
                // dialog and call TokenLose(false); the cancel callback does nothing.
                if (!isShow) {
                    isShow = true;
                    NoticeTitleDialog dialog = new NoticeTitleDialog(MainNavigationActivity.this, UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device));
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        
                        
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

                                return false; 

                            }

                        }

                    });
                    dialog.show();
                }

            } else if (msg.what == 17) {
                // obj is the area list from postHorsemanAreaList. An empty list stops here with no
                // picker; the loading dialog was already closed above.
                List<AreaListBean.AreaData> typeList = (List<AreaListBean.AreaData>) msg.obj;
                
                
                if (typeList.isEmpty()) {
                    return;
                }
                
                
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                // Each area becomes a picker entry with its areaId and areaName. The chosen entry
                // goes to toAreaResult, which opens FiltrateResultActivity for that area.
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

                // Opens with the first entry preselected.
                commonPickerView.ShowDialog(mList, 0);
            } else if (msg.what == 18) {
                
                
                // obj is the canDelivery value that updateCanDelivery just sent and the server
                // accepted. 0 means taking orders, which is how the delivery toggle and the scope
                // broadcasts below treat it.
                AccountInfoManager.setCanDelivery((Integer) msg.obj);
                
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshReceiveStatus();
                }
                if (feedbackFragment != null) {
                    feedbackFragment.refreshData();
                }
                // Taking orders starts the scope task; any other value stops it. Accounts with the
                // short-break right also get the break toast.
                if ((Integer) msg.obj == 0) {
                    sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        LogOut.showToast(mContext, R.string.break_canot_receiver);
                    }
                }
                
                // Redraws the header, refreshes line-up items, and clears this rider's queue flag
                // and last-order record, so queue data from before the change is not reused.
                updateHorsemanStatus();
                LocalBroadcastManager.getInstance(MainNavigationActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                
                
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            } else if (msg.what == 19) {
                
            } else if (msg.what == WHAT_LOCATION_TIMEOUT) {
                
                // This fires 5 s after the five-argument postChangeHorseStatus began waiting for a
                // fix. The listener is cleared first, so a late fix cannot still start
                // getStoreAndMarket. Location is then closed and a toast reports the failure; the
                // on-duty request is not sent.
                LongLocationUtils.getLocationUtils().setLocationListener(null);
                LongLocationUtils.getLocationUtils().closeLocation();
                LogOut.showToast(getApplicationContext(), R.string.locate_error);
            } else {
                
                // Any other what code shows its obj as text.
                LogOut.showToast(MainNavigationActivity.this, String.valueOf(msg.obj));
            }
        }
    };

    /**
     * Returns the header search box. Only the platformAuth branch makes it visible, and every page
     * switch hides it again.
     */
    public SearchView getSearchView() {
        return ll_search_view;
    }

    /**
     * The order of calls matters. mContext is set before findView because findView uses it for the
     * loading dialog and strings, and it opens the first page. initListener needs the views that
     * findView found. initData then draws the work status into the header that the first page has
     * set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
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

        // Shows the health-certificate notice passed in by the launching intent, in login mode,
        // where only some codes produce a dialog. Role 2 accounts skip this, and an absent extra
        // makes the reminder return at once.
        if (AccountInfoManager.getHorsemanRole() != 2) {
            healthCertificateReminder(getIntent().getStringExtra("healthCardErrorCode"), true);
        }

        //获取oss配置
        OssFileManager.getInstance().getOssConfig();

        // On API level Q and later, background location is requested only when foreground location
        // is already granted and shouldShowRequestPermissionRationale is true. The platform
        // reports true for that after an earlier denial. Request code 100 marks the result.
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

    /**
     * Runs on every return to the screen. When a new intent arrived, onNewIntent has already run,
     * so dealWithJump sees its push extras here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面访问统计
        MobclickAgent.onResume(this);
        GlobalVariable.isAppResume = true;
        // Called on each resume; the null checks inside register each receiver only once.
        registerBroadcast();
        //开启订单任务
        startOrderService();

        dealWithJump();

        //当前是否需要检查公告,需要则检查
        if (HorseManApplication.needCheckNotice()) {
            HorseManApplication.setNeedCheckNotice(false);
            new CheckNoticePresenter().getRequiredNotice(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面访问统计
        MobclickAgent.onPause(this);
        // Cleared while paused, so code that reads GlobalVariable.isAppResume sees the screen as
        // not in front.
        GlobalVariable.isAppResume = false;
    }

    /**
     * Receivers registered in onResume stay registered while paused and are released only here.
     * removeCallbacksAndMessages(null) drops pending messages and tasks on handler, including the
     * 3 s refresh, the delayed drawer close and the location timeout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        unregisterReceiver(mReceiver);
        mReceiver = null;
        handler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    /**
     * Returns the shared spinner, the same instance the handler closes on every message.
     */
    public LoadingProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Only records the extras; the jump itself happens in the onResume that follows. A missing
     * pushTag gives 0, which matches no case in dealWithJump.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushTag = intent.getIntExtra("pushTag", 0);
        pushBean = intent.getStringExtra("PushBean");
    }

    /**
     * 处理从推送跳转
     */
    private void dealWithJump() {
        // Moves to the page a push asked for, using the pushTag read in onNewIntent, then resets
        // pushTag to 0. For example, tag 17 with assign permission opens the order-assign page at
        // its unallocated list. Without that permission, tag 17 opens the orderSystem page at its
        // waiting list.
        switch (pushTag) {
            case 2:
                setCurrentShowFragment("orderSystem");//切到外卖系统
                // setCurrentShowFragment assigns orderSystemFragment before it commits, so the
                // field is non-null here even though the add transaction runs later.
                orderSystemFragment.toCancelFragment();
                break;
            case 17:
                if (AccountInfoManager.hasPermissionAssign()) {
                    if (mOrderAssignFragment != null) {
                        // mOrderAssignFragment is non-null here only if the assign page is already
                        // the current page; otherwise setCurrentShowFragment creates it on the
                        // next line.
                        mOrderAssignFragment.toUnallocated();
                    }
                    setCurrentShowFragment("mOrderAssignFragment");//切到待分配
                } else {
                    setCurrentShowFragment("orderSystem");//切到外卖系统
                    orderSystemFragment.toWaitingFragment();
                }
                break;

            case 25:
            case 27:
                // Tags 25 and 27 open rider management. The add-rider action shows only for
                // accounts allowed to add riders, and the other header actions are hidden.
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);

                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                break;

            case 7:
                // Tag 7 gives the same page and header actions as tags 25 and 27.
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);

                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                // The posted task sets the title 500 ms later, without blocking titleHandler's
                // thread in the meantime.
                titleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_name.setText(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
                    }
                }, 500);
                break;

            case 6:
                // Tag 6 opens the assign page, positioned at its unallocated list if that page was
                // already showing, with the header action area hidden.
                if (mOrderAssignFragment != null) {
                    mOrderAssignFragment.toUnallocated();
                }
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                break;

            case 1:
            case 5:
            case 8:
                // Tags 1, 5 and 8 open the orderSystem page at its waiting list.
                setCurrentShowFragment("orderSystem");//切到外卖系统
                orderSystemFragment.toWaitingFragment();
                break;
            case 9:
                // Tag 9 opens the personal center page.
                setCurrentShowFragment("orderUpdatePwd");//切到更新密码
                break;
            // Tags 31 and 30 open the third-party order page at its cancel and waiting lists. Like
            // orderSystemFragment, the field is assigned inside setCurrentShowFragment before the
            // calls below run.
            case 31:
                setCurrentShowFragment("thirdOrderSystem");//切到三方系统订单
                orderThirdSystemFragment.toCancelFragment();
                break;
            case 30:
                setCurrentShowFragment("thirdOrderSystem");//切到三方系统订单
                orderThirdSystemFragment.toWaitingFragment();
                break;
            case 32:
                // Tag 32 opens the turn-order page. If pushBean is not blank and parses to a
                // PushBean, it also opens TurnOrderDetailActivity for that order id.
                setCurrentShowFragment("mTurnOrderFragment");//切到转单
                if (!StringUtils.isBlank(pushBean)) {
                    PushBean bean = new Gson().fromJson(pushBean, PushBean.class);
                    if (bean != null) {
                        Intent intent = new Intent(mContext, TurnOrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        startActivity(intent);
                    }
                }
                break;
            case 33:
                // Tag 33 opens the assign page plus the order detail with its action buttons
                // hidden. Tag 34 below opens only the detail and leaves the current page as it is.
                setCurrentShowFragment("mOrderAssignFragment");//切到待分配
                if (!StringUtils.isBlank(pushBean)) {
                    PushBean bean = new Gson().fromJson(pushBean, PushBean.class);
                    if (bean != null) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        intent.putExtra("hideButton", true);
                        startActivity(intent);
                    }
                }
                break;
            case 34:
                if (!StringUtils.isBlank(pushBean)) {
                    PushBean bean = new Gson().fromJson(pushBean, PushBean.class);
                    if (bean != null) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        intent.putExtra("hideButton", true);
                        startActivity(intent);
                    }
                }
                break;
        }
        // Uses up the request so the next onResume does not jump again.
        pushTag = 0;
    }


    /**
     * Routes each result to the fragment that started the request. Leaving a page nulls its
     * fragment field, so a result only reaches a page that is still current. Codes 153 and 154
     * find their fragment by tag instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 153) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("carListFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_MATERIAL_LIST_REFRESH) {
            if (materialRequisitionFragment != null) {
                materialRequisitionFragment.onActivityResult(requestCode, resultCode, data);
            } else if (materialReviewFragment != null) {
                materialReviewFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_FEEDBACK_REFRESH) {
            if (feedbackFragment != null) {
                feedbackFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_TIMEOUTORDERLIST_REFRESH) {
            if (mTimeoutOrderManageFragment != null) {
                mTimeoutOrderManageFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_SETTING_REFRESH) {
            // Codes 204, 208, 209 and 210 all go to the personal center page.
            // healthCertificateReminder also starts its screens with 204, so their results arrive
            // here.
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_REPORT_FILTRATE_STORE) {
            if (reportFormsFragment != null) {
                reportFormsFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_RIDER_FILTRATE_STORE) {
            if (horsemanListFragment != null) {
                horsemanListFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == SubAssignOrderListFragment.ASSIGN_RESULT_CODE) {
            if (mOrderAssignFragment != null) {
                mOrderAssignFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_SETTING_NAT_REFRESH) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_SETTING_VACCINE_REFRESH) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_SETTING_VEHICLE_REFRESH) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_RIDER_FILTRATE_STORES) {
            if (mRealTimeMonitorFragment != null) {
                mRealTimeMonitorFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Checked outside the chain above and after it. Code 154 comes from the add-rider screen
        // opened by iv_horseman_manage_menu.
        if (requestCode == 154) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("horsemanListFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Tells the store lists to reload after request 2 or after any request that returned
        // RESULT_OK. Request 2 is FiltrateResultActivity, started by InputStoreDialog and
        // toAreaResult. The manager is fetched here if registerBroadcast has not set it yet.
        if (requestCode == 2 || resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("storeListRefresh");
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            localBroadcastManager.sendBroadcast(intent);
        }

    }

    /**
     * While the help page is resumed, it gets the back key first. If helpFragment.onPressBack
     * returns true the key is consumed; otherwise the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpFragment != null && helpFragment.isResumed()) {
                if (helpFragment.onPressBack()) {
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Before normal dispatch, a finger-down outside the focused EditText hides the keyboard and
     * clears that field's focus. The event still goes on to the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view);
                view.clearFocus();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏软键盘
    private void hideSoftInput(View view) {
        // getSystemService can return null, and then nothing happens.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true when v is an EditText and the touch lies outside its rectangle in the window.
     * Example: a field at (100, 200), 300 wide and 50 high, gives right 400 and bottom 250. A
     * touch at (250, 220) is inside and returns false; a touch at (250, 300) is below it and
     * returns true. Points exactly on an edge count as outside. A null view or a non-EditText view
     * returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Sends the whole task to the background instead of finishing, so the activity, its pages and
     * its receivers stay as they are.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Finds views, builds the schedule tabs, sets the drawer entries from the account and opens
     * the first page. It must run after mContext is set. It opens the first page last because
     * setCurrentShowFragment touches most of the header views found above.
     */
    private void findView() {
        // Created with mContext, which onCreate sets just before this method runs.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        storePickerView = new StorePickerView(this);
        btnRoster = (Button) findViewById(R.id.btn_roster);
        ll_menu_roster = (LinearLayout) findViewById(R.id.menu_roster);
        tv_name = (TextView) findViewById(R.id.titleBar_title);
        llBg = findViewById(R.id.ll_bg);
        titleLine = findViewById(R.id.title_line);
        btnArriveStore = (TextView) findViewById(R.id.arrive_store);

        btn_ordersystem = (Button) findViewById(R.id.btn_ordersystem);
        btn_third_ordersystem = (Button) findViewById(R.id.btn_third_ordersystem);
        btn_orderquery = (Button) findViewById(R.id.btn_orderquery);
        btn_delivery_record = (Button) findViewById(R.id.btn_delivery_record);
        btn_monitoring = (Button) findViewById(R.id.btn_monitoring);
        btnStoreMonitoring = (Button) findViewById(R.id.btn_store_monitoring);
        btnRealTime = (Button) findViewById(R.id.btn_real_time);
        btnOverallTrend = (Button) findViewById(R.id.btn_overall_trend);
        btnStoreTrend = (Button) findViewById(R.id.btn_store_trend);
        btn_bill = (Button) findViewById(R.id.btn_bill);
        btnRiderStart = (Button) findViewById(R.id.btn_rider_start);
        btnJssSettlement = (Button) findViewById(R.id.btn_jss_settlement);
        btnMaterialReview = (Button) findViewById(R.id.btn_material_review);
        btnMaterialReport = (Button) findViewById(R.id.btn_material_report);
        btnMaterialRequisition = (Button) findViewById(R.id.btn_material_requisition);
        btnDeliveryAuth = (Button) findViewById(R.id.btn_delivery_auth);
        btn_data_report = (Button) findViewById(R.id.btn_data_report);
        btnHelp = (Button) findViewById(R.id.btn_help);
        btnLearningProgression = (Button) findViewById(R.id.btn_learning_progression);
        btnInsurance = (Button) findViewById(R.id.btn_insurance);
        btnFeedback = (Button) findViewById(R.id.btn_feedback);
        btn_horseman_manage = (Button) findViewById(R.id.btn_horseman_manage);
        btn_order_assigned = (Button) findViewById(R.id.btn_order_assigned);
        btnTurnOrder = (Button) findViewById(R.id.btn_turn_order);
        btnTimeoutOrder = (Button) findViewById(R.id.btn_timeout_order);

        btn_store_manage = (Button) findViewById(R.id.btn_store_manage);
        btn_car_manage = (Button) findViewById(R.id.btn_car_manage);
        sl_sidebar = (ScrollView) findViewById(R.id.sl_sidebar);

        ll_delivery_record = (LinearLayout) findViewById(R.id.menu_3);
        ll_data_report = (LinearLayout) findViewById(R.id.menu_4);
        ll_horseman_manage = (LinearLayout) findViewById(R.id.menu_5);
        ll_order_assigned = (LinearLayout) findViewById(R.id.menu_1);
        menuTurnOrder = (LinearLayout) findViewById(R.id.menu_turn_order);
        menuTimeoutOrder = (LinearLayout) findViewById(R.id.menu_timeout_order);

        ll_store_manage = (LinearLayout) findViewById(R.id.menu_7);
        ll_car_manage = (LinearLayout) findViewById(R.id.menu_8);
        ll_order_query = (LinearLayout) findViewById(R.id.menu_9);
        ll_menu_auth = (LinearLayout) findViewById(R.id.menu_auth);

        ll_horseman_order = (LinearLayout) findViewById(R.id.menu_2);
        ll_horseman_third_order = (LinearLayout) findViewById(R.id.menu_third);
        menu_monitoring = (LinearLayout) findViewById(R.id.menu_monitoring);
        menuStoreMonitoring = (LinearLayout) findViewById(R.id.menu_store_monitoring);
        menuRealTime = (LinearLayout) findViewById(R.id.menu_real_time);
        menuOverallTrend = (LinearLayout) findViewById(R.id.menu_overall_trend);
        menuStoreTrend = (LinearLayout) findViewById(R.id.menu_store_trend);
        ll_rider_settlement = (LinearLayout) findViewById(R.id.menu_2_1);
        riderStart = (LinearLayout) findViewById(R.id.rider_start);
        riderInsurance = (LinearLayout) findViewById(R.id.rider_insurance);

        menuJssSettlement = (LinearLayout) findViewById(R.id.menu_jss_settlement);
        ll_help = (LinearLayout) findViewById(R.id.menu_10);
        menuMaterialReview = (LinearLayout) findViewById(R.id.menu_11);
        menuMaterialReport = (LinearLayout) findViewById(R.id.menu_12);
        menuMaterialRequisition = (LinearLayout) findViewById(R.id.menu_13);
        menuLearningProgression = (LinearLayout) findViewById(R.id.menu_learning_progression);
        ll_feedback = (LinearLayout) findViewById(R.id.menu_14);

        iv_add_car = (TextView) findViewById(R.id.iv_add_car);
        ivCopyingTexts = (TextView) findViewById(R.id.iv_copying_texts);

        tvMaterialRequisition = (TextView) findViewById(R.id.tv_material_requisition);
        linearLayoutStoreDeliveryMonitoring = (LinearLayout) findViewById(R.id.menu_store_delivery_monitoring);
        ll_search_view = (SearchView) findViewById(R.id.ll_search_auth_store);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_drawer = (LinearLayout) findViewById(R.id.ll_drawer);
        left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
        iv_drawer = (ImageView) findViewById(R.id.iv_drawer);
        // The screen starts with the drawer closed.
        mDrawerLayout.closeDrawer(left_drawer);
        rl_userInfo = (RelativeLayout) findViewById(R.id.rl_userInfo);
        imgUserIcon = (ImageView) findViewById(R.id.imgUserIcon);
        tv_horsename = (TextView) findViewById(R.id.tv_horsename);
        tv_horseno = (TextView) findViewById(R.id.tv_horseno);
        ivDeliveryToggle = (ImageView) findViewById(R.id.iv_delivery_toggle);
        tvWorkState = (TextView) findViewById(R.id.tv_work_state);
        btn_personal_center = (Button) findViewById(R.id.btn_personal_center);
        ivSort = findViewById(R.id.iv_sort);
        notificationCenter = findViewById(R.id.notification_center);
        myTbLayout = findViewById(R.id.my_tb_layout);
        filtrate = findViewById(R.id.filtrate);
        refresh = findViewById(R.id.refresh);
        overallAccount = findViewById(R.id.overall_account);
        iv_horseman_manage_menu = findViewById(R.id.iv_horseman_manage_menu);
        iv_send_email = findViewById(R.id.iv_send_email);
        fl_advanced_setup = findViewById(R.id.fl_advanced_setup);
        exitTv = findViewById(R.id.exit);
        ll_scheduling_date = findViewById(R.id.ll_scheduling_date);
        tv_scheduling_week = findViewById(R.id.tv_scheduling_week);
        tv_scheduling_day = findViewById(R.id.tv_scheduling_day);





        // The tabs and the date switch stay hidden until the "RosterFragment" page shows them.
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);
        // Tab 0 is the rider's own schedule and tab 1 the overall schedule. The selected position
        // is passed to the schedule fragment by the tab listener in initListener.
        List<TitleBean> mTitles = new ArrayList<>();
        TitleBean t1 = new TitleBean(mContext.getString(R.string.my_schedule), 0);
        TitleBean t2 = new TitleBean(mContext.getString(R.string.overall_scheduling), 1);
        mTitles.add(t1);
        mTitles.add(t2);
        for (int i = 0; i < mTitles.size(); i++) {
            myTbLayout.addTab(mTitles.get(i).getTitle());
        }
        TabLayoutUtils.setScaledTabLayout(myTbLayout.getTabLayout(), UIUtils.px2dip(10),UIUtils.px2dip(10));


        // Third-order riders: every drawer entry is hidden first, then only the entries whose
        // function ids are stored locally are shown again by openFunction.
        if (AppUtils.isThirdOrderHorseMan()) {
            AppUtils.load(AccountInfoManager.getLogoUrl(), imgUserIcon, R.drawable.padder);
            ll_data_report.setVisibility(View.GONE);
            linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
            ll_horseman_manage.setVisibility(View.GONE);//骑士管理
            ll_order_assigned.setVisibility(View.GONE);//订单分配
            menuTurnOrder.setVisibility(View.GONE);//订单转单
            menuTimeoutOrder.setVisibility(View.GONE);//超时订单
            ll_store_manage.setVisibility(View.GONE);//门店管理
            ll_car_manage.setVisibility(View.GONE);//车辆管理
            ll_order_query.setVisibility(View.GONE);//订单查询
            ll_menu_auth.setVisibility(View.GONE);
            menu_monitoring.setVisibility(View.GONE);//监控
            menuStoreMonitoring.setVisibility(View.GONE);//门店监控
            menuRealTime.setVisibility(View.GONE);//实时监控
            menuOverallTrend.setVisibility(View.GONE);//全局趋势
            menuStoreTrend.setVisibility(View.GONE);//门店趋势
            ivDeliveryToggle.setVisibility(View.GONE);//骑士开工
            menuMaterialReview.setVisibility(View.GONE);//物料审核
            menuMaterialReport.setVisibility(View.GONE);//物料上报
            riderStart.setVisibility(View.GONE);//骑士开工界面
            riderInsurance.setVisibility(View.GONE);//骑士保险
            menuLearningProgression.setVisibility(View.GONE);//学习进度
            ll_menu_roster.setVisibility(View.GONE);
            ll_horseman_order.setVisibility(View.GONE);
            ll_horseman_third_order.setVisibility(View.GONE);
            ll_rider_settlement.setVisibility(View.GONE);
            ll_delivery_record.setVisibility(View.GONE);
            menuMaterialRequisition.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.GONE);
            ll_help.setVisibility(View.GONE);


            List<Function> functions = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
            if (functions != null && !functions.isEmpty()) {
                for (Function function : functions) {
                    // Function ids are longs; intValue keeps the low 32 bits, which holds the
                    // small ids that openFunction knows.
                    int id = new Long(function.getId()).intValue();
                    openFunction(id);
                }
            }
            // The first page is the third-party order page if its entry ended up visible,
            // otherwise the personal center.
            if (ll_horseman_third_order.getVisibility() == View.GONE) {
                setCurrentShowFragment("orderUpdatePwd");
            } else {
                setCurrentShowFragment("thirdOrderSystem");
            }

        } else {
            // For the other accounts, the role decides which entries are hidden before the stored
            // functions are applied.
            horsemanRole = AccountInfoManager.getHorsemanRole();

            // Role 0: logo with the small placeholder, and every management, monitoring and
            // material-review entry hidden.
            if (horsemanRole == 0) {
                AppUtils.load(AccountInfoManager.getLogoUrl(), imgUserIcon, R.drawable.padder);
                ll_data_report.setVisibility(View.GONE);
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
                ll_horseman_manage.setVisibility(View.GONE);//骑士管理
                ll_order_assigned.setVisibility(View.GONE);//订单分配
                menuTurnOrder.setVisibility(View.GONE);//订单转单
                menuTimeoutOrder.setVisibility(View.GONE);//超时订单
                ll_store_manage.setVisibility(View.GONE);//门店管理
                ll_car_manage.setVisibility(View.GONE);//车辆管理
                ll_order_query.setVisibility(View.GONE);//订单查询
                ll_menu_auth.setVisibility(View.GONE);
                menu_monitoring.setVisibility(View.GONE);//监控
                menuStoreMonitoring.setVisibility(View.GONE);//门店监控
                menuRealTime.setVisibility(View.GONE);//实时监控
                menuOverallTrend.setVisibility(View.GONE);//全局趋势
                menuStoreTrend.setVisibility(View.GONE);//门店趋势
                ivDeliveryToggle.setVisibility(View.GONE);//骑士开工
                menuMaterialReview.setVisibility(View.GONE);//物料审核
                menuMaterialReport.setVisibility(View.GONE);//物料上报
                riderStart.setVisibility(View.GONE);//骑士开工界面
                riderInsurance.setVisibility(View.GONE);//骑士保险
                menuLearningProgression.setVisibility(View.GONE);//学习进度
                ll_menu_roster.setVisibility(View.GONE);
                // When the account has a role list, the rider entries are hidden too and the
                // stored functions decide what shows. Otherwise the rider entries keep their
                // layout visibility, and material requisition follows the allow flag, where 0
                // hides it.
                if (AccountInfoManager.isHasRole()) {
                    ll_horseman_order.setVisibility(View.GONE);
                    ll_horseman_third_order.setVisibility(View.GONE);
                    ll_rider_settlement.setVisibility(View.GONE);
                    ll_delivery_record.setVisibility(View.GONE);
                    menuMaterialRequisition.setVisibility(View.GONE);
                    // Read from the local database on each call. An empty table leaves every entry
                    // hidden above still hidden.
                    List<Function> functions = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
                    if (functions != null && !functions.isEmpty()) {
                        for (Function function : functions) {
                            int id = new Long(function.getId()).intValue();
                            openFunction(id);
                        }
                    }
                } else {
                    menuMaterialRequisition.setVisibility(AccountInfoManager.getAllowHorsemanApplyMaterial() == 0 ? View.GONE : View.VISIBLE);
                }
            } else if (horsemanRole == 1) {
                AppUtils.load(AccountInfoManager.getLogoUrl(), imgUserIcon, R.drawable.padder_big);
                ll_horseman_order.setVisibility(View.GONE);
                ll_horseman_third_order.setVisibility(View.GONE);
                ll_order_assigned.setVisibility(View.GONE);
                menuTurnOrder.setVisibility(View.GONE);
                menuTimeoutOrder.setVisibility(View.GONE);
                menu_monitoring.setVisibility(View.GONE);
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
                menuStoreMonitoring.setVisibility(View.GONE);
                menuRealTime.setVisibility(View.GONE);
                menuOverallTrend.setVisibility(View.GONE);
                menuStoreTrend.setVisibility(View.GONE);
                ll_rider_settlement.setVisibility(View.GONE);
                riderStart.setVisibility(View.GONE);
                riderInsurance.setVisibility(View.GONE);
                ll_delivery_record.setVisibility(View.GONE);
                ll_order_query.setVisibility(View.GONE);
                ll_menu_auth.setVisibility(View.GONE);
                ll_store_manage.setVisibility(View.GONE);
                ll_horseman_manage.setVisibility(View.GONE);
                ll_car_manage.setVisibility(View.GONE);
                ll_data_report.setVisibility(View.GONE);
                menuMaterialReview.setVisibility(View.GONE);
                menuMaterialReport.setVisibility(View.GONE);
                menuMaterialRequisition.setVisibility(View.GONE);
                menuLearningProgression.setVisibility(View.GONE);
                ll_menu_roster.setVisibility(View.GONE);

                List<Function> functions = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
                if (functions != null && !functions.isEmpty()) {
                    for (Function function : functions) {
                        int id = new Long(function.getId()).intValue();
                        openFunction(id);
                    }
                }
            } else if (horsemanRole == 2) {
                AppUtils.load(AccountInfoManager.getLogoUrl(), imgUserIcon, R.drawable.padder_big);

                ll_horseman_order.setVisibility(View.GONE);
                ll_horseman_third_order.setVisibility(View.GONE);
                ll_order_assigned.setVisibility(View.GONE);
                menuTurnOrder.setVisibility(View.GONE);
                menuTimeoutOrder.setVisibility(View.GONE);
                menu_monitoring.setVisibility(View.GONE);
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
                menuStoreMonitoring.setVisibility(View.GONE);
                menuRealTime.setVisibility(View.GONE);
                menuOverallTrend.setVisibility(View.GONE);
                menuStoreTrend.setVisibility(View.GONE);
                ll_rider_settlement.setVisibility(View.GONE);
                riderStart.setVisibility(View.GONE);
                riderInsurance.setVisibility(View.GONE);
                ll_delivery_record.setVisibility(View.GONE);
                ll_order_query.setVisibility(View.GONE);
                ll_menu_auth.setVisibility(View.GONE);
                ll_store_manage.setVisibility(View.GONE);
                ll_horseman_manage.setVisibility(View.GONE);
                ll_car_manage.setVisibility(View.GONE);
                ll_data_report.setVisibility(View.GONE);
                menuMaterialReview.setVisibility(View.GONE);
                menuMaterialReport.setVisibility(View.GONE);
                menuMaterialRequisition.setVisibility(View.GONE);
                menuLearningProgression.setVisibility(View.GONE);
                ll_menu_roster.setVisibility(View.GONE);

                List<Function> functions = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
                if (functions != null && !functions.isEmpty()) {
                    for (Function function : functions) {
                        int id = new Long(function.getId()).intValue();
                        openFunction(id);
                    }
                }
                ll_feedback.setVisibility(View.GONE);
                ll_help.setVisibility(View.GONE);
            }

            // Roles other than 2 start on the orderSystem page when its entry is visible. Role 2
            // starts on order assign when that entry is visible. Otherwise both start on the
            // personal center.
            if (horsemanRole != 2) {
                if (ll_horseman_order.getVisibility() == View.GONE) {
                    setCurrentShowFragment("orderUpdatePwd");
                } else {
                    setCurrentShowFragment("orderSystem");
                }
            } else {
                if (ll_order_assigned.getVisibility() == View.GONE) {
                    setCurrentShowFragment("orderUpdatePwd");
                } else {
                    setCurrentShowFragment("mOrderAssignFragment");
                }
                // Role 2 keeps the header action area but hides add-rider and send-email. It gets
                // no delivery toggle or work-state text.
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                //调度员没有开工
                ivDeliveryToggle.setVisibility(View.GONE);
                tvWorkState.setVisibility(View.GONE);
            }

        }


        // Applied after all the role handling, so the learning entry depends only on the learn and
        // exam flags whatever the role did. The split-settlement entry is always hidden here.
        menuLearningProgression.setVisibility(AccountInfoManager.hasLearn() || AccountInfoManager.hasExam() ? View.VISIBLE : View.GONE);
        menuJssSettlement.setVisibility(View.GONE);

        // Concatenating with an empty string turns any returned value into text for the TextView.
        tv_horsename.setText(AccountInfoManager.getName() + "");
        tv_horseno.setText(AccountInfoManager.getNo() + "");

    }

    /**
     * Shows the drawer entry for one function id. It never hides anything and ignores ids that
     * have no case. Both 14 and 68 show the turn-order entry.
     */
    private void openFunction(int function_id) {
        switch (function_id) {
            case CODE_ROSTER://我的排班
                ll_menu_roster.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_REQ://物料申领
                menuMaterialRequisition.setVisibility(View.VISIBLE);
                break;
            case TURN_ORDER:
            case CODE_TURN_ORDER://转单
                menuTurnOrder.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_REVIEW://物料复核
                menuMaterialReview.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_REPORT://物料报表
                menuMaterialReport.setVisibility(View.VISIBLE);
                break;
            case RIDER_START://骑手星级
                riderStart.setVisibility(View.VISIBLE);
                break;
            case ORDERS_ASSIGNED://指定订单
                ll_order_assigned.setVisibility(View.VISIBLE);
                break;
            case RIDER_MONITORING://下属骑手实时监控
                menu_monitoring.setVisibility(View.VISIBLE);
                break;
            case RIDER_SETTLEMENT://骑士配送 模式1
                ll_rider_settlement.setVisibility(View.VISIBLE);
                break;
            case RIDER_DISTRIBUTION://骑士配送
                ll_horseman_order.setVisibility(View.VISIBLE);
                break;
            case SHIPMENT_HISTORY://送达
                ll_delivery_record.setVisibility(View.VISIBLE);
                break;
            case ORDER_INQUIRY://订单查询
                ll_order_query.setVisibility(View.VISIBLE);
                break;
            case STORE_MANAGEMENT://门店管理
                ll_store_manage.setVisibility(View.VISIBLE);
                break;
            case VEHICLE_MANAGEMENT://车辆管理
                ll_car_manage.setVisibility(View.VISIBLE);
                break;
            case RIDER_MANAGEMENT://骑手信息管理
                ll_horseman_manage.setVisibility(View.VISIBLE);
                break;
            case RIDER_REPORT://数据报表
                ll_data_report.setVisibility(View.VISIBLE);
                break;
            case DELIVERY_AUTH://平台授权
                ll_menu_auth.setVisibility(View.VISIBLE);
                break;
            case THIRD_ORDER://第三方配送
                ll_horseman_third_order.setVisibility(View.VISIBLE);
                break;
            case REAL_TIME://实时监控
                menuRealTime.setVisibility(View.VISIBLE);
                break;

            case OVERALL_TREND://整体趋势
                menuOverallTrend.setVisibility(View.VISIBLE);
                break;
            case STORE_TREND://门店趋势
                menuStoreTrend.setVisibility(View.VISIBLE);
                break;
            case TIMEOUT_ORDER://超时订单
                menuTimeoutOrder.setVisibility(View.VISIBLE);
                break;
            case CODE_STORE_DELIVERY_MONITORING://门店运力监控
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.VISIBLE);
                break;
            case STORE_MONITORING://门店监控
                menuStoreMonitoring.setVisibility(View.VISIBLE);
                break;
            case RIDER_INSURANCE://骑手保险
                riderInsurance.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets up the event-bus subscriptions, the drawer listener and every click handler. Each page
     * button calls setCurrentShowFragment with its key and posts an analytics event; the drawer
     * then closes through message 100. Where setCurrentShowFragment leaves fl_advanced_setup
     * untouched for a key, the click handler sets that action area itself.
     */
    private void initListener() {
        // Acts only on events not posted by this activity's own message-9 handling, that is, with
        // appHandle false. An on-duty rider gets the insurance check. Otherwise, if the smile-plan
        // switch is on, a local push_message broadcast is sent.
        addSubscribe(RxBus.getDefault().toObservable(WorkStatusChangeEvent.class).subscribe(new Consumer<WorkStatusChangeEvent>() {
            @Override
            public void accept(WorkStatusChangeEvent workStatusChangeEvent) throws Exception {
                if (!workStatusChangeEvent.isAppHandle()) {
                    if (AccountInfoManager.getStatus() == 1) {
                        PayManager.getInstance(mActivity).checkIsPayInsurance(mActivity, null);
                    } else {
                        if (AccountInfoManager.getSmilePlanSwitch())
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("push_message"));
                    }
                }
            }
        }));

        // A forced-offline event for an on-duty rider posts FORCE_OFF_DUTY. On success, message 9
        // with obj 0 runs the full off-duty cleanup. Riders who are already off duty are left
        // alone, and a failed request only gets the default error handling.
        addSubscribe(RxBus.getDefault().toObservable(ForceUpdateWorkStatusEvent.class).subscribe(new Consumer<ForceUpdateWorkStatusEvent>() {
            @Override
            public void accept(ForceUpdateWorkStatusEvent workStatusChangeEvent) throws Exception {
                if (workStatusChangeEvent.isOffline() && AccountInfoManager.getStatus() == 1) {
                    Map<String, Object> maps = new HashMap<>();
                    HttpUtil.post(mContext, HttpURL.FORCE_OFF_DUTY, JsonUitls.parameters(mContext, maps), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            try {
                                Message msg = handler.obtainMessage();
                                msg.what = 9;
                                msg.obj = 0;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void errorCallBack(JSONObject result) {
                            super.errorCallBack(result);
                        }
                    });
                }
            }
        }));//强制下线

        // Keeps isMenuShow in step with the drawer. The opened drawer view is made clickable so
        // taps on it do not reach the content below. iv_drawer plays a 300 ms translate animation
        // on open and the reverse on close.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                arg0.setClickable(true);
                isMenuShow = true;
                iv_drawer.startAnimation(KYAnimationUtil.getXTranslateAnimation(0, -0.5f, 300));
            }

            @Override
            public void onDrawerClosed(View arg0) {
                isMenuShow = false;
                iv_drawer.startAnimation(KYAnimationUtil.getXTranslateAnimation(-0.5f, 0, 300));
            }
        });


        // The schedule page hides the header action area here, because setCurrentShowFragment does
        // not do so for this key.
        btnRoster.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("RosterFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("my_schedule_click");
            }
        });

        btn_ordersystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderSystem");
                AnalysisEventUtil.post("rider_delivery_click");
            }
        });
        btn_third_ordersystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("thirdOrderSystem");
            }
        });
        // The settlement button opens the "orderHorseMan" key, which uses RiderSettlementFragment.
        btn_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderHorseMan");
                AnalysisEventUtil.post("rider_settlement_click");
            }
        });
        btnRiderStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("riderStart");
                AnalysisEventUtil.post("rider_star_click");
            }
        });
        btnJssSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("jssSettlement");
            }
        });
        // Delivery history and store order query are two separate instances of OrderQueryFragment,
        // with typeQuery 0 and 1.
        btn_delivery_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderQuery");
                AnalysisEventUtil.post("delicery_record_click");
            }
        });

        btn_orderquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("StoreOrderQuery");
                AnalysisEventUtil.post("order_tracking_click");
            }
        });
        btnDeliveryAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("platformAuth");
                AnalysisEventUtil.post("platform_auth_click");
            }
        });
        // For the assign, turn-order, monitoring, trend, store-delivery and store-management
        // pages, the handler hides the header action area, because their setCurrentShowFragment
        // branches leave it as it was.
        btn_order_assigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("order_dispatch_click");
            }
        });
        btnTurnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTurnOrderFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("transfer_orders_click");
            }
        });

        btnTimeoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTimeoutOrderFragment");
                AnalysisEventUtil.post("timeout_order_click");
            }
        });

        btn_monitoring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key carries the leading space that the matching branch and tag expect.
                setCurrentShowFragment(" riderMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("rider_monitoring_click");
            }
        });
        btnStoreMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_monitoring_click");
            }
        });
        btnRealTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" realTimeMonitorFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_realtime_monitoring_click");
            }
        });
        btnOverallTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" overallTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("overall_trend_click");
            }
        });
        btnStoreTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_trend_click");
            }
        });
        linearLayoutStoreDeliveryMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeDeliveryMonitoring");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_capacity_monitoring_click");
            }
        });
        btn_store_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeListFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_management_click");
            }
        });
        // Vehicle management shows only the add-vehicle action; the add screen's result comes back
        // with request 153.
        btn_car_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("carListFragment");
                //车辆管理
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.VISIBLE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("car_management_click");
            }
        });
        // Rider management shows the add-rider action only for accounts allowed to add riders; the
        // add screen's result comes back with request 154.
        btn_horseman_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ?
                        View.VISIBLE : View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                //骑手管理
                AnalysisEventUtil.post("rider_management_click");
            }
        });
        // The data report shows the send-email action, which goes to reportFormsFragment.
        btn_data_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("reportFormsFragment");
                //数据报表
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
                AnalysisEventUtil.post("rider_report_click");
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setCurrentShowFragment("helpFragment");
                AnalysisEventUtil.post("use_tutorial_click");

            }
        });

        // Opens a separate activity rather than a page, so no message 100 is queued; the drawer is
        // closed here directly if it is open.
        btnLearningProgression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }  //学习进阶
                startActivity(new Intent(MainNavigationActivity.this, LearnWebActivity.class));
            }
        });

        // Opens rider insurance only when the account has paid for it; otherwise a long toast says
        // it is a paid service.
        btnInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }  //骑手保险
                if (AccountInfoManager.getHasPayInsurance()) {
                    startActivity(new Intent(MainNavigationActivity.this, RiderInsuranceActivity.class));
                } else {
                    LogOut.showLongToast(mContext, "该功能为付费服务，请联系销售咨询开通服务");
                }
            }
        });

        // Feedback shows the copy-text action, which is passed to feedbackFragment.
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setCurrentShowFragment("feedbackFragment");
                //反馈问题
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.VISIBLE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                AnalysisEventUtil.post("feedback_problem_click");


            }
        });


        // Material requisition shows the apply action, which is passed to
        // materialRequisitionFragment.
        btnMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialRequisitionFragment");
                //物料申领
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.VISIBLE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("material_requisition_click");
            }
        });

        // Material review needs no header action; its setCurrentShowFragment branch already hides
        // the action area.
        btnMaterialReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReviewFragment");
                //物料复核
                AnalysisEventUtil.post("material_recheck_click");
            }
        });

        // The material report shows send-email. The send-email handler tries reportFormsFragment
        // first, which is null while this page is current, so the report below gets the call.
        btnMaterialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReportFragment");
                //物料报表
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
                AnalysisEventUtil.post("material_report_click");
            }
        });

        btn_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderUpdatePwd");
                AnalysisEventUtil.post("system_settings_click");
            }
        });

        // Going on duty needs GPS. From status 0 with GPS off, only a toast appears; otherwise the
        // white work-state popup opens under this view.
        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)) {
                    LogOut.showToast(mContext, R.string.open_gps_tip);
                    return;
                }
                showWorkStateSelectedWhite(tvWorkState);
            }
        });
        // Request codes 154 and 153 match the tag lookups in onActivityResult that pass the result
        // to the rider list page and the vehicle list page.
        iv_horseman_manage_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigationActivity.this, AddHorsemanActivity.class);
                startActivityForResult(intent, 154);
            }
        });
        iv_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddVehicleActivity.class);
                startActivityForResult(intent, 153);
            }
        });


        // These header actions call the page fragment only while that page exists.
        ivCopyingTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedbackFragment != null) {
                    feedbackFragment.onCopyingTextsBtnClick();
                }
            }
        });

        tvMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialRequisitionFragment != null) {
                    materialRequisitionFragment.onApplyBtnClick();
                }
            }
        });

        // reportFormsFragment and materialReportFragment are never both non-null, since only the
        // current page keeps its field, so the email request reaches whichever report page is
        // showing.
        iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportFormsFragment != null) {
                    reportFormsFragment.onSendEmailClick();
                } else if (materialReportFragment != null) {
                    materialReportFragment.onSendEmailClick();
                }
            }
        });


        ll_drawer.setOnClickListener(OnLeftMenuClickListener);


        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigationActivity.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });
        // Sort menu for the orderSystem page, the only branch that makes ivSort visible. Entries
        // come from R.array.sort_type, with each array index as the id. The current sort type is
        // preselected, and a choice stores the new type and reloads the lists.
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                List<CommonPickerBean> beanList = new ArrayList<>();
                String[] sortTypeArray = getResources().getStringArray(R.array.sort_type);
                for (int i = 0; i < sortTypeArray.length; i++) {
                    beanList.add(new CommonPickerBean(i, sortTypeArray[i]));
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        orderSystemFragment.setOrderSortType(bean.id);
                        orderSystemFragment.refreshChildFragmentList();
                    }
                });
                commonPickerView.ShowDialog(beanList, orderSystemFragment.getOrderSortType());
            }
        });

        overallAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //整体结算
                startActivity(new Intent(MainNavigationActivity.this, OverallSettlementActivity.class));
            }
        });
        // What the operate button does depends on the page. Store management gets the area and
        // store-search menu (type 0). Order assign gets the filter menu (type 1), unless FILTRATE
        // is 1, when it sends the batch-assignment broadcast instead. Turn orders get type 2.
        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.equals(currentShowFragment, "storeListFragment")) {
                    showFiltrateDialog(v, 0);
                } else if (TextUtils.equals(currentShowFragment, "mOrderAssignFragment")) {
                    if (FILTRATE == 1) {
                        BatchAssignment();
                    } else {
                        showFiltrateDialog(v, 1);
                    }

                } else if (TextUtils.equals(currentShowFragment, "mTurnOrderFragment")) {
                    showFiltrateDialog(v, 2);
                }

            }
        });
        // At most one of these monitoring fragments is non-null, the one now shown, because
        // leaving a page nulls its field. That one reloads.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRiderMonitoringFragment != null) {
                    mRiderMonitoringFragment.onRefreshBtnClick();
                } else if (mStoreMonitoringFragment != null) {
                    mStoreMonitoringFragment.onRefreshBtnClick();
                } else if (mRealTimeMonitorFragment != null) {
                    mRealTimeMonitorFragment.onRefreshBtnClick();

                }else  if(storeDeliveryMonitoringFragment!=null){
                    storeDeliveryMonitoringFragment.onRefreshBtnClick();
                }

            }
        });
        // What a title tap does depends on the page. orderSystem opens the work-state popup, with
        // GPS required to leave status 0. Order assign and turn orders open a date-range popup.
        // The two order-query pages show an explanatory note.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(currentShowFragment, "orderSystem")) {
                    if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)) {
                        LogOut.showToast(mContext, R.string.open_gps_tip);
                        return;
                    }
                    showWorkStateSelected(v);
                } else if (TextUtils.equals(currentShowFragment, "mOrderAssignFragment")) {
                    showTimeTypeSelected(v);

                } else if (TextUtils.equals(currentShowFragment, "mTurnOrderFragment")) {
                    showTurnTimeTypeSelected(v);
                } else if (TextUtils.equals(currentShowFragment, "orderQuery")) {
                    showReceiveStatusReason(v, getString(R.string.tips_shipment_history));
                } else if (TextUtils.equals(currentShowFragment, "StoreOrderQuery")) {
                    showReceiveStatusReason(v, getString(R.string.tips_order_inquiry));
                }


            }
        });

        //到达门店取货
        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orderSystem page uses this action; on other pages the button is hidden.
                if (orderSystemFragment != null) {
                    orderSystemFragment.operateArriveStore();
                }
            }
        });
        //只管变更接单开关
        ivDeliveryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example for an account with the short-break right: 2 waiting + 3 delivering - 1
                // exceptional = 4 pending, so confirmationFromRest asks first. With 1 + 0 - 1 = 0,
                // the break is requested at once. From canDelivery 1, the toggle requests 0 with
                // no question.
                if (AccountInfoManager.getCanDelivery() == 0) {
                    //支持小休且仍有未完成订单时先确认,否则直接打开接单
                    if (AccountInfoManager.hasVacationetteOperate() && (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber()) > 0) {
                        confirmationFromRest();
                    } else {
                        updateCanDelivery(1);
                    }
                } else {
                    updateCanDelivery(0);
                }
            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation comes first; logout runs only from its confirm button.
                showExitDialog();
            }
        });

        myTbLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 hides the day/week switch and other tabs show it. mRosterFragment is set
                // here, because only the schedule branch makes this tab layout visible, and it
                // creates the fragment before selecting tab 0.
                int page = myTbLayout.getTabLayout().getSelectedTabPosition();
                mRosterFragment.setCurrentShowFragment(page);
                if (page == 0) {
                    ll_scheduling_date.setVisibility(View.GONE);
                } else {
                    ll_scheduling_date.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // These are the same views findView found, looked up again inside the date switch.
        tv_scheduling_week = ll_scheduling_date.findViewById(R.id.tv_scheduling_week);
        tv_scheduling_day = ll_scheduling_date.findViewById(R.id.tv_scheduling_day);

        ll_scheduling_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means day view: the day label gets the blue background and white text,
                // and the week label is cleared. Unselected is the reverse. DayWeekChangeEvent
                // carries the selected flag to the listeners.
                ll_scheduling_date.setSelected(!ll_scheduling_date.isSelected());
                if (ll_scheduling_date.isSelected()) {
                    tv_scheduling_day.setBackgroundResource(R.drawable.shape_blue_4_bg);
                    tv_scheduling_day.setTextColor(mContext.getResources().getColor(R.color.white));

                    tv_scheduling_week.setBackground(null);
                    tv_scheduling_week.setTextColor(mContext.getResources().getColor(R.color.color_A6A6A6));
                } else {
                    tv_scheduling_week.setBackgroundResource(R.drawable.shape_blue_4_bg);
                    tv_scheduling_week.setTextColor(mContext.getResources().getColor(R.color.white));

                    tv_scheduling_day.setBackground(null);
                    tv_scheduling_day.setTextColor(mContext.getResources().getColor(R.color.color_A6A6A6));
                }
                // Posted after the labels change, so listeners and the UI agree on day or week.
                RxBus.getDefault().post(new DayWeekChangeEvent(ll_scheduling_date.isSelected()));
            }
        });
    }
    public LinearLayout getSchedulingDateView() {
        return ll_scheduling_date;
    }

    /**
     * Builds the logout confirmation once and reuses it. Only its confirm button calls logout;
     * both buttons close it.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new NoticeTitleDialog(this, UIUtils.getString(R.string.confirme_sign_out));
            exitDialog.setCancel(UIUtils.getString(R.string.custom_cancel));
            exitDialog.setAction(UIUtils.getString(R.string.custom_confirm));
            exitDialog.setType(1);
            exitDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                @Override
                public void onCancelClick() {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void onActionClick() {
                    logout();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
        exitDialog.show();
    }

    /**
     * 更新用户是否可以配送
     */
    private void updateCanDelivery(final int canDelivery) {
        // Asks the server to set canDelivery: 0 means take orders and 1 means break. Success posts
        // message 18 with the value, which stores it and updates the header and the scope task.
        // Failure posts 19, whose only effect is that the handler closes the loading dialog.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        if (canDelivery == 0) {
            AnalysisEventUtil.post("Cheak_on_duty");
        } else {
            AnalysisEventUtil.post("Cheak_short_break");
        }
        UpdateCanDeliveryReq req = new UpdateCanDeliveryReq();
        req.setCanDelivery(canDelivery);
        HttpUtil.post(this, HttpURL.UPDATE_CANDELIVERY, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // obtainMessage boxes canDelivery as an Integer, and the handler reads it back
                // with an Integer cast.
                handler.obtainMessage(18, canDelivery).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                handler.obtainMessage(19).sendToTarget();
            }
        });
    }

    /***显示配送选择弹框**/
    private void showDeliveryDialog() {
        // Shown when going on duty without the short-break right but with the delivery right.
        // Either button stores the choice locally first, then starts the on-duty chain with
        // canDelivery 0 or 1. The dialog cannot be cancelled, so one of the two must be picked.
        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
        builder.setTitle(getString(R.string.delivery_confirmation));
        builder.setMessage(getString(R.string.whether_deliver));
        builder.setPositiveButton(getString(R.string.delivery),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AccountInfoManager.setCanDelivery(0);
                        postChangeHorseStatus(0, 0, false);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.undeliveried),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AccountInfoManager.setCanDelivery(1);
                        postChangeHorseStatus(0, 1, false);
                        dialog.dismiss();
                    }
                });
        Dialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem);
        cancelDialog.setCancelable(false);
        if (cancelDialog != null && !cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    /**
     * 接单及时状态说明展示弹框
     */
    private void showReceiveStatusReason(View view, final String message) {
        // Shows the message in a full-width popup, 12 dp (through dip2px) below the title. Tapping
        // outside closes it.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_tv) {
                            TextView tv = view.findViewById(R.id.text_reason);
                            tv.setText(message);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }


    /***显示时间选择框**/
    private void showTimeTypeSelected(View view) {
        // Popup for the order-assign time range. A choice stores 0 or 1 in
        // GlobalVariable.QUERY_TIME_TYPE, moves the tick and sends refreshOrderList, so the lists
        // reload with the new range. When the popup opens, the tick shows the stored value.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(final View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_selector) {
                            final View checkedToday = view.findViewById(R.id.checked_today);
                            final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                            view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GlobalVariable.QUERY_TIME_TYPE = 0;
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                    popupWindow.dismiss();

                                    //切换今日订单
                                    if (localBroadcastManager == null) {
                                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                    }
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("refreshOrderList");
                                    localBroadcastManager.sendBroadcast(localIntent);
                                }
                            });
                            view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GlobalVariable.QUERY_TIME_TYPE = 1;
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                    popupWindow.dismiss();

                                    //发送广播通知
                                    if (localBroadcastManager == null) {
                                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                    }
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("refreshOrderList");
                                    localBroadcastManager.sendBroadcast(localIntent);
                                }
                            });


                            //将值显示出来
                            if (GlobalVariable.QUERY_TIME_TYPE == 0) {
                                checkedToday.setVisibility(View.VISIBLE);
                                checkedTwoDay.setVisibility(View.INVISIBLE);
                            } else {
                                checkedToday.setVisibility(View.INVISIBLE);
                                checkedTwoDay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // The title stays selected while the popup is open, and the dismiss listener clears it, so
        // the title's selected state follows the popup.
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }

    /***显示工作装态选择框**/
    private void showWorkStateSelected(View view) {
        // Dark work-state popup for the orderSystem title. Its entries act on the current status
        // and canDelivery, and the break entry and its divider appear only for accounts with the
        // short-break right.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_black_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(final View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_work_black_selector) {
                            final View tvOnDuty = view.findViewById(R.id.tv_on_duty);//上班
                            final View tvOffDuty = view.findViewById(R.id.tv_off_duty);//下班
                            final View tvInBreak = view.findViewById(R.id.tv_in_break);//短休
                            final View line = view.findViewById(R.id.line);//分割线

                            /**情况一：账号不带有短休操作权限，那么不需列表里面不需要“短休”。**/
                            if (AccountInfoManager.hasVacationetteOperate()) {
                                line.setVisibility(View.VISIBLE);
                                tvInBreak.setVisibility(View.VISIBLE);
                            } else {
                                line.setVisibility(View.GONE);
                                tvInBreak.setVisibility(View.GONE);
                            }

                            //切换上班
                            tvOnDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // On duty from status 0: accounts with the delivery right but
                                    // no short-break right first pick take-orders or break; others
                                    // start the on-duty chain at once. When already on duty, this
                                    // entry only ends a break (canDelivery 1) by requesting 0;
                                    // otherwise it just closes the popup.
                                    if (AccountInfoManager.getStatus() == 0) {

                                    /***上班操作***/
                                        if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                            /**情况二：账号不带短休操作权限&带有配送操作权限，点击上班后需要通知对应的骑手进行配送状态选择弹框**/
                                            showDeliveryDialog();
                                        } else {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                        }
                                    } else if (AccountInfoManager.getCanDelivery() == 1) {
                                        /***休息中状态，可继续接单操作***/
                                        updateCanDelivery(0);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            //切换下班
                            tvOffDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Off duty only from status 1, with checkOrder true. If the
                                    // server then answers with statusCode -42,
                                    // confirmationFromWork opens, and its ignore button resends
                                    // the request with checkOrder false.
                                    if (AccountInfoManager.getStatus() == 1) {
                                        postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            //切换短休操作
                            tvInBreak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AccountInfoManager.getStatus() == 0) {
                                        /**根据当前为下班状态给个提示*/
                                        showSwitchOnWorkTips();
                                    } else if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {//在班状态下操作短休才生效
                                        // A break applies only when on duty and taking orders.
                                        // With pending orders, that is waiting + delivering -
                                        // exceptional > 0, the rider is asked first.
                                        int pendingOrderCount = AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber();
                                        if (pendingOrderCount > 0) {
                                            confirmationFromRest();//有待处理订单则提示先处理完再操作切换短休
                                        } else {
                                            updateCanDelivery(1);//直接操作短休
                                        }
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        // Centers a 120 dp popup under the title. With a 300 px view and dip2px(120) giving 240, x
        // = (300 - 240) / 2 = 30; integer division drops an odd pixel.
        popupWindow.showAsDropDown(view, (view.getWidth() - UIUtils.dip2px(120)) / 2, 0);
    }

    //白色背景
    private void showWorkStateSelectedWhite(View view) {
        // Light work-state popup for tvWorkState, with the same rules as the dark one. The one
        // difference is that third-order riders confirm in a dialog first.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_white_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(final View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_work_white_selector) {
                            final View tvOnDuty = view.findViewById(R.id.tv_on_duty);
                            final View tvOffDuty = view.findViewById(R.id.tv_off_duty);
                            final View tvInBreak = view.findViewById(R.id.tv_in_break);
                            final View line = view.findViewById(R.id.line);
                            if (AccountInfoManager.hasVacationetteOperate()) {
                                line.setVisibility(View.VISIBLE);
                                tvInBreak.setVisibility(View.VISIBLE);
                            } else {
                                line.setVisibility(View.GONE);
                                tvInBreak.setVisibility(View.GONE);
                            }
                            tvOnDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Third-order riders skip the status tests and the delivery
                                    // choice. After confirming, the request starts from status 0,
                                    // so workStatus 1 is asked for whatever the current status.
                                    if (AppUtils.isThirdOrderHorseMan()) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
                                        builder.setTitle(mContext.getString(R.string.is_enter_working));
                                        builder.setMessage(mContext.getString(R.string.change_working));
                                        builder.setPositiveButton(mContext.getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        postChangeHorseStatus(0, false);
                                                    }
                                                });
                                        builder.setNegativeButton(mContext.getString(R.string.custom_cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        CustomDialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                                        cancelDialog.setCancelable(false);
                                        cancelDialog.show();
                                    } else {
                                        if (AccountInfoManager.getStatus() == 0) {
                                            if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                                showDeliveryDialog();
                                            } else {
                                                postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                            }
                                        } else if (AccountInfoManager.getCanDelivery() == 1) {
                                            updateCanDelivery(0);
                                        }
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                            tvOffDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AccountInfoManager.getStatus() == 1) {
                                        postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                            tvInBreak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AccountInfoManager.getStatus() == 0) {
                                        showSwitchOnWorkTips();
                                    } else if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {
                                        int pendingOrderCount = AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber();
                                        if (pendingOrderCount > 0) {
                                            confirmationFromRest();
                                        } else {
                                            updateCanDelivery(1);
                                        }
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        tvWorkState.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvWorkState.setSelected(false);
            }
        });
        // Shifts the popup toward the right of the view. A 200 px view with dip2px(78) giving 156
        // has x = 44, so a popup 156 px wide would end at the view's right edge.
        int x = view.getWidth() - UIUtils.dip2px(78);
        popupWindow.showAsDropDown(view, x, 0);
    }

    /**
     * Shown when a break is chosen while off duty. It only informs and has one button.
     */
    public void showSwitchOnWorkTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.pls_switch_work);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Pending-orders question before a break. "Go check" opens the orderSystem waiting list;
     * "continue rest" requests canDelivery 1 anyway. It cannot be cancelled.
     */
    private void confirmationFromRest() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCurrentShowFragment("orderSystem");
                        orderSystemFragment.toWaitingFragment();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.continue_rest),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateCanDelivery(1);
                        dialog.dismiss();
                    }
                });
        Dialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem);
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Turn-order date range. It stores 0 or 1 in GlobalVariable.TURN_TIME_TYPE and calls
     * onDateFilter on the page directly, where the assign page uses a broadcast.
     */
    private void showTurnTimeTypeSelected(View parent) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_selector) {
                            final View checkedToday = view.findViewById(R.id.checked_today);
                            final View checkedTwoDay = view.findViewById(R.id.checked_two_day);

                            View item_today = view.findViewById(R.id.item_today);
                            item_today.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GlobalVariable.TURN_TIME_TYPE = 0;
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                    popupWindow.dismiss();
                                    if (mTurnOrdersFragment != null)
                                        mTurnOrdersFragment.onDateFilter();
                                }
                            });

                            View item_two_day = view.findViewById(R.id.item_two_day);
                            item_two_day.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GlobalVariable.TURN_TIME_TYPE = 1;
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                    popupWindow.dismiss();
                                    if (mTurnOrdersFragment != null)
                                        mTurnOrdersFragment.onDateFilter();
                                }
                            });

                            if (GlobalVariable.TURN_TIME_TYPE == 0) {
                                checkedToday.setVisibility(View.VISIBLE);
                                checkedTwoDay.setVisibility(View.INVISIBLE);
                            } else {
                                checkedToday.setVisibility(View.INVISIBLE);
                                checkedTwoDay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        //弹出的位置
        popupWindow.showAsDropDown(parent, 0, UIUtils.dip2px(12));
    }

    /**
     * @param type   0:选择区域/搜索门店   1:分区订单   2:周转订单
     */
    private void showFiltrateDialog(View parent, final int type) {
        // Operate menu. Type 0 (store management) shows area choice and store search. Type 1
        // (order assign) shows store filter, serial-number search and batch assignment, plus store
        // QT and assignment settings when the account has those permissions. Type 2 (turn orders)
        // shows store filter and order search.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down) {
                            TextView assign_setting = (TextView) view.findViewById(R.id.assign_setting);
                            View line3 = view.findViewById(R.id.line3);
                            if (type == 1) {
                                assign_setting.setVisibility(AccountInfoManager.hasPermissionAssignSettingCheck() ? View.VISIBLE : View.GONE);
                                line3.setVisibility(AccountInfoManager.hasPermissionAssignSettingCheck() ? View.VISIBLE : View.GONE);
                            } else {
                                assign_setting.setVisibility(View.GONE);
                                line3.setVisibility(View.GONE);
                            }
                            assign_setting.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(MainNavigationActivity.this, AssignSettingActivity.class));
                                    popupWindow.dismiss();
                                }
                            });

                            TextView area = (TextView) view.findViewById(R.id.area);
                            // The first item reads select_area for type 0 and filtrate_store for
                            // the two order types.
                            area.setText(type == 0 ? R.string.select_area : R.string.filtrate_store);
                            area.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type == 0) {
                                        postHorsemanAreaList();
                                    } else if (type == 1) {
                                        selectStore(0);
                                    } else if (type == 2) {
                                        selectStore(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            TextView search = (TextView) view.findViewById(R.id.search);
                            search.setText(type == 0 ? R.string.search_store : R.string.search_order);
                            search.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type == 0) {
                                        InputStoreDialog();
                                    } else if (type == 1) {
                                        InputOrderIdDialog(0);
                                    } else if (type == 2) {
                                        InputOrderIdDialog(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            TextView batch_assignment = (TextView) view.findViewById(R.id.batch_assignment);
                            View line1 = view.findViewById(R.id.line1);
                            TextView store_qt = (TextView) view.findViewById(R.id.store_qt);
                            View line2 = view.findViewById(R.id.line2);

                            if (type == 1) {
                                batch_assignment.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                batch_assignment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Batch assignment needs the assign permission or the
                                        // external-company assign flag; otherwise a toast is
                                        // shown.
                                        if (AccountInfoManager.hasPermissionAssign() || AccountInfoManager.getAssignExtCompany()) {
                                            BatchAssignment();
                                        } else {
                                            LogOut.showToast(mContext, UIUtils.getString(R.string.this_account_does_not_have_permission_to_operate));
                                        }

                                        popupWindow.dismiss();
                                    }
                                });

                                // The store QT item and its divider depend on
                                // hasPermissionStoreQt.
                                if (AccountInfoManager.hasPermissionStoreQt()) {
                                    store_qt.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                } else {
                                    store_qt.setVisibility(View.GONE);
                                    line2.setVisibility(View.GONE);
                                }

                                store_qt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(MainNavigationActivity.this, StoreQtActivity.class));
                                        popupWindow.dismiss();
                                    }
                                });

                            } else {
                                batch_assignment.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                store_qt.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        //弹出的位置
        popupWindow.showAsDropDown(parent);
    }

    /**
     * @param type 0:分区订单 1: 周转订单
     */
    private void selectStore(final int type) {

        // Store filter for order assign (type 0) or turn orders (type 1). The title shows the
        // chosen store, or the page name when storeId 0 ("all") is picked. The assign lists get a
        // filterStoreOrder broadcast, and turn orders get a direct call.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(this);
        }

        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {

                if (storeBean.storeId == 0) {
                    //查看全部
                    setTitleName(getString(type == 0 ? R.string.menu_left_tx_order_assigned : R.string.turn_order));
                } else {
                    // The name is passed through StringUtils.showStrFormat with 6 before it
                    // becomes the title.
                    setTitleName(StringUtils.showStrFormat(storeBean.storeName, 6));
                }

                if (type == 0) {
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("filterStoreOrder");
                    // Listeners read the store id from the "storeId" extra; 0 means all stores.
                    intent.putExtra("storeId", storeBean.storeId);
                    localBroadcastManager.sendBroadcast(intent);

                } else if (type == 1) {
                    if (mTurnOrdersFragment != null)
                        mTurnOrdersFragment.onStoresScreening(storeBean.storeId);
                }
            }
        });
        storePickerView.ShowDialog();
    }

    public StorePickerView getStorePickerView() {
        return storePickerView;
    }

    /**
     * Store-name search. The result screen opens with request 2, and its return triggers the
     * storeListRefresh broadcast in onActivityResult.
     */
    private void InputStoreDialog() {
        StoreSearchDialog InputDialog = new StoreSearchDialog(this, getString(R.string.search_store), getString(R.string.please_input_store_name), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String content) {
                Intent intent = new Intent(MainNavigationActivity.this, FiltrateResultActivity.class);
                intent.putExtra("storeName", content);
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        InputDialog.show();
    }

    /**
     * The assign lists receive actionBatchAssignment as a local broadcast; this method sends it
     * and does nothing else.
     */
    private void BatchAssignment() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        Intent intent = new Intent();
        intent.setAction("actionBatchAssignment");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Switches the operate button between cancel mode (text custom_cancel, FILTRATE 1) and normal
     * mode (text operate, FILTRATE 0). Every page switch calls it with false.
     */
    public void changeFiltrateText(boolean change) {
        if (change) {
            filtrate.setText(UIUtils.getString(R.string.custom_cancel));
            FILTRATE = 1;
        } else {
            filtrate.setText(UIUtils.getString(R.string.operate));
            FILTRATE = 0;
        }
    }

    /**
     * @param type 0:分区订单 1: 周转订单
     */
    private void InputOrderIdDialog(final int type) {

        // Order search for assign (type 0, by serial number, broadcast searchOrderById) or turn
        // orders (type 1, by order number, direct call). Only the assign search is prefilled from
        // the page and may be sent empty.
        StoreSearchDialog InputDialog = new StoreSearchDialog(this, getString(R.string.search_order), getString(type == 0 ? R.string.please_input_serial_num : R.string.please_input_order), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String content) {
                if (type == 0) {
                    //按流水号  分区订单操作
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("searchOrderById");
                    intent.putExtra("orderId", content);
                    localBroadcastManager.sendBroadcast(intent);

                } else if (type == 1) {
                    //周转订单 按订单号搜索
                    if (mTurnOrdersFragment != null)
                        mTurnOrdersFragment.onSearchOrder(content);
                }

                dialog.dismiss();
            }
        });
        if (type == 0) {
            if (mOrderAssignFragment != null)
                InputDialog.setContent(mOrderAssignFragment.getSerialNum());//流水号
            InputDialog.setNoCheckEmpty(true);//允许空
        }
        InputDialog.show();
    }

    /**
     * Starts location only when no city is cached under "cur_city". With a cached city, location
     * is started later by the on-duty flow.
     */
    private void initLocation() {
        String cur_city = PrefUtils.getString(mContext, "cur_city", "");
        if (StringUtils.isBlank(cur_city)) {//没有缓存数据
            LongLocationUtils.getLocationUtils().startLocation();
        }
    }

    /**
     * Redraws the header status. Message 9 also calls it after each status change.
     */
    private void initData() {
        updateHorsemanStatus();
    }

    /**
     * Starts both services each time it is called. The log line is only for tracing.
     */
    private void startOrderService() {
        Log.e("ggg", "Main_startPendingOrderService");
        mContext.startService(new Intent(mContext, PendingOrderService.class));
        mContext.startService(new Intent(mContext, HorsemanGuardService.class));
    }

    /**
     * Registers the global status receiver and the local notification receiver, once each.
     * localBroadcastManager is also set here; other methods fetch it themselves when it is still
     * null.
     */
    private void registerBroadcast() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("update_horsename_status");
            mIntentFilter.addAction("update_work_status");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            registerReceiver(mReceiver, mIntentFilter);
        }
        if (myLocalBroadcastReceiver == null) {
            myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("new_notification");
            filter.addAction("cancel_new_notification");
            localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, filter);
        }
    }

    public void showRefreshBtn() {
        refresh.setVisibility(View.VISIBLE);
    }

    //设置当前选中的Fragment
    public void setCurrentShowFragment(String fragment) {
        // The single place where the page changes. A drawer close is queued before the equality
        // check, so tapping the current page's entry still closes the drawer. Otherwise the old
        // page is removed in its own transaction, the two kept order-system fragments are hidden,
        // and shared header parts are reset. Then the branch for the key adds or shows the target
        // and sets title, colors and actions. An unknown key leaves the frame empty.
        Message msg = handler.obtainMessage(100);
        handler.sendMessageDelayed(msg, 100);
        if (TextUtils.equals(currentShowFragment, fragment)) {
            return;
        }
        // removeOtherFragment commits its own transaction before the one below. The page being
        // left is destroyed, not hidden, unless it is one of the two order-system pages.
        removeOtherFragment();
        //获取Fragment管理器并且开启事务：
        FragmentManager manager = getSupportFragmentManager();
        manager.findFragmentById(R.id.content_frame);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏之前打开的Fragment
        if (orderSystemFragment != null) {
            transaction.hide(orderSystemFragment);
        }
        if (orderThirdSystemFragment != null) {
            transaction.hide(orderThirdSystemFragment);
        }

        currentShowFragment = fragment;
        // Resets the header parts that most pages do not use; each branch below turns on only what
        // its page needs.
        changeFiltrateText(false);
        ll_search_view.setVisibility(View.GONE);
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);
        if (fragment.equals("orderSystem")) {//点击订单提醒
            // Each branch creates its fragment only if the field is null. Since leaving a page
            // nulls every other field, the show path is taken only for the two kept order-system
            // pages.
            if (orderSystemFragment == null) {//第一次创建主界面
                orderSystemFragment = new OrderSystemFragment();
                transaction.add(R.id.content_frame, orderSystemFragment, "orderSystem");
            } else {//非第一次创建主界面
                transaction.show(orderSystemFragment);
            }
            fl_advanced_setup.setVisibility(View.GONE);
            notificationCenter.setVisibility(View.VISIBLE);
            ivSort.setVisibility(View.VISIBLE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            Drawable arrows = getResources().getDrawable(R.drawable.selector_up_down);
            arrows.setBounds(0, 0, arrows.getIntrinsicWidth(), arrows.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_name.setCompoundDrawables(null, null, arrows, null);

            tv_name.setBackgroundResource(0);
            // The title shows the status. Status 1 with the short-break right and canDelivery 1
            // gives state_break; other status-1 cases give on_duty; anything else gives off_duty.
            tv_name.setText(AccountInfoManager.getStatus() == 1 ? (AccountInfoManager.hasVacationetteOperate() && (AccountInfoManager.getCanDelivery() == 1) ? R.string.state_break : R.string.on_duty) : R.string.off_duty);
            tv_name.setTextColor(Color.WHITE);

            iv_drawer.setSelected(true);
            // The two order-system pages use a blue header with no title line; the other pages use
            // white with the line shown.
            llBg.setBackgroundColor(Color.parseColor("#2A7CFE"));
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("thirdOrderSystem")) {//点击第三方订单系统
            if (orderThirdSystemFragment == null) {//第一次创建主界面
                orderThirdSystemFragment = new OrderThirdSystemFragment();
                transaction.add(R.id.content_frame, orderThirdSystemFragment, "thirdOrderSystem");
            } else {//非第一次创建主界面
                transaction.show(orderThirdSystemFragment);
            }
            fl_advanced_setup.setVisibility(View.GONE);
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setText(R.string.menu_third_system);
            tv_name.setTextColor(Color.WHITE);

            iv_drawer.setSelected(true);
            llBg.setBackgroundColor(Color.parseColor("#2A7CFE"));
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("orderQuery")) {//点击配送记录
            if (orderQueryFragment == null) {//第一次创建主界面
                orderQueryFragment = new OrderQueryFragment();
                Bundle bundle = new Bundle();
                // typeQuery 0 marks the delivery-history use of OrderQueryFragment;
                // StoreOrderQuery uses 1.
                bundle.putInt("typeQuery", 0);
                orderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, orderQueryFragment, "orderQuery");
            } else {//非第一次创建主界面
                transaction.show(orderQueryFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.delivery_record));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable arrows = getResources().getDrawable(R.drawable.icon_query);
            arrows.setBounds(0, 0, arrows.getIntrinsicWidth(), arrows.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_name.setCompoundDrawables(null, null, arrows, null);

            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));

            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("StoreOrderQuery")) {//点击门店订单查询
            if (storeOrderQueryFragment == null) {//第一次创建主界面
                storeOrderQueryFragment = new OrderQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("typeQuery", 1);
                storeOrderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, storeOrderQueryFragment, "StoreOrderQuery");
            } else {//非第一次创建主界面
                transaction.show(storeOrderQueryFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable arrows = getResources().getDrawable(R.drawable.icon_query);
            arrows.setBounds(0, 0, arrows.getIntrinsicWidth(), arrows.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_name.setCompoundDrawables(null, null, arrows, null);

            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));

            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("platformAuth")) {//点击平台授权
            if (platformAuthFragment == null) {//第一次创建主界面
                platformAuthFragment = new PlatFormAuthFragment();
                Bundle bundle = new Bundle();
                platformAuthFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, platformAuthFragment, "platformAuth");
            } else {//非第一次创建主界面
                transaction.show(platformAuthFragment);
            }
            // The title is empty because the search box takes its place on this page.
            setTitleName("");
            ll_search_view.setVisibility(View.VISIBLE);
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);

            tv_name.setCompoundDrawables(null, null, null, null);

            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));

            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("orderHorseMan")) {//点击结算系统
            if (riderSettlementFragment == null) {//第一次创建主界面
                riderSettlementFragment = new RiderSettlementFragment();
                transaction.add(R.id.content_frame, riderSettlementFragment, "orderHorseMan");
            } else {//非第一次创建主界面
                transaction.show(riderSettlementFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_horseman_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            if (AppUtils.isThirdOrderHorseMan()) {//第三方订单骑手不显示总账
                overallAccount.setVisibility(View.GONE);
            } else {
                // The overall settlement link appears only for role 1 accounts that are not
                // third-order riders.
                overallAccount.setVisibility((AccountInfoManager.getHorsemanRole() == 1) ? View.VISIBLE : View.GONE);
            }
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("riderStart", fragment)) {//点击骑手星级
            if (riderStartFragment == null) {//第一次创建主界面
                riderStartFragment = new RiderStartFragment();
                transaction.add(R.id.content_frame, riderStartFragment, "riderStart");
            } else {//非第一次创建主界面
                transaction.show(riderStartFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.rider_star));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("jssSettlement", fragment)) {//点击分账系统
            // Source 0 gets JssRiderSettlementFragment and any other source gets
            // RiderSettlementFragment, both tagged "jssSettlement". removeOtherFragment repeats
            // the same test when the page is left, so it removes whichever one was created.
            if (AccountInfoManager.getHorsemanSource() == 0) {
                if (jssRiderSettlementFragment == null) {//第一次创建主界面
                    jssRiderSettlementFragment = new JssRiderSettlementFragment();
                    transaction.add(R.id.content_frame, jssRiderSettlementFragment, "jssSettlement");
                } else {//非第一次创建主界面
                    transaction.show(jssRiderSettlementFragment);
                }
            } else {
                if (riderSettlementFragment == null) {//第一次创建主界面
                    riderSettlementFragment = new RiderSettlementFragment();
                    transaction.add(R.id.content_frame, riderSettlementFragment, "jssSettlement");
                } else {//非第一次创建主界面
                    transaction.show(riderSettlementFragment);
                }
            }

            setTitleName(getString(R.string.menu_separate_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("orderUpdatePwd")) {//点击个人中心
            if (personalCenterFragment == null) {//第一次创建主界面
                personalCenterFragment = new PersonalCenterFragment();
                transaction.add(R.id.content_frame, personalCenterFragment, "orderUpdatePwd");
            } else {//非第一次创建主界面
                transaction.show(personalCenterFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_personal_center));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "reportFormsFragment")) {//点击数据报表
            if (reportFormsFragment == null) {//第一次创建主界面
                reportFormsFragment = new ReportFormsFragment();
                transaction.add(R.id.content_frame, reportFormsFragment, "reportFormsFragment");
            } else {//非第一次创建主界面
                transaction.show(reportFormsFragment);
            }
            setTitleName(getString(R.string.menu_left_tx_data_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "helpFragment")) {//点击使用帮助
            if (helpFragment == null) {//第一次创建主界面
                helpFragment = new HelpFragment();
                transaction.add(R.id.content_frame, helpFragment, "helpFragment");
            } else {//非第一次创建主界面
                transaction.show(helpFragment);
            }
            setTitleName(getString(R.string.tutorial));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "mTimeoutOrderFragment")) {//点击门店超时订单
            if (mTimeoutOrderManageFragment == null) {//第一次创建主界面
                mTimeoutOrderManageFragment = new TimeoutOrderManageFragment();
                transaction.add(R.id.content_frame, mTimeoutOrderManageFragment, "mTimeoutOrderFragment");
            } else {//非第一次创建主界面
                transaction.show(mTimeoutOrderManageFragment);
            }
            setTitleName(getString(R.string.timeout_oder_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "feedbackFragment")) {//点击在线反馈
            if (feedbackFragment == null) {//第一次创建主界面
                feedbackFragment = new FeedbackFragment();
                transaction.add(R.id.content_frame, feedbackFragment, "feedbackFragment");
            } else {//非第一次创建主界面
                transaction.show(feedbackFragment);
            }
            setTitleName(getString(R.string.feedback_problem));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "materialReportFragment")) {//点击物资报备
            if (materialReportFragment == null) {//第一次创建主界面
                materialReportFragment = new MaterialReportFragment();
                transaction.add(R.id.content_frame, materialReportFragment, "materialReportFragment");
            } else {//非第一次创建主界面
                transaction.show(materialReportFragment);
            }
            setTitleName(getString(R.string.material_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "materialRequisitionFragment")) {//点击物资申领
            if (materialRequisitionFragment == null) {//第一次创建主界面
                materialRequisitionFragment = new MaterialRequisitionFragment();
                transaction.add(R.id.content_frame, materialRequisitionFragment, "materialRequisitionFragment");
            } else {//非第一次创建主界面
                transaction.show(materialRequisitionFragment);
            }
            setTitleName(getString(R.string.material_requisition));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "materialReviewFragment")) {//点击物资审批
            if (materialReviewFragment == null) {//第一次创建主界面
                materialReviewFragment = new MaterialReviewFragment();
                transaction.add(R.id.content_frame, materialReviewFragment, "materialReviewFragment");
            } else {//非第一次创建主界面
                transaction.show(materialReviewFragment);
            }
            setTitleName(getString(R.string.material_review));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("RosterFragment")) {//骑手排班
            if (mRosterFragment == null) {//第一次创建排班管理界面
                mRosterFragment = new AllSchedulingFragment();
                transaction.add(R.id.content_frame, mRosterFragment, "RosterFragment");
            } else {//非第一次创建主界面
                transaction.show(mRosterFragment);
            }
            // Role 0 sees a plain title. Other roles get the two schedule tabs with tab 0
            // selected, the date switch hidden and an empty title.
            if (AccountInfoManager.getHorsemanRole() == 0) {
                setTitleName(UIUtils.getString(R.string.my_schedule));
            } else {
                myTbLayout.setVisibility(View.VISIBLE);
                myTbLayout.getTabLayout().selectTab(myTbLayout.getTabLayout().getTabAt(0));
                ll_scheduling_date.setVisibility(View.GONE);
                setTitleName("");
            }

            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("horsemanListFragment")) {//获取骑手信息
            if (horsemanListFragment == null) {//第一次创建骑手信息界面
                horsemanListFragment = new HorsemanListFragment();
                transaction.add(R.id.content_frame, horsemanListFragment, "horsemanListFragment");
            } else {//非第一次创建主界面
                transaction.show(horsemanListFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("mOrderAssignFragment")) {//订单分配
            if (mOrderAssignFragment == null) {//第一次创建订单分配界面
                mOrderAssignFragment = new OrderAssignWrapperFragment();
                transaction.add(R.id.content_frame, mOrderAssignFragment, "mOrderAssignFragment");
            } else {//非第一次创建主界面
                transaction.show(mOrderAssignFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order_assigned));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            filtrate.setText(UIUtils.getString(R.string.operate));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            Drawable arrows = getResources().getDrawable(R.drawable.selector_status);
            arrows.setBounds(0, 0, arrows.getIntrinsicWidth(), arrows.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_name.setCompoundDrawables(null, null, arrows, null);

            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "mTurnOrderFragment")) {//当次订单流转
            if (mTurnOrdersFragment == null) {//第一次创建当次订单流转界面
                mTurnOrdersFragment = new TurnOrdersFragment();
                transaction.add(R.id.content_frame, mTurnOrdersFragment, "mTurnOrderFragment");
            } else {//非第一次创建当次订单流转界面
                transaction.show(mTurnOrdersFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.turn_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            filtrate.setText(UIUtils.getString(R.string.horseman_choice));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            Drawable arrows = getResources().getDrawable(R.drawable.selector_status);
            arrows.setBounds(0, 0, arrows.getIntrinsicWidth(), arrows.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_name.setCompoundDrawables(null, null, arrows, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals(" riderMonitoringFragment")) {//骑手监控
            if (mRiderMonitoringFragment == null) {//第一次创建骑手监控界面
                // The map implementation is chosen each time the fragment is created. Leaving the
                // page nulls the field, so each visit decides again.
                if (AppUtils.isTencentMap()) {
                    mRiderMonitoringFragment = new RiderMonitoringTencentFragment();
                } else {
                    mRiderMonitoringFragment = new RiderMonitoringFragment();
                }
                transaction.add(R.id.content_frame, mRiderMonitoringFragment, " riderMonitoringFragment");
            } else {//非第一次创建主界面
                transaction.show(mRiderMonitoringFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_rider_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " storeMonitoringFragment")) {//门店监控
            if (mStoreMonitoringFragment == null) {//第一次创建门店监控界面
                mStoreMonitoringFragment = new StoreMonitoringFragment();
                transaction.add(R.id.content_frame, mStoreMonitoringFragment, " storeMonitoringFragment");
            } else {//非第一次创建主界面
                transaction.show(mStoreMonitoringFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            // Store monitoring shows refresh. The refresh handler then reaches
            // mStoreMonitoringFragment, the only monitoring field that is non-null.
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " realTimeMonitorFragment")) {//实时监控
            if (mRealTimeMonitorFragment == null) {//第一次创建实时监控界面
                mRealTimeMonitorFragment = new RealTimeMonitorFragment();
                transaction.add(R.id.content_frame, mRealTimeMonitorFragment, " realTimeMonitorFragment");
            } else {//非第一次创建主界面
                transaction.show(mRealTimeMonitorFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.real_time_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " overallTrendFragment")) {//全局趋势
            if (mOverallTrendFragment == null) {//第一次创建全局趋势界面
                mOverallTrendFragment = new OverallTrendFragment();
                transaction.add(R.id.content_frame, mOverallTrendFragment, " overallTrendFragment");
            } else {//非第一次创建主界面
                transaction.show(mOverallTrendFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.overall_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " storeTrendFragment")) {//门店趋势
            if (mStoreTrendFragment == null) {//第一次创建门店趋势界面
                mStoreTrendFragment = new StoreTrendFragment();
                transaction.add(R.id.content_frame, mStoreTrendFragment, " storeTrendFragment");
            } else {//非第一次创建主界面
                transaction.show(mStoreTrendFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("storeListFragment")) {//商家信息
            if (mStoreManageFragment == null) {//第一次创建商家信息界面
                mStoreManageFragment = new StoreManageFragment();
                transaction.add(R.id.content_frame, mStoreManageFragment, "storeListFragment");
            } else {//非第一次创建主界面
                transaction.show(mStoreManageFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_store_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            filtrate.setText(UIUtils.getString(R.string.horseman_choice));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("carListFragment")) {//获取车辆信息
            if (mVehicleManageFragment == null) {//第一次创建车辆信息界面
                mVehicleManageFragment = new VehicleManageFragment();
                transaction.add(R.id.content_frame, mVehicleManageFragment, "carListFragment");
            } else {//非第一次创建主界面
                transaction.show(mVehicleManageFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_car_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if (fragment.equals("storeDeliveryMonitoring")){//门店配送监控
            if(storeDeliveryMonitoringFragment==null){
                storeDeliveryMonitoringFragment=new StoreDeliveryMonitoringFragment();
                transaction.add(R.id.content_frame, storeDeliveryMonitoringFragment, "storeDeliveryMonitoring");
            }else {
                transaction.show(storeDeliveryMonitoringFragment);
            }
            setTitleName(mContext.getString(R.string.menu_store_delivery_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }
        // Clears any selected state a popup left on the title.
        tv_name.setSelected(false);

        // commitAllowingStateLoss lets the switch commit even after state has been saved, for
        // example from a callback while paused, instead of throwing. The change is then not part
        // of the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets the header title. Several branches and the store filter call it.
     */
    public void setTitleName(String title) {
        tv_name.setText(title);
    }

    /**
     * Maps 1 and 2 to the available and not-available strings; any other value gives the
     * status-acquisition string.
     */
    private String getStatusStr(int workStatus) {
        switch (workStatus) {
            case 1:
                return getString(R.string.currently_available);
            case 2:
                return getString(R.string.not_currently_available);
            default:
                return getString(R.string.status_acquisition);
        }
    }

    /**
     * Removes the fragment of the page being left and nulls its field, so the next visit builds a
     * fresh one. orderSystem, thirdOrderSystem and a null key match nothing, so those pages are
     * kept.
     */
    public void removeOtherFragment() {
        if (TextUtils.equals(currentShowFragment, "mOrderAssignFragment")) {
            removeFragment(mOrderAssignFragment);
            mOrderAssignFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "mTurnOrderFragment")) {
            removeFragment(mTurnOrdersFragment);
            mTurnOrdersFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " riderMonitoringFragment")) {
            removeFragment(mRiderMonitoringFragment);
            mRiderMonitoringFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " storeMonitoringFragment")) {
            removeFragment(mStoreMonitoringFragment);
            mStoreMonitoringFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " realTimeMonitorFragment")) {
            removeFragment(mRealTimeMonitorFragment);
            mRealTimeMonitorFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " overallTrendFragment")) {
            removeFragment(mOverallTrendFragment);
            mOverallTrendFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " storeTrendFragment")) {
            removeFragment(mStoreTrendFragment);
            mStoreTrendFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "orderHorseMan")) {//清除骑手结算
            removeFragment(riderSettlementFragment);
            riderSettlementFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "riderStart")) {//清除骑手上岗
            removeFragment(riderStartFragment);
            riderStartFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "jssSettlement")) {//清除骑手结算
            // The same source test as the "jssSettlement" branch decides which field to clear.
            if (AccountInfoManager.getHorsemanSource() == 0) {
                removeFragment(jssRiderSettlementFragment);
                jssRiderSettlementFragment = null;
            } else {
                removeFragment(riderSettlementFragment);
                riderSettlementFragment = null;
            }
        } else if (TextUtils.equals(currentShowFragment, "orderQuery")) {//清除订单查询
            removeFragment(orderQueryFragment);
            orderQueryFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "StoreOrderQuery")) {//清除订单查询
            removeFragment(storeOrderQueryFragment);
            storeOrderQueryFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "platformAuth")) {//清除平台授权
            removeFragment(platformAuthFragment);
            platformAuthFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "storeListFragment")) {//清除门店管理
            removeFragment(mStoreManageFragment);
            mStoreManageFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "carListFragment")) {//清除车辆管理
            removeFragment(mVehicleManageFragment);
            mVehicleManageFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "horsemanListFragment")) {//清除骑手管理
            removeFragment(horsemanListFragment);
            horsemanListFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "reportFormsFragment")) {//清除报表
            removeFragment(reportFormsFragment);
            reportFormsFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "orderUpdatePwd")) {//修改密码
            removeFragment(personalCenterFragment);
            personalCenterFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "helpFragment")) {
            removeFragment(helpFragment);
            helpFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "mTimeoutOrderFragment")) {
            removeFragment(mTimeoutOrderManageFragment);
            mTimeoutOrderManageFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "feedbackFragment")) {
            removeFragment(feedbackFragment);
            feedbackFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "materialReviewFragment")) {//物料审核
            removeFragment(materialReviewFragment);
            materialReviewFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "materialReportFragment")) {//物料上报
            removeFragment(materialReportFragment);
            materialReportFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "materialRequisitionFragment")) {//物料领用
            removeFragment(materialRequisitionFragment);
            materialRequisitionFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "storeDeliveryMonitoring")) {//门店配送监控
            removeFragment(storeDeliveryMonitoringFragment);
            storeDeliveryMonitoringFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "RosterFragment")) {//班表
            removeFragment(mRosterFragment);
            mRosterFragment = null;
        }

    }

    /**
     * Removes the fragment in a separate transaction committed with commitAllowingStateLoss; a
     * null fragment is ignored.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction actionTransaction = fm.beginTransaction();
            actionTransaction.remove(fragment);
            actionTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the spinner and posts LOGOUT. Success goes to message 10, which calls TokenLose.
     * Failure closes the spinner after the default error handling.
     */
    public void logout() {
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        AnalysisEventUtil.post("Login_out");
        HttpUtil.post(mContext, HttpURL.LOGOUT, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                handler.obtainMessage(10).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject errorResult) {
                super.errorCallBack(errorResult);
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Informational dialog shown when the third-order status request fails with statusCode -42.
     * Its one button only closes it.
     */
    private void confirmationFromThirdOrderWork() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(mContext.getString(R.string.off_duty_confirm));
        builder.setMessage(mContext.getString(R.string.off_duty_msg2));
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 修改人员状态
     */
    private void postChangeHorseStatus(final int status, final boolean checkOrder) {
        // Two-argument form: sets canDelivery to 0 locally, even when going off duty, then goes on
        // with canDelivery 0.
        AccountInfoManager.setCanDelivery(0);
        postChangeHorseStatus(status, 0, checkOrder);
    }

    /**
     * 修改人员状态
     */
    private void postChangeHorseStatus(final int status, final int canDelivery, final boolean checkOrder) {
        // Starts a status change. status is the current status, and the request sends its flip.
        // Third-order riders post a single request. Other riders going on duty first run the
        // health-record and exam checks, and those going off duty go straight to the five-argument
        // form.
        if (AppUtils.isThirdOrderHorseMan()) {
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
            Map map = new HashMap();
            // workStatus is the flip of status: 0 sends 1 and any other value sends 0.
            map.put("workStatus", status == 0 ? 1 : 0);
            HttpUtil.post(mContext, HttpURL.THIRD_UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, map), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject result) {
                    Message msg = handler.obtainMessage();
                    try {
                        ResultNewBean<Object> resultNewBean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<Object>>() {
                        }.getType());
                        // Only a response status of 1 turns the message into message 9. Its obj is
                        // 0 when status was 1 and 1 otherwise, matching the workStatus that was
                        // sent.
                        if (resultNewBean.getStatus() == 1) {
                            msg.what = 9;
                            msg.obj = status == 1 ? 0 : 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }

                @Override
                public void errorCallBack(JSONObject errorResult) {
                    // statusCode stays 0 when the error body is null or has no int statusCode. -42
                    // shows confirmationFromThirdOrderWork in place of the default handling.
                    int statusCode = 0;
                    if (errorResult != null) {
                        try {
                            statusCode = errorResult.getInt("statusCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (statusCode == -42) {
                        confirmationFromThirdOrderWork();
                    } else {
                        super.errorCallBack(errorResult);
                    }
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            if (status == 0) {
                // The pre-check decides whether the flow goes on to the exam or stops on a notice
                // dialog. A request error or a parse failure goes to the exam as if the check had
                // passed.
                HttpUtil.post(mContext, HttpURL.checkBeforeGoWork, JsonUitls.parameters(mContext, null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            ResultNewBean<BeforeWorkCheckBean> resultNewBean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                            }.getType());
                            // With isOpenWindow 1, 2 is the value that lets a check pass. Both 2:
                            // go to the exam. Both not 2: natStatus 101 shows the vaccine notice
                            // with the expiry text kept for a later toast; other values show the
                            // combined notice. Only NAT not 2: 101 shows a long toast and still
                            // goes on; others show hsTips. Only vaccine not 2: vaccine notice. The
                            // notice paths end without a status change.
                            if (resultNewBean != null && resultNewBean.getData() != null && resultNewBean.getData().getIsOpenWindow() == 1) {
                                int natStatus = resultNewBean.getData().getNatStatus();
                                int vaccinationStatus = resultNewBean.getData().getVaccinationStatus();
                                if (2 == natStatus && 2 == vaccinationStatus) {

                                    getTestExam(status, canDelivery, checkOrder);//跳考试

                                } else if (2 != natStatus && 2 != vaccinationStatus) {
                                    if (101 == natStatus) {//核酸是过期的，防疫是提示去上传的；
                                        vaccinationTips(vaccinationStatus, mContext.getString(R.string.hs_expire_tips, resultNewBean.getData().getNatExpireDay()));
                                    } else {
                                        hsAndVaccinationTips();
                                    }

                                } else if (2 != natStatus && 2 == vaccinationStatus) {
                                    if (101 == natStatus) {

                                        LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips, resultNewBean.getData().getNatExpireDay()));
                                        getTestExam(status, canDelivery, checkOrder);//跳考试
                                    } else {
                                        hsTips(natStatus);
                                    }

                                } else if (2 == natStatus && 2 != vaccinationStatus) {
                                    vaccinationTips(vaccinationStatus, null);
                                }
                            } else {
                                getTestExam(status, canDelivery, checkOrder);
                            }
                        } catch (Exception e) {
                            getTestExam(status, canDelivery, checkOrder);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult) {
                        getTestExam(status, canDelivery, checkOrder);
                    }
                });
            } else {
                // Off duty needs no pre-check and no exam.
                postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
            }
        }

    }

    /**
     * 防疫提示
     */
    private void vaccinationTips(int vaccinationStatus, String hsdes) {
        // Notice for the vaccination record. The message is HTML: no_vaccination_des with its line
        // breaks turned into br tags, plus a red footnote. "Knowed" closes it and, when hsdes is
        // not blank, shows hsdes as a long toast. The upload button opens the upload screen for 0
        // and the detail screen for 1 or 3; for other values it only closes.
        String title;
        String content;
        String posi = getString(R.string.immediately_upload);
        content = mContext.getString(R.string.no_vaccination_des).replace("\n", "<br/>");
        title = "<font size='14px' color='#949DA6'>" +
                content +
                "</font>";
        title += "<br/>" +
                "<br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report2) + "</font>";
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(Html.fromHtml(title));
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!StringUtils.isBlank(hsdes)) {
                    LogOut.showLongToast(mContext, hsdes);
                }
            }
        });
        builder.setPositiveButton(posi, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screens get the rider id and editing permission. The detail screen is also
                // told it was opened from the personal side.
                if (vaccinationStatus == 0) {
                    Intent intent = new Intent(mContext, UploadVaccineActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    startActivity(intent);
                } else if (vaccinationStatus == 1 || vaccinationStatus == 3) {
                    Intent intent = new Intent(mContext, VaccineDetailActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    intent.putExtra("fromPersonal", true);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 核酸报告提示弹窗
     */
    private void hsTips(final int natStatus) {
        // Notice for the NAT record. natStatus chooses the text: 0, 1 or 3, and 102 each have
        // their own message, and any other value gets an empty one. For 1 and 3 the button becomes
        // a view label. The button opens the upload screen for 0 and the detail screen for 1, 3
        // and 102.
        Spanned des;
        String euploadName = getString(R.string.immediately_upload);
        switch (natStatus) {
            case 0: //未提交
                des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_hs_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                        mContext.getString(R.string.no_hs_report) + "</font>");
                break;
            case 1:
            case 3: //审核未通过
                des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_verify_nopass_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                        mContext.getString(R.string.no_hs_report2) + "</font>");
                euploadName = getString(R.string.immediately_see);
                break;
            case 102: //已过期
                des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_expired_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                        mContext.getString(R.string.hs_expired_upload) + "</font>");
                break;
            default:
                des = Html.fromHtml("");
                break;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(des);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(euploadName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (natStatus == 0) {
                    Intent noHousehold = new Intent(mContext, UploadNATActivity.class);
                    noHousehold.putExtra("horsemanId", AccountInfoManager.gethId());
                    noHousehold.putExtra("permissionEdt", true);
                    startActivity(noHousehold);
                } else if (natStatus == 1 || natStatus == 3 || natStatus == 102) {
                    Intent passHousehold = new Intent(mContext, NATDetailActivity.class);
                    passHousehold.putExtra("horsemanId", AccountInfoManager.gethId());
                    passHousehold.putExtra("permissionEdt", true);
                    passHousehold.putExtra("fromPersonal", true);
                    startActivity(passHousehold);
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 核酸和疫苗未通过提示弹窗
     * */
    private void hsAndVaccinationTips() {
        // Combined notice for when both records fail the pre-check. Its action button closes it
        // and opens the personal center page.
        Spanned des;
        String euploadName = getString(R.string.immediately_see);
        des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_pass_hs_vaccination_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                mContext.getString(R.string.no_hs_report2) + "</font>");
        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(des);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(euploadName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setCurrentShowFragment("orderUpdatePwd");
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the exam list before going on duty. A non-empty list opens LearnExamActivity with
     * request 1000, and the flow goes on only if that returns RESULT_OK. An empty list, a parse
     * error or a request error goes on at once.
     */
    private void getTestExam(final int status, final int canDelivery, final boolean checkOrder) {
        HttpUtil.post(mContext, HttpURL.getSecurityTestExam, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    ResultNewBean<ArrayList<ExamBean>> datas = new Gson().fromJson(jsonObject.toString(), new com.google.gson.reflect.TypeToken<ResultNewBean<ArrayList<ExamBean>>>() {
                    }.getType());
                    if (datas != null && datas.getData() != null && datas.getData().size() > 0) {
                        Intent learnIntent = new Intent(MainNavigationActivity.this, LearnExamActivity.class);
                        learnIntent.putParcelableArrayListExtra("ExamData", datas.getData());
                        OnActivityForResultUtils.startActivityForResult(MainNavigationActivity.this, 1000, learnIntent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void success(Integer resultCode, Intent intent) {
                                if (resultCode == RESULT_OK) {
                                    //考试成功
                                    postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
                                }
                            }
                        });
                    } else {
                        postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //请求考试题失败
                    postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                //请求考试题失败
                postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
            }
        });
    }

    /**
     * 提交骑手状态
     *
     * @param status      0：上班
     * @param canDelivery 上班时 0：接单中，其他：休息
     */
    private void postChangeHorseStatus(final int status, final int canDelivery, final List<DeliveryStore> storeList, final boolean checkOrder, final int bluetoothMatchStoreId) {
        // On duty: posts the analytics event for the chosen canDelivery, then needs a location fix
        // before asking for nearby stores. Off duty goes straight to commutingTask with the given
        // stores, checkOrder and Bluetooth store id.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        if (status == 0) {
            if (canDelivery == 0) {
                //接单中
                AnalysisEventUtil.post("Cheak_on_duty");
            } else {
                //骑手休息
                AnalysisEventUtil.post("Cheak_short_break");
            }
            // 上班时，先确认已定位，再获取当前位置的商户和商圈
            if (LongLocationUtils.getLocationUtils().isStart() && GlobalVariable.lat > 0 && GlobalVariable.lng > 0) {
                getStoreAndMarket(status, canDelivery);
            } else {
                // The listener removes itself on the first fix, so later fixes do not start a
                // second store request.
                LongLocationUtils.getLocationUtils().setLocationListener(new LongLocationUtils.LocationCallback() {
                    @Override
                    public void onLocationCallback() {
                        LongLocationUtils.getLocationUtils().setLocationListener(null);
                        // Drops the WHAT_LOCATION_TIMEOUT message queued below, so it is not
                        // delivered after the location has arrived.
                        handler.removeMessages(WHAT_LOCATION_TIMEOUT);
                        getStoreAndMarket(status, canDelivery);
                    }
                });
                LongLocationUtils.getLocationUtils().startLocation();
                // WHAT_LOCATION_TIMEOUT is queued 5000 ms ahead, paired with the listener above;
                // whichever arrives first is meant to stop the other.
                handler.sendEmptyMessageDelayed(WHAT_LOCATION_TIMEOUT, 5000);
            }
        } else {
            // 下班
            AnalysisEventUtil.post("Cheak_off_duty");
            // 下班提交
            commutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
        }
    }

    /**
     * 获取商户和商圈
     */
    private void getStoreAndMarket(final int status, final Integer canDelivery) {
        // Asks for the stores and areas around the rider's id and coordinates. With area punching
        // on, one store and no areas goes straight on, with a Bluetooth search when that store
        // needs one; any other mix opens the store-and-area picker. With the switch off, no data
        // or a failure, commutingTask runs with no store list.
        Map<String, Object> dataForm = new HashMap<>();
        dataForm.put("horsemanId", AccountInfoManager.gethId());
        dataForm.put("lat", GlobalVariable.lat);
        dataForm.put("lng", GlobalVariable.lng);

        HttpUtil.post(mContext, HttpURL.getPunchStoreAndArea, JsonUitls.parameters(mContext, dataForm), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // The spinner is closed on any success; later steps show it again when they send a
                // request.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    ResultNewBean<StoreAndMarketBean> mData = new Gson().fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<StoreAndMarketBean>>() {
                    }.getType());
                    if (mData.getData() != null) {
                        if (mData.getData().isAreaPunchSwitch()) {
                            List<DeliveryStore> storeList = mData.getData().getStoreList();
                            // Exactly one store and no areas leaves nothing to choose.
                            if (storeList.size() == 1 && isEmptyList(mData.getData().getAreaList())) {
                                // 只加入一个商户并且没有商圈
                                DeliveryStore deliveryStore = storeList.get(0);
                                // onWorkBluetooth 1 with a non-empty code list means this store
                                // needs a Bluetooth device search before on duty.
                                if (deliveryStore.onWorkBluetooth == 1 && !isEmptyList(deliveryStore.bluetoothCodes)) {
                                    // 需要绑定蓝牙
                                    searchBT2work(status, canDelivery, storeList, false, deliveryStore.bluetoothCodes);
                                } else {
                                    commutingTask(status, canDelivery, storeList, false, 0);
                                }
                            } else {
                                // 选择商户和商圈
                                selectedDeliveryStoreAndMarket(mData.getData().getStoreList(), mData.getData().getAreaList(), status, canDelivery);
                            }
                            // Every switch-on path has already moved the flow on, so the fallback
                            // below is skipped.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //没有获取到当前位置的商户和商圈，就正常提交
                commutingTask(status, canDelivery, null, false, 0);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                //请求商户和商圈失败，就正常提交
                commutingTask(status, canDelivery, null, false, 0);
            }
        });
    }

    /**
     * True for null or empty.
     */
    private <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 提交上下班
     */
    private void commutingTask(final int status, final Integer canDelivery, List<DeliveryStore> storeList, boolean checkOrder, int bluetoothMatchStoreId) {
        // With a store list while going on duty, the smile-plan check runs first. A false result
        // stops the flow, with only the spinner closed; true, or a failed check, goes on to the
        // insurance check. Without stores, or when going off duty, the request is sent directly.
        if (storeList != null && status == 0) {
            SmileManager.getInstance().checkSmilePlan(mActivity, new SmileManager.CheckCallback() {
                @Override
                public void successCallBack(boolean hasSmileplans) {
                    if (hasSmileplans) {
                        checkRiderInsurance(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void errorCallBack() {
                    //请求失败时继续检查骑手保险
                    checkRiderInsurance(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                }
            });
        } else {
            finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
        }
    }

    /**
     * 检查骑手保险
     */
    private void checkRiderInsurance(final int status, final Integer canDelivery, List<DeliveryStore> storeList, boolean checkOrder, int bluetoothMatchStoreId) {
        // Runs the purchase check only when the account both has paid insurance and has the switch
        // on. A purchased plan goes on. An unpurchased one opens RiderInsuranceActivity with
        // request 1997 and goes on only on RESULT_OK; otherwise it closes the spinner. A failed
        // check goes on, and accounts without both flags go on directly.
        if (AccountInfoManager.getHasPayInsurance() && AccountInfoManager.getPayInsuranceSwitch()) {
            PayManager.getInstance(MainNavigationActivity.this).checkIsPayInsurance(MainNavigationActivity.this, new PayManager.CheckCallback() {
                @Override
                public void successCallBack(boolean isPurchase) {
                    if (isPurchase) {
                        finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                    } else {
                        Intent toInsurancent = new Intent(mContext, RiderInsuranceActivity.class);
                        OnActivityForResultUtils.startActivityForResult(MainNavigationActivity.this, 1997, toInsurancent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void result(Integer requestCode, Intent intent) {
                                if (requestCode == RESULT_OK) {
                                    finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                                } else {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void errorCallBack() {
                    finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                }
            });
        } else {
            finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
        }
    }

    /**
     * 上下班按钮提交任务
     *
     * @param status    上下班打卡状态
     */
    private void finalCommutingTask(final int status, final Integer canDelivery,
                                    final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId){

        // Sends the status change. workStatus flips status, and the current coordinates are also
        // stored as the last uploaded position. The response can send the flow back through store
        // or shift selection, Bluetooth or early-leave handling; only a plain success posts
        // message 9.
        if(selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) selectDeliveryStoreDialog.dismiss();
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        UpdateStatus updateStatus = new UpdateStatus();
        updateStatus.workStatus = status == 1 ? 0 : 1;
        updateStatus.canDelivery = canDelivery;
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.deliveryStores = deliveryStores;
        updateStatus.checkOrder = checkOrder;
        updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
        // Location is started again for later updates, but the coordinates sent are the ones
        // already stored in GlobalVariable.
        LongLocationUtils.getLocationUtils().startLocation();
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        // Records the sent position as the last uploaded one.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Message msg = handler.obtainMessage();

                try {
                    UpdateStatusResp resp = new Gson().fromJson(response.toString(), UpdateStatusResp.class);
                    // Going on duty, a non-empty data list means there are stores to choose from.
                    // Shift-scheduled stores open the store-and-shift dialog. A single unscheduled
                    // store goes on, through the Bluetooth search when it needs one, and the
                    // request is sent again with that store. Several stores open a picker: the
                    // delivery-store picker if isSelectDeliveryStore is true, otherwise the
                    // sign-in store picker.
                    if (status == 0 && resp.getData() != null && !resp.getData().isEmpty()) {
                        // 有排班门店，选择门店及排班
                        boolean isScheduleWork = AppUtils.isScheduleWork(resp.getData());
                        if (isScheduleWork) {
                            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                            selectedDeliveryStoreAndSchedule(resp.getData(), status, canDelivery);
                            return;
                        } else {
                            List<DeliveryStore> deliveryStores = resp.getData();
                            if (deliveryStores.size() == 1) {
                                // 一个门店并且有蓝牙需要校验
                                DeliveryStore store = deliveryStores.get(0);
                                if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                                    searchBT2work(status, canDelivery, deliveryStores, checkOrder, store.bluetoothCodes);
                                } else {
                                    commutingTask(status, canDelivery, deliveryStores, false, 0);
                                }
                                return;
                            } else {
                                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                                if (AccountInfoManager.isSelectDeliveryStore()) {
                                    // 选择配送门店
                                    selectedDeliveryStore(resp.getData(), status, canDelivery);
                                } else {
                                    // 选择签到门店
                                    selectSignStore(resp.getData(), status, canDelivery);
                                }
                            }
                            return;
                        }
                    } else if (status == 1 && AppUtils.isEarlyLeaveWork(resp.getData())) {
                        // 早退下班
                        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                        // Leaving before the scheduled end opens the early-leave dialog, which
                        // sends its own request.
                        earlyOffline(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, resp.getData());
                        return;
                    }
                    // Plain success: message 9 with the flipped status applies the new state
                    // everywhere.
                    msg.what = 9;
                    msg.obj = status == 1 ? 0 : 1;
                    LogOut.showToast(mContext, R.string.network_finish);
                } catch (Exception e) {
                    // On a parse failure HttpUtil fills the message, which is still sent, so the
                    // handler closes the spinner.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                int statusCode = 0;
                if (errorResponse != null) {
                    try {
                        statusCode = errorResponse.getInt("statusCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // -42 opens confirmationFromWork. -6010 to -6014 go to healthCertificateReminder.
                // -1001 opens hintExam. Other codes get the default handling. statusCode stays 0
                // when it cannot be read.
                if (statusCode == -42) {
                    confirmationFromWork(status);
                } else if (statusCode == -6010 || statusCode == -6011 || statusCode == -6012 || statusCode == -6013 || statusCode == -6014) {
                    // 健康证相关
                    healthCertificateReminder("" + statusCode, false);
                } else if(statusCode == -1001){
                    // 需要完成考试
                    hintExam();
                } else {
                    super.errorCallBack(errorResponse);
                }
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * 有蓝牙直接上班，返回门店id
     *
     * @param status 0 上班 1 下班
     */
    public void searchBT2work(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores,
                                        final boolean checkOrder, List<String> bluetoothCodes) {
        // Bluetooth search before on duty. With no adapter, it shows a toast and goes on with
        // store id 0. With the adapter off, the spinner closes and the system enable screen opens
        // with request 207, and this call ends there. With the adapter on, it searches for any of
        // the codes and goes on with the matched store id, or 0 on failure. Stores with shift
        // lists go through scheduleTask, the others through commutingTask.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            LogOut.showToast(mContext, "设备不支持蓝牙");
            if (AppUtils.hasStoreScheduleList(deliveryStores)){
                scheduleTask(status, canDelivery, deliveryStores, false, 0);
            } else{
                commutingTask(status, canDelivery, deliveryStores, false, 0);
            }
            return;
        }

        if (!mAdapter.isEnabled()) {
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 207);
        } else {
            FoundBlueToothDeviceUtils foundBlueToothDeviceUtils = new FoundBlueToothDeviceUtils();
            foundBlueToothDeviceUtils.searchBlueToothDeviceByMac(mContext, bluetoothCodes, new FoundBlueToothDeviceUtils.CallBack() {
                @Override
                public void success(String bluetoothCode) {
                    // 有蓝牙
                    int storeId = 0;
                    // The labelled break leaves both loops at the first match. Example: store 5
                    // with codes [a, b] and store 9 with [c]; finding c gives storeId 9, and a
                    // code that no store lists leaves 0.
                    outer:
                    for (DeliveryStore deliveryStore : deliveryStores) {
                        if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                            for (String code : deliveryStore.bluetoothCodes) {
                                if (TextUtils.equals(code, bluetoothCode)) {
                                    storeId = deliveryStore.storeId;
                                    break outer;
                                }
                            }
                        }
                    }

                    if (AppUtils.hasStoreScheduleList(deliveryStores)){
                        scheduleTask(status, canDelivery, deliveryStores, false, storeId);
                    } else{
                        commutingTask(status, canDelivery, deliveryStores, false, storeId);
                    }
                }

                @Override
                public void fail(int errorCode) {
                    if (AppUtils.hasStoreScheduleList(deliveryStores)) {
                        // 无蓝牙
                        scheduleTask(status, canDelivery, deliveryStores, false, 0);
                    } else {
                        commutingTask(status, canDelivery, deliveryStores, false, 0);
                    }
                }
            });
        }
    }

    /**
     * 提示需要参加考试
     */
    private void hintExam() {
        // Shown for error -1001 from the on-duty request; its one button closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage(R.string.exam_tips);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 早退下班
     */
    private void earlyOffline(final int status, final Integer canDelivery,
                              final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> data) {
        // Builds the store list for the early-leave dialog: each name plus the horseman_store
        // suffix, with 、 between entries. Stores A and B give A, suffix, 、, B, suffix. Confirming
        // sends the original request data with the remark, the first entry's punchTimePoint and
        // the early-leave shifts to offWorkWithEarlyLeaveSchedule; success posts message 9.
        StringBuilder storeName = new StringBuilder();
        for (DeliveryStore store : data) {
            if (!StringUtils.isBlank(storeName.toString())) {
                storeName.append("、");
            }
            storeName.append(store.storeName);
            storeName.append(getString(R.string.horseman_store));
        }
        EarlyOfflineDialog earlyOfflineDialog = new EarlyOfflineDialog(MainNavigationActivity.this, storeName.toString(), null, new EarlyOfflineDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String remark) {
                dialog.dismiss();
                UpdateStatus updateStatus = new UpdateStatus();
                updateStatus.workStatus = status == 1 ? 0 : 1;
                updateStatus.canDelivery = canDelivery;
                updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
                updateStatus.deliveryStores = deliveryStores;
                updateStatus.checkOrder = checkOrder;
                updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
                updateStatus.lat = GlobalVariable.lat;
                updateStatus.lng = GlobalVariable.lng;
                updateStatus.earlyLeaveRemark = remark;
                updateStatus.punchTimePoint = data.get(0).punchTimePoint;
                updateStatus.earlyLeaveHorsemanShiftList = AppUtils.getEarlyLeaveStoreSchedule(data);

                HttpUtil.post(getApplicationContext(), HttpURL.offWorkWithEarlyLeaveSchedule, JsonUitls.parameters(getApplicationContext(), updateStatus), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        Message msg = handler.obtainMessage();
                        msg.what = 9;
                        msg.obj = status == 1 ? 0 : 1;
                        LogOut.showToast(mContext, R.string.network_finish);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResponse) {
                        super.errorCallBack(errorResponse);
                    }
                });
            }
        });
        earlyOfflineDialog.show();
    }

    /**
     * 迟到打卡确认
     *
     * @param status    上下班打卡状态
     */
    private void lateWork(final int status, final Integer canDelivery,
                           final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId,
                          final List<DeliveryStore> data) {
        // Late-punch confirmation. Only stores flagged storeDelayFlag are named, joined the same
        // way as in earlyOffline. Confirm closes the store-and-shift dialog and sends the request
        // through lateWorkHttp. Cancel closes only this dialog and the spinner, so the
        // store-and-shift dialog stays open for another choice.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.horseman_delay_punch));
        StringBuilder storeName = new StringBuilder();
        for (DeliveryStore store : data) {
            if (store.storeDelayFlag) {
                if (!StringUtils.isBlank(storeName.toString())) {
                    storeName.append("、");
                }
                storeName.append(store.storeName);
                storeName.append(getString(R.string.horseman_store));
            }
        }
        builder.setMessage(storeName.toString() + "\n迟到会影响到考勤，确认迟到打卡吗?");
        builder.setPositiveButton(getString(R.string.horseman_punch), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing())
                    selectDeliveryStoreDialog.dismiss();
                dialog.dismiss();
                lateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, data);
            }
        });

        builder.setNegativeButton(R.string.custom_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_late_work);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The same smile-plan gate as commutingTask, leading to the schedule request with the shift
     * list.
     */
    private void lateWorkHttp(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores,
                              final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        if (deliveryStores != null && status == 0) {
            SmileManager.getInstance().checkSmilePlan(mActivity, new SmileManager.CheckCallback() {
                @Override
                public void successCallBack(boolean checked) {
                    if (checked) {
                        checkRiderInsurance2(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void errorCallBack() {
                    checkRiderInsurance2(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                }
            });
        } else {
            finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
        }
    }

    /**
     * The same insurance gate as checkRiderInsurance, leading to finalLateWorkHttp.
     */
    private void checkRiderInsurance2(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores,
                                      final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        if (AccountInfoManager.getHasPayInsurance() && AccountInfoManager.getPayInsuranceSwitch()) {
            PayManager.getInstance(this).checkIsPayInsurance(this, new PayManager.CheckCallback() {
                @Override
                public void successCallBack(boolean checked) {
                    if (checked) {
                        finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                    } else {
                        Intent intent = new Intent(mContext, RiderInsuranceActivity.class);
                        OnActivityForResultUtils.startActivityForResult(MainNavigationActivity.this, Integer.valueOf(1997), intent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void result(Integer requestCode, Intent data) {
                                if (requestCode.intValue() == RESULT_OK) {
                                    finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                                } else {
                                    if (loadingDialog != null && loadingDialog.isShowing()){
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void errorCallBack() {
                    finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                }
            });
        } else {
            finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
        }
    }

    /**
     * Sends the on-duty request with the chosen stores and the shift list to goWorkSchedule.
     * Success posts message 9 with the flipped status.
     */
    private void finalLateWorkHttp(int status, Integer canDelivery, List<DeliveryStore> deliveryStores,
                                   boolean checkOrder, int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        UpdateStatus updateStatus = new UpdateStatus();
        updateStatus.workStatus = status == 1 ? 0 : 1;
        updateStatus.canDelivery = canDelivery;
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.deliveryStores = deliveryStores;
        updateStatus.checkOrder = checkOrder;
        updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        updateStatus.scheduleStoreList = scheduleStoreList;
        HttpUtil.post(getApplicationContext(), HttpURL.goWorkSchedule,
                JsonUitls.parameters(getApplicationContext(), updateStatus), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonResult) {
                        Message msg = handler.obtainMessage();
                        msg.what = 9;
                        msg.obj = status == 1 ? 0 : 1;
                        LogOut.showToast(mContext, R.string.network_finish);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonResult) {
                        // On failure no message is sent, so the header keeps its old state; the
                        // loading dialog is closed.
                        super.errorCallBack(jsonResult);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 选择门店和超市情况下 workStatus   selectedStores
     */
    private void selectedDeliveryStoreAndMarket(final List<DeliveryStore> deliveryStores, List<DeliveryMarket> deliveryMarkets,
                                                final int status, final Integer canDelivery) {
        // Store-and-area picker opened from getStoreAndMarket. The codes of every chosen store
        // that needs Bluetooth are pooled. If any exist, the search runs with all of them;
        // otherwise the request goes on with the chosen stores.
        new SelectDeliveryStoreAndMarketDialog(this, deliveryStores, deliveryMarkets,
                new SelectDeliveryStoreAndMarketDialog.DialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores) {
                        dialog.dismiss();
                        List<String> bluetoothCodes = new ArrayList<>();
                        for (DeliveryStore deliveryStore : selectedStores) {
                            if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                                bluetoothCodes.addAll(deliveryStore.bluetoothCodes);
                            }
                        }
                        if (bluetoothCodes.size() > 0) {
                            searchBT2work(status, canDelivery, selectedStores, false, bluetoothCodes);
                        } else {
                            commutingTask(status, canDelivery, selectedStores, false, 0);
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Store-and-shift picker, opened after the server returned scheduled stores; any older one is
     * closed first. Confirm does not close it. Stores that need Bluetooth go to the search, stores
     * without shift lists to commutingTask, and shift choices to scheduleTask.
     */
    private void selectedDeliveryStoreAndSchedule(final List<DeliveryStore> deliveryStores,
                                                  final int status, final Integer canDelivery) {
        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
            selectDeliveryStoreDialog.dismiss();
        }

        selectDeliveryStoreDialog = new SelectStoreSchedulingDialog(this, deliveryStores,
                new SelectStoreSchedulingDialog.DialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores) {
                        List<String> bluetoothCodes = new ArrayList<>();
                        for (DeliveryStore deliveryStore : selectedStores) {
                            if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                                bluetoothCodes.addAll(deliveryStore.bluetoothCodes);
                            }
                        }
                        if (bluetoothCodes.size() > 0) {
                            searchBT2work(status, canDelivery, selectedStores, false, bluetoothCodes);
                        } else if (!AppUtils.hasStoreScheduleList(selectedStores)) {
                            commutingTask(status, canDelivery, selectedStores, false, 0);
                        }else{
                            //选择门店排班上班
                            scheduleTask(status, canDelivery, selectedStores, false, 0);
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        selectDeliveryStoreDialog.show();
    }

    //加了排班调用这个，这时考验排班是否有延迟
    private void scheduleTask(final int status, final Integer canDelivery,final List<DeliveryStore> selectedStores,
                              boolean mCheckOrderStateFlag,final int bluethcoochStoreId){
        // Sends the ticked shift ids for each store that has a shift list. For example, store 12
        // with shifts 3 and 4 ticked out of three gives (12, name, [3, 4]). If any returned store
        // has storeDelayFlag, the late-punch dialog asks first; otherwise the picker is closed and
        // the request goes on.
        List<CheckScheduleRequest> list = new ArrayList<>();
        for (DeliveryStore store : selectedStores) {
            if (!AppUtils.isEmpty(store.horsemanStoreScheduleList)) {
                List<Integer> selectShiftListId = new ArrayList<>();
                for (StoreSchedule p : store.horsemanStoreScheduleList) {
                    if (p.isChecked()) {
                        selectShiftListId.add(p.getHorsemanShiftId());
                    }
                }
                list.add(new CheckScheduleRequest(store.storeId, store.storeName, selectShiftListId));
            }
        }
        HttpUtil.post(getApplicationContext(), HttpURL.checkScheduleDelay,
                JsonUitls.parameters(getApplicationContext(), list), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonResult) {
                        try {
                            Gson gson = new Gson();
                            ResultNewBean<List<DeliveryStore>> resultNewBean = gson.fromJson(jsonResult.toString(),
                                    new TypeToken<ResultNewBean<List<DeliveryStore>>>() {
                                    }.getType());
                            boolean showDialog = false;
                            if(!AppUtils.isEmpty(resultNewBean.getData())){
                                for(DeliveryStore store : resultNewBean.getData()){
                                    if(store.storeDelayFlag){
                                        showDialog = true;
                                        break;
                                    }
                                }
                            }
                            if(showDialog){
                                //延迟上班提示
                                lateWork(status, canDelivery, selectedStores, false,
                                        bluethcoochStoreId,resultNewBean.getData());
                            }else{
                                if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
                                    selectDeliveryStoreDialog.dismiss();
                                }
                                lateWorkHttp(status, canDelivery, selectedStores, false,
                                        bluethcoochStoreId,resultNewBean.getData());
                            }
                        } catch (Exception e) {
                            // On a parse failure a toast is shown, the loading dialog is closed,
                            // and the work status is left unchanged.
                            LogOut.showToast(mContext, R.string.network_bad_error);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonResult) {
                        // After the default error handling the spinner is closed; the picker stays
                        // open.
                        super.errorCallBack(jsonResult);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 选择门店的情况下 workStatus  selectedStores
     */
    private void selectedDeliveryStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
        // Delivery-store picker for several unscheduled stores. It pools Bluetooth codes the same
        // way as the store-and-area picker and closes on confirm.
        new SelectDeliveryStoreDialog(this, deliveryStores,
                new SelectDeliveryStoreDialog.DialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores) {
                        dialog.dismiss();
                        List<String> bluetoothCodes = new ArrayList<>();
                        for (DeliveryStore deliveryStore : selectedStores) {
                            if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                                bluetoothCodes.addAll(deliveryStore.bluetoothCodes);
                            }
                        }
                        if (bluetoothCodes.size() > 0) {
                            searchBT2work(status, canDelivery, selectedStores, false, bluetoothCodes);
                        } else {
                            commutingTask(status, canDelivery, selectedStores, false, 0);
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * Shown for -42 on the status request. "Go check" opens the orderSystem waiting list. "Ignore
     * it" resends through the two-argument postChangeHorseStatus, with checkOrder false and
     * canDelivery 0.
     */
    private void confirmationFromWork(final int status) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.ignore_it), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                postChangeHorseStatus(status, false);
                dialog.dismiss();
            }
        });

        CustomDialog dlg = builder.create(R.layout.dialog_notitle);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * errorCode must be decimal integer text, and empty text returns at once. At login (isLogin
     * true), only -6012 and -6011 show a dialog; otherwise -6010 to -6014 all do. -6012 opens the
     * upload screen and the others open the detail screen, both with request 204, which
     * onActivityResult passes to the personal center page.
     */
    private void healthCertificateReminder(String errorCode, boolean isLogin) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        String message;
        boolean isNotFound = false;
        switch (Integer.valueOf(errorCode)) {
            case -6012:
                message = isLogin ? getString(R.string.tips_not_uploaded_login) : getString(R.string.tips_not_uploaded);
                isNotFound = true;
                break;
            case -6013:
                if (isLogin) {
                    return;
                }
                message = getString(R.string.tips_review_failed);
                break;
            case -6011:
                message = getString(R.string.tips_to_expire);
                break;
            case -6014:
                if (isLogin) {
                    return;
                }
                message = getString(R.string.tips_pending_review);
                break;
            case -6010:
                if (isLogin) {
                    return;
                }
                message = getString(R.string.tips_expired);
                break;
            default:
                return;
        }

        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setTitle(R.string.warm_prompt);
        dialogBuilder.setMessage(message);
        // Copied into a final local so the click listener can read it.
        final boolean isNoReg = isNotFound;
        dialogBuilder.setPositiveButton(getString(R.string.go_upload),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNoReg) {
                            startActivityForResult(new Intent(MainNavigationActivity.this,
                                    UploadCertificateActivity.class), 204);
                        } else {
                            startActivityForResult(new Intent(MainNavigationActivity.this,
                                    CertificateDetailActivity.class), 204);
                        }
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = dialogBuilder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sign-in store picker, used when the account does not choose delivery stores. The picker
     * items are cast back to DeliveryStore, so the list passed in must hold DeliveryStore objects.
     * The chosen store goes on, through the Bluetooth search when it needs one.
     */
    private void selectSignStore(final List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(this);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean item, int which) {
                DeliveryStore deliveryStore = (DeliveryStore) item;
                List<DeliveryStore> selectedStores = new ArrayList<>();
                selectedStores.add(deliveryStore);
                if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                    searchBT2work(status, canDelivery, selectedStores, false, deliveryStore.bluetoothCodes);
                } else {
                    commutingTask(status, canDelivery, selectedStores, false, 0);
                }
            }
        });
        commonPickerView.ShowDialog(deliveryStores, 0);
    }

    /**
     * Opens the area result screen with request 2, so its return triggers storeListRefresh.
     */
    private void toAreaResult(CommonPickerBean areaListBean) {
        Intent intent = new Intent(this, FiltrateResultActivity.class);
        intent.putExtra("areaId", areaListBean.id);
        intent.putExtra("areaName", areaListBean.name);
        startActivityForResult(intent,2);
    }

    /**
     * Draws the work state in the header from AccountInfoManager. On duty, the delivery toggle
     * shows with the delivery right and its image follows canDelivery. The state text is break for
     * canDelivery 1 with the short-break right, and on duty otherwise. Off duty hides the toggle.
     * The title repeats the state only on the orderSystem page.
     */
    private void updateHorsemanStatus() {
        //更新头部状态
        if (AccountInfoManager.getStatus() == 1) {
            //已上班
            ivDeliveryToggle.setVisibility(AccountInfoManager.hasDeliveryOperate() ? View.VISIBLE : View.GONE);
            ivDeliveryToggle.setImageResource(AccountInfoManager.getCanDelivery() == 0 ? R.drawable.btn_delivery : R.drawable.btn_not_delivery);

            if (AccountInfoManager.getCanDelivery() == 1 && AccountInfoManager.hasVacationetteOperate() ) {
                tvWorkState.setText(R.string.state_break);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_break_white);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Drawable dropDown = getResources().getDrawable(R.drawable.selector_up_down);
                dropDown.setBounds(0, 0, dropDown.getIntrinsicWidth(), dropDown.getIntrinsicHeight());
                tvWorkState.setCompoundDrawables(drawable, null, dropDown, null);

                if (TextUtils.equals(currentShowFragment, "orderSystem")){
                    tv_name.setText(R.string.state_break);
                }
            } else {
                tvWorkState.setText(R.string.on_duty);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_on_duty_white);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Drawable dropDown = getResources().getDrawable(R.drawable.selector_up_down);
                dropDown.setBounds(0, 0, dropDown.getIntrinsicWidth(), dropDown.getIntrinsicHeight());
                tvWorkState.setCompoundDrawables(drawable, null, dropDown, null);

                if (TextUtils.equals(currentShowFragment, "orderSystem")){
                    tv_name.setText(R.string.on_duty);
                }
            }
        } else {
            //未上班
            ivDeliveryToggle.setVisibility(View.GONE);
            tvWorkState.setText(R.string.off_duty);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_off_duty_white);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Drawable dropDown = getResources().getDrawable(R.drawable.selector_up_down);
            dropDown.setBounds(0, 0, dropDown.getIntrinsicWidth(), dropDown.getIntrinsicHeight());
            tvWorkState.setCompoundDrawables(drawable, null, dropDown, null);

            if (TextUtils.equals(currentShowFragment, "orderSystem")){
                tv_name.setText(R.string.off_duty);
            }
        }
    }

    /**
     * 获取专属区域配置
     */
    private void postHorsemanAreaList() {
        // Loads the area list for store management. Success goes to message 17, which opens the
        // area picker; on a parse failure HttpUtil fills the message, which is still sent.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        HttpUtil.post(mContext, HttpURL.GET_AREA_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonResult) {
                Message msg = handler.obtainMessage();
                try {
                    AreaListBean bean = new Gson().fromJson(jsonResult.toString(), AreaListBean.class);
                    msg.what = 17;
                    msg.obj = bean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject jsonResult) {
                super.errorCallBack(jsonResult);
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Leaves outState empty because super is not called, so no fragment or view state is saved for
     * recreation; onCreate rebuilds the screen from the account state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void setReceiverStatus(ReceiverStatus receiverStatus) {

    }

    /**
     * Marks the notification icon selected on new_notification and unselected on
     * cancel_new_notification.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }

    /**
     * Both global actions only redraw the header status from AccountInfoManager.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            }
            if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }
    }
}
