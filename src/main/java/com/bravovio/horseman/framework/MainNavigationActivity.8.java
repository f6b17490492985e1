package com.bravovio.horseman.framework;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.dataReport.ReportFormsFragment;
import com.bravovio.horseman.module.feedback.FeedbackFragment;
import com.bravovio.horseman.module.horsemanManage.HorsemanListFragment;
import com.bravovio.horseman.module.material.report.MaterialReportFragment;
import com.bravovio.horseman.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.horseman.module.material.review.MaterialReviewFragment;
import com.bravovio.horseman.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.horseman.module.monitoring.RiderMonitoringFragment;
import com.bravovio.horseman.module.monitoring.RiderMonitoringTencentFragment;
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
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyCommonTabLayout;
import com.bravovio.horseman.view.SearchView;

/**
 * Hosts the side-menu pages in R.id.content_frame, one cached fragment per page key, and rebuilds
 * the shared header bar each time the page changes.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    //标题
    private TextView tv_name;
    /**
     * Header controls whose visibility each page sets in setCurrentShowFragment.
     */
    private View notificationCenter;
    private View ivSort, refresh;
    private TextView filtrate, btnArriveStore;
    private View llBg,titleLine,overallAccount;
    private ImageView iv_drawer;
    //商家信息
    private StoreManageFragment mStoreManageFragment;
    //骑手信息
    private HorsemanListFragment horsemanListFragment;
    private TurnOrdersFragment mTurnOrdersFragment;
    //订单分配
    private OrderAssignWrapperFragment mOrderAssignFragment;
    //骑手监控
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;

    //骑手排班管理
    private AllSchedulingFragment mRosterFragment;
    /**
     * Hidden on every page switch, the roster page included.
     */
    private LinearLayout ll_scheduling_date;
    /**
     * Shown only on the roster page, and only for roles other than 0.
     */
    private MyCommonTabLayout myTbLayout;
    /**
     * Only ever hidden by setCurrentShowFragment, never shown there; several pages leave it
     * untouched.
     */
    private FrameLayout fl_advanced_setup;
    private StoreMonitoringFragment mStoreMonitoringFragment;
    private RealTimeMonitorFragment mRealTimeMonitorFragment;
    private OverallTrendFragment mOverallTrendFragment;
    private StoreTrendFragment mStoreTrendFragment;
    /**
     * Read by many branches of setCurrentShowFragment for their title strings; it must be set
     * before that method runs.
     */
    public static Context mContext;
    //车辆信息
    private VehicleManageFragment mVehicleManageFragment;
    //门店超时订单
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;
    //搜索
    private SearchView ll_search_view;
    private OrderSystemFragment orderSystemFragment;
    private OrderQueryFragment orderQueryFragment;
    /**
     * Same class as orderQueryFragment, created with typeQuery 1.
     */
    private OrderQueryFragment storeOrderQueryFragment;
    private PlatFormAuthFragment platformAuthFragment;
    /**
     * Shared by the "orderHorseMan" key and by "jssSettlement" when horseman source is not 0.
     */
    private RiderSettlementFragment riderSettlementFragment;
    /**
     * Used only for "jssSettlement" when horseman source is 0.
     */
    private JssRiderSettlementFragment jssRiderSettlementFragment;
    private PersonalCenterFragment personalCenterFragment;
    private HelpFragment helpFragment;
    private FeedbackFragment feedbackFragment;
    private ReportFormsFragment reportFormsFragment;
    private MaterialReportFragment materialReportFragment;
    private MaterialRequisitionFragment materialRequisitionFragment;
    private MaterialReviewFragment materialReviewFragment;
    private RiderStartFragment riderStartFragment;
    private OrderThirdSystemFragment orderThirdSystemFragment;
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;

    //记录当前显示的fragment
    private String currentShowFragment;

    /**
     * Must be assigned before setCurrentShowFragment is called; it receives message 100 on each
     * call.
     */
    public Handler handler;

    //设置当前选中的Fragment
    public void setCurrentShowFragment(String fragment) {
        // Switches the content frame to the page named by the key, creating each page on first use
        // and only showing it later, then sets the header bar for that page. Message 100 is posted
        // with a 100 ms delay on every call, even when the key equals the current one and the
        // method returns early, so handler must already be set. A null key returns early only
        // while currentShowFragment is also null; otherwise fragment.equals below throws.
        Message msg = handler.obtainMessage(100);
        handler.sendMessageDelayed(msg, 100);
        // Reselecting the current page stops here, so the header is not reset and no transaction
        // is made.
        if (TextUtils.equals(currentShowFragment, fragment)) {
            return;
        }
        removeOtherFragment();
        //获取Fragment管理器并且开启事务：
        FragmentManager manager = getSupportFragmentManager();
        manager.findFragmentById(R.id.content_frame);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏之前打开的Fragment
        if (orderSystemFragment != null) {
            // Only the two order system pages are hidden in this transaction; the other branches
            // add or show their page without a hide here.
            transaction.hide(orderSystemFragment);
        }
        if (orderThirdSystemFragment != null) {
            transaction.hide(orderThirdSystemFragment);
        }

        // The key is recorded before any branch matches. An unknown key still becomes current: it
        // gets the resets below and a transaction holding only the hides above, and a repeat of it
        // returns at the equality check.
        currentShowFragment = fragment;
        changeFiltrateText(false);
        // These three header parts start hidden for every page; only the platformAuth and
        // RosterFragment branches turn one of them back on.
        ll_search_view.setVisibility(View.GONE);
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);
        if (fragment.equals("orderSystem")) {//点击订单提醒
            // Each page is kept in a field and only hidden when leaving, so it keeps its state
            // between visits; the tag given on add equals the key.
            if (orderSystemFragment == null) {//第一次创建主界面
                orderSystemFragment = new OrderSystemFragment();
                transaction.add(R.id.content_frame, orderSystemFragment, "orderSystem");
            } else {//非第一次创建主界面
                transaction.show(orderSystemFragment);
            }
            fl_advanced_setup.setVisibility(View.GONE);
            // btnArriveStore is not set on this page, so it stays as the previous page left it.
            notificationCenter.setVisibility(View.VISIBLE);
            ivSort.setVisibility(View.VISIBLE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            Drawable arrows = getResources().getDrawable(R.drawable.selector_up_down);
            arrows.setBounds(0, 0, arrows.getIntrinsicWidth(), arrows.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_name.setCompoundDrawables(null, null, arrows, null);

            tv_name.setBackgroundResource(0);
            // Status 1 with the vacation operation available and canDelivery 1 shows state_break;
            // status 1 otherwise shows on_duty; any other status shows off_duty.
            tv_name.setText(AccountInfoManager.getStatus() == 1 ? (AccountInfoManager.hasVacationetteOperate() && (AccountInfoManager.getCanDelivery() == 1) ? R.string.state_break : R.string.on_duty) : R.string.off_duty);
            tv_name.setTextColor(Color.WHITE);

            // The two order system pages use the blue header with a white title and the drawer
            // icon selected; every other page uses a white header, the index_title colour and the
            // icon unselected.
            iv_drawer.setSelected(true);
            llBg.setBackgroundColor(Color.parseColor("#2A7CFE"));
            // titleLine is hidden on the blue header; the RosterFragment branch is the only
            // white-header page that also hides it.
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("thirdOrderSystem")) {//点击第三方订单系统
            if (orderThirdSystemFragment == null) {//第一次创建主界面
                orderThirdSystemFragment = new OrderThirdSystemFragment();
                transaction.add(R.id.content_frame, orderThirdSystemFragment, "thirdOrderSystem");
            } else {//非第一次创建主界面
                transaction.show(orderThirdSystemFragment);
            }
            fl_advanced_setup.setVisibility(View.GONE);
            // Unlike most branches, this one leaves btnArriveStore and overallAccount as the
            // previous page set them.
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
                // The same class serves both query pages; typeQuery 0 here and 1 in the
                // StoreOrderQuery branch tell them apart, and each keeps its own instance.
                bundle.putInt("typeQuery", 0);
                orderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, orderQueryFragment, "orderQuery");
            } else {//非第一次创建主界面
                transaction.show(orderQueryFragment);
            }
            // mContext must be set before this and the other branches that read their titles
            // through it.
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
            // This page shows the search view in place of a title.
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
            // overallAccount shows only for role 1 riders who are not third-party order riders; a
            // role 0 rider, or any third-party order rider, gets it hidden.
            if (AppUtils.isThirdOrderHorseMan()) {//第三方订单骑手不显示总账
                overallAccount.setVisibility(View.GONE);
            } else {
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
            // Horseman source 0 gets JssRiderSettlementFragment; any other source value gets
            // RiderSettlementFragment under this same key.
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
                    // This reuses the riderSettlementFragment field that "orderHorseMan" also
                    // uses. Whichever key comes first creates the one instance and gives it its
                    // tag ("jssSettlement" here, "orderHorseMan" there); the other key then only
                    // shows it.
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
            // Role 0 gets a plain schedule title; any other role gets the tab layout with its
            // first tab selected and an empty title.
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
            // filtrate is shown here with an operate label; mTurnOrderFragment and
            // storeListFragment show it with horseman_choice, and every other page hides it.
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
                // The concrete monitoring page is picked by map provider only at first creation;
                // later calls show that same instance even if the provider check would now give
                // the other class.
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
            // refresh is not set here, so it keeps whatever the previous page left.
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
            // The refresh button is shown only for store monitoring, real-time monitoring and
            // store delivery monitoring.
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
        // Clears the title's selected state on every switch, so any state-list drawable set on it
        // shows its unselected look.
        tv_name.setSelected(false);

        // commitAllowingStateLoss does not throw when the activity state has already been saved;
        // the switch can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
