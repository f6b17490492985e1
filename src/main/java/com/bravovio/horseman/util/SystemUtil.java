/*
 * Returns the device brand, model and Android release string straight from the platform's Build
 * fields, with no caching or conversion.
 */
package com.bravovio.horseman.util;

import android.os.Build;

/**
 * Device information for the self-check screens.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
