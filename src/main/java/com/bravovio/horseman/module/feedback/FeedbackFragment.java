/*
 * Builds a diagnostic page for the courier account. It shows app, device and network details, work
 * and delivery status, the last location fix, GPS state, the nearest store fetched from the
 * server, the detected store Bluetooth, and whether orders can be received along with the reasons.
 * onCreateView binds the views, fills them through initData and then wires the check button.
 * initData runs again from refreshData and onActivityResult, and each run posts a request for the
 * nearest-store data behind a loading dialog. A Bluetooth discovery listener registered in
 * initView keeps two labels current until onDestroyView unregisters it. getCheckerStr reads the
 * displayed text back so the copied report matches the screen.
 */
package com.bravovio.horseman.module.feedback;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.AppCheckerBean;
import com.bravovio.horseman.bean.ReceiverStatus;
import com.bravovio.horseman.bean.StoreBlueToothBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.listener.CopyingTextsBtnClick;
import com.bravovio.horseman.manager.RectifyCoordinateManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.CommonUtil;
import com.bravovio.horseman.util.JudgeReceiveOrderUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NetWorkUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.SystemUtil;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * The CopyingTextsBtnClick callback, onCopyingTextsBtnClick, puts the report from getCheckerStr on
 * the clipboard.
 */
public class FeedbackFragment extends Fragment implements CopyingTextsBtnClick {

