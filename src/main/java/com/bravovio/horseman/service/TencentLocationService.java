package com.bravovio.horseman.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Foreground service that keeps Tencent location running in the background. TencentLocationUtil
 * binds it with the notification to show ("LocNotification", id "LocNotificationId") and unbinds
 * it when the app returns to the foreground.
 */
public class TencentLocationService extends Service {

    /** Set before unbinding: whether the foreground notification is removed with the service. */
    public static volatile boolean removeNotification = true;

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            Notification notification = intent.getParcelableExtra("LocNotification");
            int id = intent.getIntExtra("LocNotificationId", 0);
            if (notification != null && id > 0) {
                startForeground(id, notification);
            }
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopForeground(removeNotification);
        return super.onUnbind(intent);
    }
}
