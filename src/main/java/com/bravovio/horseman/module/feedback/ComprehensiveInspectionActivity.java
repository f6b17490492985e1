/*
 * Runs a rider's order-taking check screen and the actions that can clear its problems. initData
 * reads a ReceiverStatus from the local store table and shows the all-clear panel, one row per
 * problem, or closes the screen. The on-duty button starts an async chain: health-document check,
 * punchable stores and areas, store selection, optional Bluetooth store match, optional lateness
 * check for scheduled shifts, a plan and insurance gate, then the status post. Other buttons
 * switch delivery back on or record arrival at a store. After each successful change, initData
 * redraws the screen and may finish it. The chain's steps share loadingDialog and
 * selectDeliveryStoreDialog.
 */
package com.bravovio.horseman.module.feedback;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.BeforeWorkCheckBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.DeliveryMarket;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.ReceiverStatus;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreAndMarketBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.StoreInfo;
import com.bravovio.horseman.bean.StoreSchedule;
import com.bravovio.horseman.bean.UpdateStatusResp;
import com.bravovio.horseman.bean.request.CheckScheduleRequest;
import com.bravovio.horseman.bean.request.RecordArriveReq;
import com.bravovio.horseman.bean.request.UpdateCanDeliveryReq;
import com.bravovio.horseman.bean.request.UpdateStatus;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.SelectDeliveryStoreAndMarketDialog;
import com.bravovio.horseman.dialog.SelectDeliveryStoreDialog;
import com.bravovio.horseman.dialog.SelectStoreSchedulingDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.greendao.StoreInfoDao;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.certificate.CertificateDetailActivity;
import com.bravovio.horseman.module.certificate.UploadCertificateActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.FoundBlueToothDeviceUtils;
import com.bravovio.horseman.util.JudgeReceiveOrderUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveInspectionActivity extends BaseActivity {

    /**
     * Request code sent with the system enable-Bluetooth intent when searchBT2work finds the
     * adapter switched off.
     */
    public static final int REQUEST_ENBLE_BT = 0xCF;

    /**
     * Bound in initView. displayProblem, SwitchItem and displayNoProblem rewrite their texts and
     * visibility each time initData runs.
     */
    private TextView btnNoProblem, arriveStoreRemind, btnArriveStore,tvNoDelivery, problemNum,
            receiveState, textTitle, title1, btnDelivery, btnOnDuty;
    /**
     * Problem rows that SwitchItem shows by reason type: workStatus for 0, delivery for 1,
     * distance for 2, withoutStore for 3, overloading for 4 and distribution for 5. frameNoProblem
     * is the all-clear panel.
     */
    private RelativeLayout delivery, frameNoProblem, overloading, workStatus, withoutStore, distance, distribution;
    /**
     * Arrival-store picker built in selectArriveStore. It is a field because the OK button inside
     * the picker's own custom layout must call back into it.
     */
    private OptionsPickerView pvCustomOptions;
    private ImageView btnBack;
    private ScrollView problemList;
    /**
     * Rows given to pvCustomOptions. The picker's first-column index reads this list, so it must
     * be the same list passed to setPicker.
     */
    private List<StoreBean> storeBeans;
    /**
     * Local store table. initData reads it through JudgeReceiveOrderUtils and operateArriveStore
     * lists it, so it must be set before either runs.
     */
    private StoreInfoDao storeInfoDao;
    /**
     * One loading dialog shared by every network step. Each branch that stops the flow, succeeds
     * or fails must dismiss it, usually through closeLoading.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Single-store picker, created on first use in selectSignStore and reused afterwards.
     */
    private CommonPickerView commonPickerView;
    /**
     * Scheduling dialog, kept so later steps (finalPostChangeHorseStatus, scheduleTask, lateWork)
     * can dismiss it once the flow moves past it.
     */
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts requestWindowFeature before content is set, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_comprehensive_inspection);
        mContext = this;
        // Must come before initData, because initData passes this DAO to JudgeReceiveOrderUtils.
        storeInfoDao = HorseManApplication.getmDaoSession().getStoreInfoDao();
        initView();
        // Can call finish() immediately if the stored receive state is neither 1 nor 2.
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComprehensiveInspectionActivity.this.finish();
            }
        });

        // The all-clear button does nothing beyond closing the screen.
        btnNoProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComprehensiveInspectionActivity.this.finish();
            }
        });

        btnOnDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event before the on-duty chain starts. The event name is kept
                // exactly as it is sent.
                AnalysisEventUtil.post("Cheak_on_duty");
                checkBeforeGoWork();
            }
        });

        btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delivery row always asks for canDelivery 0. updateCanDelivery then treats 0
                // as the value that reopens the scope task.
                updateCanDelivery(0);
            }
        });

        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateArriveStore();
            }
        });
    }


    private void checkBeforeGoWork() {
        // Sends no extra parameters and uses the reply only to decide whether a health-document
        // dialog blocks going on duty. Every path that proceeds calls getStoreAndMarket(0, …). For
        // canDelivery, horseman role 0 sends null and any other role sends 0.
        HttpUtil.post(this, HttpURL.checkBeforeGoWork, JsonUitls.parameters(this, null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            ResultNewBean<BeforeWorkCheckBean> bean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                            }.getType());
                            // A null reply, null data, or isOpenWindow other than 1 skips all
                            // health checks and goes straight on.
                            if (bean == null || bean.getData() == null || bean.getData().getIsOpenWindow() != 1){// 不需要弹窗，直接上班
                                getStoreAndMarket(0, AccountInfoManager.getHorsemanRole()==0?null:0);
                                return;
                            }

                            // Status values branched on here: 2 passes, 101 is the near-expiry
                            // case. hsTips and vaccinationTips map 0, 1, 3 and 102 to upload or
                            // detail screens.
                            int natStatus = bean.getData().getNatStatus();
                            int vaccinationStatus=bean.getData().getVaccinationStatus();

                            // Both statuses equal 2, so nothing to show and going on duty
                            // continues.
                            if (2 == natStatus && vaccinationStatus==2){ // NAT与疫苗全部审核通过
                                getStoreAndMarket(0, AccountInfoManager.getHorsemanRole()==0?null:0);
                            }else if(2 != natStatus && 2 != vaccinationStatus){ // NAT与疫苗都未通过
                                // For a near-expiry NAT, the vaccine dialog is shown with the NAT
                                // expiry text passed in, so it appears as a toast after "knowed"
                                // is tapped.
                                if (101==natStatus) { // NAT即将到期：弹疫苗提示，点知道了后再提示NAT到期
                                    vaccinationTips(vaccinationStatus,mContext.getString(R.string.hs_expire_tips,bean.getData().getNatExpireDay()));
                                }else {
                                    hsAndVaccinationTips();
                                }
                            }else if(2 != natStatus && 2 == vaccinationStatus ){
                                if (101==natStatus){ // NAT即将到期只做提示，仍然继续上班
                                    LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips,bean.getData().getNatExpireDay()));
                                    getStoreAndMarket(0, AccountInfoManager.getHorsemanRole()==0?null:0);
                                    return;
                                }
                                hsTips(natStatus);
                            }else if(2 == natStatus && 2 != vaccinationStatus){
                                vaccinationTips(vaccinationStatus,null);
                            }
                        } catch (Exception e) {
                            // Any parse or data error lets the rider go on duty anyway, so a
                            // broken reply never blocks the punch.
                            getStoreAndMarket(0, AccountInfoManager.getHorsemanRole()==0?null:0);
                        }

                    }
                    @Override
                    public void errorCallBack(JSONObject result) {
                        // A failed request also proceeds, so this check only ever blocks on a
                        // successful, well-formed reply.
                        getStoreAndMarket(0, AccountInfoManager.getHorsemanRole()==0?null:0);
                    }
                });
    }


    /**
     * 疫苗提示弹窗
     *
     * @param hsdes 点知道了之后额外提示的内容，可为空
     */
    private void vaccinationTips(int vaccinationStatus, String hsdes) {


        // Neither button resumes going on duty; the rider has to tap on-duty again after dealing
        // with the documents.
        String btnStr = getString(R.string.immediately_upload);

        // The newlines in the string resource are turned into <br/> because Html.fromHtml
        // collapses plain newlines into spaces.
        Spanned spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" +mContext.getString(R.string.no_vaccination_des).replace("\n","<br/>") + "</font>" +
                "<br/><br/><font size='12' color='#FF6751'>*" +mContext.getString(R.string.no_hs_report2) + "</font>");

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(spanned);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the NAT near-expiry path passes a non-blank hsdes. The plain vaccine path
                // passes null, so no second toast appears.
                if (!StringUtils.isBlank(hsdes)){
                    LogOut.showLongToast(mContext, hsdes);
                }
            }
        });
        builder.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Status 0 opens the upload screen. 1 or 3 opens the detail screen with
                // fromPersonal set. Any other value only dismisses the dialog.
                if (vaccinationStatus == 0 ) {//未上传
                    Intent intent = new Intent(mContext, UploadVaccineActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    startActivity(intent);
                } else if ( vaccinationStatus == 1 || vaccinationStatus == 3) {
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
        // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must
        // be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void hsTips(int natStatus) {
        // Starts empty. A NAT status not listed in the switch keeps this empty message and the
        // upload label, and its button then only dismisses.
        Spanned spanned = Html.fromHtml("");
        String btnStr = getString(R.string.immediately_upload);
        // Called only after checkBeforeGoWork has ruled out 2 and 101, so the listed cases are 0,
        // 1, 3 and 102.
        switch (natStatus) {
            case 0:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" +mContext.getString(R.string.no_hs_des).replace("\n","<br/>") + "</font>" +
                        "<br/><br/><font size='12' color='#FF6751'>*" +mContext.getString(R.string.no_hs_report) + "</font>");
                break;
            case 3://有数据未通过
            case 1://有数据审核中
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" +mContext.getString(R.string.hs_verify_nopass_des).replace("\n","<br/>") + "</font>" +
                        "<br/><br/><font size='12' color='#FF6751'>*" +mContext.getString(R.string.no_hs_report2) + "</font>");
                // Statuses 1 and 3 point to an existing record, so the button reads "see" instead
                // of "upload".
                btnStr = getString(R.string.immediately_see);
                break;
            case 102:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_expired_des).replace("\n","<br/>") + "</font>" +
                        "<br/><br/><font size='12' color='#FF6751'>*" +mContext.getString(R.string.hs_expired_upload) + "</font>");
                break;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(spanned);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Status 0 opens the NAT upload screen. 1, 3 and 102 open the NAT detail screen.
                // Any other status only dismisses.
                if (natStatus == 0 ) {//未上传
                    Intent intent = new Intent(mContext, UploadNATActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    startActivity(intent);
                } else if ( natStatus == 1 || natStatus==3 || natStatus == 102) {
                    Intent intent = new Intent(mContext, NATDetailActivity.class);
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
     * Shown when neither NAT nor vaccine has passed and NAT is not near expiry. This is the one
     * health dialog that leaves this screen through its positive button.
     */
    private void hsAndVaccinationTips() {

        String btnStr = getString(R.string.immediately_see);
        Spanned spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" +mContext.getString(R.string.no_pass_hs_vaccination_des).replace("\n","<br/>") + "</font>" +
                "<br/><br/><font size='12' color='#FF6751'>*" +mContext.getString(R.string.no_hs_report2) + "</font>");

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(spanned);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Result code 1111 goes back to whoever started this screen, before it finishes
                // and the main screen is opened.
                setResult(1111);
                finish();
                Intent intent = new Intent();
                // The main navigation screen is started with pushTag 9. The value is passed
                // through exactly as it stands.
                intent.putExtra("pushTag", 9);
                intent.setClass(ComprehensiveInspectionActivity.this, MainNavigationActivity.class);
                startActivity(intent);
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        dialog.setCancelable(false);
        dialog.show();
    }




    /**
     * 获取可打卡的门店和区域
     *
     * @param workStatus  上下班状态
     * @param canDelivery 配送状态
     */
    private void getStoreAndMarket(int workStatus, Integer canDelivery) {
        // Sends the rider id and the current global position. On success the loading dialog is
        // dismissed, and the reply picks the next step. The fallback is postChangeHorseStatus with
        // null stores, so the server chooses stores. This fallback runs when area punching is off,
        // data is null, parsing fails, or the request fails.
        Map<String, Object> dateMap = new HashMap<String, Object>();
        dateMap.put("horsemanId", AccountInfoManager.gethId());
        dateMap.put("lat", GlobalVariable.lat);
        dateMap.put("lng", GlobalVariable.lng);
        HttpUtil.post(mContext, HttpURL.getPunchStoreAndArea, JsonUitls.parameters(mContext, dateMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    ResultNewBean<StoreAndMarketBean> bean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<StoreAndMarketBean>>() {
                    }.getType());
                    // Area punching is on, so the rider chooses here rather than from the server's
                    // later reply.
                    if (bean.getData() != null && bean.getData().isAreaPunchSwitch()) {
                        List<DeliveryStore> storeList = bean.getData().getStoreList();
                        // Example: a single store with no areas skips the dialog. If that store
                        // has onWorkBluetooth 1 and codes ["A"], it goes to searchBT2work;
                        // otherwise it is posted with match id 0.
                        if (storeList.size() == 1 && isEmptyList(bean.getData().getAreaList())) {
                            DeliveryStore store = storeList.get(0);
                            if (store.onWorkBluetooth == 1 && !isEmptyList(store.bluetoothCodes)) {
                                searchBT2work(workStatus, canDelivery, storeList, store.bluetoothCodes);
                            } else {
                                postChangeHorseStatus(workStatus, canDelivery, storeList, 0);
                            }
                            return;
                        } else {
                            // Several stores, or any area, opens the combined store and area
                            // dialog.
                            selectedDeliveryStoreAndMarket(bean.getData().getStoreList(), bean.getData().getAreaList(), workStatus, canDelivery);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the switch is off, data is null, or parsing threw. Null stores make
                // postChangeHorseStatus skip the plan and insurance gate.
                postChangeHorseStatus(workStatus, canDelivery, null, 0);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                postChangeHorseStatus(workStatus, canDelivery, null, 0);
            }
        });

    }

    private <T> boolean isEmptyList(List<T> list) {
        // Null and zero-length lists both count as empty.
        return list == null || list.size() == 0;
    }

    private void selectedDeliveryStoreAndMarket(List<DeliveryStore> stores, List<DeliveryMarket> markets,
                                                int workStatusValue, Integer canDeliveryValue) {
        SelectDeliveryStoreAndMarketDialog mDialog = new SelectDeliveryStoreAndMarketDialog(mActivity, stores, markets, new SelectDeliveryStoreAndMarketDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores) {
                dialog.dismiss();

                // Example: stores A (onWorkBluetooth 1, codes [x, y]) and B (onWorkBluetooth 0)
                // give codes [x, y]. Both stores are still passed on, and the scan matches a code
                // back to A.
                List<String> bluetoothCodes = new ArrayList<>();
                for (DeliveryStore store : deliveryStores) {
                    if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                        bluetoothCodes.addAll(store.bluetoothCodes);
                    }
                }
                if (bluetoothCodes.size() > 0) {
                    searchBT2work(workStatusValue, canDeliveryValue, deliveryStores, bluetoothCodes);
                } else {
                    postChangeHorseStatus(workStatusValue, canDeliveryValue, deliveryStores, 0);
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                // Cancelling just closes the dialog. The loading dialog was already dismissed in
                // getStoreAndMarket, so no spinner is left showing.
                dialog.dismiss();
            }
        });

        mDialog.show();
    }

    private void postChangeHorseStatus(final int status, final Integer canDelivery, List<DeliveryStore> deliveryStores, final int bluetoothMatchStoreId) {
        // Gate before the status post. Null stores, or a status other than 0 (going off duty),
        // post directly. Otherwise the plan check runs: needPay true or a plan-check error leads
        // to the insurance check. needPay false only dismisses the spinner and nothing is posted.
        if (deliveryStores == null || status != 0){
            finalPostChangeHorseStatus(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
            return;
        }
        SmileManager.getInstance().checkSmilePlan(mActivity, new SmileManager.CheckCallback() {
            @Override
            public void successCallBack(boolean needPay) {
                // Example: status 0 with two chosen stores and needPay false ends here with no
                // request sent.
                if (needPay) {
                    checkRiderInsurance(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack() {
                checkRiderInsurance(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
            }
        });
    }

    private void checkRiderInsurance(final int status, final Integer canDelivery, List<DeliveryStore> deliveryStores, final int bluetoothMatchStoreId) {
        // 不要保险的直接进入下一步流程
        if (!AccountInfoManager.getHasPayInsurance() || !AccountInfoManager.getPayInsuranceSwitch()) {
            finalPostChangeHorseStatus(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
            return;
        }

        PayManager.getInstance(this).checkIsPayInsurance(this, new PayManager.CheckCallback() {
            @Override
            public void successCallBack(boolean ifInsuranced) {
                if (ifInsuranced) {
                    finalPostChangeHorseStatus(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
                } else {
                    Intent intent = new Intent(mContext, RiderInsuranceActivity.class);
                    // Request code 1996 keeps this result apart from 1997 in checkRiderInsurance2.
                    // Only RESULT_OK from the insurance screen continues to the post.
                    OnActivityForResultUtils.startActivityForResult(mActivity, 1996, intent, new SimpleOnActivityForResultCallback() {
                        @Override
                        public void result(Integer resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                finalPostChangeHorseStatus(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
                            } else {
                                // Any other result code leaves the rider off duty, with only the
                                // spinner cleared.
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
                // A failed insurance query does not block; the post goes ahead.
                finalPostChangeHorseStatus(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
            }
        });
    }

    private void finalPostChangeHorseStatus(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final int bluetoothMatchStoreId) {
        // Dismisses the scheduling dialog first, so it does not stay behind the loading dialog
        // once the post is under way.
        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
            selectDeliveryStoreDialog.dismiss();
        }
        // No null check here. loadingDialog is created in initView, which onCreate runs before any
        // listener can fire.
        loadingDialog.show();
        final UpdateStatus request = new UpdateStatus();
        // The server field is the inverse of status. Going on duty (status 0) sends workStatus 1,
        // and going off duty (status 1) sends 0.
        request.workStatus = status == 1 ? 0 : 1;
        request.canDelivery = canDelivery;
        request.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        request.deliveryStores = deliveryStores;
        request.bluetoothMatchStoreId = bluetoothMatchStoreId;
        // Location updates are started, but the request takes GlobalVariable's current lat/lng
        // right away. Those same values are stored as the last uploaded position.
        LongLocationUtils.getLocationUtils().startLocation();
        request.lat = GlobalVariable.lat;
        request.lng = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(ComprehensiveInspectionActivity.this, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(ComprehensiveInspectionActivity.this, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoading();
                try {
                    Gson gson = new Gson();
                    UpdateStatusResp resp = gson.fromJson(result.toString(), UpdateStatusResp.class);
                    // Status 0 with a non-empty list means the server wants stores chosen. When
                    // the first post had null stores, the reply loops back through selection. The
                    // follow-up postChangeHorseStatus then carries stores, so the plan and
                    // insurance gate runs on that second pass.
                    if (status == 0 && resp.getData() != null && !resp.getData().isEmpty()) {// 上班，需要选择门店
                        // Scheduled work goes through the shift dialog. Other work goes to a
                        // direct single-store post, the multi-store dialog, or the one-store
                        // picker, depending on the account setting.
                        if (AppUtils.isScheduleWork(resp.getData())) {// 排班
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            selectedDeliveryStoreAndSchedule(resp.getData(), status, canDelivery);
                        } else {
                            List<DeliveryStore> deliveryStores = resp.getData();
                            // A single returned store needs no dialog. It is scanned when it
                            // requires Bluetooth, and otherwise posted with match id 0.
                            if (deliveryStores.size() == 1) {
                                DeliveryStore store = deliveryStores.get(0);
                                if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                                    searchBT2work(status, canDelivery, deliveryStores, store.bluetoothCodes);
                                } else {
                                    postChangeHorseStatus(status, canDelivery, deliveryStores, 0);
                                }
                            } else {
                                if (AccountInfoManager.isSelectDeliveryStore()) {// 有选择配送门店
                                    selectedDeliveryStore(resp.getData(), status, canDelivery);
                                } else {
                                    selectSignStore(resp.getData(), status, canDelivery);
                                }
                            }
                        }
                    } else {
                        // The status change took effect. canDelivery resets to 0, the local status
                        // is flipped the same way as workStatus, and initData redraws the screen
                        // (and may close it). The other screens are then told through RxBus and
                        // broadcasts.
                        AccountInfoManager.setCanDelivery(0);
                        AccountInfoManager.setStatus(status == 1 ? 0 : 1);
                        initData();
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        updateWorkStatus();
                        WorkStatusChangeEvent changeEvent = new WorkStatusChangeEvent();
                        changeEvent.setAppHandle(true);
                        RxBus.getDefault().post(changeEvent);
                        LocalBroadcastManager.getInstance(ComprehensiveInspectionActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        // 下班时会清空队列详情列表。
                        if (status == 1) {
                            sendBroadcast(new Intent("actionCloseScopeTask"));
                            HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                        } else {// status == 0
                            sendBroadcast(new Intent("actionOpenScopeTask"));
                            HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // statusCode stays 0 when the body is null or has no such key, which falls through
                // to the base error handling.
                int statusCode = 0;
                if (result != null) {
                    try {
                        statusCode = result.getInt("statusCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The five certificate codes open a certificate dialog and -1001 opens the exam
                // notice. Everything else uses ResultCallback's default handling. The spinner is
                // closed in every case.
                if (statusCode == -6010 ||
                        statusCode == -6011 ||
                        statusCode == -6012 ||
                        statusCode == -6013 ||
                        statusCode == -6014) {
                    healthCertificateReminder(statusCode + "");
                } else if (statusCode == -1001) {
                    hintExam();
                } else {
                    super.errorCallBack(result);
                }
                closeLoading();
            }
        });
    }

    private void selectedDeliveryStoreAndSchedule(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
        // Any earlier scheduling dialog is dismissed before the new one replaces the field.
        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
            selectDeliveryStoreDialog.dismiss();
        }
        selectDeliveryStoreDialog = new SelectStoreSchedulingDialog(this, deliveryStores, new SelectStoreSchedulingDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectStateStores) {
                dialog.dismiss();

                List<String> bluetoothCodes = new ArrayList<>();
                for (DeliveryStore store : selectStateStores) {
                    if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                        bluetoothCodes.addAll(store.bluetoothCodes);
                    }
                }
                // Bluetooth codes take priority; searchBT2work decides between scheduleTask and
                // postChangeHorseStatus itself. Without codes, stores that carry shift lists go
                // through the lateness check first.
                if (bluetoothCodes.size() > 0) {
                    searchBT2work(status, canDelivery, selectStateStores, bluetoothCodes);
                } else {
                    if (AppUtils.hasStoreScheduleList(selectStateStores)) {
                        scheduleTask(status, canDelivery, selectStateStores, 0);
                    } else {
                        postChangeHorseStatus(status, canDelivery, selectStateStores, 0);
                    }
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                // Cancelling only closes the dialog and leaves the rider's status unchanged.
                dialog.dismiss();
            }
        });

        selectDeliveryStoreDialog.show();
    }

    private void scheduleTask(final int status, final Integer canDelivery, final List<DeliveryStore> selectStateStores, final int bluetoothMatchStoreId) {
        // Builds one entry per store whose shift list is non-empty, listing the checked shift ids.
        // Example: store 7 with shift 11 checked and 12 unchecked gives (7, name, [11]). A store
        // with shifts but none checked is still sent, with an empty id list.
        List<CheckScheduleRequest> request = new ArrayList<>();
        for (DeliveryStore mStore : selectStateStores) {
            if (!AppUtils.isEmpty(mStore.horsemanStoreScheduleList)) {
                List<Integer> shiftIdList = new ArrayList<>();
                for (StoreSchedule schedule : mStore.horsemanStoreScheduleList) {
                    if (schedule.isChecked()) {
                        shiftIdList.add(schedule.getHorsemanShiftId());
                    }
                }
                request.add(new CheckScheduleRequest(mStore.storeId, mStore.storeName, shiftIdList));
            }
        }
        HttpUtil.post(getApplicationContext(), HttpURL.checkScheduleDelay, JsonUitls.parameters(getApplicationContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    ResultNewBean<List<DeliveryStore>> bean = gson.fromJson(result.toString(), new TypeToken<ResultNewBean<List<DeliveryStore>>>() {
                    }.getType());
                    // One store flagged late is enough to ask for confirmation. Both branches pass
                    // checkOrder false and the server's list as scheduleStoreList.
                    boolean isLate = false;
                    if (!AppUtils.isEmpty(bean.getData())) {
                        for (DeliveryStore mStore : bean.getData()) {
                            if (mStore.storeDelayFlag) {
                                isLate = true;
                                break;
                            }
                        }
                    }
                    if (!isLate) {
                        // No lateness, so the scheduling dialog is closed here. In the late branch
                        // it is closed later by lateWork's positive button.
                        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
                            selectDeliveryStoreDialog.dismiss();
                        }
                        lateWorkHttp(status, canDelivery, selectStateStores, false, bluetoothMatchStoreId, bean.getData());
                    } else {
                        lateWork(status, canDelivery, selectStateStores, false, bluetoothMatchStoreId, bean.getData());
                    }
                } catch (Exception e) {
                    // A parse error closes the loading dialog and shows a toast; nothing is
                    // posted and the user has to start again.
                    closeLoading();
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }

            }

            @Override
            public void errorCallBack(JSONObject result) {
                // Default error handling runs first, then the spinner is closed; nothing is
                // posted.
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }



    /**
     * Confirmation dialog before a late punch. Its message lists the late stores from the server's
     * list. Confirming continues to lateWorkHttp with the same arguments; cancelling closes the
     * spinner and stops.
     */
    private void lateWork(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores, boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.horseman_delay_punch));
        // Example: late stores "East" and "West" give "East" + suffix + "、" + "West" + suffix. The
        // separator is added only once the builder already holds text, so the first name has none.
        StringBuilder stringBuilder = new StringBuilder();
        for (DeliveryStore store : scheduleStoreList) {
            if (store.storeDelayFlag) {
                if (!StringUtils.isBlank(stringBuilder.toString())) {
                    stringBuilder.append("、");
                }
                stringBuilder.append(store.storeName);
                stringBuilder.append(getString(R.string.horseman_store));
            }
        }
        // The sentence after the newline is a fixed literal, not a string resource, so it does not
        // change with the app language.
        builder.setMessage(stringBuilder.toString() + "\n" + "迟到会影响到考勤，确认迟到打卡吗?");

        builder.setPositiveButton(getString(R.string.horseman_punch), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed only on confirm. The scheduling dialog stays up if the rider cancels
                // the late punch.
                if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
                    selectDeliveryStoreDialog.dismiss();
                }
                dialog.dismiss();
                lateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
            }
        });

        builder.setNegativeButton(R.string.custom_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeLoading();
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_late_work);
        dialog.setCancelable(false);
        dialog.show();

    }

    private void lateWorkHttp(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        // Same gate as postChangeHorseStatus, ending in the schedule endpoint instead. Null stores
        // or off-duty skip it; needPay false only clears the spinner and nothing is posted.
        if (deliveryStores == null || status != 0) {
            finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
            return;
        }
        SmileManager.getInstance().checkSmilePlan(mActivity, new SmileManager.CheckCallback() {
            @Override
            public void successCallBack(boolean needPay) {
                if (needPay) {
                    checkRiderInsurance2(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack() {
                checkRiderInsurance2(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
            }
        });
    }

    private void checkRiderInsurance2(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        // 不要保险的直接进入下一步流程
        if (!AccountInfoManager.getHasPayInsurance() || !AccountInfoManager.getPayInsuranceSwitch()) {
            finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
            return;
        }

        PayManager.getInstance(this).checkIsPayInsurance(this, new PayManager.CheckCallback() {
            @Override
            public void successCallBack(boolean ifInsuranced) {
                if (ifInsuranced) {
                    finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                } else {
                    Intent intent = new Intent(mContext, RiderInsuranceActivity.class);
                    // Request code 1997 tells this insurance result apart from the 1996 used on
                    // the non-scheduled path.
                    OnActivityForResultUtils.startActivityForResult(mActivity, 1997, intent, new SimpleOnActivityForResultCallback() {
                        @Override
                        public void result(Integer resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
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
                finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
            }
        });
    }

    private void finalLateWorkHttp(final int status, final Integer canDelivery, List<DeliveryStore> deliveryStores, boolean checkOrder, int bluetoothMatchStoreId, List<DeliveryStore> scheduleStoreList) {
        // Sends the same fields as finalPostChangeHorseStatus, plus checkOrder and the server's
        // schedule list.
        UpdateStatus request = new UpdateStatus();
        // Same inversion as the normal post: status 0 sends workStatus 1, and status 1 sends 0.
        request.workStatus = status == 1 ? 0 : 1;
        request.canDelivery = canDelivery;
        request.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        request.deliveryStores = deliveryStores;
        request.checkOrder = checkOrder;
        request.bluetoothMatchStoreId = bluetoothMatchStoreId;
        request.lat = GlobalVariable.lat;
        request.lng = GlobalVariable.lng;
        request.scheduleStoreList = scheduleStoreList;
        HttpUtil.post(getApplicationContext(), HttpURL.goWorkSchedule, JsonUitls.parameters(getApplicationContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The reply body is not read. Any success applies the status change the same way
                // as the no-selection branch of finalPostChangeHorseStatus.
                closeLoading();
                AccountInfoManager.setCanDelivery(0);
                AccountInfoManager.setStatus(status == 1 ? 0 : 1);
                initData();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                updateWorkStatus();
                WorkStatusChangeEvent changeEvent = new WorkStatusChangeEvent();
                changeEvent.setAppHandle(true);
                RxBus.getDefault().post(changeEvent);
                LocalBroadcastManager.getInstance(ComprehensiveInspectionActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                // 下班时会清空队列详情列表。
                if (status == 1) {
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                    HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                } else {// status == 0
                    sendBroadcast(new Intent("actionOpenScopeTask"));
                    HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // Unlike finalPostChangeHorseStatus, certificate and exam codes are not handled
                // specially here; all errors use the default handler.
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * 查询蓝牙的专用方法
     *
     * @param workType       上下班状态
     * @param canDelivery    配送状态
     * @param deliveryStores 打卡门店
     * @param codes          蓝牙数组
     */
    public void searchBT2work(final int workType, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final List<String> codes) {
        // Matches a nearby device to one of the chosen stores. Whatever is found (or 0 for no
        // match) goes on to scheduleTask when any store has a shift list, and to
        // postChangeHorseStatus otherwise. The spinner is shown only if it is not already up, so a
        // second show is avoided.
        if (loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth hardware, the rider is not blocked: a toast is shown and the flow goes
        // on with match id 0.
        if (mBluetoothAdapter == null) {
            LogOut.showToast(getApplicationContext(), "设备不支持蓝牙");
            if (AppUtils.hasStoreScheduleList(deliveryStores)){
                scheduleTask(workType, canDelivery, deliveryStores, 0);
            } else {
                postChangeHorseStatus(workType, canDelivery, deliveryStores, 0);
            }
            return;
        }
        // With Bluetooth switched off, the spinner is cleared and the system enable prompt is
        // opened. This call then returns without posting anything.
        if (!mBluetoothAdapter.isEnabled()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ComprehensiveInspectionActivity.this.startActivityForResult(mIntent, REQUEST_ENBLE_BT);
            return;
        }

        FoundBlueToothDeviceUtils foundBlueToothUtils = new FoundBlueToothDeviceUtils();
        foundBlueToothUtils.searchBlueToothDeviceByMac(getApplicationContext(), codes, new FoundBlueToothDeviceUtils.CallBack() {
            @Override
            public void success(String mac) {
                // 0 means no store matched. It is also what the no-hardware and scan-failure paths
                // send.
                int matchStoreId = 0;
                // 找到第一个蓝牙码与搜到的设备一致的门店
                storeLoop:
                for (DeliveryStore mDeliveryStore : deliveryStores) {
                    if (mDeliveryStore.onWorkBluetooth == 1 && mDeliveryStore.bluetoothCodes != null && !mDeliveryStore.bluetoothCodes.isEmpty()) {
                        for (String code : mDeliveryStore.bluetoothCodes) {
                            // TextUtils.equals compares exactly, so a code differing only in
                            // letter case from the found address does not match.
                            if (TextUtils.equals(code, mac)) {
                                matchStoreId = mDeliveryStore.storeId;
                                break storeLoop;
                            }
                        }
                    }
                }
                if (AppUtils.hasStoreScheduleList(deliveryStores)){
                    scheduleTask(workType, canDelivery, deliveryStores, matchStoreId);
                } else {
                    postChangeHorseStatus(workType, canDelivery, deliveryStores, matchStoreId);
                }
            }

            @Override
            public void fail(int code) {
                // A failed scan still goes on duty with match id 0; the failure code is not used.
                if (AppUtils.hasStoreScheduleList(deliveryStores)){
                    scheduleTask(workType, canDelivery, deliveryStores, 0);
                } else {
                    postChangeHorseStatus(workType, canDelivery, deliveryStores, 0);
                }
            }
        });
    }

    /**
     * Shown for status code -1001 from the status post. Its only button closes it, and it cannot
     * be cancelled otherwise.
     */
    private void hintExam() {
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
     * Only -6010 to -6014 produce a dialog. An empty or other code returns without showing
     * anything. The only caller passes statusCode + "", so the parse always sees a number.
     */
    private void healthCertificateReminder(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String content = "";
        boolean noUpload = false;
        switch (Integer.valueOf(code)) {
            case -6010:
                content = getString(R.string.tips_expired);
                break;
            case -6011:
                content = getString(R.string.tips_to_expire);
                break;
            case -6012:
                content = getString(R.string.tips_not_uploaded);
                // -6012 alone opens the upload screen; the other four codes open the certificate
                // detail screen.
                noUpload = true;
                break;
            case -6013:
                content = getString(R.string.tips_review_failed);
                break;
            case -6014:
                content = getString(R.string.tips_pending_review);
                break;
            default:
                return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(content);
        final boolean finalNoUpload = noUpload;
        builder.setPositiveButton(getString(R.string.go_upload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalNoUpload) {
                    // Both targets use request code 204.
                    startActivityForResult(new Intent(ComprehensiveInspectionActivity.this, UploadCertificateActivity.class), 204);
                } else {
                    startActivityForResult(new Intent(ComprehensiveInspectionActivity.this, CertificateDetailActivity.class), 204);
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Sent with Context.sendBroadcast, not through LocalBroadcastManager like the queue refresh,
     * so receivers registered both ways inside the app can hear it.
     */
    private void updateWorkStatus() {
        Intent intent = new Intent();
        intent.setAction("update_work_status");
        sendBroadcast(intent);
    }

    /**
     * Multi-select store dialog used when the account has store selection enabled. Confirming
     * collects the Bluetooth codes as in the other dialogs; cancel only closes it.
     */
    private void selectedDeliveryStore(final List<DeliveryStore> mCodes, final int status, final Integer canDelivery) {
        SelectDeliveryStoreDialog mDialog = new SelectDeliveryStoreDialog(this, mCodes, new SelectDeliveryStoreDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores) {
                dialog.dismiss();

                List<String> bluetoothCodes = new ArrayList<>();
                for (DeliveryStore store : deliveryStores) {
                    if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                        bluetoothCodes.addAll(store.bluetoothCodes);
                    }
                }
                if (bluetoothCodes.size() > 0) {
                    searchBT2work(status, canDelivery, deliveryStores, bluetoothCodes);
                } else {
                    postChangeHorseStatus(status, canDelivery, deliveryStores, 0);
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * One-store picker used when store selection is off. The listener is replaced on every call,
     * so a reused picker captures the current status and canDelivery.
     */
    private void selectSignStore(final List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {

        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(this);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean pickerBean, int position) {
                // The cast holds because the picker is filled with this method's DeliveryStore
                // list.
                DeliveryStore deliveryStore = (DeliveryStore) pickerBean;
                List<DeliveryStore> selectStores = new ArrayList<>();
                // The choice is wrapped in a one-element list, so later steps handle it the same
                // way as a multi-store pick.
                selectStores.add(deliveryStore);
                if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                    searchBT2work(status, canDelivery, selectStores, deliveryStore.bluetoothCodes);
                } else {
                    postChangeHorseStatus(status, canDelivery, selectStores, 0);
                }
            }
        });
        commonPickerView.ShowDialog(deliveryStores, 0);
    }

    /**
     * Stores the new value locally only after the server accepts it, then redraws through
     * initData. The only caller passes 0, which also reopens the scope task.
     */
    private void updateCanDelivery(final int canDelivery) {
        loadingDialog.show();
        UpdateCanDeliveryReq request = new UpdateCanDeliveryReq();
        request.setCanDelivery(canDelivery);
        HttpUtil.post(this, HttpURL.UPDATE_CANDELIVERY, JsonUitls.parameters(this, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                AccountInfoManager.setCanDelivery(canDelivery);

                closeLoading();

                initData();
                updateWorkStatus();

                LocalBroadcastManager.getInstance(ComprehensiveInspectionActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                // 0 starts the scope task broadcast and any other value stops it.
                if (canDelivery == 0) {
                    sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // On failure the local value is left alone and only the spinner is closed.
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * Builds the arrival list from every local store row. No rows returns silently, one row posts
     * arrival at once, and several rows open the picker first.
     */
    public void operateArriveStore() {
        List<StoreInfo> storeInfos = null;
        if (!storeInfoDao.queryBuilder().list().isEmpty()) {
            storeInfos = storeInfoDao.queryBuilder().list();
        }

        if (null == storeInfos || storeInfos.isEmpty()) {
            return;
        } else if (storeInfos.size() == 1) {
            StoreInfo storeInfo = storeInfos.get(0);
            arriveStore(storeInfo.getStoreLat(), storeInfo.getStoreLng(), storeInfo.getStoreId(), storeInfo.getStoreName());
        } else {
            selectArriveStore(storeInfos);
        }
    }

    private void arriveStore(final double lat, final double lng, int storeId, String storeName) {
        // The rider's position comes from GlobalVariable, and the store's position from the chosen
        // row.
        RecordArriveReq request = new RecordArriveReq();
        request.setHorsemanLat(GlobalVariable.lat);
        request.setHorsemanLng(GlobalVariable.lng);
        request.setStoreId(storeId);
        request.setStoreName(storeName);
        request.setStoreLat(lat);
        request.setStoreLng(lng);
        if (null != loadingDialog) {
            loadingDialog.show();
        }
        HttpUtil.post(this, HttpURL.RIDER_ARRIVE_STORE, JsonUitls.parameters(this, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // operateArrive runs before the spinner closes, so initData has already redrawn
                // the rows by the time the spinner goes away.
                operateArrive(lat, lng);
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * Records arrival and then overwrites the global rider position, and the last uploaded
     * position, with the store's coordinates. After that, later requests send the store's location
     * as the rider's. initData redraws so the distance row can clear.
     */
    private void operateArrive(double lat, double lng) {
        AccountInfoManager.setArriveStore(true);
        AccountInfoManager.setStoreLat(lat);
        AccountInfoManager.setStoreLng(lng);
        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        initData();
        LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
    }

    /**
     * Builds picker rows from the local stores. Riders without the role only see stores whose
     * alreadyToShop is not 0. Example: three stores, no role, one with alreadyToShop 0 gives two
     * rows, and picking row 1 posts arrival for the second kept store.
     */
    private void selectArriveStore(List<StoreInfo> storeInfos) {
        storeBeans = new ArrayList<>();
        boolean isHasRole = AccountInfoManager.isHasRole();
        for (StoreInfo storeInfo : storeInfos) {
            if (!isHasRole && storeInfo.getAlreadyToShop() == 0) {
                continue;
            }
            StoreBean storeBean = new StoreBean();
            storeBean.storeName = storeInfo.getStoreName();
            storeBean.lat = storeInfo.getStoreLat();
            storeBean.lng = storeInfo.getStoreLng();
            storeBean.storeId = storeInfo.getStoreId();
            storeBeans.add(storeBean);
        }

        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the filtered storeBeans, not the original storeInfos, so the
                // two lists must not be mixed up.
                StoreBean storeBean = storeBeans.get(options1);
                arriveStore(storeBean.lat, storeBean.lng, storeBean.storeId, storeBean.storeName);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView btnOk = (TextView) v.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData triggers onOptionsSelect with the current wheel
                                // position; the picker is dismissed after that.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvCustomOptions.setPicker(storeBeans);
        pvCustomOptions.show();
    }

    private void initData() {
        // Runs at start-up and after each successful status, delivery or arrival change. A receive
        // state of 1 shows the all-clear panel, 2 lists the problems, and any other value closes
        // the screen.
        ReceiverStatus receiverStatus = JudgeReceiveOrderUtils.getReceiverStatus(storeInfoDao);
        switch (receiverStatus.getReceiveAble()) {
            case 1:
                displayNoProblem();
                break;
            case 2:
                displayProblem(receiverStatus);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Every problem row is hidden first, so rows from an earlier call do not linger. Only the
     * reasons in this status are then shown again. Example: reasons [1, 2] show "2" plus the item
     * label, and the delivery and distance rows.
     */
    private void displayProblem(ReceiverStatus receiverStatus) {
        frameNoProblem.setVisibility(View.GONE);
        problemList.setVisibility(View.VISIBLE);
        receiveState.setText(R.string.cant_receive_single);
        receiveState.setTextColor(getResources().getColor(R.color.text_color_orange));
        workStatus.setVisibility(View.GONE);
        delivery.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        withoutStore.setVisibility(View.GONE);
        overloading.setVisibility(View.GONE);
        distribution.setVisibility(View.GONE);
        List<Integer> reasonTypes = receiverStatus.getReasonType();
        // A null or empty reason list shows a count of 0 while the problem list stays visible.
        // Duplicate reasons are each counted.
        int reasonType = 0;
        if (reasonTypes != null && !reasonTypes.isEmpty()) {
            reasonType = reasonTypes.size();
        }
        problemNum.setText(reasonType + getString(R.string.problem_item));
        if (reasonTypes != null && !reasonTypes.isEmpty()) {
            for (Integer type : reasonTypes) {
                SwitchItem(receiverStatus, type);
            }
        }
    }

    private void SwitchItem(ReceiverStatus receiverStatus, Integer reasonType) {
        // Maps a reason code to its row. Codes outside 0 to 5 are ignored and add no row, although
        // they still count in the total.
        switch (reasonType) {
            case 0: {
                workStatus.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                // During a break, the delivery row reads as a break and its button shows the
                // on-duty text. Both cases still call updateCanDelivery(0) when tapped.
                boolean isInBreak = AccountInfoManager.hasVacationetteOperate();
                title1.setText(isInBreak ? R.string.in_break : R.string.chosen_not_to_ship);
                tvNoDelivery.setText(isInBreak ? R.string.please_operate : R.string.switch_the_distribution_status);
                btnDelivery.setText(isInBreak ? R.string.on_duty : R.string.delivery);
                delivery.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
                distance.setVisibility(View.VISIBLE);
                // Reason 2 shows the distance row but hides its arrive button and switches the
                // reminder to the ride-to-store text.
                btnArriveStore.setVisibility(View.GONE);
                arriveStoreRemind.setText(R.string.ride_to_store);
                break;
            case 3:
                withoutStore.setVisibility(View.VISIBLE);
                break;
            case 4:
                overloading.setVisibility(View.VISIBLE);
                break;
            case 5:
                distribution.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The row visibility is left as it is, since the whole problem list is hidden.
     */
    private void displayNoProblem() {
        frameNoProblem.setVisibility(View.VISIBLE);
        problemList.setVisibility(View.GONE);
        receiveState.setText(R.string.can_accept_single);
        receiveState.setTextColor(getResources().getColor(R.color.select_phone_text_color));
        problemNum.setText(R.string.zero_problem_item);
    }

    /**
     * The casts must match the view types in activity_comprehensive_inspection. The loading dialog
     * is created here, so every later show() relies on initView having run.
     */
    private void initView() {
        btnNoProblem = (TextView) findViewById(R.id.btn_no_problem);
        frameNoProblem = (RelativeLayout) findViewById(R.id.frame_no_problem);
        problemList = (ScrollView) findViewById(R.id.problem_list);
        distribution = (RelativeLayout) findViewById(R.id.distribution);
        overloading = (RelativeLayout) findViewById(R.id.overloading);
        withoutStore = (RelativeLayout) findViewById(R.id.without_store);
        distance = (RelativeLayout) findViewById(R.id.distance);
        btnArriveStore = (TextView) findViewById(R.id.btn_arrive_store);
        arriveStoreRemind = (TextView) findViewById(R.id.arrive_store_remind);
        delivery = (RelativeLayout) findViewById(R.id.delivery);
        title1 = (TextView) findViewById(R.id.title1);
        tvNoDelivery = (TextView) findViewById(R.id.tv_no_delivery);
        btnDelivery = (TextView) findViewById(R.id.btn_delivery);
        workStatus = (RelativeLayout) findViewById(R.id.work_status);
        btnOnDuty = (TextView) findViewById(R.id.btn_on_duty);

        problemNum = (TextView) findViewById(R.id.problem_num);
        receiveState = (TextView) findViewById(R.id.receive_state);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }

    @Override
    protected void onDestroy() {
        // Closing the spinner as the screen is destroyed keeps it from staying attached to a
        // window that is going away.
        super.onDestroy();
        closeLoading();
    }

    /**
     * Safe to call again: it does nothing when the dialog is null or already hidden, which is why
     * so many branches can call it freely.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
