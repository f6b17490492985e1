// Stand-in for the Tencent location SDK (com.tencent.map.geolocation:TencentLocationSdk-openplatform):
// the served 7.2.8 classes carry Java 7 bytecode without stack-map frames, which a modern JVM refuses
// to verify (VerifyError), and its locating needs a device and the vendor's servers.
// A location fix and what is known of its place.
package com.tencent.map.geolocation;

import android.os.Bundle;

public interface TencentLocation {
    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getBearing();

    float getSpeed();

    /** Direction of travel in degrees. */
    double getDirection();

    /** 1 when the fix comes from a mock provider, else 0. */
    int isMockGps();

    Bundle getExtra();

    String getAddress();

    String getNation();

    String getProvince();

    String getCity();

    String getCityCode();

    String getStreet();

    String getStreetNo();
}
