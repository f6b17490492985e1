package com.bravovio.horseman.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravovio.horseman.manager.PayManager;

/**
 * Where WeChat hands back a payment's result: the WeChat SDK starts the app's
 * wxapi.WXPayEntryActivity by that name, only in answer to a request that PayManager.wxPay sent
 * after registering its api, and PayManager reads the result from its Intent.
 */
public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.handleIntent(getIntent());
        finish();
    }
}
