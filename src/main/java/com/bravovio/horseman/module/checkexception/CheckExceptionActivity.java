/*
 * Shows a checklist of the conditions that stop the rider from working normally. It covers ID
 * card, health card, delivery store binding, store range, network, push, GPS, sound and Bluetooth,
 * showing only the rows that fail and a count of them. `onCreate` binds the views once through
 * `initView`. `initData` then re-reads a fresh `CheckException` snapshot on every `onResume`, so
 * the list refreshes after the user comes back from a settings screen. Each fix button only
 * launches a system settings page or the certificate upload screen; the result is picked up on the
 * next resume.
 */
package com.bravovio.horseman.module.checkexception;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CheckException;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.certificate.UploadCertificateActivity;
import com.bravovio.horseman.util.CheckExceptionUtils;

/**
 * Every fix button and the back button share this activity as their click listener, and `onClick`
 * tells them apart by view id.
 */
public class CheckExceptionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mItemArriveStore;
    private RelativeLayout mItemBluetooth;
    private TextView mBtnBluetoothSet;
    private RelativeLayout mItemStoreBind;
    private RelativeLayout mItemSound;
    private TextView mBtnSoundSet;
    private TextView mBtnGpsSet;
    private TextView mBtnNotificationSet;
    private RelativeLayout mItemNotification;
    private TextView mBtnNetworkSet;
    private RelativeLayout mItemNetwork;
    private RelativeLayout mItemHealthCard;
    private TextView mBtnUploadHealthCard;
    private TextView mTvMessageHealthCard;
    private RelativeLayout mItemIdCard;
    private TextView mTvOptimizeNum;
    private RelativeLayout mItemGps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before `setContentView`, which is why this call comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on while the checklist is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_check_exception);
        // Only binds views and listeners here; the check results are filled in by `onResume`,
        // which always runs after `onCreate`.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so a setting the user changed in the system
        // settings app is reflected as soon as they return.
        initData();
    }

    private void initData() {
        // A new snapshot is taken on each call. The visibility of every row is set explicitly in
        // both branches, so rows hidden on an earlier resume reappear if their check now fails.
        CheckException checkException = CheckExceptionUtils.checkException(getApplication());
        // Counts the failing checks shown below; with nine checks it ranges from 0 to 9.
        int itemCount = 0;

        //判断身份证
        if (checkException.isPassIDCard()) {
            mItemIdCard.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemIdCard.setVisibility(View.VISIBLE);
        }
        //判断健康证
        if (checkException.isPassHealthCard()) {
            mItemHealthCard.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemHealthCard.setVisibility(View.VISIBLE);
        }
        // Chooses the health card message and whether the upload button shows. Type 1 shows the
        // not-approved text with no upload button. Types 2 and 3 show the about-to-expire and
        // expired texts, and 0 shows the not-uploaded text; all three offer the upload button.
        switch (checkException.getHealthCardExceptionType()) {
            case 1:
                mTvMessageHealthCard.setText(R.string.not_been_approved);
                mBtnUploadHealthCard.setVisibility(View.GONE);
                break;
            case 2:
                mTvMessageHealthCard.setText(R.string.health_card_to_expire);
                mBtnUploadHealthCard.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvMessageHealthCard.setText(R.string.health_card_had_expired);
                mBtnUploadHealthCard.setVisibility(View.VISIBLE);
                break;
            case 0:
                mTvMessageHealthCard.setText(R.string.health_card_not_uploaded);
                mBtnUploadHealthCard.setVisibility(View.VISIBLE);
                break;
            // Any other type leaves the message and button as they were, either from the layout or
            // from the previous resume.
            default:
                break;

        }

        //判断配送站点
        if (checkException.isPassStore()) {
            mItemStoreBind.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemStoreBind.setVisibility(View.VISIBLE);
        }
        //到达配送站点
        if (checkException.isPassRange()) {
            mItemArriveStore.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemArriveStore.setVisibility(View.VISIBLE);
        }
        //打开网络
        if (checkException.isPassNetwork()) {
            mItemNetwork.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemNetwork.setVisibility(View.VISIBLE);
        }
        //打开推送通道
        if (checkException.isPassPush()) {
            mItemNotification.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemNotification.setVisibility(View.VISIBLE);
        }
        //打开Gps
        if (checkException.isPassGps()) {
            mItemGps.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemGps.setVisibility(View.VISIBLE);
        }

        //打开声音
        if (checkException.isPassSound()) {
            mItemSound.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemSound.setVisibility(View.VISIBLE);
        }
        //打开蓝牙
        if (checkException.isPassBlueTooth() || !AccountInfoManager.getBluetoothCheckFlag()) {
            mItemBluetooth.setVisibility(View.GONE);
        } else {
            itemCount++;
            mItemBluetooth.setVisibility(View.VISIBLE);
        }

        // Builds text such as "3  " followed by the optimize-term string; the count is always the
        // first character.
        SpannableString message = new SpannableString(itemCount + "  " + getString(R.string.optimize_term));
        // Colours only the first character. Because the count never exceeds 9, that single
        // character is always the whole number.
        message.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6751")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvOptimizeNum.setText(message);
    }


    private void initView() {
        mTvOptimizeNum = findViewById(R.id.tv_optimize_num);
        mItemIdCard = findViewById(R.id.item_id_card);
        mTvMessageHealthCard = findViewById(R.id.tv_message_health_card);
        mBtnUploadHealthCard = findViewById(R.id.btn_upload_health_card);
        // Only the buttons get click listeners; the row containers are shown or hidden by
        // `initData` but are not clickable here.
        mBtnUploadHealthCard.setOnClickListener(this);
        mItemHealthCard = findViewById(R.id.item_health_card);
        mItemStoreBind = findViewById(R.id.item_store_bind);
        mItemArriveStore = findViewById(R.id.item_arrive_store);
        mBtnNetworkSet = findViewById(R.id.btn_network_set);
        mBtnNetworkSet.setOnClickListener(this);
        mItemNetwork = findViewById(R.id.item_network);
        mBtnNotificationSet = findViewById(R.id.btn_notification_set);
        mBtnNotificationSet.setOnClickListener(this);
        mItemNotification = findViewById(R.id.item_notification);
        mBtnGpsSet = findViewById(R.id.btn_gps_set);
        mBtnGpsSet.setOnClickListener(this);
        mItemGps = findViewById(R.id.item_gps);
        mBtnSoundSet = findViewById(R.id.btn_sound_set);
        mBtnSoundSet.setOnClickListener(this);
        mItemSound = findViewById(R.id.item_sound);
        mBtnBluetoothSet = findViewById(R.id.btn_bluetooth_set);
        mBtnBluetoothSet.setOnClickListener(this);
        mItemBluetooth = findViewById(R.id.item_bluetooth);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_network_set:
                // The network fix opens the airplane-mode settings page rather than a Wi-Fi or
                // data page.
                intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_upload_health_card:
                // Opens the certificate upload screen; when it closes, `onResume` re-runs the
                // check and updates the health card row.
                startActivity(new Intent(this, UploadCertificateActivity.class));
                break;
            case R.id.btn_sound_set:
                intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_bluetooth_set:
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_gps_set:
                Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent1);
                break;
            case R.id.btn_notification_set:
                // Opens this app's own details page in system settings, built from the app's
                // package name, where the user can turn notifications back on.
                Intent intent2 = new Intent();
                intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent2.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent2);
                break;
        }
    }

}
