package com.bravovio.horseman.util;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends a user action to the analytics service (Umeng custom events).
 */
public class AnalysisEventUtil {

    public static void post(String eventId) {
        MobclickAgent.onEvent(UIUtils.getContext(), eventId);
    }

    public static void post(String eventId, Map<String, String> attributes) {
        MobclickAgent.onEvent(UIUtils.getContext(), eventId, attributes);
    }
}
