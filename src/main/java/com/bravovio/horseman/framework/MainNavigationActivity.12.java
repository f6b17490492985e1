package com.bravovio.horseman.framework;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.AreaListBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.DeliveryMarket;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.ReceiverStatus;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreSchedule;
import com.bravovio.horseman.bean.request.CheckScheduleRequest;
import com.bravovio.horseman.bean.request.UpdateStatus;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.SelectDeliveryStoreAndMarketDialog;
import com.bravovio.horseman.dialog.SelectDeliveryStoreDialog;
import com.bravovio.horseman.dialog.SelectStoreSchedulingDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.certificate.CertificateDetailActivity;
import com.bravovio.horseman.module.certificate.UploadCertificateActivity;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragment;
import com.bravovio.horseman.module.storeManage.FiltrateResultActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainNavigationActivity extends BaseFragmentActivity {
    public static Context mContext;
    private LoadingProgressDialog loadingDialog;
    private String currentShowFragment;
    private OrderSystemFragment orderSystemFragment;
    private CommonPickerView commonPickerView;
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;
    private TextView tvWorkState,tv_name;
    private ImageView ivDeliveryToggle;
    private View notificationCenter;

    public Handler handler;

    private void finalLateWorkHttp(int status, Integer canDelivery, List<DeliveryStore> deliveryStores,
                                   boolean checkOrder, int bluetoothMatchStoreId, final List<DeliveryStore> scheduleStoreList) {
        UpdateStatus updateStatus = new UpdateStatus();
        // The request asks for the opposite of the current state: status 1 sends workStatus 0 and
        // any other value sends 1. For example, status 1 becomes 0 and status 0 becomes 1.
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
                        // This carries the same toggled status as workStatus in the request, so
                        // the handler's case 9 receives the new state and not the old one.
                        msg.obj = status == 1 ? 0 : 1;
                        // The toast is shown before the handler message is queued.
                        LogOut.showToast(mContext, R.string.network_finish);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonResult) {
                        // On failure, only the base callback runs. No message is sent, so the
                        // header keeps its old state.
                        super.errorCallBack(jsonResult);
                    }
                });
    }

    /**
     * 选择门店和超市情况下 workStatus   selectedStores
     */
    private void selectedDeliveryStoreAndMarket(final List<DeliveryStore> deliveryStores, List<DeliveryMarket> deliveryMarkets,
                                                final int status, final Integer canDelivery) {
        new SelectDeliveryStoreAndMarketDialog(this, deliveryStores, deliveryMarkets,
                new SelectDeliveryStoreAndMarketDialog.DialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores) {
                        dialog.dismiss();
                        List<String> bluetoothCodes = new ArrayList<>();
                        // Codes from every selected store that has Bluetooth check-in enabled are
                        // merged without removing duplicates. If any store has codes, the whole
                        // selection goes through the Bluetooth search.
                        for (DeliveryStore deliveryStore : selectedStores) {
                            if (deliveryStore.onWorkBluetooth == 1 && deliveryStore.bluetoothCodes != null && !deliveryStore.bluetoothCodes.isEmpty()) {
                                bluetoothCodes.addAll(deliveryStore.bluetoothCodes);
                            }
                        }
                        if (bluetoothCodes.size() > 0) {
                            searchBT2work(status, canDelivery, selectedStores, false, bluetoothCodes);
                        } else {
                            // With no Bluetooth match, the store id passed on is 0.
                            commutingTask(status, canDelivery, selectedStores, false, 0);
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void selectedDeliveryStoreAndSchedule(final List<DeliveryStore> deliveryStores,
                                                  final int status, final Integer canDelivery) {
        // Only one scheduling dialog is kept in the field. Any earlier one still showing is closed
        // before it is replaced, so scheduleTask's later dismiss reaches the visible dialog.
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
        // There is one request entry per store with a non-empty schedule list, holding only the
        // checked shift ids. A store whose shifts are all unchecked still sends an empty id list.
        // Stores without schedules are left out.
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
                            // A single store flagged with storeDelayFlag in the response is enough
                            // to route through the late-work prompt. Null or empty data goes
                            // straight to lateWorkHttp.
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
                            // On a parse failure only a toast is shown, and the work status is
                            // left unchanged.
                            LogOut.showToast(mContext, R.string.network_bad_error);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonResult) {
                        super.errorCallBack(jsonResult);
                    }
                });
    }

    /**
     * 选择门店的情况下 workStatus  selectedStores
     */
    private void selectedDeliveryStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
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

    private void confirmationFromWork(final int status) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Switches to the order tab without changing work status.
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.ignore_it), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Passes false, so the status change is sent without another order check.
                postChangeHorseStatus(status, false);
                dialog.dismiss();
            }
        });

        CustomDialog dlg = builder.create(R.layout.dialog_notitle);
        // Not cancelable, so the rider must either go to the waiting list or go off duty anyway.
        dlg.setCancelable(false);
        dlg.show();
    }

    private void healthCertificateReminder(String errorCode, boolean isLogin) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        String message;
        boolean isNotFound = false;
        // errorCode must parse as an integer. Null or empty returns before this point, and codes
        // not listed below show nothing.
        switch (Integer.valueOf(errorCode)) {
            case -6012:
                // Only -6012 opens the upload screen. All other shown codes open the certificate
                // detail screen.
                message = isLogin ? getString(R.string.tips_not_uploaded_login) : getString(R.string.tips_not_uploaded);
                isNotFound = true;
                break;
            case -6013:
                // At login, -6013, -6014 and -6010 are suppressed. -6012 and -6011 are shown in
                // both cases.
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
        // isNotFound is reassigned above, so it cannot be captured by the listener directly. This
        // final copy is needed.
        final boolean isNoReg = isNotFound;
        dialogBuilder.setPositiveButton(getString(R.string.go_upload),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNoReg) {
                            // Both targets use request code 204, so a result from either screen
                            // arrives under the same code.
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

    private void selectSignStore(final List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(this);
        }
        // The picker is created once and reused. Its listener is replaced on every call, so the
        // latest status and canDelivery are the ones captured.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean item, int which) {
                // Items are the DeliveryStore objects passed to ShowDialog, so this cast holds for
                // the list given here.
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

    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions refresh the header from AccountInfoManager.
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            } else if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }

    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                // The selected state of the notification entry marks that there are unseen
                // notifications.
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }

    private void toAreaResult(CommonPickerBean areaListBean) {
        Intent intent = new Intent(this, FiltrateResultActivity.class);
        intent.putExtra("areaId", areaListBean.id);
        intent.putExtra("areaName", areaListBean.name);
        // Request code 2 identifies results coming back from the area filter screen.
        startActivityForResult(intent,2);
    }

    private void updateHorsemanStatus() {
        //更新头部状态
        if (AccountInfoManager.getStatus() == 1) {
            //已上班
            ivDeliveryToggle.setVisibility(AccountInfoManager.hasDeliveryOperate() ? View.VISIBLE : View.GONE);
            // canDelivery 0 shows btn_delivery and any other value shows btn_not_delivery.
            ivDeliveryToggle.setImageResource(AccountInfoManager.getCanDelivery() == 0 ? R.drawable.btn_delivery : R.drawable.btn_not_delivery);

            // The break state needs both canDelivery 1 and break permission. With canDelivery 1
            // but no permission, the header still reads on duty.
            if (AccountInfoManager.getCanDelivery() == 1 && AccountInfoManager.hasVacationetteOperate() ) {
                tvWorkState.setText(R.string.state_break);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_break_white);
                // setCompoundDrawables draws with the drawables' own bounds. Without setBounds,
                // the icons would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Drawable dropDown = getResources().getDrawable(R.drawable.selector_up_down);
                dropDown.setBounds(0, 0, dropDown.getIntrinsicWidth(), dropDown.getIntrinsicHeight());
                tvWorkState.setCompoundDrawables(drawable, null, dropDown, null);

                // The title is mirrored only while the order system fragment is the one shown.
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
        // The loading dialog is shown only if it is not already up and the activity is not
        // finishing. Showing a dialog on a finishing activity can fail with a bad window token.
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
                    // When parsing fails, HttpUtil fills the message in place of case 17, and the
                    // message is still sent.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject jsonResult) {
                super.errorCallBack(jsonResult);
                // The error path only hides the loading dialog and posts no message to the
                // handler.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * super is not called, so neither the activity nor its fragments save instance state. After
     * recreation they start fresh.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void setReceiverStatus(ReceiverStatus receiverStatus) {

    }
}
