/*
 * Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android is served, but paying needs the
 * Alipay app or Alipay's own servers, which can't be had here). Payment is a service that stays
 * unpaid: payV2 answers at once with resultStatus "4000" (payment failed), never "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "payment service unavailable");
        result.put("result", "");
        return result;
    }
}
