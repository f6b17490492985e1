// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// Set-up: privacy consent, key and device id; there is no server to present them to.
package com.tencent.map.navi;

import android.content.Context;

public class TencentNavi {
    private static boolean userAgreePrivacy;
    private static Config config;

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static void init(Context context, Config config) {
        TencentNavi.config = config;
    }

    public static class Config {
        private String deviceId;
        private String navKey;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setNavKey(String navKey) {
            this.navKey = navKey;
        }
    }
}
