/*
 * Estimates when the rider will reach the store: estimatedArrivalTime posts the current
 * GlobalVariable coordinates to the arrive-distance endpoint, turns the returned distance into a
 * future timestamp, stores it and broadcasts refreshReceivingStatus so listeners can re-read it
 * through getArriveTime. Stored values live in a SharedPreferences file whose name is rebuilt from
 * the current hId on every read and write, so each hId keeps its own arrival time.
 */
package com.bravovio.horseman.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.bean.request.ObtainArriveDistance;
import com.bravovio.horseman.bean.request.ObtainArriveDistanceReq;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ArriveTimeUtils {

    /**
     * Prefix of the file name; the current hId is appended on each access.
     */
    private static final String CONFIG_FILE_NAME = "arrive_time_";
    private static final String FASTER_ARRIVE_STORE_TIME = "arriveStoreTime";

    public static long getArriveTime() {
        // Returns 0 until a successful estimate has been saved for the current hId.
        return getLong(HorseManApplication.getContext(), FASTER_ARRIVE_STORE_TIME, 0L);
    }

    private static void setArriveTime(long arriveTime) {
        saveLong(HorseManApplication.getContext(), FASTER_ARRIVE_STORE_TIME, arriveTime);
    }

    public static void estimatedArrivalTime(Integer orderToType) {
        ObtainArriveDistanceReq obtainArriveDistanceReq = new ObtainArriveDistanceReq(GlobalVariable.lng, GlobalVariable.lat, orderToType);
        // The sent coordinates are recorded as the last uploaded position before the request
        // completes, even if it later fails.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(HorseManApplication.getContext(), HttpURL.OBTAIN_ARRIVE_DISTANCE,
                JsonUitls.parameters(HorseManApplication.getContext(), obtainArriveDistanceReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        ObtainArriveDistance obtainArriveDistance = gson.fromJson(jsonObject.toString(), ObtainArriveDistance.class);
                        // A blank data field counts as distance 0, giving an arrival time of now;
                        // non-numeric text makes parseDouble throw.
                        double distanceD = TextUtils.isEmpty(obtainArriveDistance.getData()) ? 0 : Double.parseDouble(obtainArriveDistance.getData());
                        // Divides the distance by a fixed 9 units per second and rounds to whole
                        // seconds, e.g. 900 gives 100 s, so the stored time is now + 100000 ms.
                        long distanceV = Math.round(distanceD / 9.00);

                        setArriveTime(System.currentTimeMillis() + distanceV * 1000);

                        Intent intent = new Intent("refreshReceivingStatus");
                        LocalBroadcastManager.getInstance(HorseManApplication.getContext()).sendBroadcast(intent);
                    }

                    // Failures keep the previously stored arrival time and send no broadcast.
                    @Override
                    public void errorCallBack(JSONObject jsonObject) {

                    }
                });
    }

    private static Long getLong(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME + AccountInfoManager.gethId(), Context.MODE_PRIVATE);
        return sp.getLong(key, value);
    }

    private static void saveLong(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME + AccountInfoManager.gethId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        // commit writes synchronously on the calling thread, so the value is saved before the
        // broadcast goes out.
        editor.commit();
    }
}
