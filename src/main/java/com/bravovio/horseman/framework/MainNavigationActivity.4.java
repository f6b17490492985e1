package com.bravovio.horseman.framework;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.Function;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderAssigned.TitleBean;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.TabLayoutUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyCommonTabLayout;
import com.bravovio.horseman.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with a side drawer menu. Which entries appear and which page opens first depend on
 * the account type, the rider role and the function permissions stored in the local database.
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    /**
     * Static, so it is shared by every instance of this activity and outlives it. findView needs
     * it set before it runs.
     */
    public static Context mContext;
    private LoadingProgressDialog loadingDialog;
    private Button btnRoster;
    private TextView btnArriveStore;
    private Button btn_ordersystem, btn_third_ordersystem, btn_orderquery, btn_delivery_record, btn_monitoring, btn_data_report, btn_horseman_manage, btn_bill,
            btn_order_assigned, btn_personal_center, btn_store_manage, btn_car_manage, btnHelp;
    private Button btnStoreMonitoring, btnRealTime, btnOverallTrend, btnStoreTrend, btnRiderStart,  btnTurnOrder,btnTimeoutOrder;

    private Button btnJssSettlement;

    private Button btnInsurance, btnFeedback;
    private Button btnMaterialReview, btnMaterialRequisition, btnMaterialReport;
    private Button btnLearningProgression;
    private Button btnDeliveryAuth;
    private LinearLayout linearLayoutStoreDeliveryMonitoring;
    private LinearLayout ll_horseman_order, ll_horseman_order_1, ll_horseman_third_order;
    private LinearLayout menuLearningProgression;
    private LinearLayout ll_help;
    private LinearLayout ll_feedback;
    private LinearLayout ll_menu_roster;

    private StorePickerView storePickerView;
    private TextView tv_name;
    private View llBg;
    private View titleLine;
    private LinearLayout ll_order_assigned, menuTurnOrder,menuTimeoutOrder,ll_horseman_manage, ll_store_manage,
            ll_car_manage, ll_order_query,  ll_data_report,
            ll_delivery_record, riderStart, riderInsurance;
    private LinearLayout ll_menu_auth;
    private LinearLayout menu_monitoring, menuStoreMonitoring, menuRealTime, menuOverallTrend, menuStoreTrend;
    private LinearLayout menuMaterialReview, menuMaterialReport, menuMaterialRequisition;
    private LinearLayout menuJssSettlement;
    private ScrollView sl_sidebar;
    private TextView iv_add_car, ivCopyingTexts;
    private TextView tvMaterialRequisition;
    private SearchView ll_search_view;
    private LinearLayout ll_drawer;
    private ImageView iv_drawer;
    private LinearLayout left_drawer;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout rl_userInfo;
    private ImageView imgUserIcon;
    private TextView tv_horsename;
    private TextView tv_horseno;
    private ImageView ivDeliveryToggle;
    private TextView tvWorkState;
    private View notificationCenter;
    private MyCommonTabLayout myTbLayout;
    private TextView filtrate;
    private View refresh;
    private View overallAccount;
    private TextView iv_horseman_manage_menu, iv_send_email;
    private FrameLayout fl_advanced_setup;
    private LinearLayout ll_scheduling_date;
    private TextView tv_scheduling_week;
    private TextView tv_scheduling_day;
    private TextView exitTv;
    private View ivSort;


    /**
     * Set only on the non third-party path. It decides which menus are hidden and which page opens
     * first.
     */
    private int horsemanRole;

    /**
     * Looks up all views, then sets menu visibility and the default page from the account type,
     * role and stored function permissions.
     */
    private void findView() {
        // mContext must be assigned before this runs. It is dereferenced here and again for the
        // tab titles.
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
        ll_horseman_order_1 = (LinearLayout) findViewById(R.id.menu_2_1);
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
        // The side drawer starts closed, whatever state the layout declares.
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





        // The schedule tabs and date bar start hidden. Tabs are added now so that whoever later
        // shows them finds them already filled.
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);
        List<TitleBean> mTitles = new ArrayList<>();
        // The second argument is the tab position. "My schedule" is tab 0 and "overall scheduling"
        // is tab 1.
        TitleBean t1 = new TitleBean(mContext.getString(R.string.my_schedule), 0);
        TitleBean t2 = new TitleBean(mContext.getString(R.string.overall_scheduling), 1);
        mTitles.add(t1);
        mTitles.add(t2);
        for (int i = 0; i < mTitles.size(); i++) {
            myTbLayout.addTab(mTitles.get(i).getTitle());
        }
        TabLayoutUtils.setScaledTabLayout(myTbLayout.getTabLayout(), UIUtils.px2dip(10),UIUtils.px2dip(10));


        // Third-party order accounts hide every menu entry, including feedback and help. They then
        // rely only on stored functions to show anything.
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
            ll_horseman_order_1.setVisibility(View.GONE);
            ll_delivery_record.setVisibility(View.GONE);
            menuMaterialRequisition.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.GONE);
            ll_help.setVisibility(View.GONE);


            // Every menu entry was hidden just above, and each stored Function now re-opens its
            // own entry through openFunction. The hiding must come first, or these permissions
            // could only add to entries that were never removed.
            List<Function> functions = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
            if (functions != null && !functions.isEmpty()) {
                for (Function function : functions) {
                    // Narrows the stored function id to the int that openFunction takes.
                    int id = new Long(function.getId()).intValue();
                    openFunction(id);
                }
            }
            // This check must stay after the function loop. The default page depends on whether a
            // stored function re-opened the third-party order entry, and falls back to
            // "orderUpdatePwd" when none did.
            if (ll_horseman_third_order.getVisibility() == View.GONE) {
                setCurrentShowFragment("orderUpdatePwd");
            } else {
                setCurrentShowFragment("thirdOrderSystem");
            }

        } else {
            // The role is read only for non third-party accounts. For third-party accounts the
            // field keeps its default of 0 and is not updated by this method.
            horsemanRole = AccountInfoManager.getHorsemanRole();

            // Role 0 hides the management, monitoring and material entries but keeps the rider
            // order menus unless the account has a role.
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
                // Riders with a role get their menus from stored functions, like the other roles.
                // Riders without one keep the default menus, and only the requisition entry
                // depends on the account flag.
                if (AccountInfoManager.isHasRole()) {
                    ll_horseman_order.setVisibility(View.GONE);
                    ll_horseman_third_order.setVisibility(View.GONE);
                    ll_horseman_order_1.setVisibility(View.GONE);
                    ll_delivery_record.setVisibility(View.GONE);
                    menuMaterialRequisition.setVisibility(View.GONE);
                    List<Function> functions = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
                    if (functions != null && !functions.isEmpty()) {
                        for (Function function : functions) {
                            int id = new Long(function.getId()).intValue();
                            openFunction(id);
                        }
                    }
                } else {
                    // A flag of 0 hides material requisition, and any other value shows it.
                    menuMaterialRequisition.setVisibility(AccountInfoManager.getAllowHorsemanApplyMaterial() == 0 ? View.GONE : View.VISIBLE);
                }
            } else if (horsemanRole == 1) {
                // Roles 1 and 2 load the logo with the large placeholder. Riders and third-party
                // accounts use the small one.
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
                ll_horseman_order_1.setVisibility(View.GONE);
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
                ll_horseman_order_1.setVisibility(View.GONE);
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
                // Feedback and help are hidden after the function loop, so dispatchers never see
                // them, even when a stored function would open them.
                ll_feedback.setVisibility(View.GONE);
                ll_help.setVisibility(View.GONE);
            }

            // Every role except 2, including any value outside 0 to 2, defaults to the order
            // system when its menu is still visible. Role values outside 0 to 2 hide nothing
            // above, so they get the order system page.
            if (horsemanRole != 2) {
                if (ll_horseman_order.getVisibility() == View.GONE) {
                    setCurrentShowFragment("orderUpdatePwd");
                } else {
                    setCurrentShowFragment("orderSystem");
                }
            } else {
                // Dispatchers default to order assignment instead of the order system. Otherwise
                // they fall back to "orderUpdatePwd" when no stored function re-opened that entry.
                if (ll_order_assigned.getVisibility() == View.GONE) {
                    setCurrentShowFragment("orderUpdatePwd");
                } else {
                    setCurrentShowFragment("mOrderAssignFragment");
                }
                // Only dispatchers get the advanced setup area. The rider-management menu icon and
                // the send-mail icon are hidden for them.
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                //调度员没有开工
                ivDeliveryToggle.setVisibility(View.GONE);
                // The work state label is hidden together with the delivery toggle, since
                // dispatchers have no start-work state.
                tvWorkState.setVisibility(View.GONE);
            }

        }


        // This runs after every role branch and function loop, so the learning entry depends only
        // on hasLearn or hasExam. Anything openFunction or a role branch set for it is overwritten
        // here.
        menuLearningProgression.setVisibility(AccountInfoManager.hasLearn() || AccountInfoManager.hasExam() ? View.VISIBLE : View.GONE);
        // The settlement entry is hidden for every account type, after all role and function
        // handling. No openFunction call earlier in this method can leave it shown.
        menuJssSettlement.setVisibility(View.GONE);

        // Concatenating with an empty string always passes text to setText. A null value shows as
        // "null", and a numeric one is shown as its digits rather than used as a resource id.
        tv_horsename.setText(AccountInfoManager.getName() + "");
        tv_horseno.setText(AccountInfoManager.getNo() + "");

    }

}
