/*
 * Shows a diagnostics screen: device, network, account and last-location details come from local
 * helpers when the screen opens, while the maximum load and nearest store come from a server
 * request. onCreate finds the views first, then fills them, then attaches listeners, because the
 * later steps read the view fields. The copy button rebuilds a text report from whatever the views
 * show at that moment. The toggle flips the location cache flag held by LongLocationUtils and
 * mirrors the new value on screen.
 */
package com.bravovio.horseman.module.user;

import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.AppCheckerBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.CommonUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NetWorkUtils;
import com.bravovio.horseman.util.SystemUtil;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AppCheckerActivity extends BaseActivity {

    private TextView textProvider, textPhoneModel, textSystemVersion, textAppVersion, textNetworkState, textWorkStatus, textMaxLoad, textCurrentLoad,
            textShipmentStatus, textGpsStatus, textLongitudeAndLatitude, textCallbackTime, textPositioningTime, textAccuracy, textRecentStores, textDistanceNearestStore, toggleStatus, textLocationType, textAddress;
    private ImageView btnBack, btnToggle;
    private TextView textTitle;
    private View btnCopy;

    /**
     * Shown while the request in postAppCheckerData runs, and dismissed by either of its callbacks
     * or by onDestroy.
     */
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the display awake while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_app_checker);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the destroyed
        // activity, for example when the user leaves before the request returns.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The report is read from the views' current text, so any field still waiting for
                // the server reply is copied as it stands.
                clipboard.setText(getCheckerStr());
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state holds the current cache flag, and the new value is its
                // inverse. It is passed to LongLocationUtils first, then the view is updated to
                // match.
                boolean selected = !v.isSelected();
                LongLocationUtils.switchCacheEnable(selected);
                toggle(selected);
            }
        });
    }

    private void initData() {
        textAppVersion.setText(UIUtils.getVersionName());
        textNetworkState.setText(NetWorkUtils.getNetWorkStatus(getApplicationContext()));
        textPhoneModel.setText(SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel());
        textSystemVersion.setText("Android " + SystemUtil.getSystemVersion());
        // A status of 1 shows the receiving label, and every other value, including 0, shows the
        // rejecting label.
        textWorkStatus.setText(AccountInfoManager.getStatus() == 1 ? R.string.menu_left_receive : R.string.menu_left_reject);
        textShipmentStatus.setText(CommonUtil.getDeliveryStatus(getApplicationContext(), AccountInfoManager.getDeliveryStatus()));
        textCurrentLoad.setText(AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() + getString(R.string.single));
        textGpsStatus.setText(NetWorkUtils.isGPSEnabled(getApplicationContext()) ? R.string.car_state_on : R.string.car_state_close);
        // Uses the last location and callback time cached by LongLocationUtils rather than asking
        // for a new fix.
        AMapLocation mAMapLocation = LongLocationUtils.getLocationUtils().getaMapLocation();
        long callbackTime = LongLocationUtils.getLocationUtils().getCallBackTime();
        if (null != mAMapLocation) {
            // Error code 0 marks a usable fix, and only then are the coordinate, accuracy, time,
            // provider, type and address views filled. Otherwise the coordinate view alone shows
            // the code and message, and the other views keep their layout text.
            if (mAMapLocation.getErrorCode() == 0) {
                textLongitudeAndLatitude.setText(mAMapLocation.getLatitude() + " , " + mAMapLocation.getLongitude());
                textAccuracy.setText(mAMapLocation.getAccuracy() + getString(R.string.meter));
                textPositioningTime.setText(LongLocationUtils.formatUTC(mAMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                textCallbackTime.setText(LongLocationUtils.formatUTC(callbackTime, "yyyy-MM-dd HH:mm:ss"));
                // Concatenating with an empty string turns a null provider into the text "null"
                // instead of passing null to setText.
                textProvider.setText(mAMapLocation.getProvider() + "");
                textLocationType.setText(LongLocationUtils.getLocationTypeStr(mAMapLocation.getLocationType()));
                textAddress.setText(mAMapLocation.getAddress() + "");
            } else {
                // Code and message share one view, split over two lines by the newline.
                textLongitudeAndLatitude.setText(getString(R.string.loacte_error_code) + mAMapLocation.getErrorCode() + "\n" + getString(R.string.error_message_) + mAMapLocation.getErrorInfo());
            }
        } else {
            textLongitudeAndLatitude.setText(R.string.no_location_information);
        }
        // Starts the toggle in the state LongLocationUtils currently reports, so it matches the
        // flag before any tap.
        toggle(LongLocationUtils.getCacheEnable());
        // The server-backed fields are filled later, from the success callback.
        postAppCheckerData();
    }

    /**
     * Runs only from the success callback. A null data object throws here and is caught there,
     * which shows the network error toast instead.
     */
    private void setNetworkInfo(AppCheckerBean.Data data) {
        textMaxLoad.setText(data.getOrderLimit() + getString(R.string.single));
        textRecentStores.setText(data.getStoreName());
        textDistanceNearestStore.setText(data.getDistance() + getString(R.string.meter));
    }

    private void initView() {
        btnToggle = findViewById(R.id.btn_toggle);
        toggleStatus = findViewById(R.id.toggle_status);
        btnCopy = findViewById(R.id.btn_copy);
        textProvider = findViewById(R.id.text_provider);
        textLocationType = findViewById(R.id.text_location_type);
        textAddress = findViewById(R.id.text_address);
        textDistanceNearestStore = findViewById(R.id.text_distance_nearest_store);
        textRecentStores = findViewById(R.id.text_recent_stores);
        textCallbackTime = findViewById(R.id.text_callback_time);
        textPositioningTime = findViewById(R.id.text_positioning_time);
        textAccuracy = findViewById(R.id.text_accuracy);
        textLongitudeAndLatitude = findViewById(R.id.text_longitude_and_latitude);
        textGpsStatus = findViewById(R.id.text_gps_status);
        textMaxLoad = findViewById(R.id.text_max_load);
        textCurrentLoad = findViewById(R.id.text_current_load);
        textShipmentStatus = findViewById(R.id.text_shipment_status);
        textWorkStatus = findViewById(R.id.text_work_status);
        textSystemVersion = findViewById(R.id.text_system_version);
        textPhoneModel = findViewById(R.id.text_phone_model);
        textNetworkState = findViewById(R.id.text_network_state);
        textAppVersion = findViewById(R.id.text_app_version);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        // Created once here and reused by postAppCheckerData.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }

    /**
     * Changes only the view; callers store the flag themselves.
     */
    private void toggle(boolean cacheEnable) {
        btnToggle.setSelected(cacheEnable);
        toggleStatus.setText(cacheEnable ? getString(R.string.open) : getString(R.string.close));
    }

    /**
     * 获取最近店铺及最大负载信息
     */
    private void postAppCheckerData() {
        // Shown before the request so the user sees it is in progress until a callback dismisses
        // it.
        loadingDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.GET_APP_CHECKER_DATA,
                JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        try {
                            // Any failure while parsing or applying the reply, including a missing
                            // data object, lands in the catch below rather than crashing the
                            // screen.
                            AppCheckerBean checker = new Gson().fromJson(object.toString(), AppCheckerBean.class);
                            setNetworkInfo(checker.getData());
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                        }
                        // Runs after both the parsed and the failed case, so the dialog never
                        // stays up after a successful response.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        // The base callback handles the error first, then the dialog is closed.
                        super.errorCallBack(object);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds one line per field: a label, then the trimmed view text, then a newline. Some labels
     * are literal Chinese text and the rest come from string resources. The order of the appends
     * is the order of the copied report.
     */
    public String getCheckerStr() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string._app_version) + textAppVersion.getText().toString().trim() + "\n")
                .append(getString(R.string._network_state) + textNetworkState.getText().toString().trim() + "\n")
                .append("手 机 型 号 : " + textPhoneModel.getText().toString().trim() + "\n")
                .append("系 统 版 本 : " + textSystemVersion.getText().toString().trim() + "\n")
                .append(getString(R.string._rush_hour) + textWorkStatus.getText().toString().trim() + "\n")
                .append(getString(R.string._shipment_status) + textShipmentStatus.getText().toString().trim() + "\n")
                .append("当 前 负 载 : " + textCurrentLoad.getText().toString().trim() + "\n")
                .append("最 大 负 载 : " + textMaxLoad.getText().toString().trim() + "\n")
                .append(getString(R.string._gps_state) + textGpsStatus.getText().toString().trim() + "\n")
                .append(getString(R.string._latitude_longitude) + textLongitudeAndLatitude.getText().toString().trim() + "\n")
                .append(getString(R.string._loacte_type) + textLocationType.getText().toString().trim() + "\n")
                .append(getString(R.string._accuracy) + textAccuracy.getText().toString().trim() + "\n")
                .append(getString(R.string._provider) + textProvider.getText().toString().trim() + "\n")
                .append(getString(R.string._locate_time) + textPositioningTime.getText().toString().trim() + "\n")
                .append("回 调 时 间 : " + textCallbackTime.getText().toString().trim() + "\n")
                .append(getString(R.string._recent_stores) + textRecentStores.getText().toString().trim() + "\n")
                .append(getString(R.string._distance_nearest_store) + textDistanceNearestStore.getText().toString().trim() + "\n")
                .append(getString(R.string._current_address) + textAddress.getText().toString().trim() + "\n");
        return buffer.toString();
    }

}
