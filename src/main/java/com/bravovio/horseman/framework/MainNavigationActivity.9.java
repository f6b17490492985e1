package com.bravovio.horseman.framework;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.BeforeWorkCheckBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.dataReport.ReportFormsFragment;
import com.bravovio.horseman.module.feedback.FeedbackFragment;
import com.bravovio.horseman.module.horsemanManage.HorsemanListFragment;
import com.bravovio.horseman.module.material.report.MaterialReportFragment;
import com.bravovio.horseman.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.horseman.module.material.review.MaterialReviewFragment;
import com.bravovio.horseman.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.horseman.module.orderAssigned.OrderAssignWrapperFragment;
import com.bravovio.horseman.module.orderQuery.OrderQueryFragment;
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
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.bravovio.horseman.module.vehicleManage.VehicleManageFragment;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the navigation screens. Each feature fragment has its own field, and removeOtherFragment
 * nulls that field after removing the fragment, so the next time the feature is opened it is built
 * fresh.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    /**
     * Static context used as the Context for the network calls, strings and intents in this class.
     */
    public static Context mContext;

    /**
     * Key that removeOtherFragment matches. TextUtils.equals compares the whole string, so a key
     * set elsewhere must match the literal there character for character, leading spaces included.
     */
    private String currentShowFragment;

    private FeedbackFragment feedbackFragment;
    private HelpFragment helpFragment;
    private HorsemanListFragment horsemanListFragment;
    private JssRiderSettlementFragment jssRiderSettlementFragment;

    private LoadingProgressDialog loadingDialog;

    private OrderAssignWrapperFragment mOrderAssignFragment;
    private OverallTrendFragment mOverallTrendFragment;
    private RealTimeMonitorFragment mRealTimeMonitorFragment;
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;
    private AllSchedulingFragment mRosterFragment;
    private StoreManageFragment mStoreManageFragment;
    private StoreMonitoringFragment mStoreMonitoringFragment;
    private StoreTrendFragment mStoreTrendFragment;
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;
    private TurnOrdersFragment mTurnOrdersFragment;
    private VehicleManageFragment mVehicleManageFragment;
    private MaterialReportFragment materialReportFragment;
    private MaterialRequisitionFragment materialRequisitionFragment;
    private MaterialReviewFragment materialReviewFragment;
    private OrderQueryFragment orderQueryFragment;
    private PersonalCenterFragment personalCenterFragment;
    private PlatFormAuthFragment platformAuthFragment;
    private ReportFormsFragment reportFormsFragment;
    private RiderSettlementFragment riderSettlementFragment;
    private RiderStartFragment riderStartFragment;
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;
    private OrderQueryFragment storeOrderQueryFragment;

    private TextView tv_name;

    /**
     * Receives message 10 after a successful logout and a message after each third-party status
     * change; it must be assigned before those callbacks run.
     */
    public Handler handler;

    public void setTitleName(String title) {
        tv_name.setText(title);
    }

    /**
     * Maps 1 and 2 to their own strings; any other value, 0 included, yields the
     * status-acquisition text.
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
     * Removes only the fragment named by currentShowFragment. A null or unknown key removes
     * nothing, and the key itself is left unchanged.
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
            // With horseman source 0 the "jssSettlement" key refers to the Jss settlement
            // fragment; with any other source the same key refers to the regular settlement
            // fragment, so that one is removed instead.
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
     * Skips null fields. commitAllowingStateLoss lets the removal run even after the activity's
     * state has been saved, at the cost of the change not surviving a restore.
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
     * Only the error path dismisses the loading dialog here; on success the work, dialog included,
     * passes to handler message 10.
     */
    public void logout() {
        // The isFinishing check keeps a dialog from being shown on an activity that is closing.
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
     * Information-only dialog; it is not cancelable, so it closes only through the confirm button.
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
        // The local can-delivery flag is reset to 0 before any request is made, whatever the
        // request's outcome.
        AccountInfoManager.setCanDelivery(0);
        postChangeHorseStatus(status, 0, checkOrder);
    }

    /**
     * 修改人员状态
     */
    private void postChangeHorseStatus(final int status, final int canDelivery, final boolean checkOrder) {
        // Third-party order riders use a single status endpoint. Other riders go through the
        // pre-work check when status is 0 and through the direct update otherwise.
        if (AppUtils.isThirdOrderHorseMan()) {
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
            Map map = new HashMap();
            // Request value is inverted: status 0 sends workStatus 1, and any other status sends
            // 0.
            map.put("workStatus", status == 0 ? 1 : 0);
            HttpUtil.post(mContext, HttpURL.THIRD_UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, map), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject result) {
                    // The message is sent even if parsing fails or the status is not 1. In that
                    // case what stays at its default of 0 and obj stays null, so the handler must
                    // tolerate message 0.
                    Message msg = handler.obtainMessage();
                    try {
                        ResultNewBean<Object> resultNewBean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<Object>>() {
                        }.getType());
                        if (resultNewBean.getStatus() == 1) {
                            msg.what = 9;
                            // Reply value: status 1 gives 0, and any other status gives 1.
                            msg.obj = status == 1 ? 0 : 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }

                @Override
                public void errorCallBack(JSONObject errorResult) {
                    // Stays 0 when errorResult is null or has no statusCode, which leads to the
                    // default error handling.
                    int statusCode = 0;
                    if (errorResult != null) {
                        try {
                            statusCode = errorResult.getInt("statusCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Code -42 shows the off-duty dialog instead of the default error handling.
                    // The loading dialog is dismissed in both cases.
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
                // Going on duty runs the pre-work check first. An error response, a parse
                // exception, missing data or isOpenWindow other than 1 all go straight to
                // getTestExam, so only an open window with non-2 statuses stops the flow.
                HttpUtil.post(mContext, HttpURL.checkBeforeGoWork, JsonUitls.parameters(mContext, null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            ResultNewBean<BeforeWorkCheckBean> resultNewBean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                            }.getType());
                            if (resultNewBean != null && resultNewBean.getData() != null && resultNewBean.getData().getIsOpenWindow() == 1) {
                                int natStatus = resultNewBean.getData().getNatStatus();
                                int vaccinationStatus = resultNewBean.getData().getVaccinationStatus();
                                // Both statuses 2 lead to the exam. Neither being 2 shows the
                                // vaccination dialog, with the expiry-day text queued as a toast
                                // when natStatus is 101, or the combined tips otherwise.
                                if (2 == natStatus && 2 == vaccinationStatus) {

                                    getTestExam(status, canDelivery, checkOrder);//跳考试

                                } else if (2 != natStatus && 2 != vaccinationStatus) {
                                    if (101 == natStatus) {//核酸是过期的，防疫是提示去上传的；
                                        vaccinationTips(vaccinationStatus, mContext.getString(R.string.hs_expire_tips, resultNewBean.getData().getNatExpireDay()));
                                    } else {
                                        hsAndVaccinationTips();
                                    }

                                } else if (2 != natStatus && 2 == vaccinationStatus) {
                                    // natStatus 101 with vaccination status 2 only warns with a
                                    // toast and still goes to the exam. Any other non-2 natStatus
                                    // stops at hsTips.
                                    if (101 == natStatus) {

                                        LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips, resultNewBean.getData().getNatExpireDay()));
                                        getTestExam(status, canDelivery, checkOrder);//跳考试
                                    } else {
                                        hsTips(natStatus);
                                    }

                                } else if (2 == natStatus && 2 != vaccinationStatus) {
                                    // Vaccination tips with no follow-up toast, because the nat
                                    // status is 2.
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
                // Any non-zero status skips the check and calls the five-argument overload with
                // null and 0.
                postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
            }
        }

    }

    /**
     * 防疫提示
     */
    private void vaccinationTips(int vaccinationStatus, String hsdes) {
        String title;
        String content;
        String posi = getString(R.string.immediately_upload);
        // Newlines become <br/> because Html.fromHtml treats plain newlines as whitespace.
        content = mContext.getString(R.string.no_vaccination_des).replace("\n", "<br/>");
        // Despite its name, "title" builds the dialog message; the dialog title is the fixed
        // warm-prompt string.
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
        // Not cancelable, so the user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

}
