/*
 * Caches each store's close-order distance and popup distance in a private SharedPreferences file,
 * so both values are known before orders are closed. The keys are the store id as a string and the
 * store id followed by "popupLimit". init wipes the file and, unless
 * AppUtils.isThirdOrderHorseMan() is true, fetches every store at once. The two getters return the
 * cached value straight away and, when it is -1 (never stored), start a fetch for that store, so
 * the real value only appears on a later call. A static loading flag shared by all paths keeps to
 * one request at a time.
 */
package com.bravovio.horseman.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bravovio.horseman.bean.CloseOrderDistanceBean;
import com.bravovio.horseman.bean.request.CloseDistanceReq;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloseOrderDistanceManager {

    /**
     * Set true just before a request is posted and cleared in both callbacks, so getters called
     * while a fetch is in flight do not post again.
     */
    private static boolean loading = false;

    public static void init() {
        SharedPreUtil.clear(UIUtils.getContext());
        if (!AppUtils.isThirdOrderHorseMan()) getCloseOrderDistanceNet(0);
    }

    /**
     * storeId 0 sends an empty store list, which init uses to ask for all stores; any other id
     * asks for that one store only.
     */
    private static void getCloseOrderDistanceNet(int storeId) {
        loading = true;
        CloseDistanceReq req = new CloseDistanceReq();
        req.setStoreIds(new ArrayList<>());
        if (storeId != 0)
            req.getStoreIds().add(storeId);
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_CLOSE_DISTANCE, JsonUitls.parameters(UIUtils.getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    CloseOrderDistanceBean bean = new Gson().fromJson(jsonObject.toString(), CloseOrderDistanceBean.class);
                    List<CloseOrderDistanceBean.CloseOrderDistanceData> list = bean.getData();
                    // An empty answer turns the adjust flag off, and a single-store query stores
                    // -2 and popup 0, so the getters stop seeing -1 and stop refetching for that
                    // store.
                    if (list == null || list.isEmpty()) {
                        //默认更换为-2,代表测试了但是没数据
                        AccountInfoManager.setAdjust(false);
                        if (storeId != 0) {
                            SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "", -2);
                            SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "popupLimit", 0);
                        }
                    } else {
                        // The reverse-check-coordinate flag is taken from the first entry only; it
                        // applies to every store in the answer.
                        AccountInfoManager.setAdjust(list.get(0).getReverseCheckCoord() == 1);
                        for (CloseOrderDistanceBean.CloseOrderDistanceData bean1 : list) {
                            // Each entry writes two keys, e.g. store 12 with limits 300 and 500
                            // gives "12" = 300 and "12popupLimit" = 500.
                            SharedPreUtil.saveInt(UIUtils.getContext(), bean1.getStoreId() + "", bean1.getCompleteLimitMeter());
                            SharedPreUtil.saveInt(UIUtils.getContext(), bean1.getStoreId() + "popupLimit", bean1.getCompleteAndPopupLimitMeter());
                        }
                        if (storeId != 0) {
                            // If the asked-for store is missing from a non-empty answer, only its
                            // distance key gets -2; its popup key stays unset, so
                            // getOrderPopupLimitDistance can still start a fetch for it.
                            if (SharedPreUtil.getInt(UIUtils.getContext(), storeId + "", -1) == -1) {
                                //默认更换为-2,代表测试了但是没数据
                                SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "", -2);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("CloseOrderDistanceManager", "Failed to read close order distance answer", e);
                }
                // Runs after the catch, so a parse failure still clears the flag.
                loading = false;
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                loading = false;
            }
        });
    }

    /**
     * 获取默认关单距离, -1代表未获取
     */
    public static int getCloseOrderDistance(int storeId) {
        // Gives -1 on the first call for an unknown store while the fetch runs in the background;
        // -2 and real values do not start a fetch.
        int closeOrderDistance = SharedPreUtil.getInt(UIUtils.getContext(), storeId + "", -1);
        if (closeOrderDistance == -1 && !loading) {
            getCloseOrderDistanceNet(storeId);
        }
        return closeOrderDistance;
    }

    /**
     * 获取弹出距离, -1代表未获取
     */
    public static int getOrderPopupLimitDistance(int storeId) {
        // Reads the "popupLimit" key, but the fetch it starts refreshes both keys for the store.
        int getOrderPopupLimitDistance = SharedPreUtil.getInt(UIUtils.getContext(), storeId + "popupLimit", -1);
        if (getOrderPopupLimitDistance == -1 && !loading) {
            getCloseOrderDistanceNet(storeId);
        }
        return getOrderPopupLimitDistance;
    }

    /**
     * Every helper opens the same "close_order_distance" file, so clear removes all stores' values
     * at once.
     */
    static class SharedPreUtil {
        private static final String CONFIG_FILE_NAME = "close_order_distance";

        public static int getInt(Context context, String key, int defaultValue) {
            SharedPreferences settings = context.getSharedPreferences(
                    CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return settings.getInt(key, defaultValue);
        }

        public static void saveInt(Context context, String key, int time) {
            SharedPreferences settings = context.getSharedPreferences(
                    CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, time);
            // commit writes synchronously, so the value can be read back as soon as this returns.
            editor.commit();
        }

        public static void remove(Context context, String key) {
            SharedPreferences settings = context.getSharedPreferences(
                    CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        }

        public static void clear(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
    }
}
