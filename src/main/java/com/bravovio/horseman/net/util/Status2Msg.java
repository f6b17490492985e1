package com.bravovio.horseman.net.util;

import android.text.TextUtils;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.UIUtils;

import org.json.JSONObject;

/**
 * Text shown for a failed reply: the server's own "msg" when it sent one, otherwise a text for the
 * reply's statusCode.
 */
public class Status2Msg {

    public static String status2Msg(int statusCode, JSONObject obj) {
        String msg = obj == null ? null : obj.optString("msg", null);
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        switch (statusCode) {
            case -2:
                return UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
            default:
                return UIUtils.getString(R.string.network_bad_error);
        }
    }
}
