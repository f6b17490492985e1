// Stand-in for the Tencent location SDK (com.tencent.map.geolocation:TencentLocationSdk-openplatform):
// the served 7.2.8 classes carry Java 7 bytecode without stack-map frames, which a modern JVM refuses
// to verify (VerifyError), and its locating needs a device and the vendor's servers.
// Holds the key; there is no location server to present it to.
package com.tencent.map.geolocation;

public final class TencentLocationManagerOptions {
    private static String key;

    public static void setKey(String newKey) {
        key = newKey;
    }
}
