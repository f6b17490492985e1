/*
 * Stand-in for the face SDK's holder that passes the chosen face picture (Base64) from the
 * liveness screen to its caller. See com.baidu.idl.face.platform.FaceSDKManager.
 */
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {
    private static IntentUtils instance;
    private String bitmap;

    public static synchronized IntentUtils getInstance() {
        if (instance == null) {
            instance = new IntentUtils();
        }
        return instance;
    }

    public void setBitmap(String base64) {
        bitmap = base64;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void release() {
        bitmap = null;
    }
}
