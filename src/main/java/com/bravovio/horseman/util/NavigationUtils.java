package com.bravovio.horseman.util;

import android.content.Context;
import android.content.Intent;

import com.bravovio.horseman.module.orderDetail.AMapActivity;
import com.bravovio.horseman.module.orderDetail.TencentMapActivity;
import com.bravovio.horseman.module.orderSystemThird.bean.ThirdOrderDetailInfoBean;

/**
 * Opens the map screen with a destination (the Tencent map when the account uses it, otherwise
 * AMap), from where the rider starts riding navigation.
 */
public class NavigationUtils {

    public static void navigate(Context context, double lat, double lng, String address) {
        open(context, lat, lng, address, null);
    }

    /**
     * Third-party order: to the receiver (toReceiver true) or to the sender, whose name titles the
     * map.
     */
    public static void navigateThirdOrder(Context context, ThirdOrderDetailInfoBean orderDetail, double lat, double lng,
                                          String address, boolean toReceiver) {
        String storeName = toReceiver || orderDetail == null ? null : orderDetail.getSenderName();
        open(context, lat, lng, address, storeName);
    }

    private static void open(Context context, double lat, double lng, String address, String storeName) {
        Intent intent = new Intent(context, AppUtils.isTencentMap() ? TencentMapActivity.class : AMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address", address);
        if (storeName != null) {
            intent.putExtra("storeName", storeName);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
