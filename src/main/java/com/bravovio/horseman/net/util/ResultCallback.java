/*
 * Base for request callbacks: subclasses supply successCallBack, and the default errorCallBack
 * shows the reply's "msg" as a toast, falling back to network_bad_error when there is no message.
 */
package com.bravovio.horseman.net.util;

import android.text.TextUtils;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultCallback implements Callback {


    @Override
    public void errorCallBack(JSONObject jsonObject) {
        String msg = "";
        if (jsonObject != null) {
            try {
                // Throws JSONException if "msg" is missing, leaving msg empty; the finally block
                // still shows the fallback toast.
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(msg)) {
                    msg = UIUtils.getString(R.string.network_bad_error);
                }
                final String finalMsg = msg;
                // The toast is posted to the UIUtils handler rather than shown from the calling
                // thread.
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogOut.showToast(UIUtils.getContext(), finalMsg);
                    }
                });

            }
        } else {
            // msg is always empty on this branch, so a null reply always shows network_bad_error.
            if (TextUtils.isEmpty(msg)) {
                msg = UIUtils.getString(R.string.network_bad_error);
            }
            final String finalMsg = msg;
            UIUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogOut.showToast(UIUtils.getContext(), finalMsg);
                }
            });
        }

    }
}
