/*
 * Keeps each rider's queue state in one preferences file. Every key is prefixed with the rider id
 * and an underscore, so several riders' entries sit side by side and one rider's can be wiped by
 * prefix. Doubles are stored as their raw long bits because SharedPreferences has no double type.
 * When a key is absent, the getters return fixed defaults (false, -1, "" or 0). Every write goes
 * through apply(), so the value is visible in memory at once and reaches the disk asynchronously.
 */
package com.bravovio.horseman.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A rider's store queue (line-up) state, kept per rider id in the "line_up_info" preferences:
 * the store queued at, the queue state, the last finished order's place and time, and the riding
 * time from that place to each store.
 */
public class LineUpInfoSPUtils {
    private static final String PREF_NAME = "line_up_info";

    private static final String RIDER_QUEUE_STATE = "riderQueueState";
    private static final String IN_LINE_STORE_ID = "riderInLineStoreId";
    private static final String IN_LINE_STORE_EXT_ID = "riderInLineStoreExtId";
    private static final String IN_LINE_STORE_NAME = "riderInLineStoreName";
    private static final String IN_LINE_LAT = "riderInLineLat";
    private static final String IN_LINE_LNG = "riderInLineLng";
    private static final String FINISH_ORDER_LAT = "finishOrderLat";
    private static final String FINISH_ORDER_LNG = "finishOrderLng";
    private static final String FINISH_ORDER_TIMESTAMP = "finishOrderTimestamp";
    /**
     * The trailing underscore is there because the store id is appended, one key per store.
     */
    private static final String ARRIVE_STORE_TIME = "arriveStoreTime_";

    private static SharedPreferences prefs() {
        return UIUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the per-rider key: rider 42 with "finishOrderLat" gives "42_finishOrderLat".
     * Arrive-store times add the store id, as in "42_arriveStoreTime_7".
     */
    private static String key(int hId, String name) {
        return hId + "_" + name;
    }

    /**
     * Storing the exact bit pattern makes a later getDouble return the same double, sign and all,
     * with no rounding.
     */
    private static void putDouble(int hId, String name, double value) {
        prefs().edit().putLong(key(hId, name), Double.doubleToRawLongBits(value)).apply();
    }

    private static double getDouble(int hId, String name) {
        // The default is the bit pattern of 0.0, so an absent or cleared coordinate reads back as
        // 0.0.
        return Double.longBitsToDouble(prefs().getLong(key(hId, name), Double.doubleToRawLongBits(0)));
    }

    /** 是否在排队 */
    public static boolean getRiderQueueState(int hId) {
        return prefs().getBoolean(key(hId, RIDER_QUEUE_STATE), false);
    }

    public static void setRiderQueueState(int hId, boolean inQueue) {
        prefs().edit().putBoolean(key(hId, RIDER_QUEUE_STATE), inQueue).apply();
    }

    /** 排队门店 id；没有为 -1 */
    public static int getRiderInLineStoreId(int hId) {
        return prefs().getInt(key(hId, IN_LINE_STORE_ID), -1);
    }

    public static void setRiderInLineStoreId(int hId, int storeId) {
        prefs().edit().putInt(key(hId, IN_LINE_STORE_ID), storeId).apply();
    }

    public static void setRiderInLineStoreExtId(int hId, String extStoreId) {
        prefs().edit().putString(key(hId, IN_LINE_STORE_EXT_ID), extStoreId).apply();
    }

    public static String getRiderInLineStoreName(int hId) {
        return prefs().getString(key(hId, IN_LINE_STORE_NAME), "");
    }

    public static void setRiderInLineStoreName(int hId, String storeName) {
        prefs().edit().putString(key(hId, IN_LINE_STORE_NAME), storeName).apply();
    }

    public static void setRiderInLineLat(int hId, double lat) {
        putDouble(hId, IN_LINE_LAT, lat);
    }

    public static void setRiderInLineLng(int hId, double lng) {
        putDouble(hId, IN_LINE_LNG, lng);
    }

    /** 最后完成订单的位置与时间；没有为 0 */
    public static double getFinishOrderLat(int hId) {
        return getDouble(hId, FINISH_ORDER_LAT);
    }

    public static void setFinishOrderLat(int hId, double lat) {
        putDouble(hId, FINISH_ORDER_LAT, lat);
    }

    public static double getFinishOrderLng(int hId) {
        return getDouble(hId, FINISH_ORDER_LNG);
    }

    public static void setFinishOrderLng(int hId, double lng) {
        putDouble(hId, FINISH_ORDER_LNG, lng);
    }

    public static long getFinishOrderTimestamp(int hId) {
        return prefs().getLong(key(hId, FINISH_ORDER_TIMESTAMP), 0);
    }

    public static void setFinishOrderTimestamp(int hId, long timestamp) {
        prefs().edit().putLong(key(hId, FINISH_ORDER_TIMESTAMP), timestamp).apply();
    }

    /** 从最后完成订单处到门店所需时间；没有为 -1 */
    public static int getArriveStoreTime(int hId, int storeId) {
        return prefs().getInt(key(hId, ARRIVE_STORE_TIME + storeId), -1);
    }

    public static void setArriveStoreTime(int hId, int storeId, int duration) {
        prefs().edit().putInt(key(hId, ARRIVE_STORE_TIME + storeId), duration).apply();
    }

    /**
     * 清空最后完成订单信息
     */
    public static void clearLastOrderInfo(int hId) {
        // Only the three finish-order keys are dropped. Queue state, queued store and per-store
        // arrive times stay.
        prefs().edit()
                .remove(key(hId, FINISH_ORDER_LAT))
                .remove(key(hId, FINISH_ORDER_LNG))
                .remove(key(hId, FINISH_ORDER_TIMESTAMP))
                .apply();
    }

    /**
     * 清空该骑手的全部排队信息
     */
    public static void clearAllLineUpInfo(int hId) {
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        // The prefix includes the underscore so clearing rider 1 does not touch rider 12:
        // "12_riderQueueState" does not start with "1_".
        String prefix = hId + "_";
        // Removals are collected in one editor and applied together, rather than changing the
        // returned map. This also catches every per-store arrive-time key, whatever store ids were
        // used.
        for (String k : sp.getAll().keySet()) {
            if (k.startsWith(prefix)) {
                editor.remove(k);
            }
        }
        editor.apply();
    }
}
