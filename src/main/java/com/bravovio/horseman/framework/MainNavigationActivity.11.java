package com.bravovio.horseman.framework;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.UpdateStatusResp;
import com.bravovio.horseman.bean.request.UpdateStatus;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.EarlyOfflineDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.SelectStoreSchedulingDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.FoundBlueToothDeviceUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen that runs the on/off-duty punch: store and schedule choice, Bluetooth store
 * matching, early-leave and late-punch confirmation, then the status request.
 */
public class MainNavigationActivity extends BaseFragmentActivity {


    public static Context mContext;

    private LoadingProgressDialog loadingDialog;

    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;

    /**
     * Receives what 9 after a successful punch, with obj holding the new work status (0 or 1).
     */
    public Handler handler;

    /**
     * 上下班按钮提交任务
     *
     * @param status    上下班打卡状态
     */
    private void finalCommutingTask(final int status, final Integer canDelivery,
                                    final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId){

        if(selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) selectDeliveryStoreDialog.dismiss();
        // isFinishing() is checked because showing a dialog on a finishing activity fails with a
        // bad window token.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        UpdateStatus updateStatus = new UpdateStatus();
        // The request carries the opposite of status: status 1 sends workStatus 0, and any other
        // value sends 1.
        updateStatus.workStatus = status == 1 ? 0 : 1;
        updateStatus.canDelivery = canDelivery;
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.deliveryStores = deliveryStores;
        updateStatus.checkOrder = checkOrder;
        updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
        // The coordinates sent are the ones already in GlobalVariable when this runs. The location
        // started here is not waited for.
        LongLocationUtils.getLocationUtils().startLocation();
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        // UPLOADED_LAT/LNG record exactly what this request sent.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Message msg = handler.obtainMessage();

                try {
                    UpdateStatusResp resp = new Gson().fromJson(response.toString(), UpdateStatusResp.class);
                    // Only an on-duty punch (status 0) with returned stores needs a choice. Every
                    // branch in here returns without sending what 9, because another request
                    // follows.
                    if (status == 0 && resp.getData() != null && !resp.getData().isEmpty()) {
                        // 有排班门店，选择门店及排班
                        boolean isScheduleWork = AppUtils.isScheduleWork(resp.getData());
                        if (isScheduleWork) {
                            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                            // Schedule selection takes over, so the loading dialog is closed
                            // first.
                            selectedDeliveryStoreAndSchedule(resp.getData(), status, canDelivery);
                            return;
                        } else {
                            List<DeliveryStore> deliveryStores = resp.getData();
                            // With a single store there is no choice to show. The loading dialog
                            // stays up because the next step sends another request.
                            if (deliveryStores.size() == 1) {
                                // 一个门店并且有蓝牙需要校验
                                DeliveryStore store = deliveryStores.get(0);
                                // Bluetooth matching runs only when the store requires it
                                // (onWorkBluetooth == 1) and lists at least one code.
                                if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                                    searchBT2work(status, canDelivery, deliveryStores, checkOrder, store.bluetoothCodes);
                                } else {
                                    // Without a Bluetooth check, checkOrder is false and the
                                    // matched store id is 0.
                                    commutingTask(status, canDelivery, deliveryStores, false, 0);
                                }
                                return;
                            } else {
                                // Two or more stores: the user picks, and the setting decides
                                // between a delivery-store and a sign-in-store picker.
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
                        earlyOffline(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, resp.getData());
                        return;
                    }
                    // Same result message as a confirmed early leave: obj is the new status, 0
                    // after going off duty and 1 after going on.
                    msg.what = 9;
                    msg.obj = status == 1 ? 0 : 1;
                    LogOut.showToast(mContext, R.string.network_finish);
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                // A missing or unreadable statusCode stays 0 and falls through to the default
                // error handling.
                int statusCode = 0;
                if (errorResponse != null) {
                    try {
                        statusCode = errorResponse.getInt("statusCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // -42 asks the user to confirm; the status is passed on unchanged.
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
                // The loading dialog is closed after whichever branch handled the error.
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
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter means the device has no Bluetooth. The punch continues unmatched, with store
        // id 0.
        if (mAdapter == null) {
            LogOut.showToast(mContext, "设备不支持蓝牙");
            if (AppUtils.hasStoreScheduleList(deliveryStores)){
                scheduleTask(status, canDelivery, deliveryStores, false, 0);
            } else{
                commutingTask(status, canDelivery, deliveryStores, false, 0);
            }
            return;
        }

        // When Bluetooth is off, the loading dialog is closed and the user is asked to enable it
        // under request code 207. This method sends nothing further in that case.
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
                    // The labeled break keeps the first store whose code matches. If two stores
                    // share a code, the earlier one in the list wins. If no Bluetooth-enabled
                    // store lists the found code, storeId stays 0.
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

                    // Stores that carry schedule lists go through scheduleTask. Otherwise
                    // commutingTask is used. The matched store id is passed either way.
                    if (AppUtils.hasStoreScheduleList(deliveryStores)){
                        scheduleTask(status, canDelivery, deliveryStores, false, storeId);
                    } else{
                        commutingTask(status, canDelivery, deliveryStores, false, storeId);
                    }
                }

                @Override
                public void fail(int errorCode) {
                    // A failed search does not block the punch. errorCode is ignored, and the
                    // punch is sent unmatched with store id 0.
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
        // Not cancelable, so only the confirm button closes the notice.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 早退下班
     */
    private void earlyOffline(final int status, final Integer canDelivery,
                              final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> data) {
        // Store names are joined with "、", and each name is followed by the horseman_store text.
        // For example, stores A and B give "A<store>、B<store>".
        StringBuilder storeName = new StringBuilder();
        for (DeliveryStore store : data) {
            if (!StringUtils.isBlank(storeName.toString())) {
                storeName.append("、");
            }
            storeName.append(store.storeName);
            storeName.append(getString(R.string.horseman_store));
        }
        // Cancel only closes the dialog, and the user stays on duty.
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
                // The punch time is taken from the first entry, so data must hold at least one
                // store.
                updateStatus.punchTimePoint = data.get(0).punchTimePoint;
                updateStatus.earlyLeaveHorsemanShiftList = AppUtils.getEarlyLeaveStoreSchedule(data);

                // Unlike finalCommutingTask, this request does not start location or update
                // UPLOADED_LAT/LNG. It sends the coordinates held when OK is pressed.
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
                        // Only default error handling runs here. The loading dialog was already
                        // closed before this dialog opened.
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
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.horseman_delay_punch));
        StringBuilder storeName = new StringBuilder();
        for (DeliveryStore store : data) {
            // Only stores with storeDelayFlag set are named in the late-punch warning.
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
                // The store picker is closed before sending, so the choice cannot be submitted
                // again from it.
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
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_late_work);
        // Not cancelable, so the user must either confirm the late punch or cancel it. Cancel
        // sends nothing.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void lateWorkHttp(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores,
                              final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        // The smile check runs only for an on-duty punch with a store list. Every other case goes
        // straight to the request.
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

    private void checkRiderInsurance2(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores,
                                      final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        // The insurance check runs only when both account flags are set. Otherwise the late punch
        // is sent directly.
        if (AccountInfoManager.getHasPayInsurance() && AccountInfoManager.getPayInsuranceSwitch()) {
            PayManager.getInstance(this).checkIsPayInsurance(this, new PayManager.CheckCallback() {
                @Override
                public void successCallBack(boolean checked) {
                    if (checked) {
                        finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                    } else {
                        Intent intent = new Intent(mContext, RiderInsuranceActivity.class);
                        // Without paid insurance, the insurance screen opens under request code
                        // 1997, and the punch resumes from its result.
                        OnActivityForResultUtils.startActivityForResult(MainNavigationActivity.this, Integer.valueOf(1997), intent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void result(Integer requestCode, Intent data) {
                                // The late punch goes ahead only when the value handed back equals
                                // RESULT_OK. Otherwise the loading dialog is closed and nothing is
                                // sent.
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
                    // An error in the insurance check does not block the late punch.
                    finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                }
            });
        } else {
            finalLateWorkHttp(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
        }
    }
}
