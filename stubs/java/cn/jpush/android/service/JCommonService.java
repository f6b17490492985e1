/*
 * Stand-in for JPush's common service, which the app subclasses so the push SDK can run in the
 * app's process. This stand-in has no push connection to keep alive, so the service does
 * nothing and allows no binding. See cn.jpush.android.api.JPushInterface.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
