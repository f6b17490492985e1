/*
 * Keeps a logged-in rider's order state in step with the server while the app runs in the
 * background. One daemon Timer drives three repeating tasks: a heartbeat poll, an overdue-order
 * reminder and a location refresh. Each task hands its work to one main-thread Handler as a
 * message code. Heartbeat replies flow back into that Handler, which updates cached counts and
 * work status, raises sounds, notifications and dialogs, and switches a once-a-minute store-range
 * upload on or off. A separate push client delivers typed messages that transactionalMessage turns
 * into notifications, broadcasts or an immediate poll. onStartCommand sets the static mContext
 * that most handler branches need, and onCreate registers the receivers that onDestroy
 * unregisters.
 */
package com.bravovio.horseman.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.candao.dms3.bean.ServerParam;
import com.candao.dms3.bean.UserParam;
import com.candao.dms3.listener.MessageListener;
import com.candao.dms3.listener.StatusListener;
import com.candao.dms3.service.IMClient;
import com.bravovio.horseman.GuardService;
import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.bean.DeliveryOrderInfo;
import com.bravovio.horseman.bean.DeliveryStoreInfo;
import com.bravovio.horseman.bean.DeliveryStoreInfoBean;
import com.bravovio.horseman.bean.HeartBeatBean;
import com.bravovio.horseman.bean.LeaveDeliveryOrderInfo;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.PushBean;
import com.bravovio.horseman.bean.StoreBlueToothBean;
import com.bravovio.horseman.bean.request.Coordinate;
import com.bravovio.horseman.bean.request.HeartBeatReq;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.bean.request.UploadStoreReq;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.SmileStatusChangeEvent;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LeaveCloseOrderRemindDialog;
import com.bravovio.horseman.dialog.Timeout2RemindDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.CloseOrderDistanceManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.greendao.DeliveryStoreInfoDao;
import com.bravovio.horseman.manager.RectifyCoordinateManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.horseman.module.messagecenter.MessageCenterActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.presenter.CheckNoticePresenter;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.CommonUtil;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.HorseManUpdateReturnTimeUtils;
import com.bravovio.horseman.util.JudgeReceiveOrderUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LocationUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NetWorkUtils;
import com.bravovio.horseman.util.NotificationUtil;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 拉取待配送的推送类 Service
 */
public class PendingOrderService extends Service {

    public static final String TAG = PendingOrderService.class.getSimpleName();
    /**
     * Handler message code for the store-range task. The handler already uses 1, 6, 8, 9, 10 and
     * this value, so a new code must not clash with any of them.
     */
    public static final int WHAT_STORE_SCOPE_TASK = 11;
    /**
     * Delay between store-range runs: 60 000 ms, so once a minute. Each run posts the next one
     * before doing its own work.
     */
    public static final int STORE_SCOPE_DELAY_MILLIS = 60000;
    /**
     * The single daemon Timer that runs every repeating task. Null means nothing is scheduled, and
     * startHttpTimer checks that before building a new set.
     */
    public Timer mHttpTimer = null;// 定时器
    private HttpPosOrdersTask mHttpPosOrdersTask;// 定时任务
    private ReminderOrdersTask reminderOrdersTask; //订单提醒task
    private int NetWrongCount = 0;// 连续网络错误的次数
    /**
     * Network-error dialog. showErorrNetTip builds it once, and each poll message dismisses it
     * before sending the next heartbeat.
     */
    private CustomDialog mDialog;

    /**
     * Service instance, set by the first onStartCommand and cleared by disconnectSocket. Handler
     * branches, sounds and notifications use it, so several of them return early while it is null.
     */
    private static Context mContext;

    /**
     * Returns the running service as a Context. The result is null before the first onStartCommand
     * and again after onDestroy.
     */
    public static Context getScoketService() {
        return mContext;
    }

    /**
     * Heartbeat poll period in milliseconds: 15 * 1000 = 15 000. The poll task therefore fires
     * every 15 s after a 500 ms first delay.
     */
    private int httpRate = 15 * 1000;

    /**
     * GPS-off dialog created by checkGps. It is kept so a later check can see it is already
     * showing and does not stack a second one.
     */
    private Dialog dialog;
    /**
     * Wall-clock time of the last push-client status 200. A new connection uploads the location
     * only if more than 5 s have passed since this value.
     */
    private long lastTime;
    /**
     * Leave-range dialog, kept so that later leave events refresh the open dialog through upData
     * instead of opening another.
     */
    private LeaveCloseOrderRemindDialog mLeaveCloseOrderRemindDialog;

