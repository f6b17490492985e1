package com.bravovio.horseman.base;

import android.content.Context;

import com.bravovio.horseman.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Health certificate query types (1-7) with their labels and colours. 1 is "all", the others are
 * the states the server reports: 2 pending review, 3 expired, 4 not passed, 5 expiring soon,
 * 6 not uploaded, 7 approved (the rider list gives its own row 3 for a card in trouble and 7 for
 * an approved one).
 */
public class HealthType {
    private static final int ALL = 1;
    private static final int WAIT_CHECK = 2;
    private static final int EXPIRED = 3;
    private static final int NO_PASS = 4;
    private static final int ABOUT_EXPIRE = 5;
    private static final int NO_UPLOAD = 6;
    private static final int PASS = 7;

    private Context context;
    public Map<Integer, String> typeMap;//弹窗选择 类型集合

    public HealthType(Context context) {
        this.context = context;
        typeMap = new HashMap<>();
        typeMap.put(ALL, getString(R.string.all));
        typeMap.put(PASS, getPass());
        typeMap.put(WAIT_CHECK, getWaitCheck());
        typeMap.put(NO_PASS, getNoPass());
        typeMap.put(ABOUT_EXPIRE, getAboutExpire());
        typeMap.put(EXPIRED, getExpired());
        typeMap.put(NO_UPLOAD, getNoUnload());
    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Unknown types, including the stored default 0, give an empty string.
     */
    public String get(int status) {
        if (typeMap.containsKey(status)) {
            return typeMap.get(status);
        }
        return "";
    }

    public String getPass() {
        return getString(R.string.approve);
    }

    public String getWaitCheck() {
        return getString(R.string.pending_review);
    }

    public String getNoPass() {
        return getString(R.string.no_pass);
    }

    public String getAboutExpire() {
        return getString(R.string.expiring_soon);
    }

    public String getExpired() {
        return getString(R.string.expired);
    }

    public String getNoUnload() {
        return getString(R.string.not_uploaded);
    }

    public int getPassStatus() {
        return PASS;
    }

    public int getWaitCheckStatus() {
        return WAIT_CHECK;
    }

    public int getNoPassStatus() {
        return NO_PASS;
    }

    public int getAboutExpireStatus() {
        return ABOUT_EXPIRE;
    }

    public int getExpiredStatus() {
        return EXPIRED;
    }

    public int getNoUnloadStatus() {
        return NO_UPLOAD;
    }

    /**
     * 不能接单逻辑：待审核、审核未通过、过期、未上传
     */
    public static boolean getHealthStatic(int healthType) {
        return healthType == WAIT_CHECK
                || healthType == NO_PASS
                || healthType == EXPIRED
                || healthType == NO_UPLOAD;
    }

    /**
     * Returns a hex colour string: approved is blue, pending review orange, expiring soon orange,
     * and every other type red.
     */
    public String getItemStatusColor(int status) {
        switch (status) {
            case PASS:
                return "#3985FD";
            case WAIT_CHECK:
            case ABOUT_EXPIRE:
                return "#FA9841";
            default:
                break;
        }
        return "#F37563";
    }
}
