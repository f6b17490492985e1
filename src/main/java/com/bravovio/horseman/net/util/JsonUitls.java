/*
 * Builds the JSON request text for the post methods: each call wraps the given body in a
 * BaseRequestBean with the device id and a token, then serializes it with Gson. It also offers an
 * MD5 hex digest helper.
 */
package com.bravovio.horseman.net.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravovio.horseman.bean.request.BaseRequestBean;
import com.bravovio.horseman.general.AccountInfoManager;
import com.google.gson.Gson;

import java.security.MessageDigest;

public class JsonUitls {

    /**
     * Device id cached for the process after the first non-null lookup in getUUID.
     */
    private static String uuid;

    /**
     * 生成对象型Json串
     */
    public static String parameters(Context mContext, Object body) {
        String uuid = getUUID(mContext);
        // Uses the stored token from AccountInfoManager; the overload below lets the caller supply
        // a different token.
        BaseRequestBean baseRequestBean = new BaseRequestBean(uuid, AccountInfoManager.getToken(), body);
        String json = new Gson().toJson(baseRequestBean);
        return json;
    }

    /**
     * @param mContext
     * @param body
     * @param token
     * @return
     */
    public static String parameters(Context mContext, String token, Object body) {
        String uuid = getUUID(mContext);
        BaseRequestBean baseRequestBean = new BaseRequestBean(uuid, token, body);
        String json = new Gson().toJson(baseRequestBean);
        return json;
    }

    /**
     * 生成的UUID是设备的唯一标识
     */
    public static String getUUID(Context mContext) {
        // Only a non-null result is cached, so a null ANDROID_ID is looked up again on the next
        // call.
        if (uuid == null) {
            uuid = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return uuid;
    }

    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            // str.getBytes() uses the platform default charset, so non-ASCII input is hashed in
            // that encoding.
            byte[] bs = md5.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // Masking gives 0 to 255: byte -1 becomes 255, giving "ff", and byte 10 gives "a",
                // padded to "0a", so the result is always 32 hex characters.
                int x = b & 0xff;
                String s = Integer.toHexString(x);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
