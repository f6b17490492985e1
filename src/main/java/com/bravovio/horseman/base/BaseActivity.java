package com.bravovio.horseman.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.util.PermissionsUtils;

/**
 * Base of the app's screens. mActivity is this screen, for helpers that need an Activity.
 * Results of requests started through OnActivityForResultUtils, and permission answers asked for
 * through PermissionsUtils, are handed on from here.
 */
public class BaseActivity extends FragmentActivity {

    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_INTERVAL = 1000;

    protected Activity mActivity;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * Whether this tap follows the previous one within MIN_CLICK_INTERVAL ms, so a double tap
     * submits once.
     */
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
