/*
 * Runs a repeating scan for nearby Bluetooth devices whose addresses appear in a store list from
 * the server, and reports the first matching store to one registered listener. The no-argument
 * checkBlueToothStore posts the horsemanId, keeps the returned list and passes it to the
 * two-argument overload, which saves the context and list and starts a round. Each round uses BLE
 * scanning when the device has the LE feature on API 18 or later, and classic discovery with a
 * broadcast receiver otherwise. A 10-second timeout message on the shared Handler ends the round,
 * reports null and queues the next round 15 seconds later. A match, or isCanScan turning false,
 * cancels those messages, so the loop stays stopped until a caller starts it again.
 */
package com.bravovio.horseman.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreBlueToothBean;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RectifyCoordinateManager {

    /**
     * Log tag passed to LogOut.
     */
    private String TAG = RectifyCoordinateManager.class.getName();

    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_NOSUPPORT = 2;
    public static final int FAIL_BLUETOOTH_OFF = 3;

    /**
     * Pause in milliseconds (15000) between a timed-out round and the next round.
     */
    public static final int TIME_DELAY = 15 * 1000;
    /**
     * Length in milliseconds (10000) of each round before its close message fires.
     */
    public static final int TIMEOUT = 10 * 1000;

    /**
     * Only one listener is held; registering another replaces it.
     */
    private OnDiscoverStoreBluetoothCallBack changeCallBack;

    private static RectifyCoordinateManager instance;

    /**
     * Handler message codes; isScanning treats a pending one of any of the three as an active
     * loop.
     */
    private static final int WHAT_CLOSE_TRADITIONAL_FOUND = 1;

    private static final int WHAT_CLOSE_SCANLE = 2;

    private static final int WHAT_START_SCAN = 3;

    /**
     * Set by setBlueToothDeviceByMac. startLoopScan and stopScan use it to query features and to
     * register or unregister the receiver, so it must be set before a scan starts.
     */
    private Context context;

    /**
     * List from the last successful server response, or an empty list when the response carried no
     * data.
     */
    private List<StoreBlueToothBean> mBlueToothList;

    public List<StoreBlueToothBean> getBlueToothList() {
        return mBlueToothList;
    }

    /**
     * 当前发现有效的门店 一般情况为单例
     */
    private StoreBlueToothBean currentStoreBlueTooth;

    public StoreBlueToothBean getCurrentStoreBlueTooth() {
        return currentStoreBlueTooth;
    }

    /**
     * Reports null to the listener but leaves any running scan loop untouched.
     */
    public void clearCurrentStoreBlueTooth() {
        currentStoreBlueTooth = null;
        if (changeCallBack != null) {
            changeCallBack.onDiscoverStoreBluetooth(null);
        }
    }

    /**
     * 定时器 监听是否搜索超时
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CLOSE_TRADITIONAL_FOUND:
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    // Undoes the registration made by the classic branch of startLoopScan.
                    context.unregisterReceiver(mReceiver);

                    LogOut.showLog(TAG, "停止 进入下一轮循环扫描蓝牙。。。");

                    currentStoreBlueTooth = null;
                    if (changeCallBack != null) {
                        changeCallBack.onDiscoverStoreBluetooth(null);
                    }
                    // Removing first keeps at most one restart pending; for example, 10 s of
                    // scanning plus the 15 s delay gives a new round about every 25 s.
                    handler.removeMessages(WHAT_START_SCAN);
                    handler.sendEmptyMessageDelayed(WHAT_START_SCAN, TIME_DELAY);
                    break;
                case WHAT_CLOSE_SCANLE:
                    // stopLeScan only exists from API 18, matching the guard used when the scan
                    // was chosen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                    }
                    LogOut.showLog(TAG, "停止 进入下一轮循环扫描蓝牙。。。");

                    currentStoreBlueTooth = null;
                    if (changeCallBack != null) {
                        changeCallBack.onDiscoverStoreBluetooth(null);
                    }
                    handler.removeMessages(WHAT_START_SCAN);
                    handler.sendEmptyMessageDelayed(WHAT_START_SCAN, TIME_DELAY);
                    break;
                case WHAT_START_SCAN:
                    // startLoopScan calls stopScan itself, so leftovers from the previous round
                    // are cleared.
                    startLoopScan();
                    break;
            }
        }
    };


    /**
     * The store list both scan callbacks compare found devices against.
     */
    private List<StoreBlueToothBean> macList;

    /**
     * Only stores the values; no scanning starts here.
     */
    public void setBlueToothDeviceByMac(Context context, List<StoreBlueToothBean> macList) {

        this.context = context;
        this.macList = macList;
    }

    /**
     * 单例构造
     */
    public static RectifyCoordinateManager getInstance() {
        if (instance == null) {
            synchronized (RectifyCoordinateManager.class) {
                if (instance == null) {
                    instance = new RectifyCoordinateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the horsemanId and, on success, replaces mBlueToothList and restarts scanning against
     * the new list.
     */
    public void checkBlueToothStore() {
        Map<String, String> map = new HashMap<>();

        map.put("horsemanId", String.valueOf(AccountInfoManager.gethId()));
        HttpUtil.post(HorseManApplication.getContext(), HttpURL.GetBlueToothStoreList, JsonUitls.parameters(HorseManApplication.getContext(), map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {

                try {
                    Gson gson = new Gson();
                    ResultNewBean<List<StoreBlueToothBean>> resultBean = gson.fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<List<StoreBlueToothBean>>>() {
                    }.getType());

                    // Null data leaves mBlueToothList as an empty list, but getData() is still
                    // passed on below, so the overload takes its clear branch.
                    if (resultBean.getData() == null) {
                        mBlueToothList = new ArrayList<>();
                    } else {
                        mBlueToothList = resultBean.getData();
                    }
                    RectifyCoordinateManager.getInstance().checkBlueToothStore(HorseManApplication.getContext(), resultBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {

            }
        });
    }

    public void checkBlueToothStore(Context context, List<StoreBlueToothBean> macList) {
        // With nothing to match, the current store is cleared and null is reported instead of
        // scanning.
        if (macList == null || macList.isEmpty()) {
            RectifyCoordinateManager.getInstance().clearCurrentStoreBlueTooth();
            return;
        }
        // Without a context nothing can be registered, so no round starts.
        if (context == null) {
            return;
        }
        setBlueToothDeviceByMac(context, macList);
        // Calling again while a loop runs restarts it from a fresh round.
        startLoopScan();
    }


    /**
     * 是否正在搜索
     */
    public boolean isScanning() {
        // False after a match, because the match path removes every pending message.
        return handler != null && (handler.hasMessages(WHAT_START_SCAN) || handler.hasMessages(WHAT_CLOSE_SCANLE) || handler.hasMessages(WHAT_CLOSE_TRADITIONAL_FOUND));
    }

    /**
     * 停止 蓝牙循环扫描
     */
    public void stopScan() {
        // Always true, since the field is set at construction.
        if (handler != null) {
            handler.removeMessages(WHAT_START_SCAN);
            handler.removeMessages(WHAT_CLOSE_SCANLE);
            handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);

            // Clears the store without notifying the listener.
            currentStoreBlueTooth = null;

            // unregisterReceiver throws when the receiver is not registered, for example after a
            // BLE round or a classic match, so the exception is caught here.
            try {
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This step is in its own try so a failure above does not skip stopping the LE scan.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 自定义BroadcastReceiver

    /**
     * 用户注册广播的监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //action 为广播的intent 的id
            String action = intent.getAction();
            //判断它是否是我们需要的广播
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // The conditions are checked again for every found device. Failing stops discovery
                // and removes both the timeout and the next round, so the loop ends.
                if (!isCanScan()) {
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
                    handler.removeMessages(WHAT_START_SCAN);
                    context.unregisterReceiver(mReceiver);
                    LogOut.showLog(TAG, "不满足条件停止扫描。。。");
                    currentStoreBlueTooth = null;
                    if (changeCallBack != null) {
                        changeCallBack.onDiscoverStoreBluetooth(null);
                    }
                    return;
                }

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //过滤蓝牙
                for (StoreBlueToothBean storeBlueToothBean : macList) {
                    if (storeBlueToothBean.getBluetoothList() != null) {
                        for (String macAddress : storeBlueToothBean.getBluetoothList()) {
                            // Configured addresses are upper-cased because getAddress returns
                            // upper-case text. For example "aa:bb:cc:dd:ee:ff" matches
                            // "AA:BB:CC:DD:EE:FF", but the separators must already agree.
                            if (TextUtils.equals(macAddress.toUpperCase(), device.getAddress())) {
                                //匹配蓝牙
                                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                                // On a match no timeout or restart stays queued. Stores are
                                // checked in list order, and the first match wins.
                                handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
                                handler.removeMessages(WHAT_START_SCAN);
                                context.unregisterReceiver(mReceiver);
                                onDiscoverStore(storeBlueToothBean);
                                return;
                            }
                        }
                    }
                }
            }
        }

    };

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Matching is posted to the handler so that currentStoreBlueTooth and the listener are
            // touched on the handler's thread.
            if (isCanScan()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A runnable queued after this round ended finds no pending close message.
                        if (!handler.hasMessages(WHAT_CLOSE_SCANLE)) {
                            return;
                        }
                        for (StoreBlueToothBean storeBlueToothBean : macList) {
                            if (storeBlueToothBean.getBluetoothList() == null) {
                                continue;
                            }
                            for (String macAddress : storeBlueToothBean.getBluetoothList()) {
                                if (TextUtils.equals(macAddress.toUpperCase(), device.getAddress())) {
                                    //匹配蓝牙
                                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                                    handler.removeMessages(WHAT_CLOSE_SCANLE);
                                    handler.removeMessages(WHAT_START_SCAN);
                                    onDiscoverStore(storeBlueToothBean);
                                    return;
                                }
                            }
                        }
                    }
                });

            } else {
                // Same stop-and-report-null path as the classic receiver when the conditions fail.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                        handler.removeMessages(WHAT_CLOSE_SCANLE);
                        handler.removeMessages(WHAT_START_SCAN);
                        LogOut.showLog(TAG, "不满足条件停止扫描。。。");
                        currentStoreBlueTooth = null;
                        if (changeCallBack != null) {
                            changeCallBack.onDiscoverStoreBluetooth(null);
                        }
                    }
                });
            }
        }
    };

    /**
     * 开始 蓝牙循环扫描
     */
    private void startLoopScan() {
        // Ends any earlier round first, so this method can be called repeatedly.
        stopScan();
        LogOut.showLog(TAG, "开始蓝牙循环扫描。。。");
        // With no adapter, or Bluetooth turned off, no timeout is queued, so the loop simply ends
        // and no callback fires.
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            boolean isUsedLeScanSearch = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            if (isUsedLeScanSearch) {
                // The timeout is armed before the scan starts, so a round always ends after
                // TIMEOUT even if nothing is found.
                handler.removeMessages(WHAT_CLOSE_SCANLE);
                handler.sendEmptyMessageDelayed(WHAT_CLOSE_SCANLE, TIMEOUT);
                BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
            } else {
                // 执行搜索
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                // 用BroadcastReceiver来取得搜索结果
                context.registerReceiver(mReceiver, filter);
                handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
                handler.sendEmptyMessageDelayed(WHAT_CLOSE_TRADITIONAL_FOUND, TIMEOUT);
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            }
        }
    }

    /**
     * 发现了门店 并且该门店有效或者与之逻辑有交系则返回该门店的借口对象
     */
    private void onDiscoverStore(StoreBlueToothBean storeBlueToothBean) {
        // Kept so getCurrentStoreBlueTooth returns the match until the next round, a stop or a
        // clear resets it to null.
        this.currentStoreBlueTooth = storeBlueToothBean;
        LogOut.showLog(TAG, "发现了蓝牙门店" + storeBlueToothBean.getStoreName() + " 停止循环扫描蓝牙。。。");
        if (changeCallBack != null) {
            changeCallBack.onDiscoverStoreBluetooth(storeBlueToothBean);
        }
        LogOut.showToast(HorseManApplication.getContext(), HorseManApplication.getContext().getString(R.string.waiting_order));
    }

    /**
     * 是否有条件进行蓝牙搜索
     */
    public boolean isCanScan() {
        // All five checks must hold. The last one allows at most zero orders that are not
        // exceptional: 3 orders with 3 exceptional gives 0 and passes, while 2 orders with 1
        // exceptional gives 1 and fails.
        return  !AccountInfoManager.hasPermissionLineUp() && AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0
                && AccountInfoManager.getDeliveryStatus() == 1 && (AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber()) < 1;
    }

    /*********************************************** 发现接单附近门店回掉接口 ***************************************************/
    public interface OnDiscoverStoreBluetoothCallBack {

        /**
         * 发现了有效的门店信标 到这一步表明 有条件去接单 至于能否成功 需要由你自己去请求接口 判断
         */
        public void onDiscoverStoreBluetooth(StoreBlueToothBean storeBlueToothBean);
    }

    /**
     * 注册回掉函数
     */
    public void registerOnDiscoverStoreBluetoothListener(OnDiscoverStoreBluetoothCallBack changeCallBack) {
        // Replaces any earlier listener; the clear and timeout paths also report null through it.
        this.changeCallBack = changeCallBack;
    }

    /**
     * 取消注册回调函数
     */
    public void unRegisterOnDiscoverStoreBluetoothListener() {
        // After this, matches are still stored in currentStoreBlueTooth but are not reported.
        this.changeCallBack = null;
    }
}
