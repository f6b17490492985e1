/*
 * Background service that polls the server every minute for orders assigned to one store and
 * rebroadcasts a found order app-wide. A daemon Timer runs HttpPosOrdersTask, which only posts
 * message 2 to mHandler. The handler sends the request on the main thread when a login token
 * exists, and the HTTP callback posts the parsed result back through the same handler. storeId
 * comes from a local filterStoreOrder broadcast.
 */
package com.bravovio.horseman.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.bean.OrderAssignBean;
import com.bravovio.horseman.bean.request.OrderAssignReq;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AssignOrderService extends Service {

    public static final String TAG = AssignOrderService.class.getName();
    /**
     * Static; set in onCreate only if empty and cleared in onDestroy, which stops the broadcast
     * and polling branches once the service is gone.
     */
    private static Context mContext;
    public Timer mHttpTimer = null;
    /**
     * Used as both initial delay and period, 60,000 ms, so the first poll comes a minute after
     * start.
     */
    private int httpRate = 1000 * 60;
    private HttpPosOrdersTask mHttpPosOrdersTask;
    /**
     * Zero until a broadcast sets it; read afresh by each request.
     */
    private int storeId;
    private SearchBroadcastReceiver searchBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (mContext == null) {
            mContext = this;
        }
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("filterStoreOrder");
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(searchBroadcastReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping first makes each start command reset the schedule; startHttpTimer alone would
        // leave a running timer untouched.
        stopHttpTimerTask();
        startHttpTimer();
        return Service.START_STICKY;
    }

    private void startHttpTimer() {
        if (mHttpTimer == null) {
            mHttpTimer = new Timer(true);
            mHttpPosOrdersTask = new HttpPosOrdersTask();
            // Fixed-delay scheduling: a late run shifts later runs instead of firing a burst.
            mHttpTimer.schedule(mHttpPosOrdersTask, httpRate, httpRate);
        }
    }

    private void stopHttpTimerTask() {
        if (mHttpTimer != null) {
            mHttpTimer.cancel();
            mHttpTimer = null;
            if (mHttpPosOrdersTask != null) {
                mHttpPosOrdersTask.cancel();
                mHttpPosOrdersTask = null;
            }
        }
    }

    /**
     * Asks only for the first row, page 1 of size 1, of status-0 orders for the current storeId.
     */
    private void getOrderAssign() {
        OrderAssignReq orderAssignReq = new OrderAssignReq();
        orderAssignReq.pageNow = 1;
        orderAssignReq.pageSize = 1;
        orderAssignReq.queryStatus = 0;
        orderAssignReq.storeId = storeId;
        orderAssignReq.queryTimeType = GlobalVariable.QUERY_TIME_TYPE;
        HttpUtil.post(mContext, HttpURL.ORDER_ASSIGN_LIST, JsonUitls.parameters(mContext, orderAssignReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                Message msg = mHandler.obtainMessage();
                try {
                    Log.v("指派订单列表", object.toString() + "");
                    OrderAssignBean orderAssignBean = new Gson().fromJson(object.toString(), OrderAssignBean.class);
                    // The server status becomes the handler code, so status 1 is the broadcast
                    // case.
                    msg.what = orderAssignBean.status;
                    msg.obj = orderAssignBean;
                } catch (Exception e) {

                    // On a parse failure HttpUtil fills the message instead; it is still sent
                    // below.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Built on the thread that creates the service, Android's main thread, so every case,
     * including the call to getOrderAssign, runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (mContext != null) {
                        Intent intent = new Intent();
                        intent.setAction("service_new_assign");
                        intent.putExtra("assignOrder", (OrderAssignBean) msg.obj);
                        mContext.sendBroadcast(intent);
                    }
                    break;
                case 2:
                    // A tick is skipped when the service is gone or no login token is set.
                    if (mContext != null && !TextUtils.isEmpty(AccountInfoManager.getToken())) {
                        getOrderAssign();
                    }
                    break;
                default:
                    LogOut.showToast(mContext, (String) msg.obj);
                    break;
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        stopHttpTimerTask();
        mContext = null;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(searchBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    class HttpPosOrdersTask extends TimerTask {

        @Override
        public void run() {
            // Dropping a queued poll first keeps at most one message 2 pending when the main
            // thread falls behind.
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);
        }

    }


    private class SearchBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) {
                // A missing extra resets the filter to 0.
                storeId = intent.getIntExtra("storeId", 0);
            }
        }
    }
}
