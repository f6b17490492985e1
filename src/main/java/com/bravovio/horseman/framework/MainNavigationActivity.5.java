package com.bravovio.horseman.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.DayWeekChangeEvent;
import com.bravovio.horseman.bus.event.ForceUpdateWorkStatusEvent;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.module.dataReport.ReportFormsFragment;
import com.bravovio.horseman.module.feedback.FeedbackFragment;
import com.bravovio.horseman.module.horsemanManage.AddHorsemanActivity;
import com.bravovio.horseman.module.learn.LearnWebActivity;
import com.bravovio.horseman.module.material.report.MaterialReportFragment;
import com.bravovio.horseman.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.horseman.module.messagecenter.MessageCenterActivity;
import com.bravovio.horseman.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragment;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.module.roster.AllSchedulingFragment;
import com.bravovio.horseman.module.settlement.OverallSettlementActivity;
import com.bravovio.horseman.module.storeDeliveryMonitoring.StoreDeliveryMonitoringFragment;
import com.bravovio.horseman.module.storemonitor.RealTimeMonitorFragment;
import com.bravovio.horseman.module.storemonitor.StoreMonitoringFragment;
import com.bravovio.horseman.module.vehicleManage.AddVehicleActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.KYAnimationUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.NetWorkUtils;
import com.bravovio.horseman.view.MyCommonTabLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * The main screen after login. A left drawer lists the functions enabled for the account, and
 * tapping one swaps the shown screen by a string key. The title, filter, refresh and action-bar
 * views change meaning with that key.
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    private LinearLayout ll_drawer,
            ll_menu_roster,//我的排班
            ll_menu_auth,//平台绑定
            ll_horseman_order,//骑士配送
            ll_horseman_order_1,//骑士配送 模式1
            ll_horseman_third_order,//骑士配送 第三方配送
            riderInsurance,//骑手保险
            menuRealTime,//实时监控
            menuOverallTrend,//整体趋势
            menuStoreTrend,//门店趋势
            linearLayoutStoreDeliveryMonitoring,//门店运力监控
            menuStoreMonitoring,//门店监控
            ll_horseman_manage,//骑士管理
            riderStart,//骑手等级
            ll_order_query, ll_order_assigned,//订单查询,订单指派
            menuTurnOrder,//转单
            menuTimeoutOrder,//超时订单
            menu_monitoring, ll_store_manage, ll_delivery_record,//送达
            ll_data_report, ll_scheduling_date, ll_car_manage,//数据报表,排班日期,车辆管理
            menuMaterialRequisition,//物料申领
            menuMaterialReview,//物料复核
            menuMaterialReport;//物料报表

    private TextView tv_name;
    private Button btnHelp;//使用教程
    private Button btnFeedback;//反馈问题
    private TextView exitTv;//退出程序

    private Button btn_bill, btn_orderquery,
            btn_order_assigned, btn_monitoring,
            btn_store_manage, btn_car_manage,
            btn_horseman_manage, btn_ordersystem, btn_personal_center,
            btn_third_ordersystem, btn_delivery_record,//送达记录
            btn_data_report, btnRoster, btnInsurance,
            btnLearningProgression,//学习进阶
            btnMaterialReport,
            btnMaterialRequisition,
            btnStoreMonitoring,//门店监控
            btnRealTime,//实时监控
            btnOverallTrend,//整体趋势
            btnTurnOrder,//转单
            btnTimeoutOrder,//超时订单
            btnRiderStart,//骑手等级
            btnDeliveryAuth,//平台授权
            btnStoreTrend,//门店趋势
            btnJssSettlement,
            btnMaterialReview;
    private TextView iv_horseman_manage_menu, iv_add_car,
            ivCopyingTexts,//icon复制文本
            tvMaterialRequisition,
            iv_send_email;

    private TextView tvWorkState;

    private DrawerLayout mDrawerLayout;
    private ImageView iv_drawer;
    private LinearLayout left_drawer;
    /**
     * Mirrors the drawer state. It is written only by the drawer listener.
     */
    private boolean isMenuShow;

    private TextView btnArriveStore;//到店取货
    private ImageView ivDeliveryToggle;//立即接单


    public static Context mContext;
    public Handler handler;
    public View.OnClickListener OnLeftMenuClickListener;


    /**
     * This key is compared against string literals in the filter and title handlers.
     */
    private String currentShowFragment;
    private TextView tv_scheduling_week, tv_scheduling_day;

    /*排班管理*/
    private MyCommonTabLayout myTbLayout;

    /*订单系统*/
    private View ivSort;
    private View overallAccount;
    private View notificationCenter;//消息中心
    private View refresh;//刷新
    private TextView filtrate;//筛选
    private CommonPickerView commonPickerView;

    private AllSchedulingFragment mRosterFragment;

    private OrderSystemFragment orderSystemFragment;

    private  RealTimeMonitorFragment mRealTimeMonitorFragment;//实时监控


    private StoreMonitoringFragment mStoreMonitoringFragment;//门店监控

    private BaseRiderMonitoringFragment mRiderMonitoringFragment;


    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;//门店运力监控

    private FeedbackFragment feedbackFragment;
    private MaterialRequisitionFragment materialRequisitionFragment;
    private ReportFormsFragment reportFormsFragment;
    private MaterialReportFragment materialReportFragment;
    private FrameLayout fl_advanced_setup;


    /*订单系统筛选进来的以什么分組状态显示*/
    private int FILTRATE;

    /**
     * This only ever makes entries visible. Ids not listed are ignored, calling it twice for the
     * same id is harmless, and nothing here hides an entry again. Ids 14 and 68 show the same
     * turn-order entry.
     */
    private void openFunction(int function_id) {
        switch (function_id) {
            case 63://我的排班
                ll_menu_roster.setVisibility(View.VISIBLE);
                break;
            case 32://物料申领
                menuMaterialRequisition.setVisibility(View.VISIBLE);
                break;
            case 14:
            case 68://转单
                menuTurnOrder.setVisibility(View.VISIBLE);
                break;
            case 11://物料复核
                menuMaterialReview.setVisibility(View.VISIBLE);
                break;
            case 12://物料报表
                menuMaterialReport.setVisibility(View.VISIBLE);
                break;
            case 39://骑手星级
                riderStart.setVisibility(View.VISIBLE);
                break;
            case 2://指定订单
                ll_order_assigned.setVisibility(View.VISIBLE);
                break;
            case 3://下属骑手实时监控
                menu_monitoring.setVisibility(View.VISIBLE);
                break;
            case 4://骑士配送 模式1
                ll_horseman_order_1.setVisibility(View.VISIBLE);
                break;
            case 1://骑士配送
                ll_horseman_order.setVisibility(View.VISIBLE);
                break;
            case 5://送达
                ll_delivery_record.setVisibility(View.VISIBLE);
                break;
            case 6://订单查询
                ll_order_query.setVisibility(View.VISIBLE);
                break;
            case 7://门店管理
                ll_store_manage.setVisibility(View.VISIBLE);
                break;
            case 8://车辆管理
                ll_car_manage.setVisibility(View.VISIBLE);
                break;
            case 9://骑手信息管理
                ll_horseman_manage.setVisibility(View.VISIBLE);
                break;
            case 10://数据报表
                ll_data_report.setVisibility(View.VISIBLE);
                break;
            case 73://平台授权
                ll_menu_auth.setVisibility(View.VISIBLE);
                break;
            case 71://第三方配送
                ll_horseman_third_order.setVisibility(View.VISIBLE);
                break;
            case 18://实时监控
                menuRealTime.setVisibility(View.VISIBLE);
                break;

            case 19://整体趋势
                menuOverallTrend.setVisibility(View.VISIBLE);
                break;
            case 20://门店趋势
                menuStoreTrend.setVisibility(View.VISIBLE);
                break;
            case 15://超时订单
                menuTimeoutOrder.setVisibility(View.VISIBLE);
                break;
            case 40://门店运力监控
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.VISIBLE);
                break;
            case 13://门店监控
                menuStoreMonitoring.setVisibility(View.VISIBLE);
                break;
            case 75://骑手保险
                riderInsurance.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every view field used here is dereferenced without a null check, so this must run after the
     * views are bound. Rx subscriptions go through addSubscribe.
     */
    private void initListener() {
        addSubscribe(RxBus.getDefault().toObservable(WorkStatusChangeEvent.class).subscribe(new Consumer<WorkStatusChangeEvent>() {
            @Override
            public void accept(WorkStatusChangeEvent workStatusChangeEvent) throws Exception {
                // Events the app raised itself are skipped, so only status changes from elsewhere
                // trigger these follow-ups.
                if (!workStatusChangeEvent.isAppHandle()) {
                    // With status 1 the insurance payment check runs. Otherwise a "push_message"
                    // broadcast goes out, and only when the smile-plan switch is on.
                    if (AccountInfoManager.getStatus() == 1) {
                        PayManager.getInstance(mActivity).checkIsPayInsurance(mActivity, null);
                    } else {
                        if (AccountInfoManager.getSmilePlanSwitch())
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("push_message"));
                    }
                }
            }
        }));

        addSubscribe(RxBus.getDefault().toObservable(ForceUpdateWorkStatusEvent.class).subscribe(new Consumer<ForceUpdateWorkStatusEvent>() {
            @Override
            public void accept(ForceUpdateWorkStatusEvent workStatusChangeEvent) throws Exception {
                // The forced off-duty request is sent only when the event says offline and the
                // stored status is 1. Its body carries an empty parameter map.
                if (workStatusChangeEvent.isOffline() && AccountInfoManager.getStatus() == 1) {
                    Map<String, Object> maps = new HashMap<>();
                    HttpUtil.post(mContext, HttpURL.FORCE_OFF_DUTY, JsonUitls.parameters(mContext, maps), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            // Message what 9 with obj 0 goes to the handler. Anything thrown while
                            // posting is printed and swallowed, so it never propagates into the
                            // HTTP callback.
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
                            // A failed request gets only the default error handling. No message is
                            // sent.
                            super.errorCallBack(result);
                        }
                    });
                }
            }
        }));//强制下线

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                // The opened drawer is made clickable so taps on its empty areas are consumed
                // instead of reaching the content behind it.
                arg0.setClickable(true);
                // isMenuShow is set only by this listener. The buttons that launch activities read
                // it to decide whether to close the drawer.
                isMenuShow = true;
                iv_drawer.startAnimation(KYAnimationUtil.getXTranslateAnimation(0, -0.5f, 300));
            }

            @Override
            public void onDrawerClosed(View arg0) {
                isMenuShow = false;
                // This is the reverse of the open animation, so the icon returns to its starting
                // offset.
                iv_drawer.startAnimation(KYAnimationUtil.getXTranslateAnimation(-0.5f, 0, 300));
            }
        });


        btnRoster.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("RosterFragment");
                // These screens hide the action bar entirely.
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
        btn_car_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screens that show the action bar set all five action views explicitly, so an
                // action from the previous screen never stays visible. This one shows only the
                // add-vehicle icon.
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
        btn_horseman_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                // The add-rider icon also depends on the account's add-rider permission, not only
                // on the screen.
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

        btnLearningProgression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before launching, so it is not left open when the user
                // comes back. The close is skipped when it is already shut.
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }  //学习进阶
                startActivity(new Intent(MainNavigationActivity.this, LearnWebActivity.class));
            }
        });

        btnInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }  //骑手保险
                // The insurance screen opens only when payment is recorded. Otherwise the long
                // toast is all that happens.
                if (AccountInfoManager.getHasPayInsurance()) {
                    startActivity(new Intent(MainNavigationActivity.this, RiderInsuranceActivity.class));
                } else {
                    LogOut.showLongToast(mContext, "该功能为付费服务，请联系销售咨询开通服务");
                }
            }
        });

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

        btnMaterialReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReviewFragment");
                //物料复核
                AnalysisEventUtil.post("material_recheck_click");
            }
        });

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

        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With status 0 and GPS off, the work-state picker is not opened. The tip is shown
                // instead.
                if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)) {
                    LogOut.showToast(mContext, R.string.open_gps_tip);
                    return;
                }
                showWorkStateSelectedWhite(tvWorkState);
            }
        });
        iv_horseman_manage_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigationActivity.this, AddHorsemanActivity.class);
                // The result comes back under request code 154. Keep it distinct from 153, which
                // is used for adding a vehicle.
                startActivityForResult(intent, 154);
            }
        });
        iv_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddVehicleActivity.class);
                // The result comes back under request code 153. Keep it distinct from 154, which
                // is used for adding a rider.
                startActivityForResult(intent, 153);
            }
        });


        ivCopyingTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may not exist yet when the icon is tapped, so a tap before then
                // does nothing.
                if (feedbackFragment != null) {
                    feedbackFragment.onCopyingTextsBtnClick();
                }
            }
        });

        tvMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a no-op until the requisition fragment has been created.
                if (materialRequisitionFragment != null) {
                    materialRequisitionFragment.onApplyBtnClick();
                }
            }
        });

        iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one fragment receives the click. If both report fragments are non-null, the
                // report-forms one wins whichever screen is showing.
                if (reportFormsFragment != null) {
                    reportFormsFragment.onSendEmailClick();
                } else if (materialReportFragment != null) {
                    materialReportFragment.onSendEmailClick();
                }
            }
        });


        // Java copies the field's current value here. If OnLeftMenuClickListener is still null at
        // this point, the drawer row gets no listener, and assigning the field later does not
        // update it.
        ll_drawer.setOnClickListener(OnLeftMenuClickListener);


        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigationActivity.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is created once and reused. Its option list and listener are rebuilt
                // on every click.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                List<CommonPickerBean> beanList = new ArrayList<>();
                String[] sortTypeArray = getResources().getStringArray(R.array.sort_type);
                // Each option's id is its index in R.array.sort_type, and that id is what
                // setOrderSortType stores. Reordering the array changes what a stored sort type
                // means.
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
                // The current sort type preselects the matching index in the picker.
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
        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These string literals must match the keys passed to setCurrentShowFragment
                // exactly. Renaming a key there means updating these comparisons too. Any other
                // screen ignores the filter button.
                if (TextUtils.equals(currentShowFragment, "storeListFragment")) {
                    showFiltrateDialog(v, 0);
                } else if (TextUtils.equals(currentShowFragment, "mOrderAssignFragment")) {
                    // On the assign screen, FILTRATE == 1 makes this button start batch assignment
                    // instead of opening the filter dialog.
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
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first non-null monitoring fragment is refreshed, in the order rider,
                // store, real-time, store delivery.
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
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the title does depends on the current screen key. Screens not listed here
                // ignore the tap.
                if (TextUtils.equals(currentShowFragment, "orderSystem")) {
                    // Same guard as the work-state button: with status 0 and GPS off, only the tip
                    // is shown.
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
                // Arrive-at-store is forwarded only after the order system fragment exists. Before
                // that, taps are ignored.
                if (orderSystemFragment != null) {
                    orderSystemFragment.operateArriveStore();
                }
            }
        });
        //只管变更接单开关
        ivDeliveryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only 0 counts as off. Any other value of getCanDelivery turns order taking off
                // with no confirmation.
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
                showExitDialog();
            }
        });

        myTbLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is read from the tab layout, not from the tab argument. The roster
                // fragment is switched before the date toggle's visibility changes, and the toggle
                // stays hidden only on page 0.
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

        // The lookups are scoped to ll_scheduling_date, so these ids only need to be unique inside
        // that layout.
        tv_scheduling_week = ll_scheduling_date.findViewById(R.id.tv_scheduling_week);
        tv_scheduling_day = ll_scheduling_date.findViewById(R.id.tv_scheduling_day);

        ll_scheduling_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means the day view, unselected the week view. Only the highlighted
                // label gets the blue background and white text.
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
                // The event carries the new selection state, so true means day.
                RxBus.getDefault().post(new DayWeekChangeEvent(ll_scheduling_date.isSelected()));
            }
        });
    }

}
