/*
 * Collects a CheckException from local state only, with no server call. It reads account flags and
 * uploads from AccountInfoManager and stored stores from the DAO session. It uses system services
 * for network, notifications, GPS, audio and Bluetooth, and takes the last fix held by
 * LongLocationUtils. Each item is set independently. Health card problems only set an exception
 * type, while passes are recorded with setPassHealthCard(true).
 */
package com.bravovio.horseman.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.bravovio.horseman.bean.CheckException;
import com.bravovio.horseman.bean.GspCheckResult;
import com.bravovio.horseman.bean.StoreInfo;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;

import java.util.List;

/**
 * The rider's self-check: each item the app can see locally that keeps orders from reaching the
 * rider (ID card, health certificate, store binding and arrival, network, notifications, GPS,
 * sound, Bluetooth) plus the last location fix.
 */
public class CheckExceptionUtils {

    public static CheckException checkException(Context context) {
        CheckException checkException = new CheckException();

        //身份证：开启校验时需已上传正反面
        checkException.setPassIDCard(!AccountInfoManager.idCardOn()
                || (!TextUtils.isEmpty(AccountInfoManager.getIdCardFrontUrl())
                && !TextUtils.isEmpty(AccountInfoManager.getIdCardReverseUrl())));

        //健康证：0 未上传(或审核未通过需重传)，1 审核中，2 即将过期，3 已过期
        String healthCode = AccountInfoManager.getHealthCardErrorCode();
        // A switched-off check or an empty error code counts as passed.
        if (!AccountInfoManager.healthCardOn() || TextUtils.isEmpty(healthCode)) {
            checkException.setPassHealthCard(true);
        } else if ("-6010".equals(healthCode)) {
            checkException.setHealthCardExceptionType(3);
        } else if ("-6011".equals(healthCode)) {
            checkException.setHealthCardExceptionType(2);
        } else if ("-6014".equals(healthCode)) {
            checkException.setHealthCardExceptionType(1);
        } else if ("-6012".equals(healthCode) || "-6013".equals(healthCode)) {
            checkException.setHealthCardExceptionType(0);
        } else {
            // Any other error code is treated as passed.
            checkException.setPassHealthCard(true);
        }

        //配送站点：已绑定门店；到达配送站点：门店要求到店时已确认到店
        List<StoreInfo> storeInfos = HorseManApplication.getmDaoSession().getStoreInfoDao().queryBuilder().list();
        checkException.setPassStore(!storeInfos.isEmpty());
        boolean needArrive = false;
        for (StoreInfo storeInfo : storeInfos) {
            // One store flagged 1 is enough to require arrival.
            if (storeInfo.getAlreadyToShop() == 1) {
                needArrive = true;
                break;
            }
        }
        // Passes when no store asks for arrival, or when the account has confirmed arrival.
        checkException.setPassRange(!needArrive || AccountInfoManager.isArriveStore());

        checkException.setPassNetwork(NetWorkUtils.isNetworkConnected(context));
        checkException.setPassPush(NotificationManagerCompat.from(context).areNotificationsEnabled());
        checkException.setPassGps(NetWorkUtils.isGPSEnabled(context));

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent or vibrate mode fails, and so does normal mode with the media volume at 0.
        checkException.setPassSound(audioManager != null
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter fails this item.
        checkException.setPassBlueTooth(bluetoothAdapter != null && bluetoothAdapter.isEnabled());

        AMapLocation location = LongLocationUtils.getLocationUtils().getaMapLocation();
        // Only a fix with error code 0 produces a result; otherwise the location part is left
        // unset.
        if (location != null && location.getErrorCode() == 0) {
            GspCheckResult gspCheckResult = new GspCheckResult();
            gspCheckResult.setLocationType(LongLocationUtils.getLocationTypeStr(location.getLocationType()));
            gspCheckResult.setLatitude(String.valueOf(location.getLatitude()));
            gspCheckResult.setLongitude(String.valueOf(location.getLongitude()));
            checkException.setGspCheckResult(gspCheckResult);
        }
        return checkException;
    }
}
