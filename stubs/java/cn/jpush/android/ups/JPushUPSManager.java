/*
 * Stand-in for JPush's token registration (see JPushInterface for why JPush is a stand-in). The
 * vendor cloud that would issue the registration id can't be reached, so this device makes its
 * own: a random id kept in the app's preferences until unregistered. No message is pushed through
 * this stand-in's own channel; JPushMessageReceiver takes them as broadcasts.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushUPSManager {
    private static final String PREFS = "cn.jpush.standin";
    private static final String KEY_TOKEN = "registration_id";

    public static void registerToken(Context context, String appKey, String appId, String appSecret,
                                     UPSRegisterCallBack callBack) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        if (callBack != null) {
            callBack.onResult(new TokenResult(token, 0));
        }
    }

    public static void unRegisterToken(Context context, UPSUnRegisterCallBack callBack) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
        if (callBack != null) {
            callBack.onResult(new TokenResult(null, 0));
        }
    }
}
