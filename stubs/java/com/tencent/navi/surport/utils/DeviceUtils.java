// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// The device id: there is no telephony IMEI here, so it is Android's device id (Settings ANDROID_ID).
package com.tencent.navi.surport.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
