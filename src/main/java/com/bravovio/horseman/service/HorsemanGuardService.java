/*
 * Keeps PendingOrderService running. Below Android O it starts and binds that service on creation
 * and on memory trimming, then asks it through the GuardService interface to start. When the
 * connection drops, it restarts and rebinds the service. Its own binder exposes the same
 * GuardService interface so a bound client can start or stop PendingOrderService, and a static
 * context records the running instance for getScoketService.
 */
package com.bravovio.horseman.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bravovio.horseman.GuardService;
import com.bravovio.horseman.util.LogOut;

import java.util.List;

public class HorsemanGuardService extends Service {
    /**
     * Set by the first instance created and cleared only by that same instance in onDestroy, so a
     * later instance cannot wipe it.
     */
    private static Context mContext;
    private String TAG = getClass().getName();
    /**
     * True while bindService reported success, so onDestroy unbinds only a connection that exists.
     */
    private boolean mIsBind = false;

    @Override
    public void onCreate() {
        Log.e("ggg", "HorsemanGuardService_onCreate()");
        if (mContext == null) {
            mContext = this;
        }
        Log.e("ggg", "HorsemanGuardService_startPendingOrderService");
        // Below Android O only; on O and later nothing is started or bound here.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            startService(new Intent(HorsemanGuardService.this, PendingOrderService.class));
            // BIND_ABOVE_CLIENT asks the system to rank the bound service as more important than
            // this one.
            mIsBind = bindService(new Intent(HorsemanGuardService.this, PendingOrderService.class), mServiceConnection, Context.BIND_ABOVE_CLIENT);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ggg", "HorsemanGuardService_onStartCommand()");
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("ggg", "HorsemanGuardService_onTrimMemory()");
        LogOut.showLog("GuardService", "HorsemanGuardService onTrimMemory...");
        Log.e("ggg", "HorsemanGuardService_startPendingOrderService");
        // Repeats the onCreate start and bind whenever the system asks the process to trim memory.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            startService(new Intent(HorsemanGuardService.this, PendingOrderService.class));
            mIsBind = bindService(new Intent(HorsemanGuardService.this, PendingOrderService.class), mServiceConnection, Context.BIND_ABOVE_CLIENT);
        }
    }

    private GuardService.Stub guardServiceStub = new GuardService.Stub() {

        @Override
        public void stopService() throws RemoteException {

            // Goes through the base context because this Stub's own stopService and startService
            // methods hide the service's methods of the same names.
            Intent pendingService = new Intent(getBaseContext(), PendingOrderService.class);
            getBaseContext().stopService(pendingService);
            Log.e("ggg", "HorsemanGuardService_GuardService.Stub()_stopService()");
        }

        @Override
        public void startService() throws RemoteException {

            Intent pendingService = new Intent(getBaseContext(), PendingOrderService.class);
            getBaseContext().startService(pendingService);
            Log.e("ggg", "HorsemanGuardService_GuardService.Stub()_startService()");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("ggg", "HorsemanGuardService_onBind()");
        return guardServiceStub;
    }

    @Override
    public void onDestroy() {
        Log.e("ggg", "HorsemanGuardService_onDestroy()");
        if (mIsBind) {
            unbindService(mServiceConnection);
            mIsBind = false;
        }
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    /**
     * Built at construction time, before onCreate runs, so it is ready when onCreate binds with
     * it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("ggg", "HorsemanGuardService_ServiceConnection()_onServiceConnected()");
            GuardService s = GuardService.Stub.asInterface(service);
            try {
                // Tells the bound service to start through its own GuardService binder; a
                // RemoteException is only printed.
                s.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("ggg", "HorsemanGuardService_ServiceConnection()_onServiceDisconnected()");
            // A dropped connection triggers a fresh start and bind, this time with
            // BIND_AUTO_CREATE.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                startService(new Intent(HorsemanGuardService.this, PendingOrderService.class));
                mIsBind = bindService(new Intent(HorsemanGuardService.this, PendingOrderService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    };

    public static Context getScoketService() {
        return mContext;
    }

    /**
     * 判断服务是否已经开启
     *
     * @param context
     * @param name
     * @return
     */
    private boolean isServiceWork(Context context, String name) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the limit on how many running services are returned.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) return false;
        for (int i = 0; i < runningService.size(); i++) {
            // Matches on the fully qualified class name and stops at the first hit; an empty list
            // yields false.
            if (runningService.get(i).service.getClassName().toString().equals(name)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
