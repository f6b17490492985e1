package com.bravovio.horseman.util;

import android.content.Context;

/**
 * Blocks ad requests inside the pay page's WebView.
 */
public class ADFilterTool {

    /** Host fragments of ad and tracking networks. */
    private static final String[] AD_HOSTS = {
            "doubleclick.net",
            "googleadservices.com",
            "googlesyndication.com",
            "pos.baidu.com",
            "cpro.baidu.com",
            "cbjs.baidu.com",
            "union.baidu.com",
            "adservice.",
            "/ads/",
    };

    /**
     * Whether the url belongs to an ad network.
     */
    public static boolean hasAd(Context context, String url) {
        if (url == null) {
            return false;
        }
        for (String adHost : AD_HOSTS) {
            if (url.contains(adHost)) {
                return true;
            }
        }
        return false;
    }
}
