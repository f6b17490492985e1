// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the served package draws through native
// libraries (.so) that cannot load on a plain JVM under Robolectric.
// Holds the key; there is no map server to present it to.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context context) {
    }
}
