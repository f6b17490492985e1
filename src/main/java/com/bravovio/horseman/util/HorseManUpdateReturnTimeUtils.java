package com.bravovio.horseman.util;

import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 忙时休息：records the rider going on a short break (canDelivery 1 while on duty) and, when a
 * heartbeat shows the rider delivering again, reports the return time to the server.
 */
public class HorseManUpdateReturnTimeUtils {

    private static final HorseManUpdateReturnTimeUtils INSTANCE = new HorseManUpdateReturnTimeUtils();

    /** When the current break began; 0 while not on a break. */
    private long breakStartTime;

    public static HorseManUpdateReturnTimeUtils getInstance() {
        return INSTANCE;
    }

    private boolean isOnBreak() {
        return AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 1;
    }

    /**
     * After login: starts from the account's current state.
     */
    public void initReturnTime() {
        breakStartTime = isOnBreak() ? System.currentTimeMillis() : 0;
    }

    /**
     * After each heartbeat has updated the work status and delivery switch.
     */
    public void judgeReceiverStatus() {
        if (isOnBreak()) {
            if (breakStartTime == 0) {
                breakStartTime = System.currentTimeMillis();
            }
            return;
        }
        if (breakStartTime != 0 && AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {
            Map<String, Object> request = new HashMap<>();
            request.put("horsemanId", AccountInfoManager.gethId());
            request.put("restStartTime", breakStartTime);
            request.put("returnTime", System.currentTimeMillis());
            HttpUtil.post(UIUtils.getContext(), HttpURL.UPDATE_HORSEMAN_RETURN_TIME,
                    JsonUitls.parameters(UIUtils.getContext(), request), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            LogOut.showLog("ReturnTime", "忙时休息结束已上报");
                        }

                        @Override
                        public void errorCallBack(JSONObject jsonObject) {
                            LogOut.showLog("ReturnTime", "忙时休息结束上报失败：" + jsonObject);
                        }
                    });
        }
        breakStartTime = 0;
    }
}