    private TextView tvReason;
    private TextView btnCheck;
    private TextView tvAppVersion;
    private TextView tvNetState;
    private TextView tvPhone;
    private TextView tvPhoneVersion;
    private TextView tvWorkStatus;
    private TextView tvDeliveryStatus;
    private TextView tvLatitudeLongitude;
    private TextView tvAddress;
    private TextView tvRecentStore;
    private TextView tvGpsState;
    private TextView tvRecentStoreDistance;
    /**
     * This row is shown only when a delivery store is selected and the account status is 1.
     */
    private LinearLayout liDeliveryStores;//配送门店
    private TextView distributionOfStores;
    private TextView tvLocationType;
    private TextView tvAccuracy;
    private TextView tvProvider;
    private TextView tvLocationTime;
    private TextView tvReceiveStatus;
    /**
     * Created in initView and shown at the start of every getRecentStoreData call. It is dismissed
     * by either network callback and again in onDestroyView.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * These take their first value from the current store Bluetooth in initView, then change
     * whenever the discovery callback fires.
     */
    private TextView bluetoothStatus, bluetoothStoreName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // initView must run first, because initData writes to the bound views and calls
        // loadingDialog.show(). If the order were swapped, those fields would still be null.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComprehensiveInspectionActivity.class);
                // The activity starts the inspection screen, so the result comes back to the host
                // activity under REQUEST_CODE_FEEDBACK_REFRESH.
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_FEEDBACK_REFRESH);
            }
        });
    }

    public void refreshData() {
        // A fragment that is detached, hidden or paused is left alone, so no views are rewritten
        // and no request is sent while it is off screen.
        boolean isVisible = isAdded() && isVisible() && isResumed();
        if (!isVisible) {
            return;
        }
        // The two-argument status call runs before initData, which reads the receiver status again
        // through the one-argument overload.
        JudgeReceiveOrderUtils.getReceiverStatus(null, HorseManApplication.getmDaoSession().getStoreInfoDao());
        initData();
    }

    private void initData() {
        // Status 1 is the same value that tvWorkStatus shows as menu_left_receive. Both conditions
        // must hold, or the row is GONE.
        liDeliveryStores.setVisibility(AccountInfoManager.isSelectDeliveryStore() && AccountInfoManager.getStatus() == 1 ? View.VISIBLE : View.GONE);
        tvAppVersion.setText("V" + UIUtils.getVersionName());
        tvNetState.setText(NetWorkUtils.getNetWorkStatus(getContext()));
        tvPhone.setText(SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel());
        tvPhoneVersion.setText("Android " + SystemUtil.getSystemVersion());
        tvWorkStatus.setText(AccountInfoManager.getStatus() == 1 ? R.string.menu_left_receive : R.string.menu_left_reject);
        tvDeliveryStatus.setText(CommonUtil.getDeliveryStatus(getContext(), AccountInfoManager.getDeliveryStatus()));
        //定位结果
        AMapLocation aMapLocation = LongLocationUtils.getLocationUtils().getaMapLocation();
        if (aMapLocation != null) {
            // In AMap, an error code of 0 means the location succeeded.
            if (aMapLocation.getErrorCode() == 0) {//定位成功
                String stringBuilder = aMapLocation.getErrorInfo();
                // The error info is appended right after the coordinates, with no separator, only
                // when it is non-blank and at least 10 characters long. A 5-character string is
                // dropped; a 12-character one is kept.
                if (StringUtils.isBlank(stringBuilder) || stringBuilder.length() < 10) {
                    stringBuilder = "";
                }
                tvLatitudeLongitude.setText(aMapLocation.getLatitude() + " , " + aMapLocation.getLongitude() + stringBuilder);
                // Concatenating with "" turns the address into a string, so a null address shows
                // as the text "null".
                tvAddress.setText("" + aMapLocation.getAddress());
                tvLocationType.setText(LongLocationUtils.getLocationTypeStr(aMapLocation.getLocationType()));
                tvAccuracy.setText(aMapLocation.getAccuracy() + getString(R.string.meter));
                tvProvider.setText("" + aMapLocation.getProvider());
                // getTime is in milliseconds and is formatted with the fixed pattern shown.
                tvLocationTime.setText(LongLocationUtils.formatUTC(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                // On a failed fix, the coordinate field shows the error code and message on two
                // lines. The other fields are emptied so values from an earlier successful fix do
                // not linger.
                tvLatitudeLongitude.setText(getString(R.string.loacte_error_code) + aMapLocation.getErrorCode() + "\n"
                        + getString(R.string.error_message_) + aMapLocation.getErrorInfo());
                tvAddress.setText("");
                tvLocationType.setText("");
                tvAccuracy.setText("");
                tvProvider.setText("");
                tvLocationTime.setText("");
            }
        } else {
            tvLatitudeLongitude.setText("");
            tvAddress.setText("");
            tvLocationType.setText("");
            tvAccuracy.setText("");
            tvProvider.setText("");
            tvLocationTime.setText("");
        }
        tvGpsState.setText(NetWorkUtils.isGPSEnabled(getContext()) ? R.string.car_state_on : R.string.car_state_close);

        // Every initData call sends a network request, so each refreshData and each qualifying
        // activity result triggers one.
        getRecentStoreData();

        // receiveAble 1 means orders can be received. 2 means they cannot, and the reasons and
        // check button are shown. Any other value shows the loading text. A null status leaves the
        // previous display untouched.
        ReceiverStatus receiverStatus = JudgeReceiveOrderUtils.getReceiverStatus(HorseManApplication.getmDaoSession().getStoreInfoDao());
        if (receiverStatus != null) {
            if (receiverStatus.getReceiveAble() == 1) {
                tvReceiveStatus.setText(R.string.current_can_recrive);
                tvReceiveStatus.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tvReason.setVisibility(View.GONE);
                btnCheck.setVisibility(View.GONE);
            } else if (receiverStatus.getReceiveAble() == 2) {
                tvReceiveStatus.setText(R.string.current_cannot_recrive);
                tvReceiveStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                tvReason.setVisibility(View.VISIBLE);
                btnCheck.setVisibility(View.VISIBLE);
                List<String> reasonStrList = receiverStatus.getReasonStr();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getString(R.string.reason_));
                // Reasons are joined with "、" and the trailing separator is deleted. For example,
                // ["A","B"] becomes reason_ + "A、B". A null or empty list leaves only the label.
                if (reasonStrList != null && !reasonStrList.isEmpty()) {
                    for (String reason : reasonStrList) {
                        stringBuilder.append(reason);
                        stringBuilder.append("、");
                    }
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                tvReason.setText(stringBuilder.toString());
            } else {
                tvReceiveStatus.setText(R.string.status_loading);
                tvReceiveStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                tvReason.setVisibility(View.GONE);
                btnCheck.setVisibility(View.GONE);
            }
        }
    }

    private void getRecentStoreData() {
        loadingDialog.show();
        // The request carries only the common parameters built by JsonUitls.parameters, with null
        // extra values.
        HttpUtil.post(getActivity(), HttpURL.GET_APP_CHECKER_DATA, JsonUitls.parameters(getActivity(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject data) {
                if (!isAdded()) { // the page was left before the reply came
                    return;
                }
                Gson gson = new Gson();
                // The whole reply is parsed into AppCheckerBean. The store name, distance and
                // delivery store names are read from its data object.
                AppCheckerBean appCheckerBean = gson.fromJson(data.toString(), AppCheckerBean.class);
                AppCheckerBean.Data dataBean = appCheckerBean.getData();

                tvRecentStore.setText(dataBean.getStoreName());
                // The meter string is appended to the distance, so 350 shows as "350" followed by
                // that string.
                tvRecentStoreDistance.setText(dataBean.getDistance() + getString(R.string.meter));
                distributionOfStores.setText(dataBean.getDeliveryStoreNameStr());

                closeLoadingDialog();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // On error, the three store fields are emptied so an old value is neither shown
                // nor copied into the report.
                tvRecentStore.setText("");
                tvRecentStoreDistance.setText("");
                distributionOfStores.setText("");
                closeLoadingDialog();
            }
        });
    }

    private void initView(View view) {
        btnCheck = view.findViewById(R.id.btn_check);

        tvLocationTime = view.findViewById(R.id.tv_location_time);
        tvProvider = view.findViewById(R.id.tv_provider);
        tvAccuracy = view.findViewById(R.id.tv_accuracy);
        tvLocationType = view.findViewById(R.id.tv_location_type);
        tvGpsState = view.findViewById(R.id.tv_gps_state);
        tvAddress = view.findViewById(R.id.tv_address);
        tvLatitudeLongitude = view.findViewById(R.id.tv_latitude_longitude);
        tvRecentStoreDistance = view.findViewById(R.id.tv_recent_store_distance);
        // Row li1_4 holds the delivery stores line whose visibility initData toggles.
        liDeliveryStores = view.findViewById(R.id.li1_4);
        distributionOfStores = view.findViewById(R.id.distribution_of_stores);

        tvRecentStore = view.findViewById(R.id.tv_recent_store);
        tvDeliveryStatus = view.findViewById(R.id.tv_delivery_status);
        tvWorkStatus = view.findViewById(R.id.tv_work_status);
        tvPhoneVersion = view.findViewById(R.id.tv_phone_version);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvNetState = view.findViewById(R.id.tv_net_state);
        tvAppVersion = view.findViewById(R.id.tv_app_version);
        tvReason = view.findViewById(R.id.tv_reason);
        tvReceiveStatus = view.findViewById(R.id.tv_receive_status);
        bluetoothStatus = view.findViewById(R.id.tv_check_bluetooth_status);
        bluetoothStoreName = view.findViewById(R.id.tv_bluetooth_storeName);

        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        // This gives the Bluetooth state at the moment the view is built; null means no store
        // Bluetooth has been found.
        StoreBlueToothBean currentStoreBlueTooth = RectifyCoordinateManager.getInstance().getCurrentStoreBlueTooth();
        if (currentStoreBlueTooth != null) {
            bluetoothStatus.setText(getString(R.string.has_store_bluetooth));
            bluetoothStoreName.setText(currentStoreBlueTooth.getStoreName());
        } else {
            bluetoothStatus.setText(getString(R.string.no_store_bluetooth));
            bluetoothStoreName.setText("");
        }
        // Later discoveries overwrite both labels. A null bean resets them to the no-Bluetooth
        // text.
        RectifyCoordinateManager.getInstance().registerOnDiscoverStoreBluetoothListener(new RectifyCoordinateManager.OnDiscoverStoreBluetoothCallBack() {
            @Override
            public void onDiscoverStoreBluetooth(StoreBlueToothBean bean) {
                if (bean != null) {
                    bluetoothStatus.setText(getString(R.string.has_store_bluetooth));
                    bluetoothStoreName.setText(bean.getStoreName());
                } else {
                    bluetoothStatus.setText(getString(R.string.no_store_bluetooth));
                    bluetoothStoreName.setText("");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed so it does not outlive the view, and the listener is removed so
        // the callback stops writing to released views.
        closeLoadingDialog();
        RectifyCoordinateManager.getInstance().unRegisterOnDiscoverStoreBluetoothListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 1111 reloads the page; 1111 leaves it as it is.
        if (resultCode != 1111) {
            initData();
        }
    }

    private void closeLoadingDialog() {
        // The null and isShowing checks let this run from both callbacks and from onDestroyView
        // without dismissing an absent or hidden dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies the check report to the clipboard.
     */
    @Override
    public void onCopyingTextsBtnClick() {
        // This uses android.content.ClipboardManager, whose setText takes the report as plain
        // text.
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(getCheckerStr());
        LogOut.showToast(getContext(), getString(R.string.copied_to_clipboard_successfully));
    }

    /**
     * Builds the report from the text currently on screen, so it matches what the user last saw.
     * Each line is a label, the trimmed value and a newline, and a masked marker showing whether an
     * account token is present is added at the end.
     */
    public String getCheckerStr() {
        // Every bound TextView is read, so the view must already exist. The lines follow the order
        // below, with the two Bluetooth lines placed between the address and the GPS state.
        return new StringBuffer()
                .append(getString(R.string._app_version) + tvAppVersion.getText().toString().trim() + "\n")
                .append(getString(R.string._network_state) + tvNetState.getText().toString().trim() + "\n")
                .append(getString(R.string._mobile_phone) + tvPhone.getText().toString().trim() + "\n")
                .append(getString(R.string._version) + tvPhoneVersion.getText().toString().trim() + "\n")
                .append(getString(R.string._rush_hour) + tvWorkStatus.getText().toString().trim() + "\n")
                .append(getString(R.string._shipment_status) + tvDeliveryStatus.getText().toString().trim() + "\n")
                .append(getString(R.string._recent_stores) + tvRecentStore.getText().toString().trim() + "\n")
                .append(getString(R.string._distance_nearest_store) + tvRecentStoreDistance.getText().toString().trim() + "\n")
                .append(getString(R.string.distribution_store) + distributionOfStores.getText().toString().trim() + "\n")
                .append(getString(R.string._latitude_longitude) + tvLatitudeLongitude.getText().toString().trim() + "\n")
                .append(getString(R.string._current_address) + tvAddress.getText().toString().trim() + "\n")
                .append(getString(R.string.check_status) + bluetoothStatus.getText().toString().trim() + "\n")
                .append(getString(R.string.bluetooth_near_store) + bluetoothStoreName.getText().toString().trim() + "\n")
                .append(getString(R.string._gps_state) + tvGpsState.getText().toString().trim() + "\n")
                .append(getString(R.string._loacte_type) + tvLocationType.getText().toString().trim() + "\n")
                .append(getString(R.string._accuracy) + tvAccuracy.getText().toString().trim() + "\n")
                .append(getString(R.string._provider) + tvProvider.getText().toString().trim() + "\n")
                .append(getString(R.string._locate_time) + tvLocationTime.getText().toString().trim() + "\n")
                .append("token : " + (StringUtils.isBlank(AccountInfoManager.getToken()) ? "" : "******") + "\n")
                .toString();
    }
}