    private int queryType;
    /**
     * On devices before Android O, each memory-trim callback starts and binds the guard service
     * again, so the two services keep each other running. On O and later this method does nothing
     * beyond logging.
     */
    @Override
    public void onTrimMemory(int level) {
        Log.e("ggg", "PendingOrderService_onTrimMemory()");
        // 当系统检测到服务被系统干掉时，会调用下面的代码重新启动
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, HorsemanGuardService.class));
            mIsBind = bindService(new Intent(this, HorsemanGuardService.class), mServiceConnection, BIND_ABOVE_CLIENT);
        }
    }

    /**
     * Before Android O the guard service is started and bound first. On O and later a notification
     * channel is created, and startForeground with id 101 is followed at once by
     * stopForeground(true), which removes that notification again. registerReceiver here creates
     * every receiver that onDestroy later unregisters.
     */
    @Override
    public void onCreate() {
        Log.e("ggg", "PendingOrderService_onCreate()");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, HorsemanGuardService.class));
            mIsBind = bindService(new Intent(this, HorsemanGuardService.class), mServiceConnection, BIND_ABOVE_CLIENT);
        }
        super.onCreate();
        registerReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            android.app.NotificationChannel channel = new android.app.NotificationChannel(GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME, getString(R.string.download_service), android.app.NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(
                    getApplicationContext(), GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME).build();
            startForeground(101, notification);
            stopForeground(true);
        }
    }

    /**
     * This can run many times for one instance. mContext is set only while null. The timer is
     * always stopped and then started, so repeated starts never stack tasks. The push client is
     * built only when none exists and the rider id is positive. The store-range task starts 2 s
     * later, and START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ggg", "PendingOrderService_onStartCommand()");
        if (mContext == null) {
            mContext = this;
        }
        // Global flag that lets other code see that the service has been started.
        GlobalVariable.pendingOrderServiceOpen = true;
        stopHttpTimerTask();
        startHttpTimer();
        if (client == null && AccountInfoManager.gethId() > 0) {
            registerDmsPush(AccountInfoManager.gethId());
        }
        handler.sendEmptyMessageDelayed(WHAT_STORE_SCOPE_TASK, 2000);

        return Service.START_STICKY;
    }

    /**
     * Hands binders the guard stub, so a bound guard service can ask this side to start or stop
     * it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("ggg", "PendingOrderService_onBind()");
        return (IBinder) guardServiceStub;
    }


    /**
     * Teardown order: unbind the guard, stop the timer and clear mContext, then drop every queued
     * handler message. Dropping the queue matters because the store-range message reposts itself
     * every minute. Last, all receivers are unregistered and the push client is disconnected.
     */
    @Override
    public void onDestroy() {
        Log.e("ggg", "PendingOrderService_onDestroy()");
        if (mIsBind) {
            unbindService(mServiceConnection);
            mIsBind = false;
        }
        disconnectSocket();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unRegisterReceiver();
        unRegisterDmsPush();
    }

    /**
     * Binder stub exposed through onBind, which the guard service calls to start or stop the
     * guard. startService acts only before Android O.
     */
    private GuardService guardServiceStub = new GuardService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Log.e("ggg", "PendingOrderService_GuardService.Stub()_stopService()");
            Intent intent = new Intent(getBaseContext(), HorsemanGuardService.class);
            getBaseContext().stopService(intent);
        }

        @Override
        public void startService() throws RemoteException {
            Log.e("ggg", "PendingOrderService_GuardService.Stub()_startService()");
            Intent intent = new Intent(getBaseContext(), HorsemanGuardService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getBaseContext().startService(intent);
            }
        }
    };

    /**
     * Connection to the guard service. On connect it asks the guard, through its binder, to run
     * startService. On disconnect before O it starts and rebinds the guard with BIND_AUTO_CREATE,
     * so the bound pair restore each other.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("ggg", "PendingOrderService_ServiceConnection()_onServiceConnected()");
            GuardService aidl = GuardService.Stub.asInterface(service);
            try {
                aidl.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("ggg", "PendingOrderService_ServiceConnection()_onServiceDisconnected");
            //如果断开了就重新启动
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                PendingOrderService.this.startService(new Intent(PendingOrderService.this, HorsemanGuardService.class));
                mIsBind = PendingOrderService.this.bindService(new Intent(PendingOrderService.this, HorsemanGuardService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }

        }
    };

    /**
     * Handler built with the looper of the thread that creates the service. Timer tasks and HTTP
     * callbacks only post codes here, so the state changes, dialogs and broadcasts below run on
     * one thread, in order. Codes: 1 heartbeat reply, 6 poll request, 8 network-error tip, 9
     * reminder request, 10 reminder reply, WHAT_STORE_SCOPE_TASK store range.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Heartbeat reply. The JSON string is parsed into HeartBeatBean, orderNotify compares
            // and caches the counts, and then work status and delivery permission are reconciled.
            // The branch stops when mContext is null, because the broadcasts below send through
            // it.
            if (msg.what == 1) {
                if (mContext == null) {
                    return;
                }
                HeartBeatBean heartBeatBean = new Gson().fromJson((String) msg.obj, HeartBeatBean.class);
                orderNotify(heartBeatBean.getData());
                // When the app-duration option equals 1, the cached delivery orders are passed to
                // DistanceDeliveryOrderManager on every heartbeat.
                if (AccountInfoManager.getOpenDurationTimeForApp() == 1) {
                    DistanceDeliveryOrderManager.controlDeliveryOrder(DistanceDeliveryOrderManager.getDeliveryOrderInfos());
                }


                //更新收单状态
                if (!AppUtils.isThirdOrderHorseMan())
                    JudgeReceiveOrderUtils.judgeReceiverStatus(heartBeatBean.getData());
                // The work status differs from the cached value. Delivery permission is compared
                // only inside this branch, so both changes are applied together. The last order
                // info is cleared only when permission changed as well.
                if (AccountInfoManager.getStatus() != heartBeatBean.getData().getWorkStatus()) {
                    AccountInfoManager.setStatus(heartBeatBean.getData().getWorkStatus());
                    if (AccountInfoManager.getCanDelivery() != heartBeatBean.getData().getCanDelivery()) {
                        AccountInfoManager.setCanDelivery(heartBeatBean.getData().getCanDelivery());
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }
                    // A global broadcast goes to status screens and a local one to the queue item.
                    // The queue state is then marked stale so it is fetched again.
                    Intent intent = new Intent();
                    intent.setAction("update_horsename_status");
                    mContext.sendBroadcast(intent);

                    //通Fragment刷新UI
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("actionRefreshLineUpItem"));
                    //在收到工作状态改变时重新拉去队列信息
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);

                    // Going on duty (status 1) restarts the store-range task at once and clears
                    // the in-line store table and all queue info. Any other status stops the task
                    // and empties the delivery store table, so the next on-duty run fetches the
                    // store list from the server again.
                    if (heartBeatBean.getData().getWorkStatus() == 1) {
                        removeMessages(WHAT_STORE_SCOPE_TASK);
                        sendEmptyMessage(WHAT_STORE_SCOPE_TASK);
                        HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                    } else {
                        removeMessages(WHAT_STORE_SCOPE_TASK);
                        HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    }
                    RxBus.getDefault().post(new WorkStatusChangeEvent());
                } else if (AccountInfoManager.getCanDelivery() != heartBeatBean.getData().getCanDelivery()) {//收工不工作状态变了
                    AccountInfoManager.setCanDelivery(heartBeatBean.getData().getCanDelivery());
                    //去刷新entrance
                    Intent intent = new Intent();
                    intent.setAction("update_horsename_status");
                    mContext.sendBroadcast(intent);

                    //通Fragment刷新UI
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("actionRefreshLineUpItem"));
                    //在收到工作状态改变时重新拉去队列信息
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                }

                // These run on every heartbeat whether or not anything changed: the return-time
                // check, the leave-range check, and the smile plan status, which is refreshed and
                // announced on the bus each time.
                HorseManUpdateReturnTimeUtils.getInstance().judgeReceiverStatus();
                adjustLeaveCloseOrderDistance();
                //笑脸酬金开启或关闭，状态改变
                SmileManager.getInstance().checkSmilePlanHeartBeat(heartBeatBean);
                SmileManager.getInstance().setSmilePlanStatus(heartBeatBean.getData().getSmilePlanStatus());
                RxBus.getDefault().post(new SmileStatusChangeEvent());
            } else if (msg.what == 6) {
                Log.e(TAG, "----15秒,Service获取 待配送订单----");
                if (mContext != null) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    getOrders();
                    adjustCloseOrderDistance();
                }
            } else if (msg.what == 8) {
                if (mContext != null) {
                    showErorrNetTip();
                }
            } else if (msg.what == 9) {
                int overSeconds = AccountInfoManager.getOrderOverTimeLimitSeconds();
                if (overSeconds > 0) {
                    long lastTime = AccountInfoManager.SharedPreUtil.getLong(mContext, "lastRequestOrderOverTime", 0L);
                    long now = System.currentTimeMillis();
                    if ((lastTime + overSeconds * 1000) < now) {
                        AccountInfoManager.SharedPreUtil.saveLong(mContext, "lastRequestOrderOverTime", now);
                        getReminderOrders();
                    }
                } else {
                    getReminderOrders();
                }
            } else if (msg.what == 10) {
                String orders = (String) msg.obj;
                OrderItemBean orderItemBean = new Gson().fromJson(orders, OrderItemBean.class);
                judgeReminder(orderItemBean);
            } else if (msg.what == WHAT_STORE_SCOPE_TASK) {
                removeMessages(WHAT_STORE_SCOPE_TASK);
                sendEmptyMessageDelayed(WHAT_STORE_SCOPE_TASK, STORE_SCOPE_DELAY_MILLIS);
                executeStoreScopeTask();
            }
        }

        ;
    };


    /**
     * 开启定时任务
     **/
    private void startHttpTimer() {
        // Builds tasks only when no timer exists. The daemon timer schedules the poll at 500 ms
        // and then every httpRate. It schedules the reminder at 1 s and then every 60 s, except
        // for third-party-order riders. It schedules the location refresh at 1 s and then every 6
        // s. All three share one timer thread.
        if (mHttpTimer == null) {
            mHttpTimer = new Timer(true);
            mHttpPosOrdersTask = new HttpPosOrdersTask();
            mHttpTimer.schedule(mHttpPosOrdersTask, 500, httpRate);

            if (!AppUtils.isThirdOrderHorseMan()) {
                reminderOrdersTask = new ReminderOrdersTask();
                mHttpTimer.schedule(reminderOrdersTask, 1000, 60 * 1000);
            }
            mLocationTask = new LocationTask();
            mHttpTimer.schedule(mLocationTask, 1000, 1000 * 6);
        }
    }

    /**
     * 停止定时任务
     **/
    private void stopHttpTimerTask() {
        // Cancelling the Timer drops every task scheduled on it and ends its thread. The tasks are
        // also cancelled and nulled, and the field is reset, so startHttpTimer can build a fresh
        // set.
        if (mHttpTimer != null) {
            mHttpTimer.cancel();
            mHttpTimer = null;
            if (mHttpPosOrdersTask != null) {
                mHttpPosOrdersTask.cancel();
                mHttpPosOrdersTask = null;
            }

            if (reminderOrdersTask != null) {
                reminderOrdersTask.cancel();
                reminderOrdersTask = null;
            }
            if (mLocationTask != null) {
                mLocationTask.cancel();
                mLocationTask = null;
            }
        }
    }

    /**
     * 断开轮询...
     **/
    public void disconnectSocket() {
        // Stops polling and clears the static context; onDestroy calls it. After this, handler
        // branches that test mContext skip their work.
        stopHttpTimerTask();
        mContext = null;
    }

    /**
     * HTTP轮询服务器.
     */
    class HttpPosOrdersTask extends TimerTask {
        /**
         * Runs on the timer thread and only posts code 6. Off duty (any status other than 1), one
         * more poll is allowed: the first off-duty tick sets afterWorkOnce and polls, and every
         * later tick closes long-range location and returns. Returning to duty resets the flag. An
         * empty token stops polling at once.
         */
        @Override
        public void run() {
            if (AccountInfoManager.getStatus() != 1) {
                if (TextUtils.isEmpty(AccountInfoManager.getToken()) || afterWorkOnce) {
                    LongLocationUtils.getLocationUtils().closeLocation();
                    return;
                } else {
                    afterWorkOnce = true;
                }

            } else {
                afterWorkOnce = false;
            }
            // Removing a pending 6 first keeps a busy main thread from queueing several polls back
            // to back.
            handler.removeMessages(6);
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Timer task that only posts code 9 every 60 s, replacing any copy still queued, so the check
     * itself runs on the handler thread.
     */
    class ReminderOrdersTask extends TimerTask {
        @Override
        public void run() {
            handler.removeMessages(9);
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * 获取定位
     */
    class LocationTask extends TimerTask {

        /**
         * Runs every 6 s on the timer thread but moves to the main looper before touching the
         * location client. Location starts only when GPS sending is needed, the rider is on duty
         * and a token exists.
         */
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.needSendGpsLocation()) {
                        if (AccountInfoManager.getStatus() != 1) {
                            return;
                        }
                        if (TextUtils.isEmpty(AccountInfoManager.getToken())) {
                            return;
                        }
                        LocationUtil.getInstance(AppUtils.getApplication()).startLocation();
                    }
                }
            });

        }
    }

    /**
     * Set after the one poll allowed once the rider leaves duty, and cleared when the rider is
     * back on duty. Only timer ticks read and write it.
     */
    private boolean afterWorkOnce; //当收工以后，可以有一次也只有一次停止请求

    /**
     * 获取订单
     **/
    private void getOrders() {
        // Sends one heartbeat. When Bluetooth store scanning is allowed and a store is matched,
        // that store's coordinates are sent as the rider position. Otherwise the match is cleared,
        // a new scan starts if one is allowed and none is running, and the last located
        // coordinates are sent. Either way the sent pair goes into UPLOADED_LNG and UPLOADED_LAT,
        // which the distance checks read later.
        LogOut.showLog("ggg", "getOrders()");
        // checkGps may open the GPS dialog, and location is restarted before each heartbeat.
        checkGps();
        LongLocationUtils.getLocationUtils().startLocation();
        HeartBeatReq heartBeatReq = new HeartBeatReq();
        StoreBlueToothBean blueToothBean = RectifyCoordinateManager.getInstance().getCurrentStoreBlueTooth();
        if (RectifyCoordinateManager.getInstance().isCanScan() && blueToothBean != null) {
            heartBeatReq.setLongitude(blueToothBean.getStoreLng());
            heartBeatReq.setLatitude(blueToothBean.getStoreLat());
            GlobalVariable.UPLOADED_LNG = blueToothBean.getStoreLng();
            GlobalVariable.UPLOADED_LAT = blueToothBean.getStoreLat();
            ServiceCofig.isDevelop();


        } else {
            RectifyCoordinateManager.getInstance().clearCurrentStoreBlueTooth();
            if (RectifyCoordinateManager.getInstance().isCanScan() && !RectifyCoordinateManager.getInstance().isScanning()) {
                // Without a cached beacon list the no-argument check is used; otherwise the cached
                // list is passed in.
                if (RectifyCoordinateManager.getInstance().getBlueToothList()==null){
                    RectifyCoordinateManager.getInstance().checkBlueToothStore();
                }else {
                    RectifyCoordinateManager.getInstance().checkBlueToothStore(HorseManApplication.getContext(),RectifyCoordinateManager.getInstance().getBlueToothList());
                }

            }
            heartBeatReq.setLongitude(GlobalVariable.lng);
            heartBeatReq.setLatitude(GlobalVariable.lat);
            GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
            ServiceCofig.isDevelop();
        }
        // Raw GPS coordinates are sent separately from the position chosen above.
        heartBeatReq.setLatitudeGps(GlobalVariable.latGps);
        heartBeatReq.setLongitudeGps(GlobalVariable.lngGps);
        ServiceCofig.isDevelop();
        // Only success is handled here. The reply string is posted as code 1, so its parsing and
        // side effects run on the handler thread, in order with the other codes.
        HttpUtil.post(mContext, HttpURL.HEART_BEAT_PACKET, JsonUitls.parameters(mContext, heartBeatReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject responseObject) {
                handler.obtainMessage(1, responseObject.toString()).sendToTarget();
            }
        });
    }

    /**
     * 检测GPS
     */
    private void checkGps() {
        // Opens a full-screen, non-cancelable dialog on the resumed activity when GPS is off. If
        // one is already showing, no new dialog is built. The open one is closed there only when
        // GPS reports enabled through the application context.
        if (!NetWorkUtils.isGPSEnabled(UIUtils.getContext())) {
            Activity activity = ExitAppUtils.getInstance().getResumeActivity();
            if (activity != null && !activity.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    if (NetWorkUtils.isGPSEnabled(getApplicationContext())) {
                        dialog.dismiss();
                    }
                    return;
                }
                View mContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gps_popup, null);
                // The settings button opens location settings through the dialog's owner activity,
                // which provides an activity context to start from.
                mContentView.findViewById(R.id.btn2setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.getOwnerActivity() != null) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            dialog.getOwnerActivity().startActivity(intent);
                        }
                    }
                });
                // The dialog is attached to the resumed activity and stored as its owner, because
                // the back-key and settings handlers both reach that activity through
                // getOwnerActivity.
                dialog = new Dialog(activity, R.style.full_window_dialog);
                dialog.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setCancelable(false);
                dialog.setOwnerActivity(activity);
                // The window callback is replaced, so the dialog no longer handles its own window
                // events. Only touches are passed on, back moves the whole task to the background
                // instead of closing the dialog, and other key and menu events go unhandled.
                final Window window = dialog.getWindow();
                window.setCallback(new Window.Callback() {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        // Back, while the dialog exists, sends the app to the background and
                        // leaves the dialog up.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dialog != null) {
                            dialog.getOwnerActivity().moveTaskToBack(true);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent event) {
                        // Touches go straight to the window so the settings button still receives
                        // clicks.
                        return window.superDispatchTouchEvent(event);
                    }

                    @Override
                    public boolean dispatchTrackballEvent(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchGenericMotionEvent(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                        return false;
                    }

                    @Override
                    public View onCreatePanelView(int featureId) {
                        return null;
                    }

                    @Override
                    public boolean onCreatePanelMenu(int featureId, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onPreparePanel(int featureId, View view, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onMenuOpened(int featureId, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onMenuItemSelected(int featureId, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

                    }

                    @Override
                    public void onContentChanged() {

                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        // Regaining focus with GPS on, for example after returning from settings,
                        // closes the dialog 100 ms later through the handler. The null and
                        // isShowing check covers the dialog having closed in the meantime.
                        if (hasFocus && NetWorkUtils.isGPSEnabled(getApplicationContext())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void onAttachedToWindow() {

                    }

                    @Override
                    public void onDetachedFromWindow() {

                    }

                    @Override
                    public void onPanelClosed(int featureId, Menu menu) {

                    }

                    @Override
                    public boolean onSearchRequested() {
                        return false;
                    }

                    @Override
                    public boolean onSearchRequested(SearchEvent searchEvent) {
                        return false;
                    }

                    @Override
                    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                        return null;
                    }

                    @Override
                    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                        return null;
                    }

                    @Override
                    public void onActionModeStarted(ActionMode mode) {

                    }

                    @Override
                    public void onActionModeFinished(ActionMode mode) {

                    }
                });
                dialog.show();
            }

        }
    }

    /**
     * 订单离开弹窗
     */
    private void adjustLeaveCloseOrderDistance() {
        // Handles two cases in one loop. An order not yet passed, whose store has a positive
        // limit, is marked passed once the rider is within that limit; the rider position,
        // distance and time are recorded. An order already passed and not yet shown in a leave
        // popup is marked left once the rider is farther away than the limit. Example with a 200 m
        // limit: 150 m away marks the order passed, and a later reading of 250 m marks it left.
        List<LeaveDeliveryOrderInfo> deliveryOrderInfos = DeliveryOrderManager.getLeaveDeliveryOrderInfos();
        if (deliveryOrderInfos == null || deliveryOrderInfos.isEmpty()) {
            return;
        }
        boolean adjust = false;
        boolean leave = false;
        for (LeaveDeliveryOrderInfo deliverOrderInfo : deliveryOrderInfos) {
            // Orders already passed only check whether the rider has left. They never reach the
            // marking steps below, so the pass time stays that of the first approach.
            if (deliverOrderInfo.getPass()) {
                if (deliverOrderInfo.getIsLeavePopup()) {
                    continue;
                }
                int distance = CloseOrderDistanceManager.getOrderPopupLimitDistance(deliverOrderInfo.getStoreId());
                // A limit of zero or less turns the check off for that store.
                if (distance <= 0) {
                    continue;
                }
                float routeDistance = AMapUtils.calculateLineDistance(new LatLng(deliverOrderInfo.getOrderLat(),
                        deliverOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                if (routeDistance > distance) {
                    deliverOrderInfo.setIsLeave(true);
                    leave = true;
                }
                continue;
            }
            // Orders not yet passed read the same per-store limit; a store without a positive
            // limit is skipped here too.
            int limitDistance = CloseOrderDistanceManager.getOrderPopupLimitDistance(deliverOrderInfo.getStoreId());
            if (limitDistance <= 0) {
                continue;
            }
            float routeDistance = AMapUtils.calculateLineDistance(new LatLng(deliverOrderInfo.getOrderLat(),
                    deliverOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
            // 骑手与商户的距离小于最小距离时，订单出现的时候会出现。
            if (routeDistance > limitDistance) {
                continue;
            }
            // The recorded rider position is the last uploaded pair, while the distance above used
            // the current location.
            deliverOrderInfo.setRiderLat(GlobalVariable.UPLOADED_LAT);
            deliverOrderInfo.setRiderLon(GlobalVariable.UPLOADED_LNG);
            deliverOrderInfo.setCloseDistance((int) routeDistance);
            deliverOrderInfo.setPass(true);
            deliverOrderInfo.setPassTime(System.currentTimeMillis());
            adjust = true;
        }
        // Writes back only when some order changed, so quiet heartbeats store nothing.
        if (adjust || leave) {
            DeliveryOrderManager.updateLeaveDeliveryOrderInfo(deliveryOrderInfos);
        }

        // The dialog appears only if some left order is still waiting for a popup and a live
        // activity is in front. An open dialog is refreshed rather than reopened, and the leave
        // sound plays in both cases.
        if (leave) {
            if (DeliveryOrderManager.getIsLeaveOrderListNotPopu().size() <= 0)
                return;
            final Activity activity = ExitAppUtils.getInstance().getResumeActivity();
            if (activity != null && !activity.isFinishing()) {
                if (mLeaveCloseOrderRemindDialog != null && mLeaveCloseOrderRemindDialog.isShowing()) {
                    mLeaveCloseOrderRemindDialog.upData();
                } else {
                    mLeaveCloseOrderRemindDialog = new LeaveCloseOrderRemindDialog(activity);
                    ExitAppUtils.getInstance().addDialog(mLeaveCloseOrderRemindDialog);
                    mLeaveCloseOrderRemindDialog.show();
                }
                SoundPoolUtil.getInstance().startSoundRingLeave(activity);
            }
        }
    }

    /**
     * 接近订单弹窗式处理
     */
    private void adjustCloseOrderDistance() {
        // Runs only when the account's adjust flag is on. Each order not yet passed, whose store
        // has a positive close distance, is marked passed the first time the last uploaded
        // position is within that distance. Passed orders are never checked again. Example: with a
        // close distance of 300 and the rider 280 m away, the order is marked with distance 280.
        if (!AccountInfoManager.getAdjust()) {
            return;
        }
        List<DeliveryOrderInfo> deliveryOrderInfos = DeliveryOrderManager.getDeliveryOrderInfos();
        if (deliveryOrderInfos == null || deliveryOrderInfos.isEmpty()) {
            return;
        }
        boolean adjust = false;
        for (DeliveryOrderInfo deliverOrderInfo : deliveryOrderInfos) {
            if (deliverOrderInfo.getPass()) {
                continue;
            }
            // The close distance comes from the store's own setting; zero or less skips that
            // store.
            int closeOrderDistance = CloseOrderDistanceManager.getCloseOrderDistance(deliverOrderInfo.getStoreId());
            if (closeOrderDistance <= 0) {
                continue;
            }
            float routeDistance = AMapUtils.calculateLineDistance(new LatLng(deliverOrderInfo.getOrderLat(),
                    deliverOrderInfo.getOrderLon()), new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG));
            if (routeDistance > closeOrderDistance) {
                continue;
            }
            deliverOrderInfo.setRiderLat(GlobalVariable.UPLOADED_LAT);
            deliverOrderInfo.setRiderLon(GlobalVariable.UPLOADED_LNG);
            deliverOrderInfo.setCloseDistance((int) routeDistance);
            deliverOrderInfo.setPass(true);
            deliverOrderInfo.setPassTime(System.currentTimeMillis());
            adjust = true;
        }
        // Writes back only when something changed.
        if (adjust) {
            DeliveryOrderManager.updateDeliveryOrderInfo(deliveryOrderInfos);
        }
    }

    private void executeStoreScopeTask() {
        // The task stops itself, dropping the pending repeat, when delivery permission is 1 or the
        // rider is off duty.
        if (AccountInfoManager.getCanDelivery() == 1 || AccountInfoManager.getStatus() != 1) {
            handler.removeMessages(WHAT_STORE_SCOPE_TASK);
            return;
        }
        // Uses the stored store list when the table has rows. An empty table triggers a server
        // fetch, whose list is used at once and then stored, so later runs skip the request.
        DeliveryStoreInfoDao deliveryStoreInfoDao = HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao();
        List<DeliveryStoreInfo> deliveryStoreInfos = deliveryStoreInfoDao.queryBuilder().list();
        if (!deliveryStoreInfos.isEmpty()) {
            List<Integer> scopeIdList = getConformScopeId(deliveryStoreInfos);
            if (!scopeIdList.isEmpty()) {
                uploadStore(scopeIdList);
            }
        } else {
            HttpUtil.post(getApplicationContext(), HttpURL.GET_DELIVERY_STORE_INFO, JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject responseObject) {
                    try {
                        // An empty server list stops the repeating task. Any parse or database
                        // failure is caught and shown as a toast; the repeat stays queued, and
                        // since nothing was stored the next run fetches again.
                        List<DeliveryStoreInfo> deliveryStoreInfoList = new Gson().fromJson(responseObject.toString(), DeliveryStoreInfoBean.class).getData();
                        if (deliveryStoreInfoList == null || deliveryStoreInfoList.isEmpty()) {
                            handler.removeMessages(WHAT_STORE_SCOPE_TASK);
                            return;
                        }
                        List<Integer> scopeIdList = getConformScopeId(deliveryStoreInfoList);
                        if (!scopeIdList.isEmpty()) {
                            uploadStore(scopeIdList);
                        }
                        // Stores are saved only after the upload request has been sent, so one
                        // minute later the local table feeds getConformScopeId directly.
                        deliveryStoreInfoDao.insertInTx(deliveryStoreInfoList);
                    } catch (Exception e) {
                        LogOut.showToast(getApplication(), R.string.parsing_failure);
                    }
                }
            });
        }
    }

    /**
     * Collects the ids of stores whose range contains the last uploaded position. A distance of 0
     * means no limit and always matches. Example: with a 500 m range, a rider 320 m away matches
     * and one 620 m away does not.
     */
    private List<Integer> getConformScopeId(List<DeliveryStoreInfo> deliveryStoreInfos) {
        List<Integer> scopeIdList = new ArrayList<>();
        for (DeliveryStoreInfo store : deliveryStoreInfos) {
            if (store.getDistance() == 0) {
                scopeIdList.add(store.getStoreId());
                continue;
            }
            // 获取两点距离
            float routeDistance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG),
                    new LatLng(store.getStoreLat(), store.getStoreLng()));
            if (routeDistance <= store.getDistance()) {
                scopeIdList.add(store.getStoreId());
            }
        }
        return scopeIdList;
    }

    /**
     * Sends the matched store ids; the reply is ignored.
     */
    private void uploadStore(List<Integer> scopeIdList) {
        UploadStoreReq uploadStoreReq = new UploadStoreReq();
        uploadStoreReq.setStoreIds(scopeIdList);
        HttpUtil.post(getApplicationContext(), HttpURL.UPLOAD_STOREID, JsonUitls.parameters(getApplicationContext(), uploadStoreReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject responseObject) {

            }
        });
    }


    /**
     * True while bound to the guard service; onDestroy unbinds only in that case.
     */
    private boolean mIsBind = false;
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    private PushReceiver pushReceiver;
    private NetworkChangedReceiver networkChangedReceiver;
    private StoreScopeTaskSwitchReceiver storeScopeTaskSwitchReceiver;

    /**
     * Relies on registerReceiver having run in onCreate. The local and push receivers are
     * unregistered without a null check.
     */
    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
        unregisterReceiver(pushReceiver);
        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
        if (storeScopeTaskSwitchReceiver != null) {
            unregisterReceiver(storeScopeTaskSwitchReceiver);
        }
    }

    /**
     * Sets up four receivers: a local one for push_message, a non-exported one for push-client
     * control, one for connectivity changes, and a non-exported one that starts or stops the
     * store-range task.
     */
    private void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("push_message");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);

        pushReceiver = new PushReceiver();
        IntentFilter registerFilter = new IntentFilter();
        registerFilter.addAction("dms_push_unregister");
        registerFilter.addAction("dms_push_message_synchronization");
        ContextCompat.registerReceiver(this, pushReceiver, registerFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        networkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver, filter);

        storeScopeTaskSwitchReceiver = new StoreScopeTaskSwitchReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("actionOpenScopeTask");
        intentFilter1.addAction("actionCloseScopeTask");
        ContextCompat.registerReceiver(this, storeScopeTaskSwitchReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Push client. Null means none is registered, which onStartCommand checks before registering.
     */
    private IMClient client;

    /**
     * Builds a push client for the rider id, using the configured host and port. It adds a message
     * listener that re-posts each raw message to the handler, so transactionalMessage runs on the
     * main thread. It then adds a status listener and connects.
     */
    private void registerDmsPush(int horsermanId) {
        ServerParam serverParam = new ServerParam();
        serverParam.setHost(ServiceCofig.getDMS_PUSH_IP());
        serverParam.setPort(ServiceCofig.getDMS_PUSH_PORT());
        UserParam userParam = new UserParam();
        userParam.setUserId(horsermanId);
        userParam.setSecretKey("YOUR_DMS_SECRET_KEY");
        client = IMClient.getInstance(getApplication(), serverParam, userParam);
        // 注册接收消息的对象
        client.addMessageListener(new MessageListener() {
            @Override
            public void message(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        transactionalMessage(msg);
                    }
                });
            }
        });
        // 注册状态监听的对象
        client.addStatusListener(new StatusListener() {
            @Override
            public void status(Integer status, Exception exception) {
                LogOut.showLog(TAG, "status：" + status);
                // Status 200 is treated as connected. For the listed token ids and an on-duty
                // rider, the location is uploaded only if more than 5 s have passed since the
                // previous 200. lastTime is updated on every 200, so two connects 3 s apart upload
                // once.
                if (status.equals(200)) {//连接OK
                    switch (AccountInfoManager.getTokenId()) {
                        case 10:
                        case 24:
                        case 25:
                        case 56:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 66:
                            if (AccountInfoManager.getStatus() == 1) {
                                if (System.currentTimeMillis() - lastTime > 5 * 1000) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadLocate();
                                        }
                                    });
                                }
                            }
                            break;
                    }
                    lastTime = System.currentTimeMillis();
                }
            }
        });
        // 连接服务
        client.connect();
    }

    /**
     * Restarts location, sends the current located pair and records it as uploaded for later
     * distance checks. Both success and error replies are ignored.
     */
    private void uploadLocate() {
        LongLocationUtils.getLocationUtils().startLocation();
        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(GlobalVariable.lat);
        coordinate.setLongitude(GlobalVariable.lng);
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_LOCATION, JsonUitls.parameters(getApplicationContext(), coordinate), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject responseObject) {
            }

            @Override
            public void errorCallBack(JSONObject responseObject) {
            }
        });
    }

    /**
     * 处理推送消息
     */
    private void transactionalMessage(String message) {
        // Parses a push JSON and branches on its type. Most types show a notification with a fixed
        // id per type, so a repeat replaces the earlier one. Types 1 and 3 poll the server at
        // once.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        PushBean pushBean = new Gson().fromJson(message, PushBean.class);
        Context context = getApplication();
        LogOut.showLog(TAG, "pushBean.getType()：" + pushBean.toString());
        // 超过10分钟的推送不再提示
        long expireMillis = 10 * 60 * 1000;
        switch (pushBean.getType()) {
            case 1:
            case 3:
                getOrders();
                break;
            case 4:
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                // Over-limit warning: shows both a system notification and a reminder dialog.
                NotificationUtil.showNotify(context.getString(R.string.warm_reminder),
                        getApplicationContext(), 5, context.getString(R.string.exceeded_order_limit));
                NotificationUtil.showRemindDialog(context.getString(R.string.timeout_tip), context);
                break;
            case 5: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                // Message-center types: each notify call uses its own id, and typePosition 0, 1 or
                // 2 picks the message-center tab. The following new_notification broadcast carries
                // the same value.
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.rush_notice), 257, 0);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 6: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.payment_notice), 258, 0);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 7: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.time_out_notice), 259, 0);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 8: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.order_changed_notice), 260, 0);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 9: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.transfer_failed_notice), 266, 1);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 10: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.separate_bill_notice), 262, 1);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 11: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.you_have_an_order_that_has_been_transferred_to_another_rider_for_delivery),
                        263, 0);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            // Important notice: fetched now when the app is in front, otherwise flagged for later.
            // This type skips the expiry check.
            case 12: {
                if (ExitAppUtils.getInstance().isFront()) {
                    new CheckNoticePresenter().getRequiredNotice(context);
                } else {
                    ExitAppUtils.getInstance().setHasNewNotice(true);
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.important_notice), 264, 2);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 2);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 13:
                // Health messages: type 13 passes healthType 1, which can open the certificate
                // screen, while type 14 passes 2 and always opens the main screen.
                healthNotify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.audit_health_fails), 13, 1);
                break;
            case 14:
                healthNotify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.need_health_audit), 14, 2);
                break;
            case 15:
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                // Assignment notice, subject to the same 10-minute expiry.
                NotificationUtil.showAssignNotify(context, 6, context.getString(R.string.new_assign_msg));
                break;
            case 16: {
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.the_device_number_is_abnormal_when_the_rider_logs_in_please_handle_in_time),
                        265, 2);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 2);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 17: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.recall_order_message), 272, 0);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 18:
                // The pushed content is shown as expandable big text; the "" prefix turns a null
                // content into the text "null" instead of failing.
                NotificationUtil.showNotifyBigText(context.getString(R.string.warm_reminder),
                        getApplicationContext(), 8, "" + pushBean.getContent());
                break;
            case 19:
                // Order reminders open the order detail for the pushed order id, and the sound is
                // skipped during a phone call.
                orderNotify(context, context.getString(R.string.warm_reminder), pushBean.getContent(),
                        15, pushBean.getOrderId());
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startSoundBacklogOrder(mContext);
                }
                break;
            case 20:
                orderNotify(context, context.getString(R.string.warm_reminder), pushBean.getContent(),
                        16, pushBean.getOrderId());
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startSoundBacklogOrder(mContext);
                }
                break;
            case 21:
                mainNotify(context, context.getString(R.string.warm_reminder), pushBean.getContent(),
                        17, 17);
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startBacklogOrder(mContext);
                }
                break;
            case 22: {
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.your_contract_is_about_to_expire), 261, 1);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            case 24: {
                // Health-related detail screens open for this rider with editing allowed; the
                // notification id equals the push type.
                Intent intent = new Intent(context, NATDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                intent.putExtra("permissionEdt", true);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 24, intent);
                break;
            }
            case 25: {
                // The main screen receives the push type as pushTag so it can tell these
                // notifications apart.
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pushTag", 25);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 25, intent);
                break;
            }
            case 26: {
                Intent intent = new Intent(context, VaccineDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                intent.putExtra("permissionEdt", true);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 26, intent);
                break;
            }
            case 27: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pushTag", 27);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 27, intent);
                break;
            }
            case 28: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 28, intent);
                break;
            }
            case 29: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 29, intent);
                break;
            }
            // Third-party new order, handled only while on duty: rings unless the rider is on a
            // call, notifies, and broadcasts pushThirdOrderNew.
            case 30:
                if (AccountInfoManager.getStatus() == 1) {
                    if (!CommonUtil.isTelephonyCalling(mContext)) {
                        SoundPoolUtil.getInstance().startSoundRing(mContext);
                    }
                    NotificationUtil.showNewNotify(TAG, mContext, 30, mContext.getResources().getString(R.string.new_order));
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("pushThirdOrderNew"));
                }
                break;
            // Cancelled third-party order, handled whatever the duty status; the cancelled order
            // id goes with the local broadcast.
            case 31: {
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
                }
                NotificationUtil.showNewNotify(TAG, mContext, 31, mContext.getResources().getString(R.string.new_cancel_order));
                Intent intent = new Intent("pushThirdOrderCancel");
                intent.putExtra("orderId", pushBean.getOrderId());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
            }
            // Carries the raw push JSON in the PushBean extra, together with pushTag equal to the
            // type.
            case 32: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PushBean", message);
                intent.putExtra("pushTag", 32);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 32, intent);
                break;
            }
            case 33: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PushBean", message);
                intent.putExtra("pushTag", 33);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 33, intent);
                break;
            }
            case 34: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PushBean", message);
                intent.putExtra("pushTag", 34);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 34, intent);
                break;
            }
            case 100: {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > expireMillis) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder),
                        context.getString(R.string.store_rush_notice), 513, 1);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
            // Unknown types still post a notification, with id -1, that opens the main screen.
            default: {
                Intent intent = new Intent(context, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), -1, intent);
                break;
            }
        }
    }

    /**
     * 消息中心通知
     */
    private void notify(Context context, String title, String content, int notifyId, int typePosition) {
        // Posts a message-center notification. On O and later the high-importance, vibrating news
        // channel is created on each call, and creating an id that already exists does not add a
        // second channel. The request code equals notifyId and FLAG_UPDATE_CURRENT is set, so each
        // id keeps its own pending intent, whose extras are refreshed on a repeat.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type_position", typePosition);
        // Tapping opens the message center at the tab given by typePosition.
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * 订单详情通知
     */
    private void orderNotify(Context context, String title, String content, int notifyId, int orderId) {
        // Same channel and builder steps as notify, but a tap opens the order detail for orderId.
        // Ids 15 and 16 keep the two order-reminder kinds apart.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderId", orderId);
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * 首页通知
     */
    private void mainNotify(Context context, String title, String content, int notifyId, int pushTag) {
        // Same steps again, opening the main screen with the given pushTag.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent = new Intent(context, MainNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushTag", pushTag);
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * 健康证通知
     */
    private void healthNotify(Context context, String title, String content, int notifyId, int healthType) {
        // Same steps again; the tap target depends on both the message and the rider.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent;
        // healthType 1 with horseman type 0 opens this rider's certificate screen; any other pair
        // opens the main screen with pushTag 7.
        if (healthType == 1 && AccountInfoManager.getHorsemanType() == 0) {
            intent = new Intent(context, HorsemanHealthCertificateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("horsemanId", AccountInfoManager.gethId());
        } else {
            intent = new Intent(context, MainNavigationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pushTag", 7);
        }
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * Forwards content to the push client; ignored when no client exists.
     */
    private void syncPushMessage(String syncContent) {
        if (client != null) {
            client.syncPushMessage(syncContent);
        }
    }

    /**
     * Disconnects and forgets the client, so a later onStartCommand can register again.
     */
    private void unRegisterDmsPush() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    /**
     * Control channel for the push client: unregister disconnects it, and a synchronization
     * broadcast forwards its non-empty content extra.
     */
    private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "dms_push_register")) {
                int horsermanId = AccountInfoManager.gethId();
                if (horsermanId > 0) {
                    registerDmsPush(horsermanId);
                }
            } else if (TextUtils.equals(action, "dms_push_unregister")) {
                unRegisterDmsPush();
            } else if (TextUtils.equals(action, "dms_push_message_synchronization")) {
                String content = intent.getStringExtra("content");
                if (!TextUtils.isEmpty(content)) {
                    syncPushMessage(content);
                }
            }
        }
    }

    /**
     * A local push_message broadcast sends a heartbeat at once instead of waiting for the next 15
     * s tick.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "push_message")) {
                getOrders();
            }
        }
    }

    /**
     * 开启或关闭门店范围任务
     */
    public class StoreScopeTaskSwitchReceiver extends BroadcastReceiver {

        /**
         * Open sends the store-range message now, dropping any queued copy, and it then repeats
         * itself every minute. Close only drops the queued message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "actionOpenScopeTask")) {
                handler.removeMessages(WHAT_STORE_SCOPE_TASK);
                handler.sendEmptyMessage(WHAT_STORE_SCOPE_TASK);
            } else if (TextUtils.equals(action, "actionCloseScopeTask")) {
                handler.removeMessages(WHAT_STORE_SCOPE_TASK);
            }
        }
    }

    /**
     * 网络变化时，页面上传位置
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {
        /**
         * On any connectivity change, on-duty riders with the listed token ids upload their
         * location. Unlike the push status path, there is no 5 s spacing here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (AccountInfoManager.getTokenId()) {
                case 10:
                case 24:
                case 25:
                case 56:
                case 61:
                case 62:
                case 63:
                case 64:
                case 66:
                    if (AccountInfoManager.getStatus() == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadLocate();
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 提醒
     **/
    private void judgeReminder(OrderItemBean orderItemBean) {
        // Builds the list of overdue orders to remind about. An empty order list closes the dialog
        // and clears every stored per-order time.
        boolean isOpenOverTime = AccountInfoManager.getOrderOverTimeLimitSeconds() > 0;
        SharedPreferences preferences = getSharedPreferences(REMINDER_TIME, MODE_PRIVATE);
        if (orderItemBean.data.orders == null || orderItemBean.data.orders.isEmpty()) {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.clear();
            edit.commit();
            return;
        }
        List<OrderItemDataBean> dataList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (OrderItemDataBean dataBean : orderItemBean.data.orders) {
            // Orders skipped: those whose finish time is still ahead, those with a stored time at
            // or after now while no over-time limit is set, exception orders, and orders with
            // status 1. Example at now = 10 000: finishTime 12 000 is skipped, and finishTime 8
            // 000 with no stored time is kept.
            if (dataBean.finishTime >= currentTime) {
                continue;
            }
            // Stored times are keyed by order number; 0 means none is stored and never skips an
            // order.
            long time = preferences.getLong(dataBean.orderNo, 0);
            if (!isOpenOverTime && time != 0 && time >= currentTime) {
                continue;
            }
            if (dataBean.isException != 0) {// 异常订单不提示
                continue;
            }
            if (dataBean.orderStatus == 1) {
                continue;
            }
            dataList.add(dataBean);
        }
        // Nothing overdue is left: any open reminder dialog is closed, but the stored times are
        // kept.
        if (dataList.isEmpty()) {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
            return;
        }
        // Sorts by earliest finish time first. The sign of the long difference is returned instead
        // of casting it to int, so large gaps cannot wrap. Example: comparing 1 000 with 3 000
        // gives -1.
        Collections.sort(dataList, new Comparator<OrderItemDataBean>() {
            @Override
            public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                long diff = o1.finishTime - o2.finishTime;
                if (diff == 0) {
                    return 0;
                }
                return diff > 0 ? 1 : -1;
            }
        });

        reminder(dataList);

    }

    /**
     * Needs a resumed, non-finishing activity; otherwise nothing is shown. An open dialog receives
     * the new list; otherwise a new one is created and registered with ExitAppUtils.
     */
    private void reminder(List<OrderItemDataBean> dataList) {
        Activity activity = ExitAppUtils.getInstance().getResumeActivity();
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                    timeout2RemindDialog.upData(dataList);
                } else {
                    timeout2RemindDialog = new Timeout2RemindDialog(activity, dataList);
                    ExitAppUtils.getInstance().addDialog(timeout2RemindDialog);
                    timeout2RemindDialog.show();
                }
            }
        }
    }

    /**
     * Reminder dialog shared by judgeReminder, reminder and getReminderOrders.
     */
    private Timeout2RemindDialog timeout2RemindDialog;

    /**
     * Preferences file holding one time per order number; judgeReminder reads it and clears it
     * when no orders remain.
     */
    public static final String REMINDER_TIME = "reminder_time";

    /**
     * 获取提醒的订单
     **/
    private void getReminderOrders() {
        // Requests orders only when the rider is on duty and waiting plus delivering minus
        // exception counts is positive. For example, 2 + 1 - 1 = 2 sends a request, while 1 + 0 -
        // 1 = 0 closes the dialog instead. queryType 4 and the current location go with the
        // request, and that location is recorded as uploaded.
        if (AccountInfoManager.getStatus() == 1 && (AccountInfoManager.getWaitOrderNumber() +
                AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber()) > 0) {
            HorseManOrders data = new HorseManOrders();
            data.queryType = 4;
            data.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
            LongLocationUtils.getLocationUtils().startLocation();
            data.latitude = GlobalVariable.lat;
            data.longitude = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
            HttpUtil.post(getApplicationContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(getApplicationContext(), data), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject responseObject) {
                    // The reply is posted as code 10 so filtering and the dialog run on the
                    // handler thread.
                    handler.obtainMessage(10, responseObject.toString()).sendToTarget();
                }
            });
        } else {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
        }
    }

    /**
     * Location timer task, cancelled together with the others by stopHttpTimerTask.
     */
    private LocationTask mLocationTask;
    private void orderNotify(HeartBeatBean.Data data) {
        // Third-party-order riders only cache the delivery status. For other riders, the first
        // heartbeat after setup only sets the init flag, so no alert fires against counts that
        // were never cached. Later heartbeats compare against the cached counts before storing the
        // new ones. Example: cached 2 waiting and server 3 rings and refreshes the list; going
        // from 3 to 2 does nothing.
        if (AppUtils.isThirdOrderHorseMan()) {
            AccountInfoManager.setDeliveryStatus(data.getDeliveryStatus());
        } else {
            Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
            boolean isChanged = false;
            if (AccountInfoManager.isInitOrderNum()) {
                if (data.getWaitDeliveryNumber() > AccountInfoManager.getWaitOrderNumber()) {
                    // The ring is skipped during a call, and the system notification is shown only
                    // when the app is not resumed.
                    if (!CommonUtil.isTelephonyCalling(mContext)) {
                        SoundPoolUtil.getInstance().startSoundRing(mContext);
                    }
                    if (!GlobalVariable.isAppResume) {
                        NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
                    }
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("orderDetailRefreshBtn"));
                    LocalBroadcastManager.getInstance(getApplication())
                            .sendBroadcast(new Intent("refresh_distribution_list"));
                }
                Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
                // A higher cancel count than cached resets the seen-cancel flag, rings the cancel
                // sound unless the rider is on a call, and refreshes the list.
                if (data.getCancelNumber() > AccountInfoManager.getCancelOrderNumber()) {
                    GlobalVariable.isSeeCancelOder = false;
                    if (!CommonUtil.isTelephonyCalling(mContext)) {
                        SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
                    }
                    if (!GlobalVariable.isAppResume) {
                        NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
                    }
                    LocalBroadcastManager.getInstance(getApplication())
                            .sendBroadcast(new Intent("refresh_distribution_list"));
                }
            } else {
                AccountInfoManager.setIsInitOrderNum(true);
            }
            // While the cached status is -1, isChanged stays false, so that first value never
            // triggers the refresh below.
            if (AccountInfoManager.getDeliveryStatus() != -1) {
                isChanged = AccountInfoManager.getDeliveryStatus() != data.getDeliveryStatus();
            }
            // All counts are stored after the comparisons above, so the next heartbeat compares
            // against this reply.
            AccountInfoManager.setWaitOrderNumber(data.getWaitDeliveryNumber());
            AccountInfoManager.setDeliverOrderNumber(data.getDeliveryNumber());
            AccountInfoManager.setCancelOrderNumber(data.getCancelNumber());
            AccountInfoManager.setExceptionalNumber(data.getExceptionalNumber());
            AccountInfoManager.setDeliveryStatus(data.getDeliveryStatus());
            if (isChanged) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                // When the delivery status changes to 3, all queue info for this rider is also
                // cleared.
                if (data.getDeliveryStatus() == 3) {
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
            }
        }
    }

    /**
     * 服务器连接错误提示
     **/
    private void showErorrNetTip() {
        // Does nothing without a token. The dialog is built once from the application context, so
        // its window type is set to system alert to show outside an activity. When the rider is
        // not on a call, the dialog is shown if hidden and the broken-network sound plays each
        // time; during a call it is closed instead.
        if (StringUtils.isBlank(AccountInfoManager.getToken())) {
            return;
        }
        if (mDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext.getApplicationContext());
            builder.setTitle(R.string.net_title_tip);
            builder.setPositiveButton(R.string.custom_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.net_tip);
            mDialog = builder.create();
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        if (!CommonUtil.isTelephonyCalling(mContext)) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            SoundPoolUtil.getInstance().startBrokenNetworkRing(mContext);
        } else {// 如果在通话中,就不显示弹窗
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

}
